/*
 * Wraps an optional DashBoardUIData under the field android2, which is null when no value is
 * given.
 */
package com.solreren.doc.data.network.models.remoteConfig

import com.solreren.doc.data.network.models.dashboard.DashBoardUIData

class DashboardConfiguration(val android2: DashBoardUIData? = null)
