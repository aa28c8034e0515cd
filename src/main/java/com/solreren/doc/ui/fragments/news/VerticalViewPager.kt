package com.solreren.doc.ui.fragments.news

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager made vertical: touch x and y are swapped before the base class reads them, and the
 * transformer cancels the sideways slide.
 */
class VerticalViewPager : ViewPager {
    private val MIN_SCALE = 0.75f

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        // The majority of the magic happens here
        setPageTransformer(true, VerticalPageTransformer())
        // The easiest way to get rid of the overscroll drawing that happens on the left and right
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    private inner class VerticalPageTransformer : ViewPager.PageTransformer {

        override fun transformPage(view: View, position: Float) {

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.alpha = 0f

            } else if (position <= 0) { // [-1,0]
                view.alpha = 1f

                // Counteract the default swipe
                view.translationX = view.width * -position

                // set Y position to swipe in from top
                val yPosition = position * view.height
                // At -1 the page sits one full height above the screen; at 0 it is in place.
                view.translationY = yPosition

                // Scale is reset because a page shrunk while in (0,1] can move back into this
                // range.
                view.scaleX = 1f
                view.scaleY = 1f

            } else if (position <= 1) { // (0,1]
                view.alpha = 1f

                // Counteract the default swipe
                view.translationX = view.width * -position

                // Scale the page down (between MIN_SCALE and 1)
                val scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position))
                // At position 0.5 the factor is 0.75 + 0.25 × 0.5 = 0.875; at 1 it reaches
                // MIN_SCALE.
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.alpha = 0f

            }
        }
    }

    /**
     * Maps each axis onto the other in proportion, mutating ev itself. On a 1000×2000 view, (100,
     * 500) becomes (250, 200). A second call turns it back into (100, 500).
     */
    private fun swapXY(ev: MotionEvent): MotionEvent {
        val width = width.toFloat()
        val height = height.toFloat()

        val newX = ev.y / height * width
        val newY = ev.x / width * height

        ev.setLocation(newX, newY)

        return ev

    }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        swapXY(ev) // return touch coordinates to original reference frame for any child views
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return super.onTouchEvent(swapXY(ev))
    }
}
