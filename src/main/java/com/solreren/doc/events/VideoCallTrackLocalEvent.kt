/*
 * Carries a mutable Int time value counted in seconds.
 */
package com.solreren.doc.events

class VideoCallTrackLocalEvent(
        var timeinseconds: Int
)
