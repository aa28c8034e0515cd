/*
 * Snow theme settings: a duration that defaults to zero, and a flag for stopping on long click
 * that is off by default.
 */
package com.solreren.doc.data.network.models.remoteConfig

data class SnowThemeConfiguration(val duration: Int = 0, val stop_on_long_click: Boolean = false)
