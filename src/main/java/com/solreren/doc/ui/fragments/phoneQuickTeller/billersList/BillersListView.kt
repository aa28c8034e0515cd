/*
 * Receives a category's loaded billers; loading and error calls come from BaseMvpView.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.billersList

import com.solreren.doc.data.network.models.quickteller.categoryBillers.Biller
import com.solreren.doc.ui.base.BaseMvpView

interface BillersListView: BaseMvpView {
    fun onGetCategoryBillersResponse(billers: List<Biller>)
}
