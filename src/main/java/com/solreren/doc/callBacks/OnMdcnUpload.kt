/*
 * Reports the outcome of an MDCN upload with a message for either success or failure.
 */
package com.solreren.doc.callBacks

interface OnMdcnUpload {
    fun onMdcnSuccess(mobileMsg: String)
    fun onMdcnFail(mobileMsg: String)
}
