/*
 * Wraps an optional MyClubHealthiesList under listDetails, which stays null unless it is set.
 */
package com.solreren.doc.data.network.models.myClubHealthies.myClubHealthiesData

data class MyClubHealthiesData(
        var listDetails: MyClubHealthiesList? = null
)
