/*
 * Result callbacks for deleting news: success, failure message, or authentication failure.
 */
package com.solreren.doc.ui.fragments.news

import com.solreren.doc.data.network.models.common.CommonResponse

interface OnDeleteNewsResponseListener {
    fun onDeleteNewsResponse(data:CommonResponse)
    fun onDeleteNewsFailResponse(mobileMsg: String)
    fun onAuthFail()
}
