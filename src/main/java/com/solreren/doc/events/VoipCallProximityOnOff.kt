/*
 * Carries a single mutable Boolean enable flag.
 */
package com.solreren.doc.events

class VoipCallProximityOnOff(var enable:Boolean)
