/*
 * Holds status, messages and error around directory data, which defaults to an empty
 * DocDirectoryData.
 */
package com.solreren.doc.data.network.models.directory

data class DocDirectoryResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: DocDirectoryData? = DocDirectoryData(),
    var err: String? = ""
)
