/*
 * Runs the calling side of a one-to-one video call. It gathers camera and microphone tracks,
 * fetches an access token over HTTP, joins a room named after the appointment, and then asks the
 * backend to notify the other side. Control moves from onCreate through a polling loop on the main
 * thread that waits for both local tracks, then into retrieveAccessTokenfromServer and
 * connectToRoom. From there, roomListener and participantListener callbacks move video between the
 * primary and thumbnail views. Two countdown timers and EventBus events decide when an unanswered,
 * rejected or missed call closes the screen.
 */
package com.solreren.doc.voip

import android.Manifest
import android.app.PictureInPictureParams
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Point
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.util.Rational
import android.view.Display
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.koushikdutta.ion.Ion
import com.twilio.audioswitch.AudioDevice
import com.twilio.audioswitch.AudioSwitch
import com.twilio.video.AudioCodec
import com.twilio.video.ConnectOptions
import com.twilio.video.EncodingParameters
import com.twilio.video.LocalAudioTrack
import com.twilio.video.LocalParticipant
import com.twilio.video.LocalVideoTrack
import com.twilio.video.OpusCodec
import com.twilio.video.RemoteAudioTrack
import com.twilio.video.RemoteAudioTrackPublication
import com.twilio.video.RemoteDataTrack
import com.twilio.video.RemoteDataTrackPublication
import com.twilio.video.RemoteParticipant
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.RemoteVideoTrackPublication
import com.twilio.video.Room
import com.twilio.video.TwilioException
import com.twilio.video.Video
import com.twilio.video.VideoCodec
import com.twilio.video.VideoDimensions
import com.twilio.video.VideoFormat
import com.twilio.video.VideoTrack
import com.twilio.video.VideoView
import com.twilio.video.Vp8Codec
import com.solreren.doc.R
import com.solreren.doc.callBacks.OnSendVideoCallNotificationListener
import com.solreren.doc.data.network.models.voip.SendVideoCallNotificationRequest
import com.solreren.doc.data.network.models.voip.SendVideoCallNotificationResponse
import com.solreren.doc.events.TwilioVideoCallEvent
import com.solreren.doc.events.VideoCallTrackLocalEvent
import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.activity.BaseActivity
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Logger
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.activity_video_calling.*
import library.minimize.com.chronometerpersist.ChronometerPersist
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tvi.webrtc.RendererCommon

/**
 * Views such as primaryVideoView, thumbnailVideoView, connectActionFab and chronometer are reached
 * through synthetic layout properties, so those ids must exist in activity_video_calling. Several
 * callbacks read and change the same fields: room, localParticipant, the local tracks and
 * localVideoView.
 */
class VideoCallingActivity : BaseActivity() {

    /**
     * Set by connectToRoom and set back to null in onDisconnected. Callers use room?., so they do
     * nothing outside that window. Both countdown timers read it to decide whether the call went
     * through.
     */
    var room: Room? = null
    /**
     * Known only after onConnected. publishLocalVideo publishes through it and onStop unpublishes
     * through it, so before connection both skip that step. Until then, tracks reach the room only
     * through the ConnectOptions built in connectToRoom.
     */
    private var localParticipant: LocalParticipant? = null

    /**
     * Copied from intent extras in onCreate and sent with each call notification. appointmentId
     * also serves as the room name, and docId forms the token identity.
     */
    var msb_user_id = ""
    var patientName = ""
    var appointmentId = ""
    var docId = ""
    var doctorprofilepic = ""
    var doctorname = ""

    /**
     * Points at whichever view currently draws the local camera. It starts as primaryVideoView and
     * becomes thumbnailVideoView once remote video arrives. publishLocalVideo adds its sink here,
     * and onPictureInPictureModeChanged compares against it.
     */
    private lateinit var localVideoView: VideoView

    private val CAMERA_MIC_PERMISSION_REQUEST_CODE = 1
    private val TAG = "VideoActivity"

    private var localAudioTrack: LocalAudioTrack? = null
    private var localVideoTrack: LocalVideoTrack? = null
    /**
     * Filled by retrieveAccessTokenfromServer just before connectToRoom reads it. It stays empty
     * until then.
     */
    var accessToken = ""
    /**
     * When the doc.stub.url system property is set, the token endpoint is that value followed by
     * /twilio/video/. Otherwise the fixed default is used. retrieveAccessTokenfromServer appends
     * the identity query to whichever one applies.
     */
    private val ACCESS_TOKEN_SERVER = System.getProperty("doc.stub.url")?.let { "$it/twilio/video/" } ?: "https://token-server.example/video/"
    private val enableAutomaticSubscription = true

    /**
     * Set in onDestroy right after room.disconnect(). onDisconnected reads it and skips rebuilding
     * the UI for a screen that is being destroyed.
     */
    private var disconnectedFromOnDestroy: Boolean = false
    /**
     * Identity of the remote participant whose video is shown. removeRemoteParticipant ignores
     * departures by anyone else.
     */
    private var participantIdentity: String? = null
    /**
     * A 90-second guard started in onCreate. A videoinvitereceived event cancels it, and onDestroy
     * cancels it if it was ever assigned.
     */
    lateinit var callConnectTimer: CountDownTimer

    private var alertDialog: AlertDialog? = null

    /*
     * Audio management
     */
    private var savedVolumeControlStream: Int by Delegates.notNull<Int>()
    private var audioDeviceMenuItem: MenuItem? = null

    private var isSpeakerPhoneEnabled = true

    /**
     * Created on first use by createAudioAndVideoTracks or publishLocalVideo. The same capturer is
     * then reused for camera switching, so every local video track shares it.
     */
    private val cameraCapturerCompat: CameraCapturerCompat by lazy {
        CameraCapturerCompat.newInstance(this)
    }

    /**
     * Each read of this getter, and of videoCodec below, builds a new codec object. connectToRoom
     * reads each one once to state its preference.
     */
    private val audioCodec: AudioCodec
        get() = OpusCodec()

    private val videoCodec: VideoCodec
        get() = Vp8Codec()

    /**
     * A new EncodingParameters(0, 0) is built on every read: once for the connect options, and
     * again on each publishLocalVideo call.
     */
    private val encodingParameters: EncodingParameters
        get() = EncodingParameters( 0,  0)

    /*
     * AudioSwitch is a library that abstracts Bluetooth/wired/speakerphone audio routing
     */
    private val audioDeviceSelector: AudioSwitch by lazy{
        // Built on the application context rather than the activity. It is started in onStart and
        // onResume, activated in connectToRoom, deactivated on connect failure or disconnect, and
        // stopped in onDestroy.
        AudioSwitch(applicationContext)
    }

    /**
     * Sends call notifications to the backend on behalf of sendNotification.
     */
    internal var doctorAppInteractor: DoctorAppInteractor =
        DoctorAppnInteractorImpl()

    /**
     * Sends a notification of the given type, built from the intent values: twiliovideocall after
     * connecting, or videocallmissed when the ring timer runs out. On success, videocallmissed
     * shows a failure toast and disconnects the room, and onDisconnected then finishes the screen.
     * Other successful types are only logged.
     */
    fun sendNotification(type: String){

        val sendVideoCallNotificationRequest = SendVideoCallNotificationRequest()
        sendVideoCallNotificationRequest.type = type
        sendVideoCallNotificationRequest.appointment_id = appointmentId
        sendVideoCallNotificationRequest.doc_image = doctorprofilepic
        sendVideoCallNotificationRequest.doc_name = doctorname
        sendVideoCallNotificationRequest.msb_user_id = msb_user_id
        sendVideoCallNotificationRequest.doc_id = docId

        doctorAppInteractor.sendVideoCallNotification(sendVideoCallNotificationRequest,
            object : OnSendVideoCallNotificationListener{
                // Runs for any notification type, so even a failed start-of-call notice closes the
                // call screen.
                override fun onError(msg: String) {
                    Logger.log("Twilio: Invitation Notification: "+ msg)
                    AppUtils.showToast(this@VideoCallingActivity, "Call Failed, Please try again")
                    finish()
                }

                override fun onSendVideoCallNotification(response: SendVideoCallNotificationResponse) {
                    Logger.log("Twilio: Invitation Notification: "+response.mobile_msg)
                    if (type == "videocallmissed"){
                        AppUtils.showToast(this@VideoCallingActivity, "Call Failed, Please try again")
                        room?.disconnect()
                    }
                }

                // An auth failure of the missed-call notification still ends the call. Otherwise
                // the call stays as it is.
                override fun onAuthFail() {
                    if (type == "videocallmissed"){
                        room?.disconnect()
                    }
                }

            })
    }


    /**
     * Order matters here. The content view is set before any synthetic view is touched, and the
     * extras are read before setNameUI uses patientName. The timer, polling loop and permission
     * request all start before initializeUI wires the buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, which is why it sits above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        this.getWindow().getDecorView()
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)

        setContentView(R.layout.activity_video_calling)

        // Each extra is asserted non-null, so starting this screen without any one of the six
        // throws before any call setup happens.
        msb_user_id = intent.getStringExtra("msb_user_id")!!
        patientName = intent.getStringExtra("patientName")!!
        appointmentId = intent.getStringExtra("appointmentId")!!
        docId = intent.getStringExtra("docId")!!
        doctorprofilepic = intent.getStringExtra("doctorprofilepic")!!
        doctorname = intent.getStringExtra("doctorname")!!
        txtPatientName.text = patientName

        setNameUI()

        /*
         * Enable changing the volume using the up/down keys during a conversation
         */
        localVideoView = findViewById(R.id.primaryVideoView)
        // The previous stream is saved so onDestroy can restore it. While this screen is shown,
        // the hardware volume keys control the voice-call stream.
        savedVolumeControlStream = getVolumeControlStream()
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL)


        val chronometer: Chronometer = findViewById(R.id.chronometer)


        // The chronometer state is kept under the key mainChronometer in shared preferences named
        // after the package. finish() later measures the call length from this chronometer's base.
        val chronometerPersist = ChronometerPersist.getInstance(
            chronometer, "mainChronometer",
            //required to define shared preferences name
            getSharedPreferences(packageName, MODE_PRIVATE)
        )
        chronometerPersist.startChronometer()

        // Fires once after 90 000 ms and logs the seconds left on each 1 000 ms tick; for example,
        // 45 300 ms logs 45. The videoinvitereceived event cancels it, so it only closes the
        // screen when no invitation-received event arrived within 90 seconds.
        callConnectTimer = object : CountDownTimer(90000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Logger.log("Twilio: 90 sec timer: "+millisUntilFinished/1000)
            }

            override fun onFinish() {
                Logger.log("Twilio: callConnectTimer")
                // With room null, the first test is false and the else branch runs. A room with
                // zero remote participants also lands there, showing the failure toast and
                // finishing.
                if (room != null && room?.remoteParticipants?.size != 0){

                }else{
                    AppUtils.showToast(this@VideoCallingActivity, "Call Failed, Please try again")
                    finish()
                }
            }
        }.start()

        /*
         * Check camera and microphone permissions. Needed in Android M.
         */
        val mainHandler = Handler(Looper.getMainLooper())
        // The runnable first runs after onCreate returns and reposts itself every 3 000 ms until
        // both local tracks exist. It then calls setAccessToken once and stops posting, so the
        // token fetch and room connection start only after permissions have produced both tracks.
        // It also stops once the activity is finishing or destroyed.
        mainHandler.post(object : Runnable{
            override fun run() {
                Logger.log("Twilio: mainHandler")
                if (isFinishing || isDestroyed) return

                if (localAudioTrack == null || localVideoTrack == null) {
                    // Each pass without tracks asks for permissions again.
                    // onRequestPermissionsResult creates the tracks once both are granted.
                    requestPermissionForCameraAndMicrophone()
                    mainHandler.postDelayed(this, 3000)
                } else {
                    setAccessToken()


                }
            }

        })
        // A first permission request goes out right away, before the runnable's first pass.
        requestPermissionForCameraAndMicrophone()
        /*
         * Set the initial state of the UI
         */
        initializeUI()

        // The end-call button gets its click listener here. initializeUI later sets only its icon
        // and visibility.
        setDisconnectAction()

        audiodevice_action_fab.setOnClickListener{
            showAudioDevices()
        }

        // Both renderer events are only logged.
        primaryVideoView.setListener(object : RendererCommon.RendererEvents{
            override fun onFirstFrameRendered() {
                Logger.log("onFirstFrame")
            }

            override fun onFrameResolutionChanged(p0: Int, p1: Int, p2: Int) {
                Logger.log("onFrameDimensionsChanged")
            }

        })

        // The prescription button and the menu icon leave the call view the same way:
        // picture-in-picture when possible, otherwise finish.
        btnPrescription.setOnClickListener{
            startPictureInPictureMode()
        }

        imgMenu.setOnClickListener {
            startPictureInPictureMode()
        }


    }

    /**
     * Shows the initials of the trimmed patient name, as returned by AppUtils.getInitials, in the
     * profile circle.
     */
    fun setNameUI(){
        val name = patientName.trim()
        txtProfileInitial?.visibility = View.VISIBLE
        txtProfileInitial?.text = AppUtils.getInitials(name)


    }

    /**
     * Only the camera-and-microphone request code is handled. The loop ANDs every result, so a
     * single denial makes the flag false, while an empty result array leaves it true. The tracks
     * made in the granted branch are what the polling runnable in onCreate waits for.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        Logger.log("Twilio: onRequestPermissionsResult")
        if (requestCode == CAMERA_MIC_PERMISSION_REQUEST_CODE) {
            var cameraAndMicPermissionGranted = true

            for (grantResult in grantResults) {
                cameraAndMicPermissionGranted = cameraAndMicPermissionGranted and
                        (grantResult == PackageManager.PERMISSION_GRANTED)
            }

            if (cameraAndMicPermissionGranted) {
                Logger.log("Twilio: cameraAndMicPermissionGranted")
                createAudioAndVideoTracks()

            } else {
                Toast.makeText(this, R.string.permissions_needed, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * EventBus registration here pairs with the unregister in onStop, so invitation and rejection
     * events reach this screen only while it is started.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)

        /*
         * Start listening for audio device changes
         */
        audioDeviceSelector.start { audioDevices, device ->
              var selectedAudioDevice: AudioDevice? = device

                // Prefer the speakerphone if it is available
                for(audioDevice in audioDevices){
                    // Takes the first Speakerphone in the list. If none is present, the device
                    // suggested by AudioSwitch is kept. For example, with both a wired headset and
                    // the speakerphone available, the speakerphone still wins.
                    if(audioDevice is AudioDevice.Speakerphone){
                        selectedAudioDevice = audioDevice
                        break
                    }
                }
                // Activate an audio device that has been selected

                audioDeviceSelector.selectDevice(selectedAudioDevice)
                // The icon is updated to match the device just selected.
                updateAudioDeviceIcon(selectedAudioDevice)
            }

    }

    /**
     * publishLocalVideo runs first, so a track released in onStop is rebuilt and, once the room is
     * connected, published again.
     */
    override fun onResume() {
        /*
         * Publish local video when app comes to foreground.
         */
        publishLocalVideo()

        room?.let {
            // The progress bar shows only while reconnecting. The status text reads Connected
            // whenever a room object exists, whatever its state.
            callProgressBar?.visibility = if (it.state != Room.State.RECONNECTING) {
                View.GONE
            } else {
                View.VISIBLE
            }
            txtCallStatus?.text = "Connected"
            Logger.log("onResume: connected")
        }


        // This listener only refreshes the icon. It does not prefer the speakerphone the way the
        // onStart listener does.
        audioDeviceSelector.start { _, device ->
            updateAudioDeviceIcon(device)
        }

        super.onResume()
    }

    /**
     * Keeps any existing local video track. Otherwise it creates one at 176 x 144 pixels and 30
     * fps when both permissions are granted; without them the field stays as it was, possibly
     * null. The track is then drawn into localVideoView and, once connected, published and given
     * encoding parameters.
     */
    fun publishLocalVideo(){
        Logger.log("Twilio: publishLocalVideo")
        val videoFormat = VideoFormat(
            VideoDimensions(
                176,
                144
            ), 30
        )
        localVideoTrack =
            localVideoTrack ?: if (checkPermissionForCameraAndMicrophone()) {
                LocalVideoTrack.create(
                    this,
                    true,
                    cameraCapturerCompat!!,
                    videoFormat,
                    "camera"
                )

            } else {
                localVideoTrack
            }

        // Uses localVideoView, so after a remote participant has appeared the local track is drawn
        // in the thumbnail rather than the primary view.
        localVideoTrack?.addSink(localVideoView)

        // Publishing needs localParticipant, which onConnected sets. Before connection, the track
        // instead reaches the room through connectToRoom's options.
        if (localParticipant != null){
            localVideoTrack?.let {
                localParticipant?.publishTrack(it)
            }
        }


        // Set encoding parameters for the local participant
        localParticipant?.setEncodingParameters(encodingParameters);


    }

    /**
     * Unpublishing comes before release, so the room stops using the track before it is freed.
     * Setting the field to null lets publishLocalVideo build a fresh track in onResume.
     */
    override fun onStop() {
        /*
         * Release the local video track before going in the background. This ensures that the
         * camera can be used by other applications while this app is in the background.
         */
        localVideoTrack?.let{ localVideoTrack ->
            localParticipant?.unpublishTrack(localVideoTrack)
        }
        localVideoTrack?.release()
        localVideoTrack = null

        // Pairs with the register call in onStart.
        EventBus.getDefault().unregister(this)

        super.onStop()
    }

    /**
     * Every finish() call in this class passes through here. The task is removed, then the time
     * since the chronometer base is measured in whole seconds, and calls shorter than a minute
     * post that count as a VideoCallTrackLocalEvent. For example, 45 500 ms gives 45 and is
     * posted, while 60 000 ms gives 60 and is not. Each call repeats the measurement.
     */
    override fun finish() {
        super.finishAndRemoveTask()
        // chronometer here is the synthetic layout view, the same view onCreate handed to
        // ChronometerPersist.
        val placedTime = SystemClock.elapsedRealtime() - chronometer.getBase()
        Logger.log("chronometer: "+ placedTime/1000)
        if (placedTime / 1000 < 60){
            EventBus.getDefault().post(VideoCallTrackLocalEvent((placedTime / 1000).toInt()))
        }
    }

    /**
     * Teardown runs in this order: audio routing, volume stream, room, local tracks, then the
     * 90-second guard.
     */
    override fun onDestroy() {

        /*
         * Tear down audio management and restore previous volume stream
         */
        audioDeviceSelector.stop()
        // Restores the stream that onCreate saved before switching to the voice-call stream.
        setVolumeControlStream(savedVolumeControlStream)

        /*
         * Always disconnect from the room before leaving the Activity to
         * ensure any memory allocated to the Room resource is freed.
         */
       room?.disconnect()
        // Set after disconnect is requested. onDisconnected reads it when the disconnect callback
        // arrives.
        disconnectedFromOnDestroy = true

        /*
         * Release the local audio and video tracks ensuring any memory allocated to audio
         * or video is freed.
         */
        localAudioTrack?.release()
        localVideoTrack?.release()
        // The lateinit check guards against onDestroy running before onCreate assigned the timer.
        if (::callConnectTimer.isInitialized) callConnectTimer.cancel()
        super.onDestroy()
    }

    /**
     * If the system says a rationale should be shown for either permission, only a toast appears
     * and no request is made. Otherwise both permissions are requested together under
     * CAMERA_MIC_PERMISSION_REQUEST_CODE, and the answer arrives in onRequestPermissionsResult.
     */
    private fun requestPermissionForCameraAndMicrophone() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.CAMERA
            ) ||
            ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.RECORD_AUDIO
            )
        ) {
            Toast.makeText(
                this,
                R.string.permissions_needed,
                Toast.LENGTH_LONG
            ).show()
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
                ),
                CAMERA_MIC_PERMISSION_REQUEST_CODE
            )
        }
    }

    /**
     * True only when both camera and microphone are granted. publishLocalVideo uses this to decide
     * whether it may create a camera track.
     */
    private fun checkPermissionForCameraAndMicrophone(): Boolean {
        val resultCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        val resultMic = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
        return resultCamera == PackageManager.PERMISSION_GRANTED &&
                resultMic == PackageManager.PERMISSION_GRANTED
    }

    /**
     * If this runs again, it replaces the current audio track without releasing it. An existing
     * video track is kept.
     */
    private fun createAudioAndVideoTracks() {
        // Runs only from onRequestPermissionsResult after both permissions are granted.
        Logger.log("Twilio: createAudioAndVideoTracks")
        // Share your microphone
        localAudioTrack = LocalAudioTrack.create(this, true)

        // Share your camera
        val videoFormat = VideoFormat(
            VideoDimensions(
                176,
                144
            ), 30
        )
        // Uses the same 176 x 144, 30 fps format as publishLocalVideo and reuses any existing
        // video track. The null check reads the lazy capturer, which creates it on first use.
        localVideoTrack = localVideoTrack ?:
            if (cameraCapturerCompat != null) LocalVideoTrack.create(
                this,true,
                cameraCapturerCompat!!,
                videoFormat,
                "camera"
            ) else null
    }

    /**
     * The only entry into the token fetch. The polling runnable calls it once both local tracks
     * exist.
     */
    private fun setAccessToken(){
        retrieveAccessTokenfromServer()
    }

    /**
     * Activates audio routing, then joins the room using the token and whichever local tracks
     * exist; a null track is left out rather than passed in the list. On the path used here,
     * roomName is appointmentId.
     */
    private fun connectToRoom(roomName: String) {

        audioDeviceSelector.activate()

        val connectOptionsBuilder = ConnectOptions.Builder(accessToken)
                .roomName(roomName)

        if(localAudioTrack != null){
            connectOptionsBuilder.audioTracks(listOf(localAudioTrack));
        }

        if(localVideoTrack != null){
            connectOptionsBuilder
                    .videoTracks(listOf(localVideoTrack))
        }

            /*
             * Set the preferred audio and video codec for media.
             */
            connectOptionsBuilder.preferAudioCodecs(listOf(audioCodec))
            connectOptionsBuilder.preferVideoCodecs(listOf(videoCodec))

        /*
         * Set the sender side encoding parameters.
         */
        connectOptionsBuilder.encodingParameters(encodingParameters)

        /*
         * Toggles automatic track subscription.
         */
        connectOptionsBuilder.enableAutomaticSubscription(enableAutomaticSubscription)


        // The Room is stored at once. Its state changes and participants arrive later through the
        // listener built by roomListener().
        room = Video.connect(this, connectOptionsBuilder.build(), roomListener())
    }

    /**
     * Sets the end-call icon and shows the switch-camera, camera and mute buttons, binding new
     * listeners each time. onDisconnected calls it again, and connectActionFab keeps the click
     * listener set by setDisconnectAction.
     */
    private fun initializeUI() {
        connectActionFab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_call_end_white_24px))
        connectActionFab.show()

        switchCameraActionFab.setVisibility(View.VISIBLE)
        switchCameraActionFab.setOnClickListener(switchCameraClickListener())
        localVideoActionFab.setVisibility(View.VISIBLE)
        localVideoActionFab.setOnClickListener(localVideoClickListener())
        muteActionFab.setVisibility(View.VISIBLE)
        muteActionFab.setOnClickListener(muteClickListener())
    }

    /**
     * Does nothing when no device is selected. Otherwise it lists device names with the current
     * one checked. indexOf gives -1 if the selected device is not in the list, and the dialog then
     * shows no item checked.
     */
    private fun showAudioDevices(){
        val availableAudioDevices = audioDeviceSelector.availableAudioDevices
        val selectedDevice = audioDeviceSelector.selectedAudioDevice

        if (selectedDevice != null) {
            val selectedDeviceIndex = availableAudioDevices.indexOf(selectedDevice);

            val audioDeviceNames = ArrayList<String>();
            for (audioDevice in availableAudioDevices) {
                audioDeviceNames.add(audioDevice.name)
            }

            val dialogTitle = R.string.select_device
            androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(dialogTitle)
                .setSingleChoiceItems(
                    audioDeviceNames.toTypedArray<CharSequence>(),
                        selectedDeviceIndex
                    ) { dialog, index ->
                        dialog.dismiss()
                        // index comes from the same list the names were built from, so positions
                        // line up. The icon is updated before the route is switched.
                        val selectedAudioDevice = availableAudioDevices[index]
                        updateAudioDeviceIcon(selectedAudioDevice)
                        audioDeviceSelector.selectDevice(selectedAudioDevice)
                    }
                .create()
                .show()
        }
    }

    /**
     * Maps the device type to an icon. Null and any type not listed get the generic phone icon.
     * The button is also made visible.
     */
    private fun updateAudioDeviceIcon(selectedAudioDevice: AudioDevice?) {

        val audioDeviceMenuIcon =
                when (selectedAudioDevice) {
                    is AudioDevice.BluetoothHeadset -> R.drawable.ic_bluetooth_white_24dp
                    is AudioDevice.WiredHeadset -> R.drawable.ic_headset_mic_white_24dp
                    is AudioDevice.Speakerphone -> R.drawable.ic_volume_up_white_24dp
                    else -> R.drawable.ic_phonelink_ring_white_24dp
                }
        audiodevice_action_fab.setVisibility(View.VISIBLE)
        audiodevice_action_fab.setImageResource(audioDeviceMenuIcon)
    }

    /**
     * Shows the end-call button and binds the listener that disconnects the room, or finishes when
     * no room exists yet.
     */
    private fun setDisconnectAction() {
        connectActionFab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_call_end_white_24px))
        connectActionFab.show()
        connectActionFab.setOnClickListener(disconnectClickListener())
    }

    /*
     * Called when participant joins the room
     */
    private fun addRemoteParticipant(remoteParticipant: RemoteParticipant) {
        /*
         * This app only displays video for one additional participant per Room
         */
        if (thumbnailVideoView.visibility == View.VISIBLE) {
            // A visible thumbnail means remote video already fills the primary view. A further
            // participant therefore only gets a snackbar, and no listener is attached to it.
            Snackbar.make(connectActionFab,
                "Multiple participants are not currently support in this UI",
                Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show()
            return
        }
        // Recording the identity is what lets removeRemoteParticipant end the call only when this
        // participant leaves.
        participantIdentity = remoteParticipant.identity
        txtCallStatus?.text = "Connected"

        /*
         * Add participant renderer
         */
        remoteParticipant.remoteVideoTracks.firstOrNull()?.let { remoteVideoTrackPublication ->
            if (remoteVideoTrackPublication.isTrackSubscribed) {
                // Only the first video publication is checked, and only if it is already
                // subscribed. Later subscriptions arrive through participantListener's
                // onVideoTrackSubscribed.
                remoteVideoTrackPublication.remoteVideoTrack?.let{ addRemoteParticipantVideo(it) }
            }
        }

        /*
         * Start listening for participant media events
         */
        remoteParticipant.setListener(participantListener())
    }

    /*
     * Set primary view as renderer for participant video track
     */
    private fun addRemoteParticipantVideo(videoTrack: VideoTrack) {
        // Local video moves out first so the primary view is free. The remote feed is drawn
        // unmirrored.
        moveLocalVideoToThumbnailView()
        primaryVideoView.mirror = false
        videoTrack.addSink(primaryVideoView)
    }

    /**
     * Runs only while the thumbnail is hidden, so repeated calls do nothing. It swaps the local
     * sink and repoints localVideoView, so later publishLocalVideo calls draw in the thumbnail
     * too.
     */
    private fun moveLocalVideoToThumbnailView() {
        Logger.log("Twilio: moveLocalVideoToThumbnailView")
        if (thumbnailVideoView.visibility == View.GONE) {
            thumbnailVideoView.visibility = View.VISIBLE
            localVideoTrack?.apply {
                removeSink(primaryVideoView)
                addSink(thumbnailVideoView)
            }
            localVideoView = thumbnailVideoView
            thumbnailVideoView.mirror = true
        }
    }

    /*
     * Called when participant leaves the room
     */
    private fun removeRemoteParticipant(remoteParticipant: RemoteParticipant) {
        // Departures by any participant other than the one being shown are ignored.
        if (remoteParticipant.identity != participantIdentity) {
            return
        }
        txtCallStatus?.text = "Disconnected"

        /*
         * Remove participant renderer
         */
        remoteParticipant.remoteVideoTracks.firstOrNull()?.let { remoteVideoTrackPublication ->
            if (remoteVideoTrackPublication.isTrackSubscribed) {
                // Only subscribed video has a sink to remove from the primary view.
                remoteVideoTrackPublication.remoteVideoTrack?.let { removeParticipantVideo(it)
                }
            }
        }
        // Once the shown participant leaves, local video returns to the primary view, the room is
        // disconnected and the screen closes. onDisconnected will call finish again when its
        // callback arrives.
        moveLocalVideoToPrimaryView()
        room?.disconnect()
        finish()
    }

    private fun removeParticipantVideo(videoTrack: VideoTrack) {
        // Detaches the remote track from the primary view only; local video placement is left
        // unchanged.
        videoTrack.removeSink(primaryVideoView)
    }

    private fun moveLocalVideoToPrimaryView() {
        // The inverse of moveLocalVideoToThumbnailView. It acts only while the thumbnail is
        // visible, then restores localVideoView and mirroring on the primary view.
        if (thumbnailVideoView.visibility == View.VISIBLE) {
            thumbnailVideoView.visibility = View.GONE
            localVideoTrack?.apply {
                removeSink(thumbnailVideoView)
                addSink(primaryVideoView)
            }
            localVideoView = primaryVideoView
            primaryVideoView.mirror = true
        }
    }

    private fun connectClickListener(roomEditText: EditText): DialogInterface.OnClickListener {
        return DialogInterface.OnClickListener { dialog, which ->
            /*
             * Connect to room
             */
            connectToRoom(roomEditText.text.toString())
        }
    }

    /**
     * With a room, only disconnect is requested, and onDisconnected closes the screen. let returns
     * Unit in that case, so the elvis branch runs only when room is null, and the screen then
     * finishes directly.
     */
    private fun disconnectClickListener(): View.OnClickListener {
        return View.OnClickListener {
            /*
             * Disconnect from room
             */
            room?.let{
                room?.disconnect()
            }?: finish()
        }
    }

    private fun switchCameraClickListener(): View.OnClickListener {
        return View.OnClickListener {
            // After switching, mirroring is set on whichever view shows local video, judged by
            // whether the thumbnail is visible.
            cameraCapturerCompat?.switchCamera()
            if (thumbnailVideoView.visibility == View.VISIBLE) {
                thumbnailVideoView.mirror = true
            } else {
                primaryVideoView.mirror = true
            }

        }
    }

    /**
     * Flips the local video track's enabled flag. While it is disabled, the switch-camera button
     * is hidden and the icon shows the camera-off state. Nothing happens when no local track
     * exists, for example after onStop released it.
     */
    private fun localVideoClickListener(): View.OnClickListener {
        return View.OnClickListener {
            /*
             * Enable/disable the local video track
             */
            localVideoTrack?.apply {
                val enable = !isEnabled
                enable(enable)
                val icon: Int
                if (enable) {

                    switchCameraActionFab.setVisibility(View.VISIBLE)

                    icon = R.drawable.ic_videocam_white_24dp
                } else {
                    switchCameraActionFab.setVisibility(View.GONE)

                    icon = R.drawable.ic_videocam_off_black_24dp
                }
                localVideoActionFab.setImageDrawable(
                    ContextCompat.getDrawable(this@VideoCallingActivity, icon))
            }
        }
    }

    private fun muteClickListener(): View.OnClickListener {
        // Flips the microphone track's enabled flag and swaps the icon to match. Nothing happens
        // when no audio track exists.
        return View.OnClickListener {
            /*
             * Enable/disable the local audio track. The results of this operation are
             * signaled to other Participants in the same Room. When an audio track is
             * disabled, the audio is muted.
             */
            localAudioTrack?.apply {
                val enable = !isEnabled
                enable(enable)
                val icon = if (enable) R.drawable.ic_mic_white_24dp else R.drawable.ic_mic_off_black_24dp
                muteActionFab.setImageDrawable(ContextCompat.getDrawable(this@VideoCallingActivity, icon))
            }
        }
    }

    /**
     * Builds the identity from docId; for example, docId 42 gives vd42 and a request ending in
     * ?identity=vd42. A non-empty response body is taken as the token, and the room named after
     * appointmentId is joined. An exception or an empty body only logs and shows a toast. Nothing
     * retries, because the polling runnable stopped posting before this call.
     */
    private fun retrieveAccessTokenfromServer() {

        val identity = "vd$docId"
        val tokenURL = ACCESS_TOKEN_SERVER+"?identity="+identity
        Ion.with(this).load(tokenURL).asString().setCallback { e, token ->
            if(e==null && !token.isNullOrEmpty()){
                Log.e("VideoCalling", "Access token retrieved")
                accessToken = token
                connectToRoom(appointmentId)
            }else{
                // e is null when the body was only empty, so the log then reads null.
                Log.e("VideoCalling", e.toString())
                Toast.makeText(this,
                        R.string.error_retrieving_access_token, Toast.LENGTH_LONG)
                        .show()
            }
        }
    }

/**
 * Builds a new listener for each connect. Every callback updates the call status, and the failure
 * and disconnect paths end in finish().
 */
private fun roomListener() = object : Room.Listener {
    override fun onConnected(room: Room) {
        Logger.log("Twilio: onConnected"+room.name)
        // Storing localParticipant here is what lets publishLocalVideo and onStop publish and
        // unpublish after connection.
        localParticipant = room.localParticipant
        txtCallStatus?.text = "Calling..."
        setTitle(room.name)
        // A participant already in the room at connect time is shown at once. Others arrive
        // through onParticipantConnected.
        room.remoteParticipants?.firstOrNull()?.let { remoteParticipant ->
            addRemoteParticipant(remoteParticipant)
        }
            // The invitation notification goes out on every successful connect, after the status
            // has switched to Calling...
            sendNotification("twiliovideocall")
    }

    override fun onReconnected(room: Room) {
        Logger.log("Twilio: Reconnected")
        txtCallStatus?.text = "Connected"
        callProgressBar?.visibility = View.GONE

    }

    override fun onReconnecting(room: Room, twilioException: TwilioException) {
        Logger.log("Reconnecting")
        txtCallStatus?.text = "Reconnecting..."
        callProgressBar?.visibility = View.VISIBLE
    }

    override fun onConnectFailure(room: Room, e: TwilioException) {
        Logger.log("Twilio: onConnectFailure")
        Log.e("VideoCalling", e.toString())

        txtCallStatus?.text = "Failed to connect"
        // Routing is released before the toast and finish, since no room will use it.
        audioDeviceSelector.deactivate()
        AppUtils.showToast(this@VideoCallingActivity, "Failed to connect, please try again.")
        finish()
    }

    // Clears localParticipant and room, so later room?. calls do nothing and a running ring timer
    // finds no room. The UI reset runs only when the disconnect did not come from onDestroy. In
    // every case ringing stops and the screen finishes.
    override fun onDisconnected(room: Room, e: TwilioException?) {
        Logger.log("Twilio: onDisconnected")
        localParticipant = null
        callProgressBar?.visibility = View.GONE
        this@VideoCallingActivity.room = null
        // Only reinitialize the UI if disconnect was not
        // called from onDestroy()
        if (!disconnectedFromOnDestroy) {
            audioDeviceSelector.deactivate()
            initializeUI()
            moveLocalVideoToPrimaryView()
        }
        SoundPoolManager.getInstance(this@VideoCallingActivity).stopRinging()
        finish()
    }

    // Ringing stops as soon as anyone joins, even a participant that addRemoteParticipant turns
    // away.
    override fun onParticipantConnected(room: Room, remoteParticipant: RemoteParticipant) {
        Logger.log("Twilio: onParticipantConnected")
        SoundPoolManager.getInstance(this@VideoCallingActivity).stopRinging()
        addRemoteParticipant(remoteParticipant)

        // Animate the call layout to its end state
        motion.transitionToEnd()

    }

    override fun onParticipantDisconnected(room: Room, remoteParticipant: RemoteParticipant) {
        Logger.log("Twilio: onParticipantDisconnected")
        // Passes every departure on; removeRemoteParticipant itself checks the identity.
        removeRemoteParticipant(remoteParticipant)
    }

    // Recording start and stop are only logged.
    override fun onRecordingStarted(room: Room) {
        Logger.log("Twilio: onRecordingStarted")
        Logger.log("onRecordingStarted")
    }

    override fun onRecordingStopped(room: Room) {
        Logger.log("Twilio: onRecordingStopped")
        Logger.log("onRecordingStopped")
    }
}

/**
 * Most callbacks only log. The video subscribe, unsubscribe and subscription-failure callbacks
 * change the UI. A new listener object is made for each participant that addRemoteParticipant
 * accepts.
 */
private fun participantListener() = object :  RemoteParticipant.Listener {
    override fun onAudioTrackPublished(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication
    ) {
        Logger.log("Twilio: onAudioTrackPublished")
        Logger.log("${TAG}onAudioTrackPublished: " +
            "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
            "[RemoteAudioTrackPublication: sid=${remoteAudioTrackPublication.trackSid}, " +
            "enabled=${remoteAudioTrackPublication.isTrackEnabled}, " +
            "subscribed=${remoteAudioTrackPublication.isTrackSubscribed}, " +
            "name=${remoteAudioTrackPublication.trackName}]")
        Logger.log("$TAG onAudioTrackAdded")
    }

    override fun onAudioTrackUnpublished(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication
    ) {
        Logger.log("Twilio: onAudioTrackUnpublished")
        Logger.log("${TAG}onAudioTrackUnpublished: " +
             "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
             "[RemoteAudioTrackPublication: sid=${remoteAudioTrackPublication.trackSid}, " +
             "enabled=${remoteAudioTrackPublication.isTrackEnabled}, " +
             "subscribed=${remoteAudioTrackPublication.isTrackSubscribed}, " +
             "name=${remoteAudioTrackPublication.trackName}]")
        Logger.log("$TAG onAudioTrackUnpublished")
    }

    override fun onDataTrackPublished(
        remoteParticipant: RemoteParticipant,
        remoteDataTrackPublication: RemoteDataTrackPublication
    ) {
        Logger.log("Twilio: onDataTrackPublished")
        Logger.log("${TAG}onDataTrackPublished: " +
            "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
            "[RemoteDataTrackPublication: sid=${remoteDataTrackPublication.trackSid}, " +
            "enabled=${remoteDataTrackPublication.isTrackEnabled}, " +
            "subscribed=${remoteDataTrackPublication.isTrackSubscribed}, " +
            "name=${remoteDataTrackPublication.trackName}]")
        Logger.log("$TAG onDataTrackPublished")
    }

    override fun onDataTrackUnpublished(
        remoteParticipant: RemoteParticipant,
        remoteDataTrackPublication: RemoteDataTrackPublication
    ) {
        Logger.log("Twilio: onDataTrackUnpublished")
        Logger.log("${TAG}onDataTrackUnpublished: " +
            "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
            "[RemoteDataTrackPublication: sid=${remoteDataTrackPublication.trackSid}, " +
            "enabled=${remoteDataTrackPublication.isTrackEnabled}, " +
            "subscribed=${remoteDataTrackPublication.isTrackSubscribed}, " +
            "name=${remoteDataTrackPublication.trackName}]")
        Logger.log("$TAG onDataTrackUnpublished")
    }

    override fun onVideoTrackPublished(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication
    ) {
        Logger.log("Twilio: onVideoTrackPublished")
        Logger.log("${TAG}onVideoTrackPublished: " +
            "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
            "[RemoteVideoTrackPublication: sid=${remoteVideoTrackPublication.trackSid}, " +
            "enabled=${remoteVideoTrackPublication.isTrackEnabled}, " +
            "subscribed=${remoteVideoTrackPublication.isTrackSubscribed}, " +
            "name=${remoteVideoTrackPublication.trackName}]")
        Logger.log("$TAG onVideoTrackPublished")
    }

    override fun onVideoTrackUnpublished(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication
    ) {
        Logger.log("Twilio: onVideoTrackUnpublished")
        Logger.log("${TAG}onVideoTrackUnpublished: " +
             "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
             "[RemoteVideoTrackPublication: sid=${remoteVideoTrackPublication.trackSid}, " +
             "enabled=${remoteVideoTrackPublication.isTrackEnabled}, " +
             "subscribed=${remoteVideoTrackPublication.isTrackSubscribed}, " +
             "name=${remoteVideoTrackPublication.trackName}]")
        Logger.log("$TAG onVideoTrackUnpublished")
    }

    override fun onAudioTrackSubscribed(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication,
        remoteAudioTrack: RemoteAudioTrack
    ) {
        Logger.log("Twilio: onAudioTrackSubscribed")
        Logger.log("${TAG}onAudioTrackSubscribed: " +
            "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
            "[RemoteAudioTrack: enabled=${remoteAudioTrack.isEnabled}, " +
            "playbackEnabled=${remoteAudioTrack.isPlaybackEnabled}, " +
            "name=${remoteAudioTrack.name}]")
        Logger.log("$TAG onAudioTrackSubscribed")
    }

    override fun onAudioTrackUnsubscribed(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication,
        remoteAudioTrack: RemoteAudioTrack
    ) {
        Logger.log("Twilio: onAudioTrackUnsubscribed")
        Logger.log("${TAG}onAudioTrackUnsubscribed: " +
            "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
            "[RemoteAudioTrack: enabled=${remoteAudioTrack.isEnabled}, " +
            "playbackEnabled=${remoteAudioTrack.isPlaybackEnabled}, " +
            "name=${remoteAudioTrack.name}]")
        Logger.log("$TAG onAudioTrackUnsubscribed")
    }

    override fun onAudioTrackSubscriptionFailed(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication,
        twilioException: TwilioException
    ) {
        Logger.log("Twilio: onAudioTrackSubscriptionFailed")
        Logger.log("${TAG}onAudioTrackSubscriptionFailed: " +
            "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
            "[RemoteAudioTrackPublication: sid=${remoteAudioTrackPublication.trackSid}, " +
            "name=${remoteAudioTrackPublication.trackName}]" +
            "[TwilioException: code=${twilioException.code}, " +
            "message=${twilioException.message}]")
        Logger.log("$TAG onAudioTrackSubscriptionFailed")
    }

    override fun onDataTrackSubscribed(
        remoteParticipant: RemoteParticipant,
        remoteDataTrackPublication: RemoteDataTrackPublication,
        remoteDataTrack: RemoteDataTrack
    ) {
        Logger.log("Twilio: onDataTrackSubscribed")
        Logger.log("${TAG}onDataTrackSubscribed: " +
            "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
            "[RemoteDataTrack: enabled=${remoteDataTrack.isEnabled}, " +
            "name=${remoteDataTrack.name}]")
        Logger.log("$TAG onDataTrackSubscribed")
    }

    override fun onDataTrackUnsubscribed(
        remoteParticipant: RemoteParticipant,
        remoteDataTrackPublication: RemoteDataTrackPublication,
        remoteDataTrack: RemoteDataTrack
    ) {
        Logger.log("Twilio: onDataTrackUnsubscribed")
        Logger.log("${TAG}onDataTrackUnsubscribed: " +
            "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
            "[RemoteDataTrack: enabled=${remoteDataTrack.isEnabled}, " +
            "name=${remoteDataTrack.name}]")
        Logger.log("$TAG onDataTrackUnsubscribed")
    }

    override fun onDataTrackSubscriptionFailed(
        remoteParticipant: RemoteParticipant,
        remoteDataTrackPublication: RemoteDataTrackPublication,
        twilioException: TwilioException
    ) {
        Logger.log("Twilio: onDataTrackSubscriptionFailed")
        Logger.log("${TAG}onDataTrackSubscriptionFailed: " +
            "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
            "[RemoteDataTrackPublication: sid=${remoteDataTrackPublication.trackSid}, " +
            "name=${remoteDataTrackPublication.trackName}]" +
            "[TwilioException: code=${twilioException.code}, " +
            "message=${twilioException.message}]")
        Logger.log("$TAG onDataTrackSubscriptionFailed")
    }

    override fun onVideoTrackSubscribed(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication,
        remoteVideoTrack: RemoteVideoTrack
    ) {
        Logger.log("Twilio: onVideoTrackSubscribed")
        Logger.log("Twilio: onVideoTrackSubscribed: [RemoteParticipant: identity=${remoteParticipant.identity}], " +
                "[RemoteVideoTrack: enabled=${remoteVideoTrack.isEnabled}, " +
                "name=${remoteVideoTrack.name}]")
        // Every subscribed remote video goes to the primary view, and local video moves to the
        // thumbnail first if it is not there already.
        addRemoteParticipantVideo(remoteVideoTrack)
    }

    override fun onVideoTrackUnsubscribed(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication,
        remoteVideoTrack: RemoteVideoTrack
    ) {
        Logger.log("Twilio: onVideoTrackUnsubscribed")
        Logger.log("${TAG}onVideoTrackUnsubscribed: " +
            "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
            "[RemoteVideoTrack: enabled=${remoteVideoTrack.isEnabled}, " +
            "name=${remoteVideoTrack.name}]")
        Logger.log("$TAG onVideoTrackUnsubscribed")
        // Only the remote sink is removed. Local video stays in the thumbnail until the
        // participant leaves.
        removeParticipantVideo(remoteVideoTrack)
    }

    override fun onVideoTrackSubscriptionFailed(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication,
        twilioException: TwilioException
    ) {
        Logger.log("Twilio: onVideoTrackSubscriptionFailed")
        Logger.log("${TAG}onVideoTrackSubscriptionFailed: " +
            "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
            "[RemoteVideoTrackPublication: sid=${remoteVideoTrackPublication.trackSid}, " +
            "name=${remoteVideoTrackPublication.trackName}]" +
            "[TwilioException: code=${twilioException.code}, " +
            "message=${twilioException.message}]")
        Logger.log("$TAG onVideoTrackSubscriptionFailed")
        // The snackbar is anchored to the end-call button, and the call continues.
        Snackbar.make(connectActionFab,
            "Failed to subscribe to ${remoteParticipant.identity}",
            Snackbar.LENGTH_LONG)
            .show()
    }

    // Remote enable and disable changes are only logged. Video stays attached to its view whether
    // enabled or not.
    override fun onAudioTrackEnabled(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication
    ) {
        Logger.log("Twilio: onAudioTrackEnabled")
    }

    override fun onVideoTrackEnabled(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication
    ) {
        Logger.log("Twilio: onVideoTrackEnabled")
    }

    override fun onVideoTrackDisabled(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication
    ) {
        Logger.log("Twilio: onVideoTrackDisabled")
    }

    override fun onAudioTrackDisabled(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication
    ) {
        Logger.log("Twilio: onAudioTrackDisabled")
    }

}

    /**
     * Builds a non-cancelable dialog with Connect and Cancel buttons around the given room-name
     * field.
     */
    private fun createConnectDialog(participantEditText: EditText,
                                    callParticipantsClickListener: DialogInterface.OnClickListener,
                                    cancelClickListener: DialogInterface.OnClickListener,
                                    context: Context): AlertDialog {
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setIcon(R.drawable.ic_video_call_white_24dp)
        alertDialogBuilder.setTitle("Connect to a room")
        alertDialogBuilder.setPositiveButton("Connect", callParticipantsClickListener)
        alertDialogBuilder.setNegativeButton("Cancel", cancelClickListener)
        alertDialogBuilder.setCancelable(false)

        setRoomNameFieldInDialog(participantEditText, alertDialogBuilder, context)

        return alertDialogBuilder.create()
    }

    /**
     * The field is padded by the activity margins on the left, top and right, with no bottom
     * padding.
     */
    private fun setRoomNameFieldInDialog(roomNameEditText: EditText,
                                         alertDialogBuilder: AlertDialog.Builder,
                                         context: Context) {
        roomNameEditText.hint = "room name"
        val horizontalPadding = context.resources.getDimensionPixelOffset(R.dimen.activity_horizontal_margin)
        val verticalPadding = context.resources.getDimensionPixelOffset(R.dimen.activity_vertical_margin)
        alertDialogBuilder.setView(roomNameEditText, horizontalPadding, verticalPadding, horizontalPadding, 0)    }

    /**
     * Back never takes the default path. It either enters picture-in-picture or finishes through
     * startPictureInPictureMode.
     */
    override fun onBackPressed() {
        startPictureInPictureMode()
    }

    /**
     * Runs when the user leaves the screen, for example by pressing Home. Unlike
     * startPictureInPictureMode, failing checks leave the screen running. SDK_INT must be above O,
     * so API 26 itself is excluded.
     */
    override fun onUserLeaveHint() {

        // Enter picture-in-picture only if it is supported, the room is connected
        // and the device runs an OS newer than Android O
        if  (packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            room?.let {
                if (it.state == Room.State.CONNECTED && Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    val display: Display = this.getWindowManager().getDefaultDisplay()
                    val point: Point = Point()
                    display.getSize(point)
                    val width: Int = point.x
                    val height: Int = point.y
                    // The ratio is the full display size; for example, a 1080 x 2340 display gives
                    // Rational(1080, 2340).
                    val ratio: Rational = Rational(width,height)
                    this.enterPictureInPictureMode(
                        PictureInPictureParams.Builder().setAspectRatio(ratio).build())

                }
            }
        }

    }

    /**
     * Every path that does not enter picture-in-picture ends in finish(): no picture-in-picture
     * feature, no room, a room that is not CONNECTED, or an SDK level of 26 or lower.
     */
    fun startPictureInPictureMode(){

        // Enter picture-in-picture only if it is supported, the room is connected
        // and the device runs an OS newer than Android O; otherwise close the screen
        if  (packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            room?.let {
                if (it.state == Room.State.CONNECTED && Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    val display: Display = this.getWindowManager().getDefaultDisplay()
                    val point: Point = Point()
                    display.getSize(point)
                    val width: Int = point.x
                    val height: Int = point.y
                    val ratio: Rational = Rational(width,height)
                    this.enterPictureInPictureMode(
                        PictureInPictureParams.Builder().setAspectRatio(ratio).build())

                }else finish()
            }?: finish()
        }else finish()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        // In picture-in-picture only the primary video stays visible. Leaving it shows the
        // controls again, and the thumbnail if it holds local video.
        if (isInPictureInPictureMode){
            viewShadowTop.visibility = View.GONE
            viewShadowBottom.visibility = View.GONE
            motion.visibility = View.GONE
            llControls.visibility = View.GONE
            thumbnailVideoView.visibility = View.GONE
        }else{
            viewShadowTop.visibility = View.VISIBLE
            viewShadowBottom.visibility = View.VISIBLE
            motion.visibility = View.VISIBLE
            llControls.visibility = View.VISIBLE
            // localVideoView tells where local video lives. The thumbnail comes back only if it
            // was holding local video before picture-in-picture started.
            thumbnailVideoView.visibility = if (localVideoView == thumbnailVideoView) View.VISIBLE else View.GONE
        }
    }

    /**
     * Runs on the main thread. videoinvitereceived cancels the 90-second guard, starts ringing and
     * starts a 60-second ring timer. videocallrejected shows a toast and disconnects. Any other
     * status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TwilioVideoCallEvent) {
        if (event.status == "videoinvitereceived"){
            callConnectTimer!!.cancel()
            txtCallStatus?.text = "Ringing..."

            SoundPoolManager.getInstance(this).playRinging()

            // After 60 000 ms, a room with no remote participants triggers the videocallmissed
            // notification, whose handling ends the call. A room with participants, or no room at
            // all, leaves things as they are.
            object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    Logger.log("Twilio: 60 sec timer: "+millisUntilFinished/1000)
                }

                override fun onFinish() {
                    Logger.log("Twilio: Call Ring finished")
                    if (room != null){
                        room?.also {
                            val size = it.remoteParticipants!!.size
                            if (size > 0){

                            }else{
                                sendNotification("videocallmissed")
                            }
                        }

                    }
                }
            }.start()
        } else if (event.status == "videocallrejected"){
            AppUtils.showToast(this, "Patient rejected your call")
            // onDisconnected then stops ringing and closes the screen.
            room?.disconnect()
        }


    }
}
