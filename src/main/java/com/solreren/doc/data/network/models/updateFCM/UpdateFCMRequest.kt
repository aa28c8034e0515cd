/*
 * Request body holding an fcm value and a timezone, both defaulting to empty strings.
 */
package com.solreren.doc.data.network.models.updateFCM

class UpdateFCMRequest (
    var fcm: String = "",
    var timezone: String = ""
)
