/*
 * Runs channel subscribe and unsubscribe requests for the conversation screen through the
 * interactor and reports the outcome to the view. Each call shows loading first, and each callback
 * hides it and then forwards the returned message.
 */
package com.solreren.doc.ui.fragments.caseOfTheDayConversationFragment

import com.solreren.doc.callBacks.OnSubscribeChannel
import com.solreren.doc.callBacks.OnUnSubscribeChannel
import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter

class CasesOfTheDayConversationPresenter<V : CasesOfTheWeekConversationView> : BasePresenter<V>(), CasesOfTheDayConversationMvpPresenter<V> {


    /**
     * It is created directly, and as an internal var it can be reassigned from within the module.
     */
    internal var doctorAppInteractor: DoctorAppInteractor = DoctorAppnInteractorImpl()

    override fun subscribeToChannel(token: String , channel_id: String) {
        // mvpView must be attached here and also when the callback arrives, because each access
        // uses !! and throws otherwise.
        mvpView!!.showLoading()
        doctorAppInteractor.subscribeToChannel(token , channel_id, object : OnSubscribeChannel {
            override fun onSubscribeFail(mobileMsg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onSubscribeFail(mobileMsg)
            }

            override fun onSubscribeSuccess(mobileMsg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onSubscribeSuccess(mobileMsg)
            }
        })
    }

    override fun unSubscribeToChannel(token: String , channel_id: String) {
        mvpView!!.showLoading()
        // It mirrors subscribeToChannel, and loading is hidden before the fail or success handler
        // runs.
        doctorAppInteractor.unSubscribeToChannel(token , channel_id, object : OnUnSubscribeChannel {
            override fun onUnSubscribeFail(mobileMsg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onUnSubscribeFail(mobileMsg)
            }

            override fun onUnSubscribeSuccess(mobileMsg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onUnSubscribeSuccess(mobileMsg)
            }
        })
    }


}
