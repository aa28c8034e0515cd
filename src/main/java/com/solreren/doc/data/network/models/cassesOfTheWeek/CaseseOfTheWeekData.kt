package com.solreren.doc.data.network.models.cassesOfTheWeek

import java.util.Date

/**
 * One case in the cases list. An instance is also posted on the EventBus to make the list reload.
 */
data class CaseseOfTheWeekData(
    var id: Int = 0,
    var title: String? = "",
    var description: String? = "",
    var image: String? = "",
    var url: String? = "",
    var author: String? = "",
    var speciality: String? = "",
    var schedule: Date? = null,
    var channel_id: String? = "",
    var is_subscribed: String? = "0",
    var conversation_count: String = "0"
)
