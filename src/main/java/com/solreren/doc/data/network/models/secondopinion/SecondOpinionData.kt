package com.solreren.doc.data.network.models.secondopinion

import java.util.Date

/**
 * One second-opinion case; like a case of the day, it opens its page at url with its conversation
 * channel.
 */
data class SecondOpinionData(
    var id: Int = 0,
    var title: String? = "",
    var description: String? = "",
    var author: String? = "",
    var speciality: String? = "",
    var schedule: Date? = null,
    var url: String? = "",
    var channel_id: String? = "",
    var is_subscribed: String? = "0",
    var conversation_count: String = "0"
)
