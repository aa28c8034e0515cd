/*
 * Callback through which the earnings adapter reports a tapped entry to its host.
 */
package com.solreren.doc.ui.fragments.myBusiness.overall.monthlyEarningsDetails

import com.solreren.doc.data.network.models.monthlyEarningsDetails.MonthlyEarningsList

interface OnBookingClickListener {
    fun onBookingClick(visitId: MonthlyEarningsList)
}
