/*
 * Holds one named entry whose four integer fields all default to zero.
 */
package com.solreren.doc.data.network.models.myClubHealthies

data class HealthiesList(
        var name: String? = "",
        var start: Int = 0,
        var end: Int = 0,
        var at_bonus: Int = 0,
        var bonus_value: Int = 0
)
