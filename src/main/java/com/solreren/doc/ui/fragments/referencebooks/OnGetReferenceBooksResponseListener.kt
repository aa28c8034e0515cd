/*
 * Callback contract for fetching reference books: it delivers the book list, a failure message, or
 * an authentication failure.
 */
package com.solreren.doc.ui.fragments.referencebooks

import com.solreren.doc.data.network.models.referencebooks.ReferenceBooksData

interface OnGetReferenceBooksResponseListener {
    fun onGetReferenceBooksResponse(data: ArrayList<ReferenceBooksData>)
    fun onGetReferenceBooksResponseFail(mobileMsg: String)
    fun onAuthFail()
}
