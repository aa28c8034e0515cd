/*
 * Callback for a doctor profile request, receiving an error message, the profile, or an
 * authentication failure.
 */
package com.solreren.doc.ui.fragments.docDirectory.docProfile.remoteCalls

import com.solreren.doc.data.network.models.docProfile.DocProfileModel

interface OnGetDocProfileResponseListener {
    fun onGetDocProfileFailResponse(mobileMsg: String)
    fun onGetDocProfileResponse(userdata: DocProfileModel)
    fun onAuthFail()
}
