package com.solreren.doc.data.network.models.cassesOfTheWeek.nextQuiz

import com.google.gson.annotations.SerializedName
import java.util.Date

class NextQuiz {
    @SerializedName(value = "title")
    var title: String? = null
    /**
     * The quiz's start; Gson reads it from an ISO-8601 time such as "2024-05-01T09:00:00.000Z".
     */
    @SerializedName(value = "start_on")
    var start_on: Date? = null
}
