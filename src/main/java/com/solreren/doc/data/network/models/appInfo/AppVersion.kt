/*
 * Holds nullable ios and android version strings plus an android_mandatory Int that defaults to 0.
 */
package com.solreren.doc.data.network.models.appInfo

class AppVersion {
    var ios:String?=null
    var android_mandatory:Int=0
    var android:String?=null
}
