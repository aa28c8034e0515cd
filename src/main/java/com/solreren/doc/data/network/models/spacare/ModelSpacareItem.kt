/*
 * Describes one spa-care product, and keeps its amount as a string rather than a number.
 */
package com.solreren.doc.data.network.models.spacare

class ModelSpacareItem {
    val title: String = ""
    val product_id: String = ""
    val amount: String = ""
    val description: String = ""
}
