/*
 * Presenter contract for the plans screen: adds a request for one biller's payment items.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.billersPlans.mobileRechargePlans

import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface MobileRechargePlansMvpPresenter<V : BaseMvpView?> : MvpPresenter<V> {
    fun getPlans(billerId:String)
}
