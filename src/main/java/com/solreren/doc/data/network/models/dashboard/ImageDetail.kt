package com.solreren.doc.data.network.models.dashboard

/**
 * Pairs an image string with a link; both default to empty and may be null.
 */
data class ImageDetail(
    var image: String? = "",
    var link: String? = ""
)
