/*
 * Drives a per-second countdown in a TextView. run formats the remaining milliseconds, subtracts
 * one second and posts itself again on the handler, so it keeps ticking until it is removed from
 * that handler.
 */
package com.solreren.doc.ui.fragments.quiz

import android.os.Handler
import android.widget.TextView

class CustomRunnable internal constructor(internal var handler: Handler, var holder:TextView, var millisUntilFinished: Long) : Runnable {
    // Shows the remaining time as days and h:m:s, then reschedules itself a second later.
    override fun run() {
        // Integer division truncates each unit, so 90061000 ms shows "1 days :1:1:1"; no field is
        // zero-padded.
        val seconds = this.millisUntilFinished / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        val days = hours / 24
        val remainingHours = hours % 24
        val remainingMinutes = minutes % 60
        val remainingSeconds = seconds % 60
        holder.text="$days days :$remainingHours:$remainingMinutes:$remainingSeconds"
        this.millisUntilFinished -= 1000
        handler.postDelayed(this, 1000)
    }
}
