/*
 * Response with a numeric status, two optional messages and an untyped err, which starts as a
 * plain Any instance.
 */
package com.solreren.doc.data.network.models.updateMdcn

data class UpdateMdcnCertificateResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var err: Any? = Any()
)
