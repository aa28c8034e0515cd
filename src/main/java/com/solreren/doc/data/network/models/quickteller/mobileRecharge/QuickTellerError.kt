/*
 * Holds a failure body with either a single error or a list of them.
 */
package com.solreren.doc.data.network.models.quickteller.mobileRecharge

import java.util.ArrayList

class QuickTellerError {
    var error: Error? = null
    var errors: ArrayList<Error>? = null
}
