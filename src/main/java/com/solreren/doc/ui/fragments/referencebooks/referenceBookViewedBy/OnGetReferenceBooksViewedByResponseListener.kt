/*
 * Callbacks for a request for who viewed a reference book: the viewer list, a failure message, or
 * an authentication failure.
 */
package com.solreren.doc.ui.fragments.referencebooks.referenceBookViewedBy

import com.solreren.doc.data.network.models.referencebooks.ReferenceBooksViewedByData

interface OnGetReferenceBooksViewedByResponseListener {

        fun onGetReferenceBooksViewedByResponse(viewedBydata: java.util.ArrayList<ReferenceBooksViewedByData>)
        fun onGetReferenceBooksResponseViewedByFail(mobileMsg: String)
        fun onAuthFail()
}
