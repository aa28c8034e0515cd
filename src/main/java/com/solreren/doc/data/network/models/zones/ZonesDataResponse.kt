package com.solreren.doc.data.network.models.zones

/**
 * Status 1 carries the zones in data; any other status explains itself in msg.
 */
class ZonesDataResponse {
    var status: Int = 0
    var msg: String? = null
    var data: ZoneData? = null
}
