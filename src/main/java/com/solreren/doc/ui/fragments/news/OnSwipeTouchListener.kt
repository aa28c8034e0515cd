package com.solreren.doc.ui.fragments.news

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Watches a view for flings and reports each as a swipe in its main direction. It attaches itself
 * to the view when built.
 */
class OnSwipeTouchListener(context: Context, view: View, private val onSwipeListener: OnSwipeListener) :
    View.OnTouchListener {

    private val gestureDetector = GestureDetector(context, GestureListener())

    init {
        view.setOnTouchListener(this)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        // Without claiming the down event no fling would follow.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1 == null) return false
            val diffX = e2.x - e1.x
            val diffY = e2.y - e1.y
            if (abs(diffX) > abs(diffY)) {
                if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) onSwipeListener.swipeRight() else onSwipeListener.swipeLeft()
                    return true
                }
            } else if (abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) onSwipeListener.swipeBottom() else onSwipeListener.swipeTop()
                return true
            }
            return false
        }
    }

    interface OnSwipeListener {
        fun swipeTop()
        fun swipeBottom()
        fun swipeLeft()
        fun swipeRight()
    }

    companion object {
        // Least distance in pixels and speed in pixels per second that count as a swipe.
        private const val SWIPE_THRESHOLD = 100
        private const val SWIPE_VELOCITY_THRESHOLD = 100
    }
}
