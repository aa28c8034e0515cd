/*
 * Validates a typed mobile number and, if it passes, asks the interactor to search for a doctor,
 * passing each outcome on to the attached view. Each interactor callback hides the loading
 * indicator before forwarding the data, the error message or the auth failure.
 */
package com.solreren.doc.ui.fragments.healthiesTransfer

import com.solreren.doc.data.network.models.searchDoc.DocData
import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.ui.fragments.healthiesTransfer.remoteCallbacks.OnSearchDocResponseListener
import com.solreren.doc.utils.AppUtils

class SearchDocPresenter<V: SearchDoctorView>: BasePresenter<V>(), SearchDocMvpPresenter<V> {

    internal var doctorAppInteractor: DoctorAppInteractor = DoctorAppnInteractorImpl()

    override fun searchDoc(mobile: String) {
        // Empty input is reported through onGetDocDataError, while an invalid number goes to
        // onError instead.
        if (mobile.isNullOrEmpty())
        {
            getMvpView()!!.onGetDocDataError("Mobile required")
            return
        }
        // The result counts as invalid only when it is a Boolean false; anything else is cast to
        // String, and that value, not the raw input, is what gets searched.
        var validMob=AppUtils.validateMobileNumber(mobile)
        if (validMob is Boolean && validMob == false)
        {
            getMvpView()!!.onError("Please enter valid mobile number")
            return
        }
        validMob as String// this is validated mobile

        getMvpView()!!.showLoading()
        doctorAppInteractor.searchDoc(validMob, object : OnSearchDocResponseListener {
            override fun onGetDocDataResponse(data: DocData) {

                getMvpView()!!.hideLoading()
                getMvpView()!!.onGetDocDataResponse(data)
            } 

            override fun onGetDocDataError(mobileMsg: String) {
                getMvpView()!!.hideLoading()
                getMvpView()!!.onGetDocDataError(mobileMsg)
            }

            override fun onAuthFail() {
                getMvpView()!!.hideLoading()
                getMvpView()!!.onAuthFail()
            }

        })

    }


}
