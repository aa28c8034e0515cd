/*
 * Gathers club status, quarter and total healthies counts, descriptions, a start and end date, and
 * nested business, patient and modality breakdowns in one mutable holder. Each value is a public
 * var that can be read or written directly, and the explicit get/set pairs reach the same fields
 * as those properties. Nothing here is computed or checked, so the totals and per-quarter counts
 * agree only if whoever fills them keeps them in line.
 */
package com.solreren.doc.data.network.models.myClubHealthies.myClubHealthiesData

class MyClubHealthies {


    var current_club_status: String? = null
    var previous_club_status: String? = null
    fun getMemberType(): String? {
        return member_type
    }

    /**
     * Accepts only a non-null string, while assigning member_type directly also allows null.
     */
    fun setMemberType(member_type: String) {
        this.member_type = member_type
    }

    var member_type: String? = null
    var previous_quarter_healthies = 0
    var total_modality_healthies = 0
    var current_quarter_healthies = 0
    var total_healthies = 0
    var description: String? = null
    var healthies_description: String? = null
    var business_healthy: BusinessHealthy? = null
    var modality_healthies: ArrayList<ModalityHealthy>? = null
    fun getBusinessHealthy(): BusinessHealthy? {
        return business_healthy
    }

    fun setBusinessHealthy(business_healthy: BusinessHealthy) {
        this.business_healthy = business_healthy
    }

    fun getPatientHealthies(): PatientHealthies? {
        return patient_healthies
    }

    fun setPatientHealthies(patient_healthies: PatientHealthies) {
        this.patient_healthies = patient_healthies
    }

    var patient_healthies: PatientHealthies? = null
    var start_date: String? = ""

    var end_date: String? = ""

    fun getTotalModalityHealthies(): Int {
        return total_modality_healthies
    }

    fun setTotalModalityHealthies(total_modality_healthies: Int) {
        this.total_modality_healthies = total_modality_healthies
    }

    fun getModalityHealthies(): ArrayList<ModalityHealthy>? {
        return modality_healthies
    }

    fun setModalityHealthies(modality_healthies: ArrayList<ModalityHealthy>) {
        this.modality_healthies = modality_healthies
    }
}
