/*
 * Fetches the healthies balance through the interactor and hands each outcome back to the attached
 * view. getHealthiesBalance passes one anonymous listener to getBalanceHealthies. Each of its
 * three callbacks casts mvpView to BookATestView and forwards the failure message, the auth
 * failure or the balance data unchanged. The presenter adds no handling of its own between the
 * request and the view.
 */
package com.solreren.doc.ui.fragments.addExtranalPatient.book

import com.solreren.doc.data.network.models.myHealthies.MyHealthiesData
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.ui.fragments.myHealthies.remoteCalls.OnGetMyHealthiesResponseListener

class BookATestPresneter<V : BookATestView> : BasePresenter<V>(), BookATestMvpPresenter<V> {

    /**
     * One interactor instance is created per presenter and reused for every balance request.
     */
    private val doctorAppInteractor = DoctorAppnInteractorImpl()

    override fun getHealthiesBalance() {
        doctorAppInteractor.getBalanceHealthies(object : OnGetMyHealthiesResponseListener {
            override fun onGetMyHealthieFailureResponse(s: String) {
                (mvpView as BookATestView).onGetMyHealthieFailureResponse(s)
            }

            override fun onAuthFail() {
                (mvpView as BookATestView).onAuthFail()
            }

            override fun onGetMyHealthiesSuccessResponse(data: MyHealthiesData) {
                (mvpView as BookATestView).onGetMyHealthiesSuccessResponse(data)
            }
        })
    }

}
