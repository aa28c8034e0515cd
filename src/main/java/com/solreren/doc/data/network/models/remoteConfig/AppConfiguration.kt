/*
 * Holds one setting, the splash screen duration, which is zero unless a value is supplied.
 */
package com.solreren.doc.data.network.models.remoteConfig

data class AppConfiguration(val splash_screen_duration: Int = 0)
