/*
 * Holds a nullable list of SpecialityListdetail items, which stays null until assigned.
 */
package com.solreren.doc.data.network.models.specialityList

class SpecialityListData {
    var listdetails: ArrayList<SpecialityListdetail>? = null
}
