/*
 * Receives the payment item whose row the user tapped in MobileBillersPlansAdapter.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.billersPlans.mobileRechargePlans.adapter

import com.solreren.doc.data.network.models.quickteller.billerItems.Paymentitem

interface OnPlansClickListener {
    fun onPlanClick(paymentitem: Paymentitem)
}
