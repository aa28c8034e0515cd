/*
 * Callback through which the monthly earnings list reports the MonthList of a tapped row.
 */
package com.solreren.doc.ui.fragments.myBusiness.overall

import com.solreren.doc.data.network.models.businessByMonth.MonthList

interface OnMonthClickListener {

    fun onMonthClick(monthList: MonthList)
}
