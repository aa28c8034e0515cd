/*
 * Callbacks the reference-book presenter reports to. The list, list-failure and upload methods
 * have empty default bodies, so implementers may skip them, while both report methods must be
 * implemented.
 */
package com.solreren.doc.ui.fragments.referencebooks

import com.solreren.doc.data.network.models.referencebooks.ReferenceBooksData
import com.solreren.doc.ui.base.BaseMvpView

import java.util.ArrayList

interface ReferenceBooksListingView : BaseMvpView {

    fun onGetReferenceBookResponse(refdata: ArrayList<ReferenceBooksData>) {

    }

    fun onReferenceBooksResponseFailure(mobileMsg: String) {

    }

    fun onReferenceBookUploadBookSuccess(message: String){

    }

    fun onReferenceBookUploadBookFail(message: String) {

    }

    fun onReferenceBookReportSuccess(message: String)

    fun onReferenceBookReportFail(message: String)

}
