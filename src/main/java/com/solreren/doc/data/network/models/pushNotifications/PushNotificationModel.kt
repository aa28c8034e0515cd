package com.solreren.doc.data.network.models.pushNotifications

/**
 * What a push message shows, filled from its data payload. Every field starts empty, so an empty
 * big_image means the notification has no picture.
 */
class PushNotificationModel {
    var title: String = ""
    var body: String = ""
    var type: String = ""
    var element_id: String = ""
    var big_image: String = ""
    var url: String = ""
    var cod_id: String = ""
    var channel_id: String = ""
    var sender_id: String = ""
    var _subscribed: String = ""
    var conversationCount: String = ""
}
