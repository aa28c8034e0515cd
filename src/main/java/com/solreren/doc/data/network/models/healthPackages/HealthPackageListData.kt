/*
 * Wraps the list of health packages, which starts empty rather than null.
 */
package com.solreren.doc.data.network.models.healthPackages

data class HealthPackageListData(
    var list: ArrayList<HealthPackageList> = arrayListOf()
)
