/*
 * Adds the success callback the feedback screen receives after submission.
 */
package com.solreren.doc.ui.fragments.feedback

import com.solreren.doc.ui.base.BaseMvpView

interface FeedbackView : BaseMvpView {

    fun onSubmitFeeddbackSuccess(mobile_msg:String)
}
