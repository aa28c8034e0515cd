/*
 * Presenter contract for the spa list: fetch a category's spa items for a given limit and page.
 */
package com.solreren.doc.ui.fragments.spacare.spalist

import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface SpaListMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {
    fun getSpacareList(limit: String, page: String, category_id: String)
}
