/*
 * Result callbacks for reporting a reference book: success or failure with a message, or an
 * authentication failure.
 */
package com.solreren.doc.ui.fragments.referencebooks.adapter

interface OnReportReferencebookListener {

    fun onReferenceBookReportSuccess(message:String)
    fun onReferenceBookReportFail(message:String)
    fun onAuthFail()
}
