/*
 * Carries a package query's center and gender, both empty until set; type defaults to "package"
 * and cannot be reassigned.
 */
package com.solreren.doc.data.network.models.healthPackages

data class HealthPackageRequest(
    val type: String = "package",
    var center_id: String = "",
    var gender: String = ""
)
