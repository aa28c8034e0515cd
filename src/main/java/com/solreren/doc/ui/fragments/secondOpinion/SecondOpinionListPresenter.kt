/*
 * Fetches a page of second-opinion cases for an attached listing view. Each request shows loading
 * first, then goes to the interactor with an anonymous listener. Every outcome (success, message
 * failure or auth failure) hides loading first and then forwards the result to the view.
 */
package com.solreren.doc.ui.fragments.secondOpinion

import com.solreren.doc.data.network.models.secondopinion.SecondOpinionData
import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter

class SecondOpinionListPresenter<V : SecondOpinionListingView> : BasePresenter<V>(),
    SecondOpinionListMvpPresenter<V> {

    /**
     * A var, so another interactor can be assigned in place of the default one.
     */
    internal var doctorAppInteractor: DoctorAppInteractor = DoctorAppnInteractorImpl()


    override fun getSecondOpinionList(limit: String, page: String) {
        // Uses !!, so a view must be attached before this is called, and it must still be attached
        // when a callback arrives.
        mvpView!!.showLoading()

        doctorAppInteractor.getSecondOpinionList(
            limit,
            page,
            object : OnGetSecondOpinonResponseListener {
                // Loading is hidden before the data is forwarded, in each of the three callbacks.
                override fun onGetSecondOpinionResponse(data: ArrayList<SecondOpinionData>) {

                    mvpView!!.hideLoading()
                    mvpView!!.onGetSecondOpinionResponse(data)


                }

                override fun onGetSecondOpinionResponseFail(mobileMsg: String) {

                    mvpView!!.hideLoading()
                    mvpView!!.onSecondOpinionResponseFailure(mobileMsg)

                }

                override fun onAuthFail() {

                    mvpView!!.hideLoading()
                    mvpView!!.onAuthFail()
                }
            })


    }
}
