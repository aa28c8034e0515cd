/*
 * Delivers the login result: the user data on success, or a failure string.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.login.Data

interface OnLoginResponse {
    fun onLoginSuccess(data: Data)
    fun onLoginFailure(s: String)
}
