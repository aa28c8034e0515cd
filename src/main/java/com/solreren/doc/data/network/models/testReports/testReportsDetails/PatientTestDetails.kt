/*
 * Mutable holder for one patient's test visit, its report links, costs and list of test details.
 * Every property has a default, so an instance can be created empty and filled in later. Amounts
 * and most flags are held as nullable strings.
 */
package com.solreren.doc.data.network.models.testReports.testReportsDetails

import java.util.ArrayList

class PatientTestDetails {

    var name: String ?= null
    var patient_id: String ?= null
    var gender: String ?= null
    var visit_id: String ?= null
    var patient_mobile: String ? = ""
    var doctor_mobile: String ?= null
    var VisitDate: String ?= null
    var visit_from_healthdekho: String ?= null
    var doctor_id: String ?= null
    var visit_unique_id: String ?= null
    var dob: String ?= null
    var reportUrl: String ?= null
    var descriptiveReportUrl: String ?= null
    var is_report_ready: String ?= null
    var testDetails: ArrayList<PatientTestDetailList> ?= null

    var total_cost: String ?= null
    var discountAmount: String ?= null
    var otherAmount: String ?= null
    var test_cost: String ?= null
    var type: String ?= null
    /**
     * The only non-nullable property here; it starts as the string "0", not a number.
     */
    var can_cancel: String = "0"

    var is_dicom_image_available: Int ?= 0
    var dicom_image_url: String ?= ""

}
