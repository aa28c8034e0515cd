/*
 * Describes one spa-care category, where has_subcategories is a string flag that defaults to "0".
 */
package com.solreren.doc.data.network.models.spacare

class ModelSpacareCategory {
    val category_name: String = ""
    val category_id: String = ""
    val description: String = ""
    val has_subcategories: String = "0"
}
