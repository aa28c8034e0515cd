/*
 * Mutable holder for a doctor's bank account fields, each nullable and null until assigned.
 */
package com.solreren.doc.data.network.models.bankDetails

class DoctorBankAccountDetails {
    var name: String? = null
    var bank_code: String? = null
    var account_number: String? = null
    var docname: String? = null
    var doctor_id: String? = null
    var account_name: String? = null
}
