/*
 * Callbacks for a currency lookup: the country list with currencies, an error message, or an
 * authentication failure.
 */
package com.solreren.doc.ui.fragments.oncology.callbacks

import com.solreren.doc.ui.fragments.oncology.models.OncoCountryListWithCurrencyResponse

interface OnGetCurrencyResponseListener {
    fun onSuccessResponse(response: OncoCountryListWithCurrencyResponse)

    fun onError(mobileMsg: String)

    fun onAuthFail()
}
