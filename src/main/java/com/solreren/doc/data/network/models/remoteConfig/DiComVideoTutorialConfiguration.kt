/*
 * Describes a video tutorial entry: enabled by default, with no URL and the title "Tutorial"
 * unless overridden.
 */
package com.solreren.doc.data.network.models.remoteConfig

class DiComVideoTutorialConfiguration(val enable: Boolean = true, val url: String = "", val title: String = "Tutorial")
