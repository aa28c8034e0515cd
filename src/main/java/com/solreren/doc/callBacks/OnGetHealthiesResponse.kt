/*
 * Delivers an ArrayList of HealthiesList entries, else an error string or an argument-free
 * auth-failure call.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.myClubHealthies.HealthiesList
import java.util.ArrayList

/**
 * Healthies list.
 */
interface OnGetHealthiesResponse {
    fun onGetHealthiesData(data: ArrayList<HealthiesList>)
    fun onError(error: String)
    fun onAuthFail()
}
