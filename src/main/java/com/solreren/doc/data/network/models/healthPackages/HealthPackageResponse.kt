/*
 * Holds a package reply's status, messages, optional err text and package data, which defaults to
 * an empty list.
 */
package com.solreren.doc.data.network.models.healthPackages

data class HealthPackageResponse(
    val status: Int = 0,
    val msg: String = "",
    val mobile_msg: String = "",
    val data: HealthPackageListData = HealthPackageListData(),
    val err: String? = ""
)
