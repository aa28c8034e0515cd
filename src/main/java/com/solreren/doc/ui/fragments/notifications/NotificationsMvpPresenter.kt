/*
 * Declares the two notification actions a view can ask its presenter for: loading a page, given a
 * string page and limit, and updating a notification's read state.
 */
package com.solreren.doc.ui.fragments.notifications

import com.solreren.doc.data.network.models.notifications.request.NotificationPost
import com.solreren.doc.di.scopes.PerActivity
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

@PerActivity
interface NotificationsMvpPresenter<V: BaseMvpView> : MvpPresenter<V> {
       fun getNotifications(page:String,limit:String)
       fun notificationUpdate(notificationPost: NotificationPost)


}
