/*
 * Records microphone audio into a new temporary file, or plays back that file or a URL passed in
 * the arguments, inside a borderless dialog. All state lives in file-level variables rather than
 * in the fragment, so it is shared by every instance, and onDismiss must reset it for the next
 * dialog. One button drives a string state machine in toggleRecord: INIT to RECORD and back via
 * PAUSE, stopRecording to STOP, then STOP to PLAY and back via PAUSEPLAY. Two main-looper handlers
 * re-post runnables every second to count seconds and redraw the timer. Saving dismisses the
 * dialog and posts an UploadAudioEvent carrying the file path on the default EventBus.
 */
package com.solreren.doc.ui.dialogFragments

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.solreren.doc.R
import com.solreren.doc.events.UploadAudioEvent
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.Logger

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus

/**
 * Path of the recording target, made in onViewCreated; in "play" mode it is replaced by the
 * "fileurl" argument, and it serves as the MediaPlayer source and as the path posted on save.
 */
var myfile: String = ""

/**
 * Set in milliseconds from the player's duration after the local file is prepared synchronously.
 */
private var mFileDuration: Int = 0

/**
 * Button state: INIT, RECORD, PAUSE, STOP, PLAY, PAUSEPLAY, STOPPLAY.
 */
private var STATE_BUTTON: String = "INIT"

/**
 * "play" makes the dialog stream the argument URL; any other value records first and then plays
 * the local file. onDismiss puts it back to "record".
 */
var type: String = "record"

/**
 * Both handlers use the main looper so the timer runnables can touch views;
 * removeCallbacksAndMessages(null) on one clears only that handler's timer.
 */
private val recorderHandler = Handler(Looper.getMainLooper())
private val playerHandler = Handler(Looper.getMainLooper())
lateinit var timerForRecorder: Runnable
lateinit var timerForPlayer: Runnable
/**
 * Whole seconds counted by the timers; in "play" mode recordedTime is overwritten with the stream
 * duration and becomes the total shown after the slash.
 */
var playedTime: Int = 0
var recordedTime: Int = 0
private var recorder: MediaRecorder? = null

private var player: MediaPlayer? = null
/**
 * isDataSrcSet lets local playback set the source and prepare only on the first play;
 * isLoadedFromUrl marks a prepared stream so later taps just start it.
 */
var isDataSrcSet: Boolean = false
var isLoadedFromUrl: Boolean = false
/**
 * Millisecond position saved by pausePlaying and sought to on the next local start; playback
 * completion resets it to 0.
 */
private var currentSeekposition: Int = 0

class FragmentAudioRecord : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // No title bar and a transparent window background, so only the inflated layout is
        // visible.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        return dialog
    }

    override fun onStart() {
        super.onStart()
        // set width
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        // Width is 85% of the screen, e.g. a 1080 px wide display gives (1080 * 0.85).toInt() =
        // 918 px; the height follows the content.
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_record_audio, container, false)
    }

    /**
     * Will creates the file to save audio.
     */
    private fun createRecordFile(): Pair<String, File> {
        // Second-resolution timestamp; createTempFile adds its own unique part, so two files made
        // in the same second still get different names.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())

        // dir is null when there is no context or no external storage, and createTempFile then
        // falls back to the system temp directory.
        val dir: File? = context?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        val filename = Constants.PMS_AUDIO_FILE_FORMAT + "_" + timeStamp + "_"
        val file: File = File.createTempFile(
            filename, "." + Constants.PMS_AUDIO_FILE_FORMAT, /* suffix */
            dir/* directory */
        )
        val filePath = file.absolutePath
        return Pair(filePath, file)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a "type" key the mode stays "record".
        arguments?.let { bundle ->
            type = if (bundle.containsKey("type")) {
                bundle.getString("type")!!
            } else {
                "record"
            }
        }

        // A temporary file is created even in "play" mode, where myfile is replaced by the URL
        // further down.
        myfile = this.createRecordFile().first
        // From API 31 the recorder is built with the context; older releases only have the
        // no-argument constructor.
        recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            MediaRecorder(requireContext())
        } else {
            MediaRecorder()
        }
        player = MediaPlayer()
        // Only URL playback prepares asynchronously, so only that mode acts here. It starts
        // playback, marks the stream loaded, and stores the duration in seconds, e.g. 95400 ms
        // gives 95. It then swaps the spinner for the button, draws 00:00:00/00:01:35 and starts
        // ticking after one second.
        player?.setOnPreparedListener { mp ->
            if (type == "play") {
                player?.start()

                isLoadedFromUrl = true
                recordedTime = (player?.duration!! / 1000)
                view.findViewById<ProgressBar>(R.id.progressBarDownloadingAudio).visibility =
                    View.GONE
                view.findViewById<ImageView>(R.id.btnRecord).visibility = View.VISIBLE
                showTimerForPlayer(0)
                Logger.log("PMS: postDelayed:3")

                playerHandler.postDelayed(
                    timerForPlayer, 1000L
                )
            }
        }
        if (type == "play") {
            // URL mode starts in STOP, so the first tap takes the playback branch of toggleRecord
            // instead of starting the recorder.
            STATE_BUTTON = "STOP"
            Logger.log("PMS: RECORD to STOP")
            view.findViewById<ImageView>(R.id.btnRecord)
                .setImageResource(R.drawable.ic_play_button)
            view.findViewById<TextView>(R.id.txt_record).setText("Tap to Play")
            myfile = arguments?.getString("fileurl")!!
            view.findViewById<TextView>(R.id.txt_timer).setText("")

        }

        view.findViewById<ImageView>(R.id.btnRecord).setOnClickListener {
            toggleRecord()
        }
        view.findViewById<TextView>(R.id.btnSaveRecord).setOnClickListener {
            // The same button stops and saves: until stopRecording sets its text to "Save Record",
            // a click stops recording; after that a click dismisses and posts the path.
            if (view.findViewById<TextView>(R.id.btnSaveRecord).text == "Save Record") {
                dialog!!.dismiss()
                Toast.makeText(context, "Save Record", Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(UploadAudioEvent(myfile))
            } else {
                stopRecording()
            }
        }
        view.findViewById<TextView>(R.id.btnCancelRecord).setOnClickListener {
            closeAudioWindow()
        }
        // Each run increments first and then re-posts itself, so the first tick, one second after
        // start, shows 00:00:01. Pausing removes the pending post, and resuming posts it again.
        timerForRecorder = object : Runnable {
            override fun run() {
                recordedTime++
                recorderHandler.postDelayed(this, 1000L)
                showTimerForRecord(recordedTime)
                Logger.log("PMS: Recorded time: $recordedTime")
            }
        }

        timerForPlayer = object : Runnable {
            override fun run() {
                playedTime++
                playerHandler.postDelayed(this, 1000L)
                showTimerForPlayer(playedTime)
                Logger.log("PMS: Played time: $playedTime")

            }
        }

    }

    fun showTimerForRecord(sec: Int) {
        // Splits seconds for display, e.g. 3725 gives 1 hour, 2 minutes and 5 seconds, shown as
        // "01:02:05".
        val hours = sec / 3600
        val minutes = (sec % 3600) / 60
        val seconds = sec % 60
        val curentTime = "%02d:%02d:%02d".format(hours, minutes, seconds)
        // requireView throws once the view is destroyed, so a timer still running then would fail
        // here.
        val txtTimer = requireView().findViewById<TextView>(R.id.txt_timer)
        if (txtTimer != null)
            txtTimer!!.text = curentTime
    }

    /**
     * Shows elapsed time over total time, e.g. sec = 65 and recordedTime = 95 give
     * "00:01:05/00:01:35". For a local recording the total is the length counted by the record
     * timer.
     */
    fun showTimerForPlayer(sec: Int) {

        val hours1 = recordedTime / 3600
        val minutes1 = (recordedTime % 3600) / 60
        val seconds1 = recordedTime % 60

        val hours = sec / 3600
        val minutes = (sec % 3600) / 60
        val seconds = sec % 60
        val curentTime1 = "%02d:%02d:%02d".format(hours, minutes, seconds)
        val curentTime2 = "%02d:%02d:%02d".format(hours1, minutes1, seconds1)
        val curentTime3 = curentTime1 + "/" + curentTime2
        val txtTimer = requireView().findViewById<TextView>(R.id.txt_timer)
        if (txtTimer != null)
            txtTimer!!.text = curentTime3
    }


    private fun toggleRecord() {
        // Each branch calls the matching recorder or player method and updates the icon and the
        // prompt; an unknown state such as STOPPLAY falls through and does nothing.
        when (STATE_BUTTON) {
            "INIT" -> {
                val myview = requireView().findViewById<ImageView>(R.id.btnRecord)
                startRecording()
                myview.setImageResource(R.drawable.ic_pause)
                STATE_BUTTON = "RECORD"
                requireView().findViewById<TextView>(R.id.txt_record)!!
                    .setText("Recording.... Tap to Pause")
                requireView().findViewById<TextView>(R.id.btnSaveRecord)!!
                    .setVisibility(View.VISIBLE)
                Logger.log("PMS: INIT to RECORD")
            }
            "RECORD" -> {
                var myview = requireView().findViewById<ImageView>(R.id.btnRecord)
                pauseRecording()
                myview.setImageResource(R.drawable.ic_record)
                // Below API 24 pauseRecording releases the recorder and sets STOP itself, and this
                // check keeps STOP instead of overwriting it with PAUSE.
                if (STATE_BUTTON != "STOP") STATE_BUTTON = "PAUSE"
                requireView().findViewById<TextView>(R.id.txt_record)!!
                    .setText("Tap to Resume")
                Logger.log("PMS: RECORD to PAUSE")
            }
            "PAUSE" -> {
                var myview = requireView().findViewById<ImageView>(R.id.btnRecord)
                resumeRecording()
                myview.setImageResource(R.drawable.ic_pause)
                STATE_BUTTON = "RECORD"
                requireView().findViewById<TextView>(R.id.btnSaveRecord)!!
                    .setVisibility(View.VISIBLE)
                requireView().findViewById<TextView>(R.id.txt_record)!!
                    .setText("Recording.... Tap to Pause")
                Logger.log("PMS: PAUSE to RECORD")
            }
            "STOP" -> {
                // Reached after a recording stops or on entry in URL mode; startPlaying chooses
                // between the local file and the stream.
                var myview = requireView().findViewById<ImageView>(R.id.btnRecord)
                myview.setImageResource(R.drawable.ic_pause)
                STATE_BUTTON = "PLAY"
                requireView().findViewById<TextView>(R.id.txt_record)!!
                    .setText("Tap to Pause")
                startPlaying()
                Logger.log("PMS: STOP to PLAY")
            }
            "PLAY" -> {
                var myview = requireView().findViewById<ImageView>(R.id.btnRecord)
                myview.setImageResource(R.drawable.ic_play_button)
                requireView().findViewById<TextView>(R.id.txt_record)!!
                    .setText("Tap to Play")
                STATE_BUTTON = "PAUSEPLAY"
                pausePlaying()
                Logger.log("PMS: PLAY to PAUSEPLAY")
            }

            "PAUSEPLAY" -> {
                var myview = requireView().findViewById<ImageView>(R.id.btnRecord)
                myview.setImageResource(R.drawable.ic_pause)
                requireView().findViewById<TextView>(R.id.txt_record)!!
                    .setText("Tap to Pause")
                STATE_BUTTON = "PLAY"
                startPlaying()
                Logger.log("PMS: PAUSEPLAY to PLAY")

            }

        }
    }


    /**
     * Each stop is wrapped on its own, because stopping a player or recorder that never started
     * throws, and one failure must not skip the other. Both are then released and nulled, both
     * timers are cleared, and all file-level state returns to its defaults so the next dialog
     * opens at INIT in record mode.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Logger.log("Dialog dismissed")
        try {
            player?.stop()
        } catch (e: Exception) {
            Logger.log(e.toString())
        }
        try {
            recorder?.stop()
        } catch (e: Exception) {
            Logger.log(e.toString())
        }
        recorder?.release()
        recorder = null

        player?.release()
        player = null
        recorderHandler.removeCallbacksAndMessages(null)
        playerHandler.removeCallbacksAndMessages(null)
        isDataSrcSet = false
        isLoadedFromUrl = false
        currentSeekposition = 0
        playedTime = 0
        recordedTime = 0
        type = "record"
        STATE_BUTTON = "INIT"
    }

    /**
     * There are three paths. A prepared stream just starts and ticks. An unprepared stream sets
     * the source, calls prepareAsync and shows the spinner, and the prepared listener finishes the
     * work. A local file is prepared synchronously on the first play, and later plays resume from
     * currentSeekposition.
     */
    private fun startPlaying() {
        if (player != null) {
            if (type == "play") {
                if (isLoadedFromUrl) {
                    player?.start()
                    Logger.log("PMS: postDelayed:1")
                    playerHandler.postDelayed(
                        timerForPlayer, 1000L
                    )
                } else {
                    try {
                        // Runs whenever the stream is not yet loaded; the error listener clears
                        // isLoadedFromUrl after reset, so the next tap sets the source again.
                        player?.setDataSource(myfile)
                        player?.prepareAsync()
                        requireView().findViewById<ProgressBar>(R.id.progressBarDownloadingAudio).visibility =
                            View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.btnRecord).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.txt_timer)
                            .setText("Preparing audio please wait...")

                    } catch (e: IllegalArgumentException) {
                        Logger.log(e.toString())
                    } catch (e: IllegalStateException) {
                        Logger.log(e.toString())
                    } catch (e: IOException) {
                        Logger.log(e.toString())
                    }
                }
            } else {
                try {
                    if (isDataSrcSet == false) {
                        player?.setDataSource(myfile)
                        isDataSrcSet = true
                        player?.prepare()
                        // The synchronous prepare is what makes the duration readable here.
                        mFileDuration = player?.duration!!
                    }
                    player?.setVolume(100f, 100f)
                    player?.seekTo(currentSeekposition)
                    player?.start()
                    Logger.log("prepare() record played ${player?.duration}")
                    Logger.log("PMS: postDelayed:2")
                    playerHandler.postDelayed(
                        timerForPlayer, 1000L
                    )
                } catch (e: IOException) {
                    Logger.log("prepare() record play failed " + e)
                }
            }
            // Listeners are reattached on every start. Completion rewinds the position and the
            // counter and moves to PAUSEPLAY, so the next tap replays from the beginning; it also
            // stops the tick.
            player?.setOnCompletionListener {
                currentSeekposition = 0;
                playedTime = 0;
                STATE_BUTTON = "PAUSEPLAY";
                requireView().findViewById<ImageView>(R.id.btnRecord)
                    .setImageResource(R.drawable.ic_play_button);
                requireView().findViewById<TextView>(R.id.txt_record)!!
                    .setText("Tap to Play");
                Logger.log("Total Audio played");
                playerHandler.removeCallbacksAndMessages(null);

            }
            // Returning false leaves the error unhandled, so the completion listener above shows
            // "Tap to Play". After reset the player is idle, and the next tap sets the source again.
            player?.setOnErrorListener { mp: MediaPlayer, what: Int, extra: Int ->
                Logger.log("Mediaplayer error occured: $what $extra")
                mp.reset()
                isDataSrcSet = false
                isLoadedFromUrl = false
                false
            }
        }
    }

    /**
     * Stops, resets and releases the player, then nulls it, after which startPlaying and
     * pausePlaying do nothing. In the shown code it is called only from closeAudioWindow.
     */
    private fun stopPlaying() {
        if (player != null) {
            try {
                player?.stop()
                player?.reset()
                STATE_BUTTON = "STOPPLAY"
                player?.release()
                player?.setOnPreparedListener(null)
                player?.setOnCompletionListener(null)
                player = null
                isLoadedFromUrl = false
                Logger.log("prepare() stop play")
                playerHandler.removeCallbacksAndMessages(null)
            } catch (e: Exception) {
                Logger.log("prepare() stop play failed" + e)
            }
        }
    }

    private fun cancelDialog() {
        dialog!!.dismiss()
    }

    private fun pausePlaying() {
        if (player != null) {
            try {
                player?.pause()
                // The saved position is where startPlaying seeks on the next local play.
                currentSeekposition = player?.currentPosition!!
                Logger.log("prepare() pause play")
                playerHandler.removeCallbacksAndMessages(null)
            } catch (e: IOException) {
                Logger.log("prepare() stop pause play  failed" + e)
            }
        }
    }

    /**
     * MediaRecorder needs the audio source, then the output format, then the encoder and output
     * file before prepare, so this order matters. If prepare fails, the recorder is released and
     * nulled, and every later recorder call in this class does nothing.
     */
    private fun startRecording() {
        if (recorder != null) {
            recorder?.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
                setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                setAudioEncodingBitRate(705600)
                setAudioSamplingRate(44100)
                setOutputFile(myfile)
                STATE_BUTTON = "RECORD"
                try {
                    this.prepare()

                    Logger.log("prepare() record started")
                    this.start()
                    recorderHandler.postDelayed(
                        timerForRecorder, 1000L
                    );
                } catch (e: IOException) {
                    Logger.log("prepare() record failed $e")
                    this.release()
                    recorder = null
                }
            }
        }
    }

    fun closeAudioWindow() {
        // Recording states stop the recorder before dismissing, which closes the output file.
        // Playback states dismiss only when a source was set or in URL mode, and otherwise the
        // dialog stays open. Every other state just dismisses. The counters and both timers are
        // cleared in every case.
        if (STATE_BUTTON == "RECORD" || STATE_BUTTON == "PAUSE" || STATE_BUTTON == "RESUME") {
            stopRecording()
            STATE_BUTTON = "INIT"
            cancelDialog()

        } else if ((STATE_BUTTON == "PLAY" || STATE_BUTTON == "PAUSEPLAY")
        ) {
            if (isDataSrcSet == true || type == "play") {
                stopPlaying()
                STATE_BUTTON = "INIT"
                cancelDialog()
            }
        } else {
            STATE_BUTTON = "INIT"
            cancelDialog()
        }

        recordedTime = 0
        playedTime = 0

        if (recorderHandler != null) {
            recorderHandler.removeCallbacksAndMessages(null)
        }
        playerHandler.removeCallbacksAndMessages(null)
    }

    /**
     * On success the recorder is released and the UI moves to STOP, with the Save button now
     * reading "Save Record". If stop throws, the recorder is only released and the UI is left as
     * it is. The final assignment nulls the recorder either way, so a second call does nothing.
     */
    private fun stopRecording() {
        if (recorder != null) {
            try {
                recorder?.apply {
                    stop()
                    reset()
                    release()
                    recorder = null
                    STATE_BUTTON = "STOP"
                    Logger.log("PMS: RECORD to STOP")
                    requireView().findViewById<ImageView>(R.id.btnRecord)
                        .setImageResource(R.drawable.ic_play_button)
                    requireView().findViewById<TextView>(R.id.txt_record)!!
                        .setText("Tap to Play")
                    requireView().findViewById<TextView>(R.id.btnSaveRecord)!!
                        .setText("Save Record")
                    Logger.log("prepare() record stopped")
                    recorderHandler.removeCallbacksAndMessages(null)
                }
            } catch (e: Exception) {
                Logger.log("prepare() stop record failed" + e)
                recorder?.release()
            }
        }

        recorder = null
    }

    private fun resumeRecording() {
        if (recorder != null) {
            recorder?.apply {
                // Before API 24 the output file is assigned again before starting, since there is
                // no resume call there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) setOutputFile(myfile)
                try {
                    Logger.log("prepare() resume started")
                } catch (e: IOException) {
                    Logger.log("prepare() resume failed")
                }
                // From API 24 resume() continues writing the same file; both paths restart the
                // one-second tick.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    this.resume()
                    recorderHandler.postDelayed(
                        timerForRecorder, 1000L
                    );
                } else {
                    this.start()
                    recorderHandler.postDelayed(
                        timerForRecorder, 1000L
                    );
                }
            }
        }
    }

    /**
     * From API 24 the recorder pauses and keeps its file open. Older releases cannot pause, so
     * recording is stopped and released, which finalises the file, and the state becomes STOP so
     * the next tap plays back what was recorded.
     */
    private fun pauseRecording() {
        if (recorder != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    recorder?.pause()
                    STATE_BUTTON = "PAUSE"
                    Logger.log("prepare() record paused")
                    recorderHandler.removeCallbacksAndMessages(null)

                } else {
                    recorderHandler.removeCallbacksAndMessages(null)
                    recorder?.stop()
                    recorder?.release()
                    recorder = null

                    STATE_BUTTON = "STOP"
                }
            } catch (e: IOException) {
                Logger.log("prepare() pause  failed")
            }
        }
    }

}
