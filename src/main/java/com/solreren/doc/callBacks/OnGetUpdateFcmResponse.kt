package com.solreren.doc.callBacks

/**
 * Result of saving the FCM token on the server.
 */
interface OnGetUpdateFcmResponse {
    fun onUpdateFcmResponse(fcm_updated: String)
    fun onError(something_went_wrong: String)
    fun onAuthFail()
}
