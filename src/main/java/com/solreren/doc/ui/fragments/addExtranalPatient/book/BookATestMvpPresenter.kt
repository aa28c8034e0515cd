/*
 * Declares the presenter contract whose single request fetches the healthies balance.
 */
package com.solreren.doc.ui.fragments.addExtranalPatient.book

import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface BookATestMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {

    fun getHealthiesBalance()
}
