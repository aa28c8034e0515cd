package com.solreren.doc.data.network.models.dashboard

/**
 * Declares a dashboard type that adds nothing beyond BaseDashboardModel.
 */
class Spend : BaseDashboardModel()
