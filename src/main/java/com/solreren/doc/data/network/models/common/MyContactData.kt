/*
 * Holds one contact entry; all five fields default to empty strings.
 */
package com.solreren.doc.data.network.models.common

data class MyContactData(
    val id: String = "",
    val name: String = "",
    val number: String = "",
    val info: String = "",
    val createdOn: String = ""
)
