package com.solreren.doc.ui.fragments.dashboard

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

/**
 * A Scroller whose every scroll takes the same duration in milliseconds, whatever the distance or
 * the duration asked for. Set as a ViewPager's scroller, it fixes the speed of page changes.
 */
class FixedSpeedScroller(context: Context, interpolator: Interpolator, private val duration: Int) :
    Scroller(context, interpolator) {

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, this.duration)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, duration)
    }
}
