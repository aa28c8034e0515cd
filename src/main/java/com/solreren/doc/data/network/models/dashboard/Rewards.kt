package com.solreren.doc.data.network.models.dashboard

/**
 * Adds a chatcount, defaulting to 0, to BaseDashboardModel.
 */
class Rewards : BaseDashboardModel() {
    var chatcount: Int = 0
}
