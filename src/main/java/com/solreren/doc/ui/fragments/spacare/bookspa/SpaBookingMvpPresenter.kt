/*
 * Presenter contract for spa booking: submits the chosen product id for booking.
 */
package com.solreren.doc.ui.fragments.spacare.bookspa

import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface SpaBookingMvpPresenter<V : BaseMvpView> : MvpPresenter<V>{
    fun submitSpanBooking(product_id: String)
}
