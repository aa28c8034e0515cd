/*
 * Callback with a single hook, onPlayerStopped, for code that needs stop notifications.
 */
package com.solreren.doc.ui.activities.player

interface PlayerStateListener {
    fun onPlayerStopped()
}
