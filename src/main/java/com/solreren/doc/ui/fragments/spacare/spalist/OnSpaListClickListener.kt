/*
 * Callback that the adapter calls with the spa item whose row was tapped.
 */
package com.solreren.doc.ui.fragments.spacare.spalist

import com.solreren.doc.data.network.models.spacare.ModelSpacareItem

interface OnSpaListClickListener {

    fun onListItemClick(modelSpacareItem: ModelSpacareItem)
}
