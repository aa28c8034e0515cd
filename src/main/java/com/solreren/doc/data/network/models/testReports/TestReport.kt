/*
 * Mutable record for one visit's report. Every field is a nullable String except
 * is_dicom_image_available, which is an Int.
 */
package com.solreren.doc.data.network.models.testReports

class TestReport {
    var VisitDate: String?=null
    var dob: String?=null
    var gender: String?=null
    var is_report_ready: String?=null
    var name: String?=null
    var patient_id: String?=null
    var test_cost: String?=null
    var total_cost: String?=null
    var type: String?=null
    var visit_from_healthdekho: String?=null
    var visit_id: String?=null
    var visit_unique_id: String?=null
    /**
     * Unlike the fields above, reportUrl and dicom_image_url default to empty strings rather than
     * null.
     */
    var reportUrl: String?=""
    var is_dicom_image_available : Int?=0
    var dicom_image_url : String?=""
}
