/*
 * Connects the spa list view to DoctorAppInteractor. getSpacareList shows loading, starts the
 * interactor request, and passes each outcome to the attached view after hiding loading. Every
 * callback dereferences getMvpView() with !!, so the view must still be attached both when the
 * call is made and when the response arrives.
 */
package com.solreren.doc.ui.fragments.spacare.spalist

import com.solreren.doc.data.network.models.spacare.ModelSpacareItem
import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter

class SpaListPresenter<V : SpaListView> : BasePresenter<V>(), SpaListMvpPresenter<V> {

    internal var doctorAppInteractor: DoctorAppInteractor = DoctorAppnInteractorImpl()

    override fun getSpacareList(limit: String, page: String, category_id: String) {
        getMvpView()!!.showLoading()
        doctorAppInteractor.getSpaList(limit, page, category_id, object : OnGetSpaListResponseListener {
            override fun onGetSpaListSuccess(data: ArrayList<ModelSpacareItem>) {
                getMvpView()!!.hideLoading()
                getMvpView()!!.onGetSpaListSuccess(data)
            }

            override fun onGetSpaListFailure(mobileMsg: String) {
                getMvpView()!!.hideLoading()
                getMvpView()!!.onGetSpaListFailure(mobileMsg)
            }

            // Authorization failures go to onAuthFail, which the view inherits from BaseMvpView
            // rather than from SpaListView.
            override fun onAuthFail() {
                getMvpView()!!.hideLoading()
                getMvpView()!!.onAuthFail()
            }
        })
    }
}
