/*
 * Delivers the list of zones from a ZonesDataResponse to an OnZonesResponse listener. Status 1
 * hands over data.list. Every failure, including 401 and transport errors, is reported as text
 * through onError.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnZonesResponse
import com.solreren.doc.data.network.models.zones.ZonesDataResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ZonesCallback(private val listener: OnZonesResponse) :
    Callback<ZonesDataResponse> {
    override fun onResponse(
        call: Call<ZonesDataResponse>,
        response: Response<ZonesDataResponse>
    ) {
        when (response.code()) {
            200 -> {
                // A 200 with a null body reaches neither listener method.
                if (response.body() != null) {
                    if (response.body()?.status == 1) {
                        // Both data and its list must be non-null when status is 1, or the !!
                        // throws out of onResponse.
                        listener.onZonesResponse(response.body()?.data?.list!!)
                    } else {
                        listener.onError(response.body()?.msg ?: "Something went wrong")
                    }
                }
            }
            401 -> {
                listener.onError("Auth Fail")
            }
            else -> {
                // Calling toString on a null string gives the text "null", so a reply without an
                // error body reaches onError as "null".
                listener.onError(response.errorBody()?.string().toString())
            }
        }
    }

    override fun onFailure(call: Call<ZonesDataResponse>, t: Throwable) {
        listener.onError(t.message ?: t.toString())
    }
}
