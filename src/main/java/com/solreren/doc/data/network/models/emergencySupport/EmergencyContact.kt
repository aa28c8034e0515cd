/*
 * Holds one emergency contact: a name, lists of emails and phones, and an added-on string. All of
 * them start as null.
 */
package com.solreren.doc.data.network.models.emergencySupport

import java.util.ArrayList

class EmergencyContact {
    var name: String? = null
    var email: ArrayList<String>? = null
    var phone: ArrayList<String>? =  null
    var addedOn: String? = null
}
