/*
 * Sends the fragment's two network requests through one DoctorAppnInteractorImpl and forwards each
 * callback to the attached view through mvpView. The specialities request wraps itself in
 * showLoading and hideLoading. The profile request does not, which leaves any progress display to
 * the view, and it passes auth failure on to the view's onAuthFail.
 */
package com.solreren.doc.ui.fragments.postCaseOfTheDay.step1

import com.solreren.doc.callBacks.OnGetProfile
import com.solreren.doc.callBacks.OnGetSpecialityList
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.specialityList.SpecialityListdetail
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter

class PostCaseStep1Presenter<V : PostCaseStep1VIew> : BasePresenter<V>(), PostCaseStep1MvpPresenter<V> {

    /**
     * One interactor per presenter, so each new presenter the fragment makes gets its own.
     */
    private val doctorAppInteractor = DoctorAppnInteractorImpl()

    /**
     * Every outcome hides loading. Auth failure sends nothing else to the view. A callback that
     * arrives after the view is detached goes nowhere.
     */
    override fun getSpecialities() {
        mvpView?.showLoading()
        doctorAppInteractor.getSpecialities(object :
            OnGetSpecialityList {

            override fun onError(msg: String) {
                mvpView?.hideLoading()
                mvpView?.onGetRelationSpecialityError(msg)
            }

            override fun onAuthFail() {
                mvpView?.hideLoading()
            }

            override fun onGetRelationSpeciality(listdetails: ArrayList<SpecialityListdetail>) {
                mvpView?.hideLoading()
                mvpView?.onGetRelationSpeciality(listdetails)

            }

        })
    }

    /**
     * Each of the three outcomes maps to exactly one view method.
     */
    override fun getProfile() {
        doctorAppInteractor.getProfile(object : OnGetProfile {

            override fun onGetUserProfileResponse(data: Data) {
                mvpView?.onGetUserProfileResponse(data)
            }

            override fun onError(msg: String) {
                mvpView?.onGetUserProfileResponseFail(msg)
            }

            override fun onAuthFail() {
                mvpView?.onAuthFail()
            }

        })
    }

}
