/*
 * Zone payload that wraps a nullable list of ZoneList entries, which stays null until set.
 */
package com.solreren.doc.data.network.models.zones

import java.util.ArrayList

class ZoneData {
    var list: ArrayList<ZoneList>?=null
}
