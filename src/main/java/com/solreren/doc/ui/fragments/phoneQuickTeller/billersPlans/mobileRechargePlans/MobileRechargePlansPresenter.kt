/*
 * Runs a plans request for the attached view: it shows loading, asks the interactor, then hides
 * loading and passes the items on when the request succeeds.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.billersPlans.mobileRechargePlans

import com.solreren.doc.data.network.models.quickteller.billerItems.Paymentitem
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.ui.fragments.phoneQuickTeller.billersPlans.remoteCallbacks.OnGetBillerItemsResponseListener

class MobileRechargePlansPresenter<V : MobileRechargePlansView> : BasePresenter<V>(),
        MobileRechargePlansMvpPresenter<V> {




    /**
     * Mutable and internal, so code in the same module can swap the interactor.
     */
    internal var rechargePlansInteractor: MobileRechargePlansInteractor = MobileRechargePlansInteractor()
    override fun getPlans(billerId: String) {
        // A view must be attached before this call; an error reply only hides the loading
        // indicator.
        mvpView!!.showLoading()
        rechargePlansInteractor.getPlans(billerId, object : OnGetBillerItemsResponseListener {
            override fun onGetBillerItemsResponse(paymentitems: List<Paymentitem>) {
                mvpView!!.hideLoading()
                mvpView!!.onGetBillerItemsResponse(paymentitems)
            }

            override fun onGetBillerItemsError(message: String) {
                mvpView!!.hideLoading()
            }
        })
    }

}
