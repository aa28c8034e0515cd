/*
 * Reports a one-click prescription upload by reading status and mobile_msg out of a raw JSON
 * object. Status 1 sends mobile_msg to onOneClickPrescriptionUploadResponse, and any other status
 * sends it to onError. A 401 calls onAuthFail, other codes give a fixed error, and transport
 * failures give the throwable's message.
 */
package com.solreren.doc.presenters.interactors

import com.google.gson.JsonObject
import com.solreren.doc.callBacks.OnOneClickPrescriptionUploadResponse
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadOneClickPrescriptionCallback(private var listener: OnOneClickPrescriptionUploadResponse) :
    Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        when (response.code()) {
            200 -> {
                // Any exception in the try is logged and its text is passed to onError. Examples
                // are a missing mobile_msg key tripping the !!, or a status Gson cannot read as an
                // int.
                try {
                    val status =
                        response.body()?.asJsonObject?.get("status")?.asInt == 1
                    if (status) {
                        listener.onOneClickPrescriptionUploadResponse(
                            response.body()?.asJsonObject?.get(
                                "mobile_msg"
                            )?.asString!!
                        )
                    } else {
                        listener.onError(
                            response.body()?.asJsonObject?.get(
                                "mobile_msg"
                            )?.asString!!
                        )
                    }
                } catch (e: Exception) {
                    Logger.log(e.toString())
                    listener.onError(e.toString())

                }
            }
            401 -> {
                listener.onAuthFail()
            }
            else -> listener.onError("Something went wrong!")
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        listener.onError(t.message ?: t.toString())
    }
}
