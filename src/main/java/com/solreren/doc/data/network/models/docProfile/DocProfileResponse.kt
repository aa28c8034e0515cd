/*
 * Response envelope of status, messages, err and profile data; data defaults to an empty
 * DocProfileData, so it starts non-null while its userdata is null.
 */
package com.solreren.doc.data.network.models.docProfile

data class DocProfileResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: DocProfileData? = DocProfileData(),
    var err:String?="",
)
