/*
 * Pairs an Android package name with its store URL, both empty by default.
 */
package com.solreren.doc.data.network.models.remoteConfig

class YouthBerryCreditsNavigation(val android_package_name: String = "", val android_package_store_url: String = "")
