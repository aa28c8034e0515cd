/*
 * Routes the eye-care visit booking response, kept as raw Gson JSON, to the listener. A 200 whose
 * "status" is 1 forwards the JsonElement to onCreateEyeCareVisit, a 401 calls onAuthFail, and
 * other outcomes call onError.
 */
package com.solreren.doc.presenters.interactors

import com.google.gson.JsonElement
import com.solreren.doc.callBacks.OnCreateEyeCareVisitListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BookEyeCareVisitCallback(
    private val onCreateEyeCareVisitListener: OnCreateEyeCareVisitListener
) :
    Callback<JsonElement> {
    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        when (response.code()) {
            200 -> {
                if (response.body() != null) {
                    // asJsonObject requires the body to be a JSON object, and asInt accepts a
                    // numeric status given either as a number or as a numeric string.
                    if (response.body()?.asJsonObject?.get("status")?.asInt == 1) {
                        onCreateEyeCareVisitListener.onCreateEyeCareVisit(response.body()!!)
                    } else {
                        onCreateEyeCareVisitListener.onError(response.body()?.asJsonObject?.get("mobile_msg")?.asString!!)
                    }

                }
            }
            401 -> {
                onCreateEyeCareVisitListener.onAuthFail()
            }
            else -> {
                onCreateEyeCareVisitListener.onError(response.errorBody()?.string() ?: response.message())
            }
        }

    }

    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        onCreateEyeCareVisitListener.onError(t.message ?: t.toString())
    }
}
