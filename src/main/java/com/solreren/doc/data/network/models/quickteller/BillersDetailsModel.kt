/*
 * Holds a categoryBillers Biller, a payment item and an optional recent transaction together. All
 * three start null.
 */
package com.solreren.doc.data.network.models.quickteller

import com.solreren.doc.data.network.models.quickteller.billerItems.Paymentitem

class BillersDetailsModel {
    var biller: com.solreren.doc.data.network.models.quickteller.categoryBillers.Biller? = null
    /**
     * The setter is private, so setPaymentItem is the only way in, and it takes only a non-null
     * item.
     */
    var paymentitem: Paymentitem? = null
        private set

    fun setPaymentItem(paymentitem: Paymentitem) {
        this.paymentitem = paymentitem
    }

    var recentTransactionModel: RecentTransactionModel? = null
}
