package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.zones.ZoneList
import java.util.ArrayList

/**
 * Delivers the list of zones on success, or an error message on failure.
 */
interface OnZonesResponse {
    fun onZonesResponse(data: ArrayList<ZoneList>)
    fun onError(msg: String)
}
