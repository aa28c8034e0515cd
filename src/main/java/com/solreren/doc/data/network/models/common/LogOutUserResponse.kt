/*
 * Holds a logout reply; every field has a default, so absent values become zero, empty or a bare
 * Any.
 */
package com.solreren.doc.data.network.models.common

data class LogOutUserResponse(
    val status: Int = 0,
    val msg: String = "",
    val mobile_msg: String = "",
    val data: String = "",
    val err: Any = Any()
)
