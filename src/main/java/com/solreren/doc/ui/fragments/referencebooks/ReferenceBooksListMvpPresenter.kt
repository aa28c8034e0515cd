/*
 * Declares the presenter operations a reference book list view can request: loading books by limit
 * and page, posting a report status, and recording a view.
 */
package com.solreren.doc.ui.fragments.referencebooks

import com.solreren.doc.data.network.models.referencebooks.ReferenceBookViewCountRequest
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface ReferenceBooksListMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {
    fun getReferenceBooksList(limit: String, page: String)
    fun postBookReport(user_id: String, reference_book_id: String, report_status: String)
    fun postReferenceBookViewedById(request: ReferenceBookViewCountRequest)
}
