package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.docProfile.AvailableDaysModel
import com.solreren.doc.data.network.models.docProfile.AvailableTimesModel
import com.solreren.doc.data.network.models.docProfile.TimeSlotOptionModel

/**
 * Clicks on the availability lists: a day, a timing and a time slot option.
 */
interface OnConsultationAvailabilityClickListener {
    fun onAvailableDaysClickListener(model: AvailableDaysModel)
    fun onAvailableTimingsClickListener(model: AvailableTimesModel)
    fun onTimeSlotOptionClickListener(model: TimeSlotOptionModel)
}
