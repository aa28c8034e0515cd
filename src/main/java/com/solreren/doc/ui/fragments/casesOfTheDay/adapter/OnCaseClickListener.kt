/*
 * Receives taps from the cases adapter: one for the whole card and one for its add-update action.
 */
package com.solreren.doc.ui.fragments.casesOfTheDay.adapter

import com.solreren.doc.data.network.models.cassesOfTheWeek.CaseseOfTheWeekData

interface OnCaseClickListener {
    fun onCaseClick(caseseOfTheWeekData: CaseseOfTheWeekData)
    fun onAddUpdateClick(caseseOfTheWeekData: CaseseOfTheWeekData)
}
