package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.login.Data

/**
 * Returns the updated profile data on success, or an error message on failure.
 */
interface OnUpdateProfile {
    fun onProfileUpdateResponse(body: Data)
    fun onError(mobile_msg: String)
}
