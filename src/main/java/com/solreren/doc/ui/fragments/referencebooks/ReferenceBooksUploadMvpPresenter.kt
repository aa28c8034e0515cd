/*
 * Presenter contract for the upload screen, with one call that posts a filled
 * ReferenceBookUploadData.
 */
package com.solreren.doc.ui.fragments.referencebooks

import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface ReferenceBooksUploadMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {
    fun uploadReferenceBook(referenceBookUploadData: ReferenceBookUploadData)
}
