/*
 * Holds a user's profile fields. This user_id is an Int, while ReferenceBookViewCountRequest sends
 * it as a String.
 */
package com.solreren.doc.data.network.models.referencebooks

data class ReferenceBooksViewedByData(
    var name: String? = "",
    var user_id: Int = 0,
    var degree: String? = "",
    var photo: String? = "",
    var speciality: String? = ""
)
