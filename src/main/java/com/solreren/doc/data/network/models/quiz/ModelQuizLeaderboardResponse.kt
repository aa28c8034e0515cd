/*
 * Leaderboard reply in which Data pairs the current user's entry, Self, with a list of winners;
 * each entry keeps its rank, timing and answer counts as strings.
 */
package com.solreren.doc.data.network.models.quiz

/**
 * Every parameter has a default, so a no-argument constructor exists and any missing keys keep
 * these values.
 */
data class ModelQuizLeaderboardResponse(
    val data: Data = Data(),
    val err: Any = Any(),
    val mobile_msg: String = "",
    val msg: String = "",
    val status: Int = 0
) {
    data class Data(
        val self: Self = Self(),
        val winners: List<Winner> = listOf()
    ) {
        /**
         * Self is a plain class, unlike Winner, so it lacks the data-class equals and copy.
         */
        class Self(
            val avg_time: String = "",
            val name: String = "",
            val photo: String = "",
            val questions: String = "",
            val rank: String = "",
            val rightAnswers: String = "",
            val self: String = "0",
            val title: String = "",
            val user_id: String = ""
        )

        data class Winner(
            val avg_time: String = "",
            val name: String = "",
            val photo: String = "",
            val questions: String = "",
            val rank: String = "",
            val rightAnswers: String = "",
            val self: String = "0",
            val title: String = "",
            val user_id: String = ""
        )
    }
}
