/*
 * Lead payload of mobile, type and url, each defaulting to an empty string.
 */
package com.solreren.doc.data.network.models.docLead.request

data class PostDocLead(
    var mobile:String="",
    var type:String="",
    var url:String="",


)
