package com.solreren.doc.data.network.models.appInfo

/**
 * Status 1 carries the version info in data; any other status explains itself in mobile_msg.
 */
class AppVersionResponse {
    var status: Int = 0
    var mobile_msg: String? = null
    var data: AppVersionData? = null
}
