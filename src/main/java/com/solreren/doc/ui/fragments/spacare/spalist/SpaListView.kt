/*
 * Callbacks the presenter uses to hand the fragment either the fetched spa items or an error
 * message.
 */
package com.solreren.doc.ui.fragments.spacare.spalist

import com.solreren.doc.data.network.models.spacare.ModelSpacareItem
import com.solreren.doc.ui.base.BaseMvpView

interface SpaListView : BaseMvpView {

    fun onGetSpaListSuccess(spacareItems: ArrayList<ModelSpacareItem>)
    fun onGetSpaListFailure(mobileMsg: String)
}
