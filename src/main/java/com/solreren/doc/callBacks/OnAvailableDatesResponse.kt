package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.availableDates.AvailableDatesList
import java.util.ArrayList

/**
 * Dates open for a visit in a zone.
 */
interface OnAvailableDatesResponse {
    fun onAvailableDateResponse(data: ArrayList<AvailableDatesList>)
    fun onError(msg: String)
    fun onAuthFail()
}
