/*
 * Wraps the status, messages and Data; every field has a default value.
 */
package com.solreren.doc.data.network.models.login

data class UserLoginResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: Data? = Data()
)
