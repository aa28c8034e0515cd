/*
 * Presenter contract for the billers screen: load the billers of one category.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.billersList

import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface BillersListMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {
    fun getCategoryBillers(category: Int)
}
