/*
 * Gson envelope for the next-quiz reply, holding status and messages beside a NextQuizData
 * payload.
 */
package com.solreren.doc.data.network.models.cassesOfTheWeek.nextQuiz

import com.google.gson.annotations.SerializedName

class NextQuizResponse {
    @SerializedName(value = "data")
    var data: NextQuizData? = null
    @SerializedName(value = "status")
    var status: Long? = null
    /**
     * Empty when the key is absent, but an explicit JSON null still sets null.
     */
    @SerializedName(value = "mobile_msg")
    var mobileMsg: String? = ""
    @SerializedName(value = "msg")
    var msg: String? = ""
}
