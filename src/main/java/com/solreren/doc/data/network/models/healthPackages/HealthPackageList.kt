/*
 * Holds one health package: its rates, outside-lab fields and the diagnostic tests it includes.
 */
package com.solreren.doc.data.network.models.healthPackages

/**
 * Every property has a default, so it can be built with no arguments; lab_id alone defaults to
 * null.
 */
data class HealthPackageList(
    val id: Int? = 0,
    val name: String? = "",
    val type: String? = "",
    val rate: Float? = 0f,
    val discounted_rate: Float? = 0f,
    val investigation_names: String? = "",
    val test: ArrayList<ModelDiagnosticTest> = arrayListOf(),
    var is_outside_lab: Int? = 0,
    var total_outside_lab_amount: Float? = 0f,
    var lab_id:Int? = null
)
