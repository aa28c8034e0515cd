/*
 * Fetches the list of users who viewed a reference book, by id, for the attached view. It shows
 * loading, asks the interactor, and then on every outcome hides loading before passing on the
 * list, the failure message, or an authentication failure. Every view access uses a non-null
 * assertion, so the view must still be attached when the callback arrives.
 */
package com.solreren.doc.ui.fragments.referencebooks.referenceBookViewedBy

import com.solreren.doc.data.network.models.referencebooks.ReferenceBooksViewedByData
import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter

class ReferenceBookViewedByListPresenter<V : ReferenceBooksViewedByListView> : BasePresenter<V>(),
    ReferenceBooksViewedByListMvpPresenter<V> {

    internal var doctorAppInteractor: DoctorAppInteractor = DoctorAppnInteractorImpl()

    override fun getReferenceBooksViewedByList(reference_book_id: String) {

        mvpView!!.showLoading()

        doctorAppInteractor.getReferenceBooksViewedByList(reference_book_id,
        object : OnGetReferenceBooksViewedByResponseListener {
            override fun onGetReferenceBooksViewedByResponse(viewedBydata: java.util.ArrayList<ReferenceBooksViewedByData>) {
                mvpView!!.hideLoading()
                mvpView!!.onGetReferenceBookViewedByResponse(viewedBydata)
            }

            override fun onGetReferenceBooksResponseViewedByFail(mobileMsg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onReferenceBookViewedByFailed(mobileMsg)
            }

            // Unlike the upload presenter, an authentication failure goes to the view's own
            // onAuthFail rather than to its failure callback.
            override fun onAuthFail() {
                mvpView!!.hideLoading()
                mvpView!!.onAuthFail()
            }
        })
    }
}
