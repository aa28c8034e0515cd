/*
 * Reads the saved "TOKEN" preference once at construction and builds a new DoctorAppAPIService
 * from DoctorAppClient each time apiService is read.
 */
package com.solreren.doc.ui.fragments.myHealthies.OverallDebit

import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.data.network.DoctorAppAPIService
import com.solreren.doc.data.network.DoctorAppClient

class OverAllDebitHealthiesInteractor {
    private val token: String = Pref.getString("TOKEN", "")
    private val apiService: DoctorAppAPIService
        get() {
            return DoctorAppClient.client.create(DoctorAppAPIService::class.java)
        }


}
