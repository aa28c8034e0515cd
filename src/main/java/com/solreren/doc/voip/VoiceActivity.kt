/*
 * Places one outgoing voice call to a patient and handles incoming call invites through the Twilio
 * Voice SDK. On creation it reads the caller extras and the stored login data, then sets up audio
 * routing, the proximity wake lock and a local broadcast receiver. Once microphone permission is
 * granted it fetches an access token over HTTP, and a successful token both starts the outgoing
 * call and registers the device's FCM token for invites. Incoming-call intents and broadcasts all
 * pass through handleIncomingCallIntent, whose dialog forwards accept and reject to
 * IncomingCallNotificationService. The call lives in activeCall, the pending invite in
 * activeCallInvite, and callListener updates the UI and audio and finishes the activity on
 * disconnect.
 */
package com.solreren.doc.voip

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.os.SystemClock
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import com.tramsun.libs.prefcompat.Pref
import com.twilio.audioswitch.AudioDevice
import com.twilio.audioswitch.AudioDevice.BluetoothHeadset
import com.twilio.audioswitch.AudioDevice.Earpiece
import com.twilio.audioswitch.AudioDevice.Speakerphone
import com.twilio.audioswitch.AudioDevice.WiredHeadset
import com.twilio.audioswitch.AudioSwitch
import com.twilio.voice.Call
import com.twilio.voice.CallException
import com.twilio.voice.CallInvite
import com.twilio.voice.ConnectOptions
import com.twilio.voice.RegistrationException
import com.twilio.voice.RegistrationListener
import com.twilio.voice.Voice
import com.solreren.doc.R
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.login.Userdata
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Logger

import java.util.Locale

/**
 * Acts as its own SensorEventListener: the listener is registered in onResume and removed in
 * onPause, and proximity readings in onSensorChanged acquire or release the screen-off wake lock.
 */
class VoiceActivity : AppCompatActivity() , SensorEventListener {
    
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to recognise
     * the microphone request.
     */
    private val micPermissionRequestCode = 1
    private var voiceBroadcastReceiver: VoiceBroadcastReceiver? = null
    /**
     * Lets registerReceiver and unregisterReceiver run more than once without harm: onCreate and
     * the following onResume both call registerReceiver, but the receiver is added only once, and
     * onPause removes it only if it is present.
     */
    private var isReceiverRegistered = false
    var TAG = "Voice Activity"
    /**
     * Created in onCreate with the proximity-screen-off level; wl is acquired while something is
     * near the sensor and released when it moves away or the activity pauses.
     */
    var pm: PowerManager? = null
    var wl: PowerManager.WakeLock? = null
    private var mSensorManager: SensorManager? = null

    /*
     * A Proximity sensor.
     */
    private var mProximity: Sensor? = null
    /**
     * Readings from -4 to 4 inclusive count as near: 0.0 is near, 8.0 is far.
     */
    private val SENSOR_SENSITIVITY = 4
    /*
     * Access token used to authenticate with Twilio
     */
    private var accessToken: String? = null
    /*
     * Android application UI elements
     */
    private var audioDeviceMenuItem: MenuItem? = null
    /**
     * Started in manageAudio and activated only once a call connects. It is deactivated on connect
     * failure or disconnect and stopped in onDestroy.
     */
    private var audioDeviceSelector: AudioSwitch? = null

    /**
     * Holds the stream that volume keys controlled before this screen switched them to call
     * volume, so onDestroy can put it back.
     */
    private var savedVolumeControlStream = 0

    /*
     * A notification manager to display the various call notifications
     */
    private var notificationManager: NotificationManager? = null
    /**
     * The incoming-call dialog. handleCancel, answer and the reject button dismiss it only while
     * it is showing.
     */
    private var alertDialog: AlertDialog? = null
    /*
     * Call invite to process
     */
    private var activeCallInvite: CallInvite? = null
    /**
     * Read from each handled intent, defaulting to 0. answer cancels the notification with this
     * id, and the accept intent passes it on.
     */
    private var activeCallNotificationId = 0
    /**
     * Custom connect parameters filled in by intiateCall: the callee under "to", plus the doctor's
     * name and photo.
     */
    var params = HashMap<String, String>()
    /**
     * Login data parsed from preferences in onCreate. intiateCall reads the names and photo from
     * it.
     */
    var data: Data? = null
    /*
     * Call handle received on connecting the call.
     */
    private var activeCall: Call? = null
    /**
     * Built once when the activity is constructed. The same listener objects go to Voice.register,
     * CallInvite.accept and Voice.connect.
     */
    var registrationListener = registrationListener()
    var callListener = callListener()
    /**
     * "vd" followed by the logged-in user's id, so id 42 gives "vd42". It is sent as the identity
     * query parameter when fetching the token.
     */
    var identity: String=""
    var patientCallerID: String=""
    var patientCallerName: String=""

    /**
     * The order matters here: resetUI runs before handleIncomingCallIntent so that an
     * ACTION_ACCEPT handled at launch leaves the call UI visible. The token fetch, which starts
     * the call, waits for microphone permission.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice)
        // The proximity sensor may be absent, leaving mProximity null; onResume and onPause then
        // skip the sensor listener.
        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mProximity = mSensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY)
            pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        wl = pm!!.newWakeLock(
            PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
            "tag:hellodoc"
        )

        /*
         * Bind user interface elements
         */
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setTitle("Voice Call")
        }
        // Both extras are required, because the !! makes a launch without them throw.
        patientCallerID= intent.getStringExtra("patientCallerID")!!
        patientCallerName= intent.getStringExtra("patientCallerName")!!

        // The login JSON must exist under LOGIN_DATA; otherwise data is null and the !! on
        // userdata throws.
        val pref=Pref.getString("LOGIN_DATA",null)
        val gson = Gson()
        data =gson.fromJson<Data>(pref, Data::class.java)
        val userdata: Userdata =data?.userdata!!
        identity="vd"+userdata.id

        Log.e(TAG,identity)

        // Keeps the call screen on and lets it show and wake the device over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )

        /*
         * Register UI change Listeners
         */
        (findViewById(R.id.hangup_action_fab) as FloatingActionButton).setOnClickListener(hangupActionFabClickListener())

        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The receiver object must exist before registerReceiver, which dereferences it with !!.
        voiceBroadcastReceiver = VoiceBroadcastReceiver()
        registerReceiver()

        /*
         * Setup audio device management and set the volume control stream
         */
        audioDeviceSelector = AudioSwitch(applicationContext)
        // Volume keys now adjust call volume until onDestroy restores the saved stream.
        savedVolumeControlStream = volumeControlStream
        volumeControlStream = AudioManager.STREAM_VOICE_CALL

        resetUI()
        handleIncomingCallIntent(intent)
        // Without permission the token fetch waits for onRequestPermissionsResult; if a rationale
        // is due, no request is made at all.
        if (!checkPermissionForMicrophone()) {
            requestPermissionForMicrophone()
        } else {
            retrieveAccessToken()

        }
        manageAudio()
        (findViewById(R.id.audiodevice_action_fab) as FloatingActionButton).setOnClickListener {
            showAudioDevices()
        }
    }
    private fun manageAudio() {
        // The callback gets the full device list and the selected device; only the selected one is
        // used, to refresh the audio button icon.
        audioDeviceSelector!!.start { audioDevices, audioDevice ->
            updateAudioDeviceIcon(
                audioDevice
            )
        }
    }
    /**
     * An already running activity that receives a new intent, such as ACTION_ACCEPT, handles it
     * the same way as at creation.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIncomingCallIntent(intent)
    }

    /**
     * A successful registration only logs. A failure shows a toast and finishes the activity, and
     * onDestroy then disconnects any active call.
     */
    private fun registrationListener(): RegistrationListener {
        return object : RegistrationListener {
            override fun onRegistered(accessToken: String, fcmToken: String) {
                Log.d(TAG, "Successfully registered FCM $fcmToken")
            }

            override fun onError(error: RegistrationException,
                                 accessToken: String,
                                 fcmToken: String) {
                val message = String.format(Locale.US, "Registration Error: %d, %s", error.errorCode, error.message)
                Log.e(TAG, message)
                AppUtils.showToast(this@VoiceActivity,message)
                finish()
            }
        }
    }

    private fun callListener(): Call.Listener {
        return object : Call.Listener {
            override fun onRinging(call: Call) {
                Log.d(TAG, "Ringing")
            }

            /**
             * After a failed connect, audio routing is released and the call views are hidden, but
             * the activity stays open showing the error.
             */
            override fun onConnectFailure(call: Call, error: CallException) {
                audioDeviceSelector!!.deactivate()
                Log.d(TAG, "Connect failure")
                val message = String.format(Locale.US, "Call Error: %d, %s", error.errorCode, error.message)
                Log.e(TAG, message)
                Snackbar.make((findViewById(R.id.coordinator_layout) as RelativeLayout),
                    message,
                    Snackbar.LENGTH_LONG
                ).show()
                resetUI()
            }

            /**
             * The returned call is stored here, and audio routing is activated only now that media
             * is flowing.
             */
            override fun onConnected(call: Call) {
                (findViewById(R.id.txtCallingLabel) as TextView).setText("Call Connected")

                audioDeviceSelector!!.activate()

                Log.d(TAG, "Connected")
                activeCall = call
            }

            override fun onReconnecting(call: Call, callException: CallException) {
                Log.d(TAG, "onReconnecting")
            }

            override fun onReconnected(call: Call) {
                Log.d(TAG, "onReconnected")
            }

            /**
             * finish leads to onDestroy, whose disconnect finds activeCall still set; the error,
             * if any, is logged after finish is requested.
             */
            override fun onDisconnected(call: Call, error: CallException?) {
                audioDeviceSelector!!.deactivate()
                Log.d(TAG, "Disconnected")
                Toast.makeText(this@VoiceActivity, "Call Disconnected", Toast.LENGTH_LONG).show()
                finish()

                if (error != null) {
                    val message = String.format(Locale.US, "Call Error: %d, %s", error.errorCode, error.message)
                    Log.e(TAG, message)
                }
            }
        }
    }

    /**
     * The chronometer base is reset to the current elapsed time, so the timer counts from when
     * this UI appears (call placed or accepted), not from connection.
     */
    private fun setCallUI() {
        (findViewById(R.id.hangup_action_fab) as FloatingActionButton).show()
        (findViewById(R.id.chronometer) as Chronometer).visibility=View.VISIBLE
        (findViewById(R.id.chronometer) as Chronometer).base=SystemClock.elapsedRealtime()
        (findViewById(R.id.chronometer) as Chronometer).start()
        (findViewById(R.id.txtCallingLabel) as TextView).visibility=View.VISIBLE
        (findViewById(R.id.txtPatientName) as TextView).visibility=View.VISIBLE
        (findViewById(R.id.txtPatientName) as TextView).setText(patientCallerName)

    }

    private fun resetUI() {
        (findViewById(R.id.hangup_action_fab) as FloatingActionButton).hide()
        (findViewById(R.id.chronometer) as Chronometer).visibility=View.INVISIBLE
        (findViewById(R.id.chronometer) as Chronometer).stop()
        (findViewById(R.id.txtCallingLabel) as TextView).visibility=View.INVISIBLE
        (findViewById(R.id.txtPatientName) as TextView).visibility=View.INVISIBLE
    }
    /**
     * Restores the receiver that onPause removed, and listens to the proximity sensor only on
     * devices that have one.
     */
    override fun onResume() {
        super.onResume()
        registerReceiver()
        if (mProximity != null) {
            mSensorManager!!.registerListener(
                this,
                mProximity,
                SensorManager.SENSOR_DELAY_NORMAL
            )
        }
    }
    /**
     * Releasing a held wake lock here means a paused screen is not left forced off by the
     * proximity lock.
     */
    override fun onPause() {
        super.onPause()
        unregisterReceiver()

        if (mProximity != null) {
            mSensorManager!!.unregisterListener(this)
        }
        if (wl?.isHeld() == true) {
            wl?.release()
        }

    }

    /**
     * The call is disconnected before audio routing is stopped. Then the volume stream is restored
     * and the sound pool released.
     */
    override fun onDestroy() {
        disconnect()
        audioDeviceSelector!!.stop()
        volumeControlStream = savedVolumeControlStream
        SoundPoolManager.getInstance(this).release()
        super.onDestroy()

    }

    /**
     * Intents without an action, such as a plain launch, are ignored. For any other intent,
     * activeCallInvite and the notification id are overwritten from its extras, becoming null and
     * 0 when the extras are absent, before the action is dispatched.
     */
    private fun handleIncomingCallIntent(intent: Intent?) {
        if (intent != null && intent.action != null) {
            val action = intent.action
            activeCallInvite = intent.getParcelableExtra("INCOMING_CALL_INVITE")
            activeCallNotificationId = intent.getIntExtra("INCOMING_CALL_NOTIFICATION_ID", 0)
            when(action){
                "ACTION_ACCEPT"->
                       answer()
                "ACTION_FCM_TOKEN"->
                      retrieveAccessToken()
                "ACTION_INCOMING_CALL_NOTIFICATION"->
                     showIncomingCallDialog()
                "ACTION_CANCEL_CALL"->
                    handleCancel()
                "ACTION_INCOMING_CALL"->
                     handleIncomingCall()
            }
        }
    }
    /**
     * Below Android O the dialog is always shown. On O and later it is shown only while the app is
     * in the foreground.
     */
    private fun handleIncomingCall() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            showIncomingCallDialog()
        } else {
            if (isAppVisible()) {
                showIncomingCallDialog()
            }
        }
    }

    /**
     * The ringing stops only when the dialog is actually showing; otherwise a cancel has no
     * effect.
     */
    private fun handleCancel() {
        if (alertDialog != null && alertDialog?.isShowing() == true) {
            SoundPoolManager.getInstance(this).stopRinging()
            alertDialog?.cancel()
        }
    }


    /**
     * Registers with LocalBroadcastManager for three actions, so only broadcasts sent inside this
     * app arrive.
     */
    private fun registerReceiver() {
        if (!isReceiverRegistered) {
            val intentFilter = IntentFilter()
            intentFilter.addAction("ACTION_INCOMING_CALL")
            intentFilter.addAction("ACTION_CANCEL_CALL")
            intentFilter.addAction("ACTION_FCM_TOKEN")
            Logger.log("----->1001")
            LocalBroadcastManager.getInstance(this).registerReceiver(
                voiceBroadcastReceiver!!, intentFilter)
            isReceiverRegistered = true
        }
    }

    private fun unregisterReceiver() {
        if (isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(voiceBroadcastReceiver!!)
            isReceiverRegistered = false
        }
    }
    /**
     * Accept is handed to IncomingCallNotificationService as ACTION_ACCEPT, carrying the current
     * invite and notification id.
     */
    private fun answerCallClickListener(): DialogInterface.OnClickListener {
        return DialogInterface.OnClickListener { dialog, which ->
            Log.d(TAG, "Clicked accept")

            val acceptIntent = Intent(applicationContext, IncomingCallNotificationService::class.java)
            acceptIntent.action = "ACTION_ACCEPT"
            acceptIntent.putExtra("INCOMING_CALL_INVITE", activeCallInvite)
            acceptIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", activeCallNotificationId)
            Log.d(TAG, "Clicked accept startService")
            startService(acceptIntent)

        }
    }
    /**
     * Ringing always stops. A reject is sent to the service only when an invite exists, and the
     * dialog is dismissed if showing.
     */
    private fun cancelCallClickListener(): DialogInterface.OnClickListener {
        return DialogInterface.OnClickListener { dialog, which ->
            SoundPoolManager.getInstance(this@VoiceActivity).stopRinging()
            if (activeCallInvite != null) {
                val intent = Intent(this@VoiceActivity, IncomingCallNotificationService::class.java)
                intent.action = "ACTION_REJECT"
                intent.putExtra("INCOMING_CALL_INVITE", activeCallInvite)
                startService(intent)
            }
            if (alertDialog != null && alertDialog?.isShowing() == true) {
                alertDialog?.dismiss()
            }
        }
    }

    /**
     * Requires accessToken, so it is only called after a token arrives. Binding the success
     * listener to this activity ties the callback to the activity's lifecycle.
     */
    private fun registerForCallInvites() {
        FirebaseInstanceId.getInstance()
            .getInstanceId().addOnSuccessListener(this, object: OnSuccessListener<InstanceIdResult> {
                override fun onSuccess(instanceIdResult: InstanceIdResult) {
                    val fcmToken = instanceIdResult.getToken()
                    Log.i(TAG, "Registering with FCM")
                    Voice.register(accessToken!!, Voice.RegistrationChannel.FCM, fcmToken, registrationListener)
                }
            })
    }

    /**
     * Plays the disconnect sound, hides the call views and ends the call; onDisconnected then
     * finishes the activity.
     */
    private fun hangupActionFabClickListener(): View.OnClickListener {
        return View.OnClickListener {
           SoundPoolManager.getInstance(this@VoiceActivity).playDisconnect()
            resetUI()
            disconnect()
        }
    }

    /**
     * Requires a non-null activeCallInvite. Accepting with the shared callListener means
     * onConnected later stores the call in activeCall.
     */
    private fun answer() {
        SoundPoolManager.getInstance(this).stopRinging()
        activeCallInvite!!.accept(this, callListener)
        notificationManager!!.cancel(activeCallNotificationId)
        setCallUI()

        if (alertDialog != null && alertDialog?.isShowing() == true) {
            alertDialog?.dismiss()
        }
    }


    /**
     * Clearing activeCall makes a second call, such as hangup followed by onDestroy, do nothing.
     */
    private fun disconnect() {
        if (activeCall != null) {
            activeCall?.disconnect()
            activeCall = null
        }
    }

    private fun checkPermissionForMicrophone(): Boolean {
        val resultMic = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
        return resultMic == PackageManager.PERMISSION_GRANTED
    }

    /**
     * When a rationale is due, only a snackbar pointing to settings is shown and no permission
     * dialog appears.
     */
    private fun requestPermissionForMicrophone() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            Snackbar.make(
                (findViewById(R.id.coordinator_layout) as RelativeLayout),
                "Microphone permissions needed. Please allow in your application settings.",
                Snackbar.LENGTH_LONG
            ).show()
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.RECORD_AUDIO),
                micPermissionRequestCode
            )
        }
    }

    /**
     * The size check skips an interrupted request, which arrives with empty arrays. Only index 0
     * is read because one permission was requested.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        if (requestCode == micPermissionRequestCode && permissions.size > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(
                    (findViewById(R.id.coordinator_layout) as RelativeLayout),
                    "Microphone permissions needed. Please allow in your application settings.",
                    Snackbar.LENGTH_LONG
                ).show()
            }else{
                retrieveAccessToken()
            }
        }
    }
    
    /**
     * Does nothing until AudioSwitch reports a selected device. For example, with [Earpiece,
     * Speakerphone] and Speakerphone selected, index 1 is pre-checked, and picking 0 updates the
     * icon and then routes audio to the earpiece.
     */
    private fun showAudioDevices() {
        val selectedDevice = audioDeviceSelector!!.selectedAudioDevice
        val availableAudioDevices = audioDeviceSelector!!.availableAudioDevices
        if (selectedDevice != null) {
            val selectedDeviceIndex = availableAudioDevices.indexOf(selectedDevice)
            val audioDeviceNames: ArrayList<String> = ArrayList<String>()
            for (device in availableAudioDevices) {
                audioDeviceNames.add(device.name)
            }
            AlertDialog.Builder(this)
                .setTitle(R.string.select_device)
                .setSingleChoiceItems(
                    audioDeviceNames.toTypedArray<CharSequence>(), selectedDeviceIndex
                ) { dialog, index ->
                    dialog.dismiss()
                    val selectedAudioDevice = availableAudioDevices[index]
                    updateAudioDeviceIcon(selectedAudioDevice)
                    audioDeviceSelector!!.selectDevice(selectedAudioDevice)
                }.create().show()
        }
    }

    /**
     * A null or unmatched device keeps the default ring icon, the same one used for the earpiece.
     * The audio button is shown every time.
     */
    private fun updateAudioDeviceIcon(selectedAudioDevice: AudioDevice?) {
        var audioDeviceMenuIcon: Int = R.drawable.ic_phonelink_ring_white_24dp

        if (selectedAudioDevice is BluetoothHeadset) {
            audioDeviceMenuIcon = R.drawable.ic_bluetooth_white_24dp
        } else if (selectedAudioDevice is WiredHeadset) {
            audioDeviceMenuIcon = R.drawable.ic_headset_mic_white_24dp
        } else if (selectedAudioDevice is Earpiece) {
            audioDeviceMenuIcon = R.drawable.ic_phonelink_ring_white_24dp
        } else if (selectedAudioDevice is Speakerphone) {
            audioDeviceMenuIcon = R.drawable.ic_volume_up_white_24dp
        }
        (findViewById(R.id.audiodevice_action_fab) as FloatingActionButton).show()
        (findViewById(R.id.audiodevice_action_fab) as FloatingActionButton).setImageResource(audioDeviceMenuIcon)
    }

    /**
     * The dialog is created only when an invite is held. It is stored in alertDialog so cancel,
     * answer and reject can dismiss it.
     */
    private fun showIncomingCallDialog() {
        SoundPoolManager.getInstance(this@VoiceActivity).playRinging()
        if (activeCallInvite != null) {
            alertDialog = createIncomingCallDialog(this@VoiceActivity,
                activeCallInvite!!,
                answerCallClickListener(),
                cancelCallClickListener()
            )
            alertDialog!!.show()
        }
    }

    /**
     * Declared inner so onReceive can call the activity's handleIncomingCallIntent.
     */
    private inner class VoiceBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Only incoming and cancel broadcasts are passed on. Other registered actions reach
            // onReceive and are dropped.
            if (action != null && (action == "ACTION_INCOMING_CALL" || action == "ACTION_CANCEL_CALL")) {
                handleIncomingCallIntent(intent)
            }
        }
    }

    /**
     * Uses the process-wide lifecycle, so it is true while any activity of the app is at least
     * started.
     */
    private fun isAppVisible(): Boolean {
        return ProcessLifecycleOwner
            .get()
            .lifecycle
            .currentState
            .isAtLeast(Lifecycle.State.STARTED)
    }

    /**
     * The base URL comes from the doc.stub.url system property when it is set, else a fixed
     * default. With property value P and identity vd42 the request is
     * P/twilio/voice/accessToken?identity=vd42. An error or an empty body shows a toast and
     * finishes; a token is stored, then the call starts and invite registration begins.
     */
    private fun retrieveAccessToken() {
        val uriString = (System.getProperty("doc.stub.url")?.let { "$it/twilio/voice/accessToken" } ?: "http://twilio-service.example/accessToken") + "?identity=$identity"
        Logger.log("Twilio:" + uriString)
        Ion.with(this).load(uriString).asString().setCallback(object:
            FutureCallback<String?> {

            override fun onCompleted(e: Exception?, accessToken: String?) {
                if (e == null) {
                    if (!accessToken.isNullOrEmpty()) {
                        Log.d(TAG, "Access token retrieved")
                        this@VoiceActivity.accessToken = accessToken
                        intiateCall()
                        registerForCallInvites()
                    }else{
                        AppUtils.showToast(this@VoiceActivity,"Something went wrong, please try again")
                        finish()

                    }
                } else {
                    Log.d(TAG,"Access token: Error retrieving access token. Unable to make calls")
                    AppUtils.showToast(this@VoiceActivity,"Something went wrong, please try again")
                    finish()

                }
            }
        })
    }

    /**
     * Needs the token and login data set. Names are trimmed of surrounding whitespace and control
     * characters, so " Ann " and "Lee" give "Ann Lee". The call UI is shown at once, before
     * onConnected fires.
     */
    private fun intiateCall(){
        params["to"] = patientCallerID
        val firstname= data!!.userdata!!.first_name!!.trim { it <= ' ' }
        val lastname= data!!.userdata!!.last_name!!.trim { it <= ' ' }
        params["docName"] = "$firstname $lastname"
        val profilePicURL= data!!.userdata!!.photo
        params["docProfilePic"] = profilePicURL
        val connectOptions = ConnectOptions.Builder(accessToken!!)
            .params(params)
            .build()
            activeCall = Voice.connect(this@VoiceActivity, connectOptions, callListener)
        setCallUI()
    }
    /**
     * createIncomingCallDialog takes its context as a parameter, so it can be used without an
     * activity instance. The message is the invite's from value followed by " is calling.", for
     * example "X is calling.".
     */
    companion object {
        private val TAG = "VoiceActivity"

        private val MIC_PERMISSION_REQUEST_CODE = 1
        fun createIncomingCallDialog(context: Context?, callInvite: CallInvite, answerCallClickListener: DialogInterface.OnClickListener?,
                                     cancelClickListener: DialogInterface.OnClickListener?): AlertDialog {
            val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(context)
            alertDialogBuilder.setIcon(R.drawable.ic_call_black_24dp)
            alertDialogBuilder.setTitle("Incoming Call")
            alertDialogBuilder.setPositiveButton("Accept", answerCallClickListener)
            alertDialogBuilder.setNegativeButton("Reject", cancelClickListener)
            alertDialogBuilder.setMessage(callInvite.from + " is calling.")
            return alertDialogBuilder.create()
        }
    }

    /**
     * Accuracy changes are only logged.
     */
    override fun onAccuracyChanged(p0: Sensor?, p1: Int) {
        Logger.log("TYPE_PROXIMITY onAccuracyChanged:"+p1)

    }

    /**
     * Only proximity events are handled. A value within ±4 acquires the wake lock if it is not
     * held, turning the screen off. Any other value releases the lock if held, and an exception
     * during release is logged instead of thrown.
     */
    override fun onSensorChanged(event: SensorEvent?){

        if(event!= null){
            if (event.sensor?.getType() == Sensor.TYPE_PROXIMITY) {
                Logger.log("TYPE_PROXIMITY detected" + event!!.values!!.get(0))
                if (event!!.values!!.get(0) >= -SENSOR_SENSITIVITY && event!!.values!!.get(0) <= SENSOR_SENSITIVITY) {
                    Logger.log("Near")
                    //near
                    if (!wl!!.isHeld()) {
                        wl?.acquire()
                    }
                } else {
                    Logger.log("Far")
                    //far
                    try {
                        if (wl!!.isHeld()) {
                            wl?.release()
                        }
                    } catch (ex: Exception) {
                        Logger.log(TAG + ":" + ex)
                    }

                }
            }
        }

    }

}
