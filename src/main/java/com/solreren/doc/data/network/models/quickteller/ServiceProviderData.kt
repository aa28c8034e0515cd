/*
 * Category entries pair an id with logos of search text and a nullable image URL; other fields
 * default to empty or zero.
 */
package com.solreren.doc.data.network.models.quickteller

data class ServiceProviderData(
    val `data`: List<Data> = emptyList()
) {

    data class Data(
        val category_id: Int = 0,
        val logos: List<Logos> = emptyList()
    ) {
        data class Logos(
            val search_text: String = "",

            val img_url: String? = null
        )

    }
}
