/*
 * Connects BillersListView to BillersListInteractor: a load request shows the loading indicator
 * and starts the network call. Whichever way the call ends, the indicator is hidden before the
 * billers or the error message are passed to the view.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.billersList

import com.solreren.doc.data.network.models.quickteller.categoryBillers.Biller
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.ui.fragments.phoneQuickTeller.billersList.remoteCallBacks.OnGetMobileRechargeBillersListener

class BillersListPresenter<V : BillersListView> : BasePresenter<V>(), BillersListMvpPresenter<V> {

    /**
     * Internal and mutable, so code in the same module can replace the interactor.
     */
    internal var  rechargeInteractor: BillersListInteractor =
        BillersListInteractor()

    override fun getCategoryBillers(category: Int) {
        mvpView!!.showLoading()
        rechargeInteractor.getCategoryBillers(category, object: OnGetMobileRechargeBillersListener {
            override fun onGetCategoryBillersResponse(billers: List<Biller>) {
                mvpView!!.hideLoading()
                mvpView!!.onGetCategoryBillersResponse(billers)
            }

            override fun onGetCategoryBillersError(message: String) {
                mvpView!!.hideLoading()
                mvpView!!.onError(message)
            }


            })
    }
}
