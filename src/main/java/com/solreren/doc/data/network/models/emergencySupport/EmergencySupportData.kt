/*
 * Wraps a list of EmergencyContact entries, which stays null until something assigns it.
 */
package com.solreren.doc.data.network.models.emergencySupport

import java.util.ArrayList

class EmergencySupportData {
    var emergencyContacts: ArrayList<EmergencyContact>? = null
}
