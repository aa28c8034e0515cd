package com.solreren.doc.data.network.models.discountCoupon

/**
 * Only status 1 counts as success, with the coupon in data.
 */
class DiscountCouponDataResponse {
    var status = 0

    var data: DiscountCouponData? = null
}
