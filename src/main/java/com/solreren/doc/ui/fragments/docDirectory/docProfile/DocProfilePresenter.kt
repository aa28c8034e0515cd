/*
 * Fetches a doctor profile through DoctorAppnInteractorImpl and passes the outcome to the attached
 * view. getDocProfile shows a loading indicator, and each of the three listener callbacks hides
 * it: success forwards the model, failure forwards the message to onError, and auth failure only
 * hides the indicator. A view must be attached through onAttach before getDocProfile is called and
 * must still be attached when a callback runs, since every access goes through mvpView!!.
 */
package com.solreren.doc.ui.fragments.docDirectory.docProfile

import com.solreren.doc.data.network.models.docProfile.DocProfileModel
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.ui.fragments.docDirectory.docProfile.remoteCalls.OnGetDocProfileResponseListener

class DocProfilePresenter<V : DocProfileContract.DocProfileView> : BasePresenter<V>(),
    DocProfileContract.DocProfileMvpPresenter<V> {

    /**
     * One interactor instance serves every request this presenter makes.
     */
    internal var doctorAppnInteractor: DoctorAppnInteractorImpl = DoctorAppnInteractorImpl()

    override fun getDocProfile(docID: String) {
        mvpView!!.showLoading()
        doctorAppnInteractor.getDocProfile(docID, object : OnGetDocProfileResponseListener {
            override fun onGetDocProfileResponse(userdata: DocProfileModel) {
                mvpView!!.hideLoading()
                mvpView!!.onGetDocProfileResponse(userdata)
            }

            override fun onGetDocProfileFailResponse(mobileMsg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onError(mobileMsg)
            }

            // On auth failure the view gets no message or callback other than hideLoading.
            override fun onAuthFail() {
                mvpView!!.hideLoading()
            }

        })

    }

}
