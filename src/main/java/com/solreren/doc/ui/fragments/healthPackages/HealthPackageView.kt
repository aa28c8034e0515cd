/*
 * View callbacks that HealthPackagePresenter invokes after hiding the loading state, carrying
 * either the fetched package list or a failure message.
 */
package com.solreren.doc.ui.fragments.healthPackages

import com.solreren.doc.data.network.models.healthPackages.HealthPackageList
import com.solreren.doc.ui.base.BaseMvpView

interface HealthPackageView:BaseMvpView {

    fun onGetHealthPackageListSuccess(data: ArrayList<HealthPackageList>)

    fun onGetHealthPackageListFailure(mobileMsg: String)
}
