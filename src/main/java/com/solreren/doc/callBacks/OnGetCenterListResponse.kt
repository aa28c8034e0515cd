/*
 * Delivers centres as an ArrayList of CenterList, else an error message or an argument-free auth
 * failure.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.centerList.CenterList
import java.util.ArrayList

/**
 * Test centres.
 */
interface OnGetCenterListResponse {
    fun onGetCenterList(list: ArrayList<CenterList>)
    fun onError(msg: String)
    fun onAuthFail()
}
