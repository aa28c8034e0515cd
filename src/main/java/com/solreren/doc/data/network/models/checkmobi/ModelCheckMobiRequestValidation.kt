/*
 * Request body naming the phone number, validation type and platform.
 */
package com.solreren.doc.data.network.models.checkmobi

data class ModelCheckMobiRequestValidation(
    var number: String,
    var type: String,
    var platform: String
)
