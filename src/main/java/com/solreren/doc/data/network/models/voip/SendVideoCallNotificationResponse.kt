/*
 * Response to a video call notification request; data and err are untyped and nullable.
 */
package com.solreren.doc.data.network.models.voip

data class SendVideoCallNotificationResponse(
    var status:Int=0,
    var msg:String?="",
    var mobile_msg:String?="",
    var data: Any?=null,
    var err:Any?=null

)
