/*
 * Result callbacks for an upload: success or failure with a message, or an authentication failure.
 */
package com.solreren.doc.ui.fragments.referencebooks.adapter

interface OnUploadReferenceBookListener {

    fun onUploadReferenceBookSuccess(message:String)
    fun onUploadReferenceBookFail(message:String)
    fun onAuthFail()
}
