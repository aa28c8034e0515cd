package com.solreren.doc.ui.activities.player

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView

/**
 * Plays a video, or a list of videos one after another, in playerView through ExoPlayer. It follows
 * the activity's lifecycle: it pauses and resumes with the activity and is released when the
 * activity stops. The listener hears when playback reaches the end.
 */
class AndroidPlayer(
    private val activity: AppCompatActivity,
    private val playerView: PlayerView,
    private val listener: PlayerStateListener
) {
    private var player: ExoPlayer? = null

    init {
        PlayerLifecycleObserver(this).registerLifecycle(activity.lifecycle)
    }

    fun play(uri: Uri) {
        play(arrayOf(uri))
    }

    fun play(uriList: Array<Uri>) {
        val exoPlayer = player ?: ExoPlayer.Builder(activity).build().also {
            it.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (playbackState == Player.STATE_ENDED) {
                        listener.onPlayerStopped()
                    }
                }
            })
            player = it
            playerView.player = it
        }
        exoPlayer.setMediaItems(uriList.map { MediaItem.fromUri(it) })
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
    }

    fun pause() {
        player?.pause()
    }

    fun resume() {
        player?.play()
    }

    /**
     * Releases the player; this instance plays nothing more.
     */
    fun stop() {
        player?.release()
        player = null
        playerView.player = null
    }
}
