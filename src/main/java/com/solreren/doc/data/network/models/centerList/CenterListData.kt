/*
 * Holds the center entries, and list starts empty rather than null.
 */
package com.solreren.doc.data.network.models.centerList

data class CenterListData(
    var list: ArrayList<CenterList>? = ArrayList()
)
