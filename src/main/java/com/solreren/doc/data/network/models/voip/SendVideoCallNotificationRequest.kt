/*
 * Request body for a video call notification; all six fields are mutable strings that default to
 * empty.
 */
package com.solreren.doc.data.network.models.voip

class SendVideoCallNotificationRequest(

    var type:String="",

    var msb_user_id:String="",
    var appointment_id:String="",
    var doc_name:String="",
    var doc_image:String="",
    var doc_id: String=""
    )
