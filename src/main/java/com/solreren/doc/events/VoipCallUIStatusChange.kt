package com.solreren.doc.events

/**
 * The voice call's new state, as the text the call screen shows, such as "Ringing" or "Connected".
 */
class VoipCallUIStatusChange(val status: String)
