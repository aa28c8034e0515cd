/*
 * Callbacks a presenter uses to give the viewers list to the screen, either the loaded rows or a
 * failure message.
 */
package com.solreren.doc.ui.fragments.referencebooks.referenceBookViewedBy

import com.solreren.doc.data.network.models.referencebooks.ReferenceBooksViewedByData
import com.solreren.doc.ui.base.BaseMvpView

interface ReferenceBooksViewedByListView : BaseMvpView {
    fun onGetReferenceBookViewedByResponse(refdata: java.util.ArrayList<ReferenceBooksViewedByData>)
    fun onReferenceBookViewedByFailed(message: String)
}
