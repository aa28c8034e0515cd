/*
 * Delivers either the fetched biller payment items or an error message string.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.billersPlans.remoteCallbacks

import com.solreren.doc.data.network.models.quickteller.billerItems.Paymentitem

interface OnGetBillerItemsResponseListener {
    fun onGetBillerItemsResponse(paymentitems: List<Paymentitem>)


    fun onGetBillerItemsError(s: String)
}
