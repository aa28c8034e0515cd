/*
 * One zone entry; address is nullable, while id and pincode are integers that default to zero.
 */
package com.solreren.doc.data.network.models.zones

class ZoneList {
    var address: String?=null
    var id: Int=0
    var pincode: Int=0
}
