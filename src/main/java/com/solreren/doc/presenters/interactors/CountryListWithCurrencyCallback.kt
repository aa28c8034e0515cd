/*
 * Handles the oncology country-and-currency list response. A 200 with status 1 hands the whole
 * body to onSuccessResponse, a 200 with another status passes the server message to onError, and a
 * 401 triggers onAuthFail. Every other code and every transport failure reports a fixed message,
 * so neither the error body nor the throwable's text reaches the listener.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.ui.fragments.oncology.callbacks.OnGetCurrencyResponseListener
import com.solreren.doc.ui.fragments.oncology.models.OncoCountryListWithCurrencyResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CountryListWithCurrencyCallback(private val onGetCurrencyResponseListener: OnGetCurrencyResponseListener)
    : Callback<OncoCountryListWithCurrencyResponse> {
    override fun onResponse(call: Call<OncoCountryListWithCurrencyResponse>, response: Response<OncoCountryListWithCurrencyResponse>) {
        when (response.code()) {
            // A 200 with a null body skips both branches and calls no listener method.
            200 -> if (response.body() != null) {
                if (response.body()?.status == 1) {
                    onGetCurrencyResponseListener.onSuccessResponse(response.body()!!)
                } else {
                    onGetCurrencyResponseListener.onError(response.body()?.mobile_msg ?: "Something went wrong")
                }
            }
            401 -> onGetCurrencyResponseListener.onAuthFail()
            else -> onGetCurrencyResponseListener.onError("Something went wrong")
        }
    }

    override fun onFailure(call: Call<OncoCountryListWithCurrencyResponse>, t: Throwable) {
        onGetCurrencyResponseListener.onError("Something went wrong")
    }
}
