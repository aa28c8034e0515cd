/*
 * Holds a server reply whose payload is a Data object, which starts empty by default rather than
 * null.
 */
package com.solreren.doc.data.network.models.referencebooks

import com.solreren.doc.ui.fragments.referencebooks.Data

data class ReferenceBooksResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: Data? = Data(),
    var err: String? = ""
)
