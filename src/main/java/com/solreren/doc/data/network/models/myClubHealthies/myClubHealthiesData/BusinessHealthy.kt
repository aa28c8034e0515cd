/*
 * Groups two integer counters and a nullable totalBusiness string, all unset by default.
 */
package com.solreren.doc.data.network.models.myClubHealthies.myClubHealthiesData

class BusinessHealthy {
    var businessHealthies = 0
    var pecent = 0
    var totalBusiness: String? = null
}
