/*
 * Reposts the resume and pause events of whatever lifecycle it observes as LifecycleEvent messages
 * on the default EventBus, so any subscriber hears of them without touching the lifecycle itself.
 */
package com.solreren.doc.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import org.greenrobot.eventbus.EventBus

class B2CLifecycleListener : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onMoveToForeground() {
        EventBus.getDefault().post(LifecycleEvent(Lifecycle.Event.ON_RESUME))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onMoveToBackground() {
        EventBus.getDefault().post(LifecycleEvent(Lifecycle.Event.ON_PAUSE))
    }
}
