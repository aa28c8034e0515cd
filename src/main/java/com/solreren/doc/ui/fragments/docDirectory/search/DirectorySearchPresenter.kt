/*
 * Runs directory searches and speciality lookups through the interactor, showing the view's
 * loading indicator before each request and hiding it in every callback. Results and error
 * messages go to the view, while an authentication failure only hides the loader. Each callback
 * dereferences mvpView with !!, so it throws if the view is detached when a response arrives.
 */
package com.solreren.doc.ui.fragments.docDirectory.search

import com.solreren.doc.callBacks.OnGetSpecialityList
import com.solreren.doc.data.network.models.directory.DirectoryList
import com.solreren.doc.data.network.models.specialityList.SpecialityListdetail
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.ui.fragments.docDirectory.remoteCalls.OnGetDocDirectoryResponsListener
import java.util.ArrayList

class DirectorySearchPresenter<V:DirectorySearchContract.DirectoryView>:BasePresenter<V>(),DirectorySearchContract.DirectorySearchMvpPresenter<V>{
    /**
     * Both requests go through this single interactor instance.
     */
    internal var doctorAppnInteractor:DoctorAppnInteractorImpl = DoctorAppnInteractorImpl()

    override fun getDirectory(query: String, limit: String, page: String) {

        // a blank query is reported as a failure without a request
        if (query.trim { it <= ' ' }.isEmpty()) {
            mvpView!!.onGetDirectoryResponseFail("")
            return
        }

        // Shown only after the query passes the blank check, so the early return has no loader to
        // hide.
        mvpView!!.showLoading()
        doctorAppnInteractor!!.getDirectory(query,limit,page, object : OnGetDocDirectoryResponsListener {
            // No view callback is made here, so the view gets neither a result nor an error.
            override fun onAuthFail() {
                mvpView!!.hideLoading()
            }

            override fun onGetDirectoryResponseFail(mobileMsg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onGetDirectoryResponseFail(mobileMsg)
            }

            override fun onGetDirectoryResponse(directoryLists: ArrayList<DirectoryList>) {
                mvpView!!.hideLoading()
                mvpView!!.onGetDirectoryResponse(directoryLists)
            }

        }
        )
    }

    override fun getSpecialities() {
        mvpView!!.showLoading()
        doctorAppnInteractor!!.getSpecialities(object : OnGetSpecialityList {
            // Speciality errors reuse the view's directory failure callback.
            override fun onError(msg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onGetDirectoryResponseFail(msg)
            }

            override fun onAuthFail() {
                mvpView!!.hideLoading()
            }

            override fun onGetRelationSpeciality(listdetails: ArrayList<SpecialityListdetail>) {
                mvpView!!.hideLoading()
                mvpView!!.onGetRelationSpeciality(listdetails)
            }
        })
    }

}
