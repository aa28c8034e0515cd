/*
 * Loads Healthies data through a MyHealthiesInteractor and relays each of its three listener
 * outcomes unchanged to the attached view.
 */
package com.solreren.doc.ui.fragments.myHealthies

import com.solreren.doc.data.network.models.myHealthies.MyHealthiesData
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.ui.fragments.myHealthies.remoteCalls.OnGetMyHealthiesResponseListener

class MyHealthiesPresenter<V : MyHealthiesView> : BasePresenter<V>(), MyHealthiesMvpPresenter<V> {

    /**
     * Built with the presenter, so the token it sends is whatever was stored at that moment.
     */
    internal var myHealthiesInteractor = MyHealthiesInteractor()
    override fun getMyHealthies() {
        myHealthiesInteractor.getMyHealthies(object : OnGetMyHealthiesResponseListener {
            override fun onGetMyHealthieFailureResponse(s: String) {
                // mvpView!! assumes the view is still attached when the reply arrives, and throws
                // otherwise.
                mvpView!!.onGetMyHealthieFailureResponse(s)
            }

            override fun onAuthFail() {
                mvpView!!.onAuthFail()
            }
            override fun onGetMyHealthiesSuccessResponse(data: MyHealthiesData) {
                mvpView!!.onGetMyHealthiesSuccessResponse(data)
            }

        })
    }
}
