/*
 * Scales ViewPager pages vertically by their distance from the centre, keeping horizontal scale
 * fixed, so the centred page stands tallest.
 */
package com.solreren.doc.ui.fragments.dashboard

import android.view.View
import androidx.viewpager.widget.ViewPager

class ExpandingViewPagerTransformer : ViewPager.PageTransformer {
    companion object {
        val MIN_SCALE = 0.85f
        val MAX_SCALE = 1.0f
    }

    override fun transformPage(page: View, position: Float) {
        var position = position
        if (position < -1.0f) {
            position = -1.0f
        }
        if (position > 1.0f) {
            position = 1.0f
        }
        // Clamped to ±1, tempScale is 1 at the centre and 0 at the edges; position 0.5 gives 0.85
        // + 0.5 × 0.15 = 0.925.
        val tempScale = if (position < 0.0f) position + 1.0f else 1.0f - position
        val slope = (MAX_SCALE - MIN_SCALE) / 1.0f
        val scaleValue = MIN_SCALE + tempScale * slope
        page.scaleX = 0.97f
        page.scaleY = scaleValue
    }
}
