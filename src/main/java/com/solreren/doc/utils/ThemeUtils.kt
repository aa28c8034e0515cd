package com.solreren.doc.utils

import android.app.Activity
import android.content.Intent
import com.solreren.doc.R

/**
 * Switches the app between its themes: 0 is the default theme, 1 the dark one. The choice lasts
 * while the process lives; each activity applies it in onCreate, before setContentView.
 */
object ThemeUtils {
    private var currentTheme = 0

    /**
     * Records the theme and restarts the activity so its views are inflated with it.
     */
    fun changeToTheme(activity: Activity, theme: Int) {
        currentTheme = theme
        activity.finish()
        activity.startActivity(Intent(activity, activity.javaClass))
    }

    fun onActivityCreateSetTheme(activity: Activity) {
        when (currentTheme) {
            1 -> activity.setTheme(R.style.AppTheme_Dark)
            else -> activity.setTheme(R.style.AppTheme)
        }
    }
}
