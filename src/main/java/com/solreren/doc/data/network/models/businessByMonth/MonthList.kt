/*
 * Holds one month's business figures in mutable fields that default to zero, or null for the two
 * strings.
 */
package com.solreren.doc.data.network.models.businessByMonth

class MonthList {
    var patientCount: Int = 0
    var timestampDateSetting: Int = 0
    var monthName: Int = 0
    var yearName: Int = 0
    var yearMonth: String? = null
    var totalAmount: String? = null
    var earningAmount: Int = 0
}
