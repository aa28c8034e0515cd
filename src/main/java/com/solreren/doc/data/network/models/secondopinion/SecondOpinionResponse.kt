/*
 * Holds a second-opinion reply: a status, two messages, an error text and a nullable list of
 * SecondOpinionData entries.
 */
package com.solreren.doc.data.network.models.secondopinion

import java.util.ArrayList

data class SecondOpinionResponse(
    var status:Int = 0,
    var msg:String? = "",
    var mobile_msg:String? = "",
    var data:ArrayList<SecondOpinionData>? = null,
    var err:String? = ""
)
