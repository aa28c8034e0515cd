/*
 * Callbacks for a medicine search result: the parsed response, an error message, or an
 * authentication failure.
 */
package com.solreren.doc.ui.fragments.oncology.callbacks

import com.solreren.doc.ui.fragments.oncology.models.OncoMedicineSearchResponse

interface OnOncoMedicineSearchResponseListener {
    fun onSuccessResponse(response: OncoMedicineSearchResponse)

    fun onError(mobileMsg: String)

    fun onAuthFail()
}
