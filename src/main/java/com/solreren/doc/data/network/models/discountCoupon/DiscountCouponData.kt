/*
 * Mutable holder for a coupon result: numeric fields start at zero, text fields at null, and
 * protocol41 at false.
 */
package com.solreren.doc.data.network.models.discountCoupon

class DiscountCouponData {
    var serverStatus = 0

    var warningCount = 0

    var message: String? = null

    var protocol41 = false

    var changedRows = 0

    var affectedRows = 0

    var insertId = 0

    var fieldCount = 0

    var couponCode: String? = null

}
