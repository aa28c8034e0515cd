package com.solreren.doc.data.network.models.dashboard

import java.util.Date

/**
 * The case of the day shown on the dashboard; link is the page the card opens.
 */
class CaseOfTheDayRead {
    var id: Int = 0
    var title: String? = null
    var description: String? = null
    var image: String? = null
    var link: String? = null
    var author: String? = null
    var speciality: String? = null
    var schedule: Date? = null
    var channel_id: String? = null
    var subscribed: String? = null
    var conversation_count: String = "0"
}
