/*
 * Callback contract for a forgotten-password request's response body or error message.
 */
package com.solreren.doc.ui.activities.login

interface OnForgetPwd {

    fun onForgetPwdResponse(body: String)
    fun onForgetPwdError(mobile_msg: String)

}
