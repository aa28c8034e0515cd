/*
 * Presenter contract for the prescribe-medicine screen, adding a single callApi entry point.
 */
package com.solreren.doc.ui.fragments.prescription.prescribeMedicine

import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface PrescribeMedicineMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {
    fun callApi()
}
