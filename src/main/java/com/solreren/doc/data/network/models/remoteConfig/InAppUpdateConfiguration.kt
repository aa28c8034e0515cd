/*
 * Groups in-app update settings: enabled by default, with a counter limit of five and an update
 * type of one.
 */
package com.solreren.doc.data.network.models.remoteConfig

data class InAppUpdateConfiguration(val enable: Boolean = true, val counter_limit: Int = 5, val app_update_type: Int = 1)
