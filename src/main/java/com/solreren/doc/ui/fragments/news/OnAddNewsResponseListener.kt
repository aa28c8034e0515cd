/*
 * Result callbacks for adding news: success, failure message, or auth failure.
 */
package com.solreren.doc.ui.fragments.news

import com.solreren.doc.data.network.models.common.CommonResponse

interface OnAddNewsResponseListener {
    fun onAddNewsResponse(data:CommonResponse)
    fun onAddNewsFailResponse(mobileMsg: String)
    fun onAuthFail()
}
