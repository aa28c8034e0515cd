/*
 * Success passes the login Data model, else an error message or auth failure.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.login.Data

/**
 * The user's profile.
 */
interface OnGetProfile {
    fun onGetUserProfileResponse(data: Data)
    fun onError(msg: String)
    fun onAuthFail()
}
