/*
 * Fetches the health package list for the attached view. It shows a loading state, then hands the
 * request to DoctorAppInteractor together with a callback. On each outcome the callback hides
 * loading before forwarding the success data, a failure message or an auth failure to the view.
 */
package com.solreren.doc.ui.fragments.healthPackages

import com.solreren.doc.data.network.models.healthPackages.HealthPackageList
import com.solreren.doc.data.network.models.healthPackages.HealthPackageRequest
import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter

class HealthPackagePresenter<V :HealthPackageView> : BasePresenter<V>(),
    HealthPackageMvpPresenter<V>{
    internal var doctorAppInteractor: DoctorAppInteractor = DoctorAppnInteractorImpl()

    override fun getHealthPackageList(request: HealthPackageRequest) {
        // Each getMvpView() call uses a safe call, so if no view is attached when the callback
        // fires, the result is dropped without an exception.
        getMvpView()?.showLoading()
        doctorAppInteractor.getHealthPackageList(request,object : OnGetHealthPackageListResponseListener{
            override fun onGetHealthPackageListSuccess(data: ArrayList<HealthPackageList>) {
                getMvpView()?.hideLoading()
                getMvpView()?.onGetHealthPackageListSuccess(data)
            }

            override fun onGetHealthPackageListFailure(mobileMsg: String) {
                getMvpView()?.hideLoading()
                getMvpView()?.onGetHealthPackageListFailure(mobileMsg)
            }

            override fun onAuthFail() {
                getMvpView()?.hideLoading()
                getMvpView()?.onAuthFail()
            }


        })
    }
}
