/*
 * Wraps the product list of SpacareGetListResponse, and the list defaults to empty rather than
 * null.
 */
package com.solreren.doc.data.network.models.spacare

import java.util.ArrayList

data class ProductData(
    val list: ArrayList<ModelSpacareItem> = arrayListOf()
)
