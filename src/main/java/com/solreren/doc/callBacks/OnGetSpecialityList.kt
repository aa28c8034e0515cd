/*
 * Delivers specialities as an ArrayList of SpecialityListdetail through onGetRelationSpeciality,
 * else an error message or auth failure.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.specialityList.SpecialityListdetail
import java.util.ArrayList

/**
 * Specialities.
 */
interface OnGetSpecialityList {
    fun onGetRelationSpeciality(listdetails: ArrayList<SpecialityListdetail>)
    fun onError(msg: String)
    fun onAuthFail()
}
