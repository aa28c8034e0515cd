/*
 * Request body that pairs a mobile number with a coupon code; both default to empty strings.
 */
package com.solreren.doc.data.network.models.discountCoupon

data class DiscountCouponRequest(
    var mobile:String="",
    var code:String=""
)
