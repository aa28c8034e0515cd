/*
 * View contract for the plans screen: BaseMvpView plus a callback that receives the loaded payment
 * items.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.billersPlans.mobileRechargePlans

import com.solreren.doc.data.network.models.quickteller.billerItems.Paymentitem
import com.solreren.doc.ui.base.BaseMvpView

interface MobileRechargePlansView:BaseMvpView {
    fun onGetBillerItemsResponse(paymentitems: List<Paymentitem>)
}
