/*
 * Presenter contract that adds a logout request, taking a token, to the base presenter.
 */
package com.solreren.doc.ui.activities.main

import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface CommonMvpPresenter<V: BaseMvpView> : MvpPresenter<V> {
    fun logoutUser(token: String)
}
