/*
 * Holds a product-list reply whose data wraps ModelSpacareItem entries in ProductData.
 */
package com.solreren.doc.data.network.models.spacare

data class SpacareGetListResponse(
    val status: Int? = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: ProductData = ProductData()
)
