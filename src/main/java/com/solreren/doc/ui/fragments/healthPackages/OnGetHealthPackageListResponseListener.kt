/*
 * Result callback sent with a fetch request to DoctorAppInteractor, which reports a list, a
 * failure message or an auth failure.
 */
package com.solreren.doc.ui.fragments.healthPackages

import com.solreren.doc.data.network.models.healthPackages.HealthPackageList

interface OnGetHealthPackageListResponseListener {

    fun onGetHealthPackageListSuccess(data: ArrayList<HealthPackageList>)

    fun onGetHealthPackageListFailure(msg: String)

    fun onAuthFail()

}
