/*
 * Plays a video whose URL, title and stop behavior arrive as intent extras, on a screen with a
 * title bar and a close button. onCreate reads the extras and finishes at once when the URL is
 * missing or empty. onStart then hands the parsed URI to an AndroidPlayer bound to player_view,
 * with this activity as its PlayerStateListener. When the player reports a stop, onPlayerStopped
 * can post a sticky DiComReportEvent and close the screen.
 */
package com.solreren.doc.ui.activities.player

import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solreren.doc.R
import com.solreren.doc.events.DiComReportEvent
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Logger
import kotlinx.android.synthetic.main.activity_video_player.*
import org.greenrobot.eventbus.EventBus

class VideoPlayerActivity : AppCompatActivity(), PlayerStateListener {

    private enum class PlayMode { SINGLE_VIDEO, PLAY_LIST }

    private var navigateOnVideoStop = false
    private var playMode = PlayMode.SINGLE_VIDEO
    private var videoTitle = "Tutorial"
    private var mediaUrl: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        intent?.apply {
            // A missing title extra keeps the default "Tutorial".
            videoTitle = getIntent().getStringExtra("title") ?: videoTitle
            mediaUrl = getIntent().getStringExtra("url")
            navigateOnVideoStop = getIntent().getBooleanExtra("navigate_on_video_stop",false)
        }
        // finish() does not return from onCreate, so the views below are still set up; onStart
        // checks isFinishing to skip playback in that case.
        if(mediaUrl.isNullOrEmpty()){
            AppUtils.showToast(this,"Something went wrong")
            finish()
        }
        findViewById<TextView?>(R.id.txtTitle)?.apply {
            text = videoTitle
        }
        findViewById<ImageView>(R.id.imgMenu).apply {
            setOnClickListener { finish() }
        }
    }

    override fun onStart() {
        super.onStart()
        if (!isFinishing)
            startVideoPlayer()
    }

    private fun startVideoPlayer() {
        val uriVideo = Uri.parse(mediaUrl)
        // The list holds the same URI four times and is passed on only in PLAY_LIST mode.
        val uriVideoList = arrayOf(uriVideo,uriVideo,uriVideo,uriVideo)
        when (playMode) {
            PlayMode.SINGLE_VIDEO -> {
                playVideo(uriVideo)
            }
            PlayMode.PLAY_LIST -> {
                playVideoList(uriVideoList)
            }
        }
    }

    private fun playVideo(uri: Uri) {
        // A new AndroidPlayer is built on each call, so every onStart that passes the isFinishing
        // check begins playback again.
        AndroidPlayer(this, player_view, this).play(uri)
    }

    private fun playVideoList(uriList: Array<Uri>) {
        AndroidPlayer(this, player_view, this).play(uriList)
    }

    override fun onPlayerStopped() {
        Logger.log("STOPPED MAIN")
        // Posting sticky lets a subscriber that registers after this activity has finished still
        // receive the event.
        if(navigateOnVideoStop){
            EventBus.getDefault().postSticky(DiComReportEvent())
            finish()
        }
    }
}
