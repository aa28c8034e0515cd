/*
 * Connects the notifications screen to the interactor and relays each network result to the
 * attached view. Before fetching, it shows a loading indicator and hides it again on every
 * outcome. Updates are passed through without any loading indicator. Each callback uses mvpView!!,
 * so a view must be attached when a result arrives.
 */
package com.solreren.doc.ui.fragments.notifications

import com.solreren.doc.data.network.models.notifications.NotificationList
import com.solreren.doc.data.network.models.notifications.request.NotificationPost
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.ui.fragments.notifications.remoteCallsbacks.OnGetNotificationResponseListener
import com.solreren.doc.ui.fragments.notifications.remoteCallsbacks.OnNotificationUpdateListener

class NotificationPresenter<V : NotificationsView> : BasePresenter<V>(),
    NotificationsMvpPresenter<V> {
    /**
     * Internal and mutable, so code in the same module can replace the interactor this presenter
     * calls.
     */
    internal var notificationInteractor = NotificationInteractor()

    override fun getNotifications(page:String,limit:String) {
        mvpView!!.showLoading()
        notificationInteractor.getNotifications(page,limit,object:OnGetNotificationResponseListener{
            override fun onAuthFail() {
                // Hides the loading indicator first, so it is cleared whichever of the three
                // outcomes arrives.
                mvpView!!.hideLoading()
                mvpView!!.onAuthFail()
            }
            override fun onGetNotificationSuccessResponse(data: List<NotificationList>) {
                mvpView!!.hideLoading()
                mvpView!!.onGetNotificationSuccessResponse(data)
            }

            override fun onGetNotificationFailureResponse(mobileMsg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onGetNotificationFailureResponse(mobileMsg)
            }

        })
    }

    override fun notificationUpdate(notificationPost: NotificationPost) {
        notificationInteractor.notificationUpdate(notificationPost,object:OnNotificationUpdateListener{
            override fun onGetNotificationUpdateResponse() {
                mvpView!!.onGetNotificationUpdateResponse()
            }

            override fun onGetNotificationUpdateFail(mobile_msg: String) {
                mvpView!!.onGetNotificationUpdateFail(mobile_msg)
            }

            override fun onAuthFail() {
            }
        })
    }


}
