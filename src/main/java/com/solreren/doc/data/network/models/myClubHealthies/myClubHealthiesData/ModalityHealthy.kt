/*
 * Holds a nullable name and three integer counts, which all start at zero.
 */
package com.solreren.doc.data.network.models.myClubHealthies.myClubHealthiesData

class ModalityHealthy {
    var name: String? = null
    var patientCount = 0
    var totalModality = 0
    var multiple = 0
}
