/*
 * Presenter contract that adds one operation, loading a page of second-opinion cases, to the base
 * presenter.
 */
package com.solreren.doc.ui.fragments.secondOpinion

import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface SecondOpinionListMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {
    fun getSecondOpinionList(limit: String, page: String)
}
