/*
 * Passes one MyClubHealthiesList object on success, else an error string or a no-argument auth
 * failure.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.myClubHealthies.myClubHealthiesData.MyClubHealthiesList

/**
 * The doctor's own healthies.
 */
interface OnGetMyHealthiesResponse {
    fun onGetMyHealthiesData(data: MyClubHealthiesList)
    fun onError(error: String)
    fun onAuthFail()
}
