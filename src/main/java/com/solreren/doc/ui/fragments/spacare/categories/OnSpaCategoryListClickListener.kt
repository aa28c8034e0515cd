/*
 * Receives the spa category whose row the user tapped.
 */
package com.solreren.doc.ui.fragments.spacare.categories

import com.solreren.doc.data.network.models.spacare.ModelSpacareCategory

interface OnSpaCategoryListClickListener {
    fun onCategoryClick(modelSpacareCategory: ModelSpacareCategory)
}
