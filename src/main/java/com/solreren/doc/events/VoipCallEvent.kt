/*
 * Carries a mutable Twilio Voice Call reference that may be null.
 */
package com.solreren.doc.events

import com.twilio.voice.Call

class VoipCallEvent(var call:Call?)
