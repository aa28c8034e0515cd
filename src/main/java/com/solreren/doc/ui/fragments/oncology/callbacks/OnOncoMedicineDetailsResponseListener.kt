/*
 * Callbacks for a medicine details result: the parsed response, an error message, or an
 * authentication failure.
 */
package com.solreren.doc.ui.fragments.oncology.callbacks

import com.solreren.doc.ui.fragments.oncology.models.OncoMedicineDetailsResponse

interface OnOncoMedicineDetailsResponseListener {
    fun onSuccessResponse(response: OncoMedicineDetailsResponse)

    fun onError(mobileMsg: String)

    fun onAuthFail()
}
