/*
 * Reports whether an FCM update request succeeded, reading the status straight from the raw JSON
 * object. Only a 200 with status 1 calls onUpdateFcmResponse, with a fixed text. Other 200s give a
 * generic onError, a 401 gives onAuthFail, and other codes pass the error body text or the HTTP
 * message to onError.
 */
package com.solreren.doc.presenters.interactors

import com.google.gson.JsonObject
import com.solreren.doc.callBacks.OnGetUpdateFcmResponse
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateFcmCallback(private val updateFcmResponse: OnGetUpdateFcmResponse) :
    Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        when (response.code()) {
            200 -> {
                try {
                    // A missing body or missing status key yields null, and null == 1 is false, so
                    // both end in onError. A status that Gson cannot read as an int throws; it is
                    // only logged, and no listener method runs.
                    val status =
                        response.body()?.asJsonObject?.get("status")?.asInt == 1
                    if (status) {
                        updateFcmResponse.onUpdateFcmResponse(
                            "fcm updated"
                        )
                    } else {
                        updateFcmResponse.onError("something went wrong")
                    }
                } catch (e: Exception) {
                    Logger.log(e.toString())
                }

            }
            401 -> {
                updateFcmResponse.onAuthFail()
            }
            else -> updateFcmResponse.onError(response.errorBody()?.string() ?: response.message())
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        updateFcmResponse.onError(t.message ?: t.toString())
    }

}
