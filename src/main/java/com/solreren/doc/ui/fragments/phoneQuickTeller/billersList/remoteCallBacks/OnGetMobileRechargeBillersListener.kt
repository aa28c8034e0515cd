/*
 * Callback pair for a biller lookup: one receives the loaded Biller list, the other an error
 * message.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.billersList.remoteCallBacks

import com.solreren.doc.data.network.models.quickteller.categoryBillers.Biller

interface OnGetMobileRechargeBillersListener {
    fun onGetCategoryBillersResponse(cardItems: List<Biller>)
    fun onGetCategoryBillersError(message: String)
}
