package com.solreren.doc.ui.fragments.dashboard

import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics

/**
 * Names the device's screen as "<size>-<density>", such as "normal-xxhdpi", so the dashboard can
 * pick its pager padding. A density between the standard buckets is named "unknown".
 */
class DensityFinder {

    fun differentDensityAndScreenSize(context: Context): String {
        val size = when (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
            Configuration.SCREENLAYOUT_SIZE_SMALL -> "small"
            Configuration.SCREENLAYOUT_SIZE_NORMAL -> "normal"
            Configuration.SCREENLAYOUT_SIZE_LARGE -> "large"
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> "xlarge"
            else -> "undefined"
        }
        val density = when (context.resources.displayMetrics.densityDpi) {
            DisplayMetrics.DENSITY_LOW -> "ldpi"
            DisplayMetrics.DENSITY_MEDIUM -> "mdpi"
            DisplayMetrics.DENSITY_HIGH -> "hdpi"
            DisplayMetrics.DENSITY_XHIGH -> "xhdpi"
            DisplayMetrics.DENSITY_XXHIGH -> "xxhdpi"
            DisplayMetrics.DENSITY_XXXHIGH -> "xxxhdpi"
            else -> "unknown"
        }
        return "$size-$density"
    }
}
