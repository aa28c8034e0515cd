/*
 * Holds a category-list reply whose data wraps a list of ModelSpacareCategory in CategoryData.
 */
package com.solreren.doc.data.network.models.spacare

import java.util.ArrayList

data class SpacareGetCategoriesResponse(
    val status: Int? = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: CategoryData = CategoryData()
) {
    /**
     * Wraps the category list, which defaults to empty when this object is built through its
     * constructor.
     */
    data class CategoryData(
        val list: ArrayList<ModelSpacareCategory> = arrayListOf()
    )
}
