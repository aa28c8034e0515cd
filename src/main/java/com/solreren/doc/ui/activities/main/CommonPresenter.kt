/*
 * Forwards logout requests to the interactor and relays the outcome to the attached view. The
 * listener routes success or an error message to CommonView; mvpView is read only when the
 * callback fires.
 */
package com.solreren.doc.ui.activities.main

import com.solreren.doc.callBacks.OnLogOutUserListener
import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter

class CommonPresenter<V: CommonView> : BasePresenter<V>(), CommonMvpPresenter<V> {

    /**
     * Internal and mutable, so another interactor can be assigned in place of the default.
     */
    internal var doctorAppInteractor: DoctorAppInteractor = DoctorAppnInteractorImpl()

    override fun logoutUser(token: String) {

        doctorAppInteractor.logOutUser(token, object : OnLogOutUserListener {
            override fun onLogOutSuccess() {
                // The safe call skips the update when no view is attached at the time the callback
                // fires.
                mvpView?.onLogOutSuccess()
            }

            override fun onLogOutError(msg: String) {
                mvpView?.onLogOutError(msg)
            }
        })
    }
}
