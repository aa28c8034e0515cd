/*
 * Callbacks a view implements to receive either the loaded category list or the failure message
 * from the presenter.
 */
package com.solreren.doc.ui.fragments.spacare.categories

import com.solreren.doc.data.network.models.spacare.ModelSpacareCategory
import com.solreren.doc.ui.base.BaseMvpView

interface SpanCategoriesView : BaseMvpView {
    fun onGetSpaCategoriesSuccess(refdata: ArrayList<ModelSpacareCategory>)
    fun onGetSpaCategoriesFailure(mobileMsg: String)
}
