package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.emergencySupport.EmergencyContact
import java.util.ArrayList

/**
 * Support contacts; auth failure comes through onError.
 */
interface OnGetSupport {
    fun onGetSupportResponse(emergencyContacts: ArrayList<EmergencyContact>)
    fun onError(msg: String)
}
