/*
 * Holds a list of bank account entries together with one doctor's own bank details, all mutable.
 */
package com.solreren.doc.data.network.models.bankDetails

class BankDetailsData {
    var bankData: ArrayList<BankAccountData>? = null
    /**
     * Never null; starts as an empty record with blank strings and no doctor_id.
     */
    var accountData: DoctorBankDetails = DoctorBankDetails()

    data class DoctorBankDetails(
        var docBankName: String="",
        var bankCode: String="",
        var accountNo: String="",
        var bankName: String="",
        var doctor_id: String?=null
    )

}
