package com.solreren.doc.events

/**
 * A video-call push: status is "videoinvitereceived" or "videocallrejected".
 */
class TwilioVideoCallEvent(val status: String)
