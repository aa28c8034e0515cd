/*
 * Callback the weekly wallet adapter uses to hand a tapped row's DataList to its host.
 */
package com.solreren.doc.ui.fragments.myBusiness.currentWeek

import com.solreren.doc.data.network.models.wallet.weekly.DataList

interface OnCurrentWeekBookingClickListener {
    fun onBookingClick(dataList: DataList)
}
