/*
 * Contract for the presenter that loads the viewers of a reference book by its id.
 */
package com.solreren.doc.ui.fragments.referencebooks.referenceBookViewedBy

import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface ReferenceBooksViewedByListMvpPresenter<V : BaseMvpView?> : MvpPresenter<V> {
    fun getReferenceBooksViewedByList(reference_book_id: String)
}
