/*
 * Callbacks the presenter uses to deliver obituary results; onObituaryList does nothing unless
 * overridden.
 */
package com.solreren.doc.ui.fragments.obituary

import com.solreren.doc.data.network.models.dashboard.ObituaryRead
import com.solreren.doc.ui.base.BaseMvpView

interface ObituaryView : BaseMvpView {
    fun onObituaryList(data: ArrayList<ObituaryRead>) {}
    fun onObituaryDetails(data: ObituaryRead)
}
