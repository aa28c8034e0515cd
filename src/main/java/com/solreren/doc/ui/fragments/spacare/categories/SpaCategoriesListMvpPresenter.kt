/*
 * Declares the single load call that a spa-categories presenter offers to its view.
 */
package com.solreren.doc.ui.fragments.spacare.categories

import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface SpaCategoriesListMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {
    fun getSpanCategories(limit: String, page: String, category_id: String)
}
