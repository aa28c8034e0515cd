/*
 * Ties an AndroidPlayer to a Lifecycle so the host's state changes drive playback. After
 * registerLifecycle adds the observer, ON_PAUSE calls pause, ON_RESUME calls resume and ON_STOP
 * calls stop. The ON_CREATE, ON_START and ON_DESTROY handlers do nothing.
 */
package com.solreren.doc.ui.activities.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class PlayerLifecycleObserver(private val player: AndroidPlayer) : LifecycleObserver {
    /**
     * This must be called first, or none of the annotated handlers below are invoked.
     */
    fun registerLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        player.pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        player.resume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        player.stop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
    }
}
