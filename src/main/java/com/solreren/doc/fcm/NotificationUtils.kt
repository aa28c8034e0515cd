package com.solreren.doc.fcm

/**
 * Holds the local broadcast action sent once a new FCM registration token has been stored.
 */
class NotificationUtils {

    companion object {
        const val REGISTRATION_COMPLETE = "registrationComplete"
    }
}
