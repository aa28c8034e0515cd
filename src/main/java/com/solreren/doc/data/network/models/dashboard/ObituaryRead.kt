package com.solreren.doc.data.network.models.dashboard

import java.util.Date

/**
 * One obituary, as the dashboard card, the obituary list and its details screen show it; the first
 * of images is the picture shown.
 */
data class ObituaryRead(
    var id: Int = 0,
    var title: String? = "",
    var description: String? = "",
    var date: Date? = null,
    var images: ArrayList<String>? = null
)
