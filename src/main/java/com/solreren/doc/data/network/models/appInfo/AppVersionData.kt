/*
 * Wraps an optional AppVersion with a snow string whose default is "0".
 */
package com.solreren.doc.data.network.models.appInfo

class AppVersionData {
    var app_version:AppVersion?=null
    var snow:String="0"
}
