/*
 * Drives the reference-book screen: each request shows the view's loading indicator and hands the
 * work to the interactor. The listener callbacks then hide the indicator and pass the list, report
 * message, failure text or auth failure to the view. Every call uses mvpView!!, so a view that is
 * detached when a request is made or a callback fires throws a NullPointerException.
 */
package com.solreren.doc.ui.fragments.referencebooks

import com.solreren.doc.data.network.models.referencebooks.ReferenceBookViewCountRequest
import com.solreren.doc.data.network.models.referencebooks.ReferenceBooksData
import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.ui.fragments.referencebooks.adapter.OnReportReferencebookListener

import java.util.ArrayList

class ReferenceBooksListPresenter<V : ReferenceBooksListingView> : BasePresenter<V>(),
    ReferenceBooksListMvpPresenter<V> {

    /**
     * Defaults to the concrete interactor; being an internal var, code in the same module can
     * replace it before any request is made.
     */
    internal var doctorAppInteractor: DoctorAppInteractor = DoctorAppnInteractorImpl()

    override fun getReferenceBooksList(limit: String, page: String) {
        mvpView!!.showLoading()
        doctorAppInteractor.getReferenceBooksList(
            limit,
            page,
            object : OnGetReferenceBooksResponseListener {
                // Each of the three callbacks hides loading before notifying the view, so the
                // indicator only clears when one of them fires.
                override fun onGetReferenceBooksResponse(data: ArrayList<ReferenceBooksData>) {
                    mvpView!!.hideLoading()
                    mvpView!!.onGetReferenceBookResponse(data)
                }

                override fun onGetReferenceBooksResponseFail(mobileMsg: String) {
                    mvpView!!.hideLoading()
                    mvpView!!.onReferenceBooksResponseFailure(mobileMsg)
                }

                override fun onAuthFail() {
                    mvpView!!.hideLoading()
                    mvpView!!.onAuthFail()
                }

            })
    }

    override fun postBookReport(user_id: String, reference_book_id: String, report_status: String) {
        mvpView!!.showLoading()
        // The interactor takes report_status first, then user_id and reference_book_id, unlike
        // this method's own parameter order.
        doctorAppInteractor.postDoctorReportReferenceBook(report_status, user_id, reference_book_id,
            object : OnReportReferencebookListener {
                override fun onReferenceBookReportSuccess(message: String) {
                    mvpView!!.hideLoading()
                    mvpView!!.onReferenceBookReportSuccess(message)
                }

                override fun onReferenceBookReportFail(message: String) {
                    mvpView!!.hideLoading()
                    mvpView!!.onReferenceBookReportFail(message)
                }

                override fun onAuthFail() {
                    mvpView!!.hideLoading()
                    mvpView!!.onAuthFail()
                }

            })
    }

    override fun postReferenceBookViewedById(request: ReferenceBookViewCountRequest) {
        mvpView!!.showLoading()
        // No listener is passed, so the view gets no result here and loading is hidden as soon as
        // the call returns.
        doctorAppInteractor.postViewedByReferenceBookID(request)
        mvpView!!.hideLoading()
    }

}
