/*
 * Callbacks for a medicine type result: the parsed response, an error message, or an
 * authentication failure.
 */
package com.solreren.doc.ui.fragments.oncology.callbacks

import com.solreren.doc.ui.fragments.oncology.models.OncoMedicineTypeResponse

interface OnOncoMedicineTypeResponseListener {
    fun onSuccessResponse(response: OncoMedicineTypeResponse)

    fun onError(mobileMsg: String)

    fun onAuthFail()
}
