/*
 * Bundles status, two messages, an untyped err, and data defaulting to an empty RelationListData.
 */
package com.solreren.doc.data.network.models.relationlist

data class RelationListResponse (
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: RelationListData? = RelationListData(),
    var err: Any? = null
)
