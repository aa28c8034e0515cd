/*
 * Carries the dashboard payload: credit and point totals, member counts, ticker and club text, and
 * lists of images, adverts and obituaries. Counts default to 0. Other fields stay null until set,
 * except advertisement, which starts as an empty list.
 */
package com.solreren.doc.data.network.models.dashboard

class DashBoardData {
    var dashBoardUIData: DashBoardUIData? = null
    var ticker: String? = null
    var case_of_the_day_read: CaseOfTheDayRead? = null
    var yb_credit_content: String? = null
    var health_credit_content: String? = null
    var totalyouthberrycredit: Int = 0
    var totalpoints: Int = 0
    var imageDetails: ArrayList<ImageDetail>? = null
    var advertisement: ArrayList<ImageDetail>? = ArrayList()
    var referralCount: Int = 0
    var totalmembers: Int = 0
    var user_member_limit:Int = 0
    var club_status: String? = null
    var obituary: ArrayList<ObituaryRead>? = null
}
