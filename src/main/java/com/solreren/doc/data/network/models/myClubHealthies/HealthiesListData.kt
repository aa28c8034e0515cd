/*
 * Wraps a nullable list of HealthiesList entries that starts as an empty list.
 */
package com.solreren.doc.data.network.models.myClubHealthies

data class HealthiesListData(
        var list: ArrayList<HealthiesList>? = arrayListOf()
)
