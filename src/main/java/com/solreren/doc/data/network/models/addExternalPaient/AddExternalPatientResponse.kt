/*
 * Wraps a status code, two message strings and an optional patient payload that defaults to null.
 */
package com.solreren.doc.data.network.models.addExternalPaient

data class AddExternalPatientResponse (
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: AddExternalPatientData? = null

)
