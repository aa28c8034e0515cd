/*
 * Presenter contract for health packages, which adds one request-driven list fetch to the base
 * MvpPresenter bound to a BaseMvpView.
 */
package com.solreren.doc.ui.fragments.healthPackages

import com.solreren.doc.data.network.models.healthPackages.HealthPackageRequest
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface HealthPackageMvpPresenter<V:BaseMvpView>:MvpPresenter<V>{
    fun getHealthPackageList(request :HealthPackageRequest)
}
