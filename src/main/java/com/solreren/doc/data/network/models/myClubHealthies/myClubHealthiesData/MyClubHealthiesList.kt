/*
 * Wraps one MyClubHealthies, which starts as a fresh instance with every field unset.
 */
package com.solreren.doc.data.network.models.myClubHealthies.myClubHealthiesData

data class MyClubHealthiesList(
        var myHealthies: MyClubHealthies? = MyClubHealthies()
)
