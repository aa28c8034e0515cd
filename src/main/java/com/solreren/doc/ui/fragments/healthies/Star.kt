package com.solreren.doc.ui.fragments.healthies

import com.solreren.doc.data.network.models.myClubHealthies.HealthiesList

/**
 * One tier row of the healthies ladder. progress (0 to 100) is how far the doctor's healthies
 * have gone from this tier's start towards the next tier; isActivated marks tiers already
 * reached.
 */
data class Star(
    var healthiesList: HealthiesList = HealthiesList(),
    var progress: Int = 0,
    var isActivated: Boolean = false
)
