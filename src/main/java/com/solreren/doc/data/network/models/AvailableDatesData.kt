/*
 * Holds one date and its slots as nullable strings, both null until set.
 */
package com.solreren.doc.data.network.models

class AvailableDatesData {
    var date: String? = null
        set(id) {
            field = id
        }
    var slots: String? = null
}
