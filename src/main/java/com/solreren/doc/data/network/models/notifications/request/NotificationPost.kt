/*
 * Request holder that pairs an optional id with endpoint and status strings, both empty by
 * default.
 */
package com.solreren.doc.data.network.models.notifications.request

data class NotificationPost(

        var id: Long? = null,

        var endPoint: String = "",

        var status: String = "",

    )
