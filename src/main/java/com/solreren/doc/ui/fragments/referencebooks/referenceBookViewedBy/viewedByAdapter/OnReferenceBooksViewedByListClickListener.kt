/*
 * Callback the adapter uses to report which viewer row was tapped.
 */
package com.solreren.doc.ui.fragments.referencebooks.referenceBookViewedBy.viewedByAdapter

import com.solreren.doc.data.network.models.referencebooks.ReferenceBooksViewedByData

interface OnReferenceBooksViewedByListClickListener {
    fun openDocProfile(referenceBooksViewedByData: ReferenceBooksViewedByData)
}
