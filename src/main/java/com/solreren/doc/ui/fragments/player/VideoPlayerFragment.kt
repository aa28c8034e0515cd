/*
 * Plays a video from a URL passed in the fragment arguments, under a title bar with a back button.
 * getInstance stores the URL and TITLE arguments. onViewCreated reads them, attaches a
 * MediaController to the VideoView, and starts playback once the media is prepared. Both progress
 * bars are hidden when the media is prepared or when an error occurs. onDestroy stops playback and
 * hides the controller, but only while the controller is showing.
 */
package com.solreren.doc.ui.fragments.player

import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import com.solreren.doc.R
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Logger

class VideoPlayerFragment : NewBaseFragment() {

    private var mediaController: MediaController? = null
    /**
     * An empty value means there is no video, and onViewCreated treats that as an error.
     */
    private var mediaUrl: String = ""
    private var title: String = "Tutorial"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (arguments != null) {
            // An absent, null or empty TITLE keeps the "Tutorial" fallback.
            title = requireArguments().getString("TITLE")?.takeIf { it.isNotEmpty() } ?: title
            // If URL is missing, this gives the empty-string default instead of null.
            mediaUrl = requireArguments().getString("URL", "")
        }
        if (mediaUrl.isEmpty()) {
            AppUtils.showToast(requireContext(), "Something went wrong")
            // popBackStack only schedules the removal, so the rest of this method still runs with
            // an empty path.
            fragmentManager?.popBackStack()
        }
        val txtTitle: TextView? = requireView().findViewById(R.id.txtTitle)
        txtTitle?.text = title
        val imgMenu: ImageView = requireView().findViewById(R.id.imgMenu)

        imgMenu.setOnClickListener {
            fragmentManager?.popBackStack()
        }

        val progressBarCircular: ProgressBar? = requireView().findViewById(R.id.progressBarCircular)
        progressBarCircular?.visibility = View.VISIBLE

        val progressBar: ProgressBar? = requireView().findViewById(R.id.progressBar)
        progressBar?.visibility = View.VISIBLE
        // Progress stays at 0 until the prepared callback sets it to 100; nothing updates it in
        // between.
        progressBar?.max = 100

        // Set Video on VideoView
        try {
            // A failure in this block is only logged, and the listeners below are still attached
            // to the VideoView.
            mediaController = MediaController(requireContext())
            mediaController?.setAnchorView(requireView().findViewById(R.id.videoView))
            val videoView: VideoView = requireView().findViewById(R.id.videoView)
            videoView.setMediaController(mediaController)
            videoView.setVideoPath(mediaUrl)
        } catch (e: Exception) {
            Logger.log("Error ${e.message}")
            e.printStackTrace()
        }
        // The VideoView is looked up again because the earlier reference exists only inside the
        // try block.
        val videoView: VideoView = requireView().findViewById(R.id.videoView)
        videoView.requestFocus()
        // Playback waits for preparation. Both progress bars are hidden first, then start is
        // called.
        videoView.setOnPreparedListener {
            progressBarCircular?.visibility = View.GONE
            progressBar?.visibility = View.GONE
            progressBar?.progress = 100
            videoView.start()
        }

        videoView.setOnCompletionListener {
            AppUtils.showToast(requireContext(), "Thanks for watching!")
        }

        // Returning true tells VideoView the error has been handled, so it shows no error dialog
        // of its own.
        videoView.setOnErrorListener { _, what, _ ->
            Logger.log("Video Play Error $what")
            progressBarCircular?.visibility = View.GONE
            progressBar?.visibility = View.GONE
            AppUtils.showToast(requireContext(), "Something went wrong")
            true
        }
        // A toast appears for buffering start, buffering end and rendering start, and all other
        // info codes are ignored. Returning true marks each info event as handled.
        val onInfoListener = MediaPlayer.OnInfoListener { _, what, _ ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> AppUtils.showToast(requireContext(), "MEDIA_INFO_BUFFERING_START = $what")
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> AppUtils.showToast(requireContext(), "MEDIA_INFO_BUFFERING_END = $what")
                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> AppUtils.showToast(requireContext(), "MEDIA_INFO_VIDEO_RENDERING_START = $what")
                else -> {}
            }
            true
        }
        videoView.setOnInfoListener(onInfoListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The stop and hide run only when the controller exists and is visible at destroy time.
        if (mediaController != null && mediaController!!.isShowing) {
            // The view may already be gone at this point of the lifecycle
            val videoView: VideoView? = view?.findViewById(R.id.videoView)
            videoView?.stopPlayback()
            mediaController?.hide()
        }
    }

    companion object {
        /**
         * Because the default title is empty, onViewCreated shows the "Tutorial" fallback when no
         * title is given.
         */
        fun getInstance(url: String, title: String = ""): VideoPlayerFragment {
            val fragment = VideoPlayerFragment()
            val bundle = Bundle()
            bundle.putString("URL", url)
            bundle.putString("TITLE", title)
            fragment.arguments = bundle
            return fragment
        }
    }
}
