/*
 * Groups user details with test and profile lists of TestDetail; every default is an empty object,
 * not null.
 */
package com.solreren.doc.data.network.models.bookingHistoryDetails

data class HistoryDetailsData(
    var userDetails : UserDetails? = UserDetails(),
    var testDetails : ArrayList<TestDetail>? = arrayListOf<TestDetail>(),
    var profileDetails : ArrayList<TestDetail>? = arrayListOf<TestDetail>()
)
