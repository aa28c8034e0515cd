package com.solreren.doc.data.network.models.specialityList

/**
 * One speciality; name is what the lists show and match on.
 */
class SpecialityListdetail {
    var name: String? = null
}
