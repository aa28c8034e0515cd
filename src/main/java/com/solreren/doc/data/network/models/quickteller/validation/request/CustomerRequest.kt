/*
 * Holds a nullable list of Customer entries that starts as null.
 */
package com.solreren.doc.data.network.models.quickteller.validation.request

import java.util.ArrayList

class CustomerRequest {
    var customers: ArrayList<Customer>? = null
}
