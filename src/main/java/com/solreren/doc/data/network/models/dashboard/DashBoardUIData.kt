package com.solreren.doc.data.network.models.dashboard

/**
 * Groups the dashboard's four section lists, each null until it is assigned.
 */
class DashBoardUIData {
    var essentials: ArrayList<Essential>? = null
    var rewards: ArrayList<Rewards>? = null
    var services: ArrayList<Services>? = null
    var redeem: ArrayList<Redeem>? = null
}
