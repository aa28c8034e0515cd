/*
 * Presenter contract whose single action loads Healthies data for a view.
 */
package com.solreren.doc.ui.fragments.myHealthies

import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface MyHealthiesMvpPresenter <V : BaseMvpView> : MvpPresenter<V> {

    fun getMyHealthies()

}
