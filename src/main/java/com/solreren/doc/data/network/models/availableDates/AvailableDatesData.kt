/*
 * Carries a nullable list of AvailableDatesList entries that starts as an empty list rather than
 * null.
 */
package com.solreren.doc.data.network.models.availableDates

data class AvailableDatesData(
    var list:ArrayList<AvailableDatesList>?=ArrayList(),
    )
