package com.solreren.doc.data

import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.data.network.DoctorAppAPIService
import com.solreren.doc.data.prefs.PrefsHelper
import javax.inject.Singleton

/**
 * Holds the API service and reads the auth token from stored preferences.
 */
@Singleton
class DataManager(val appAPIService: DoctorAppAPIService) : PrefsHelper {

    override fun getToken(): String {
        // If no TOKEN is stored, this returns an empty string rather than null.
        return Pref.getString("TOKEN", null) ?: ""
    }

}
