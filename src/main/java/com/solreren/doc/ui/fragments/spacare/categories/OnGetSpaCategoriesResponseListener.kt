/*
 * Callbacks for a spa category fetch: the category list on success, a message on failure, or
 * failed authentication.
 */
package com.solreren.doc.ui.fragments.spacare.categories

import com.solreren.doc.data.network.models.spacare.ModelSpacareCategory

interface OnGetSpaCategoriesResponseListener {
    fun onGetSpaCategoriesSuccess(data: ArrayList<ModelSpacareCategory>)

    fun onGetSpaCategoriesFailure(mobileMsg: String)

    fun onAuthFail()
}
