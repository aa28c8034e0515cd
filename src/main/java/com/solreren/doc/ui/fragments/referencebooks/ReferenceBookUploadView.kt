/*
 * Callbacks a view implements to learn a reference book upload's outcome; only the failure message
 * may be null.
 */
package com.solreren.doc.ui.fragments.referencebooks

import com.solreren.doc.ui.base.BaseMvpView

interface ReferenceBookUploadView : BaseMvpView{
    fun onReferenceBookUploadBookSuccess(message: String)
    fun onReferenceBookUploadBookFail(message: String?)
}
