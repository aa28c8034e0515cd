/*
 * Declares what a presenter for view type V offers: sending a PostDocLead and validating a mobile
 * number string.
 */
package com.solreren.doc.ui.fragments.doctorLead

import com.solreren.doc.data.network.models.docLead.request.PostDocLead
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface DocLeadMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {

    fun postDocLead(docLead: PostDocLead)
    fun validateMobile(mobile: String)

}
