package com.solreren.doc.data.network.models.quickteller.mobileRecharge

/**
 * One QuickTeller error entry, e.g. {"code": "70008", "message": "Invalid payment code"}. Callers
 * pass message on to their error listener.
 */
class Error {
    var message: String = ""
}
