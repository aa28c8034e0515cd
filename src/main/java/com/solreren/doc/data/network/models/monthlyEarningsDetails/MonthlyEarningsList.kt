/*
 * One earnings row with doctor, patient and visit details, plus the transaction type, the date and
 * two amounts.
 */
package com.solreren.doc.data.network.models.monthlyEarningsDetails

import java.util.Date

class MonthlyEarningsList {
    var mobile: String? = null
    var drName: String? = null
    var patientName: String? = null
    var gender: String? = null
    var transactionType: String? = null
    var transactionDate: Date? = null
    var visit_id: Int = 0
    var visit_unique_id: String? = null
    /**
     * Both amounts are text defaulting to "0", so they must be parsed before any arithmetic.
     */
    var totalAmount: String = "0"
    var earningAmount: String = "0"
}
