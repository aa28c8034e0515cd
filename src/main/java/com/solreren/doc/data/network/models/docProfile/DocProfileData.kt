/*
 * Wrapper that holds one optional profile model, null by default.
 */
package com.solreren.doc.data.network.models.docProfile

data class DocProfileData(
    var userdata: DocProfileModel? = null
)
