/*
 * Request carrying a single certificate URL, which defaults to an empty string.
 */
package com.solreren.doc.data.network.models.updateMdcn

data class UpdateMdcnRequest (
    var mdcn_certificate_url : String = ""
)
