/*
 * Places outgoing Twilio voice calls to a patient and keeps the call screen in step with call
 * events, leaving the actual UI to subclasses. A call starts with retrieveAccessToken, which
 * fetches a token keyed by the appointment ID. On success it passes the same arguments to
 * intiateCall, which builds ConnectOptions and connects using MainActivity's call listener. The
 * active call is shared three ways: voipInit adopts MainActivity's call, the service bind event
 * copies this fragment's call and appointment into the bound service, and disconnect falls back to
 * the service's call. The EventBus handlers run on the main thread only while the fragment is
 * between onStart and onStop.
 */
package com.solreren.doc.ui.fragments.consultation

import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioManager
import android.util.Log

import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import com.twilio.audioswitch.AudioDevice
import com.twilio.audioswitch.AudioSwitch
import com.twilio.voice.Call
import com.twilio.voice.ConnectOptions
import com.twilio.voice.Voice
import com.solreren.doc.events.VideoCallTrackLocalEvent
import com.solreren.doc.events.VoipCallReSetUI
import com.solreren.doc.events.VoipCallSetUI
import com.solreren.doc.events.VoipCallUIStatusChange
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.MainApplication
import com.solreren.doc.voip.TwilioServiceOnBindEvent
import com.solreren.doc.voip.VideoCallingActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.net.URLEncoder

abstract class ConsultationVoipFragment : NewBaseFragment() {

    /**
     * Set only by a successful token fetch; intiateCall dereferences it with !!, so it must run
     * after retrieveAccessToken's callback.
     */
    private var accessToken: String? = null
    var TAG = this.javaClass.simpleName
    var activeCall: Call? = null
    var audioSwitch: AudioSwitch? = null
    /**
     * Holds the activity's volume stream from before voipInit switched it to the voice-call
     * stream.
     */
    var savedVolumeControlStream = 0
    var videoCallTrackCount = 0


    var params = HashMap<String, String>()
    var identity: String = ""

    var patientCallerID: String = ""
    var patientCallerName: String = ""
    /**
     * Forwarded to the bound service on bind; disconnect clears the service's copy when it ends
     * the service's call.
     */
    var activeApppointmentID: String = ""


    /**
     * Needs an attached fragment hosted by MainActivity, since requireActivity throws and the cast
     * fails otherwise; audioSwitch exists before manageAudio runs, so implementations may use it.
     */
    fun voipInit() {
        /*
        * Needed for setting/abandoning audio focus during call
        */audioSwitch = AudioSwitch(requireActivity())
        savedVolumeControlStream = requireActivity().volumeControlStream
        requireActivity().volumeControlStream = AudioManager.STREAM_VOICE_CALL
        manageAudio()

        activeCall = (activity as MainActivity).activeCall
        // Only an already CONNECTED call restores the in-call UI; a call still ringing or
        // connecting leaves the UI untouched.
        if( activeCall != null && activeCall!!.state == Call.State.CONNECTED){
            setCallUI()
        }

    }

    /**
     * Prefers this fragment's call; only when that is null does it end the service's call. The
     * safe-call chain makes it do nothing when no application instance or service exists.
     */
    fun disconnect() {
        if (activeCall != null) {
            activeCall!!.disconnect()
            activeCall = null
        } else {
            if (MainApplication.getInstance()?.boundedService?.activeCall != null) {
                MainApplication.getInstance()?.boundedService?.activeCall?.disconnect()
                MainApplication.getInstance()?.boundedService?.activeCall = null
                MainApplication.getInstance()?.boundedService?.activeApppointmentID = ""
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TwilioServiceOnBindEvent) {
        Logger.log("service: TwilioServiceOnBindEvent");
        // Gives the service the current call and appointment so disconnect can still reach the
        // call after this fragment's reference is null.
        MainApplication.getInstance()?.boundedService?.activeCall = activeCall
        MainApplication.getInstance()?.boundedService?.activeApppointmentID = activeApppointmentID
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VideoCallTrackLocalEvent) {
        Logger.log("VideoCallTrackLocalEvent");
        // An event of 45 seconds is counted, one of 60 or more is not.
        if (event.timeinseconds < 60) {
            videoCallTrackCount++;
        }
    }


    fun initiateVideoCall(
        appointmentId: String,
        patientCallerID: String,
        patientCallerName: String,
        docname: String,
        docprofilepic: String,
        docID: String,
        patientID: String,
        bitmap: Bitmap,
        parentId: String
    ) {
        // The video screen receives only these six extras and reads them by these exact keys.
        val intent = Intent(activity, VideoCallingActivity::class.java)
        intent.putExtra("msb_user_id", parentId)
        intent.putExtra("patientName", patientCallerName)
        intent.putExtra("appointmentId", appointmentId)
        intent.putExtra("docId", docID)
        intent.putExtra("doctorprofilepic", docprofilepic)
        intent.putExtra("doctorname", docname)
        startActivity(intent)
    }

    fun intiateCall(
        appointmentId: String,
        patientCallerID: String,
        patientCallerName: String,
        docname: String,
        docprofilepic: String,
        docID: String,
        patientID: String,
        bitmap: Bitmap,
        parentId: String
    ) {
        // Stored before connecting so a later service bind event forwards this appointment.
        activeApppointmentID = appointmentId
        changeCallStatusText("Connecting...")
        (activity as MainActivity).startVoipTimer()

        this.patientCallerID = patientCallerID
        this.patientCallerName = patientCallerName
        /*
         * Place a call to the patient. Set the call listener to receive call events.
         *
         * The "to" parameter points to the patient; the provider is the caller.
         */
        val params: MutableMap<String, String> = HashMap()
        val patientIdentity = patientCallerID

        // "to" routes the call to the patient identity; the other keys travel as custom call
        // parameters.
        params["to"] = patientIdentity
        params["docName"] = docname
        params["docProfilePic"] = docprofilepic
        params["docID"] = docID
        params["patientID"] = patientID
        params["appointmentId"] = appointmentId
        val connectOptions = ConnectOptions.Builder(
            accessToken!!
        )
            .params(params).build()

        (activity as MainActivity).patientPicBitmap = bitmap
        (activity as MainActivity).patientName = patientCallerName

        // Call events go to MainActivity's callListener, not this fragment; setCallUI runs at once
        // without waiting for the call to connect.
        activeCall = Voice.connect(requireActivity(), connectOptions, (activity as MainActivity)!!.callListener)
        setCallUI()
    }

    fun retrieveAccessToken(
        appointmentId: String,
        patientCallerID: String,
        patientCallerName: String,
        docname: String,
        docprofilepic: String,
        docID: String,
        patientID: String,
        bitmap: Bitmap,
        parentId: String
    ) {
        showCallingLoader();
        // The doc.stub.url system property, when set, replaces the default token host; the
        // appointment ID is URL-encoded so spaces or ampersands cannot break the query, e.g. "A 1"
        // becomes "A+1".
        val url = (System.getProperty("doc.stub.url")?.let { "$it/twilio/voice/accessToken?identity=" } ?: "https://token-service.example/accessToken?identity=") + URLEncoder.encode(appointmentId, "UTF-8")

        Logger.log("Twilio:" + url)
        Ion.with(this)
            .load(url)
            .asString()
            .setCallback(FutureCallback<String?> { e, accessToken ->

                hideCallingLoader();
                // The loader is hidden first so both outcomes clear it; a null or empty body is
                // treated like a network error and shows the same toast.
                if (e == null) {
                    if (!accessToken.isNullOrEmpty()) {
                        Log.d(TAG, "Access token retrieved")
                        this.accessToken = accessToken
                        // Passes the original arguments through unchanged, so the call uses
                        // exactly what the caller supplied.
                        intiateCall(
                            appointmentId,
                            patientCallerID,
                            patientCallerName,
                            docname,
                            docprofilepic,
                            docID,
                            patientID,
                            bitmap,
                            parentId
                        )
                    } else {

                        AppUtils.showToast(
                            activity,
                            "Something went wrong, please try again"
                        )
                    }
                } else {

                    Log.d(TAG, "Access token: Error retrieving access token. Unable to make calls")
                    AppUtils.showToast(activity, "Something went wrong, please try again")
                }
            })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVoiceCallSetUI(event: VoipCallSetUI) {
        setCallUI()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVoiceCallReSetUI(event: VoipCallReSetUI) {
            resetUI()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVoiceCallUIStatusChange(event: VoipCallUIStatusChange) {
        changeCallStatusText(event.status)
    }


    /*
     * The UI state when there is an active call
     */
    abstract fun setCallUI()

    override fun onStart() {
        super.onStart()
        // Registration here and in onStop must stay paired, since EventBus throws when an already
        // registered subscriber registers again; events sent while stopped are not delivered.
        EventBus.getDefault().register(this)
    }

    abstract fun showAudioDevices()

    /*
     * Reset UI elements
     */
    abstract fun resetUI()

    abstract fun updateAudioDeviceIcon(selectedAudioDevice: AudioDevice?)

    /**
     * Called by voipInit right after audioSwitch is created and the volume stream is switched.
     */
    abstract fun manageAudio()

    /**
     * Shown for the token request and hidden in its callback on success or failure.
     */
    abstract fun showCallingLoader()
    abstract fun hideCallingLoader()
    /**
     * Receives literal text such as "Connecting..." and statuses from VoipCallUIStatusChange
     * events.
     */
    abstract fun changeCallStatusText(status: String)

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
