/*
 * Pairs untyped request and response objects, each defaulting to a new plain Any.
 */
package com.solreren.doc.data.network.models.quickteller.transaction

data class OtherParams(
    var request : Any = Any(),
    var response : Any = Any()
)
