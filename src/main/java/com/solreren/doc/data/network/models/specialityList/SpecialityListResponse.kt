package com.solreren.doc.data.network.models.specialityList

/**
 * Status 1 carries the specialities in data; any other status explains itself in msg.
 */
class SpecialityListResponse {
    var status: Int = 0
    var msg: String? = null
    var data: SpecialityListData? = null
}
