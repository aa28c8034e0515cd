/*
 * Presenter contract for loading the obituary list and a single obituary by id.
 */
package com.solreren.doc.ui.fragments.obituary

import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface ObituaryMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {
    fun getObituaryList()

    fun getObituaryDetails(id: String)
}
