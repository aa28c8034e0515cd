package com.solreren.doc.data.network.models.dashboard

/**
 * One dashboard tile: method names what a tap does, url and title feed the tiles that open a web
 * page, and only tiles with enableLive set are shown.
 */
open class BaseDashboardModel {
    var title: String? = null
    var image: String? = null
    var method: String? = null
    var url: String? = null
    var enableLive: Boolean = false
}
