/*
 * Receives Firebase Cloud Messaging callbacks for the app and turns them into notifications,
 * calendar updates, bus events and call hand-offs. On a token refresh, onNewToken saves the token
 * to Pref and announces it through two in-process local broadcasts. Each incoming message is
 * dropped unless a "TOKEN" preference exists. Otherwise it goes to the Freshchat SDK or is parsed
 * by its "type" key into a PushNotificationModel and a MainActivity intent, which
 * showNotificationMessage hands to NotificationHandler. After that branch, any non-empty data map
 * is also offered to the Twilio Voice SDK, whose invites and cancellations are forwarded to
 * IncomingCallNotificationService.
 */
package com.solreren.doc.fcm

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatNotificationConfig
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.twilio.voice.CallException
import com.twilio.voice.CallInvite
import com.twilio.voice.CancelledCallInvite
import com.twilio.voice.MessageListener
import com.twilio.voice.Voice
import com.solreren.doc.R
import com.solreren.doc.data.network.models.common.CalendarEventData
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.pushNotifications.PushNotificationModel
import com.solreren.doc.events.TwilioVideoCallEvent
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.NotificationHandler
import com.solreren.doc.voip.IncomingCallNotificationService

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "MyFirebaseMessagingService"
    }

    private var notificationUtils: NotificationUtils? = null

    /**
     * Saves the token under "FIREBASE_TOKEN", then sends two local broadcasts. Only receivers
     * registered with LocalBroadcastManager in this process see them, and only
     * REGISTRATION_COMPLETE carries the token as the "token" extra.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        Logger.log("Refreshed token: $token")
        storeRegIdInPref(token)
        sendRegistrationToServer(token)
        val registrationComplete = Intent(NotificationUtils.REGISTRATION_COMPLETE)
        registrationComplete.putExtra("token", token)
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete)
        // This second broadcast carries no extras, so a receiver gets only the action string.
        val intent = Intent("ACTION_FCM_TOKEN")

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.from)
        // Returning here skips the Freshchat, app-notification and Twilio Voice handling below, so
        // no incoming call is forwarded while the "TOKEN" preference is unset.
        if (Pref.getString("TOKEN", null) == null)
            return

        // The notification config is set on the Freshchat instance before every handleFcmMessage
        // call. Freshchat notifications therefore use the app icons, high priority and the default
        // notification sound.
        if (Freshchat.isFreshchatNotification(remoteMessage)) {
            val freshchatNotificationConfig = FreshchatNotificationConfig()
            freshchatNotificationConfig.smallIcon = R.drawable.ic_app_notification
            freshchatNotificationConfig.largeIcon = R.mipmap.ic_launcher
            freshchatNotificationConfig.isNotificationSoundEnabled = true
            freshchatNotificationConfig.priority = NotificationCompat.PRIORITY_HIGH
            freshchatNotificationConfig.notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            Freshchat.getInstance(this@MyFirebaseMessagingService).notificationConfig = freshchatNotificationConfig
            Freshchat.handleFcmMessage(this@MyFirebaseMessagingService, remoteMessage)
        } else {
            Logger.log("Notification payload data = " + Gson().toJson(remoteMessage.data))

            // The data map of string pairs is passed through Gson into a JSONObject so the code
            // below can use has, getString and optString on it.
            if (remoteMessage.data != null && !remoteMessage.data.isEmpty()) {
                Logger.log("PAYLOAD EXIST")
                try {
                    // getString on the next three keys throws JSONException when a key is missing,
                    // and the catch below then drops the whole message without a notification.
                    val data = JSONObject(Gson().toJson(remoteMessage.data))
                    val additionalData = data.getString("title")
                    val msg = data.getString("body")
                    val type = data.getString("type")
                    // optString gives "" for a missing key, so id is never null and an absent
                    // element_id reaches the intent extras as an empty string.
                    val id = data.optString("element_id")
                    var big_image = ""
                    if (data.has("big_image"))
                        big_image = data.optString("big_image")

                    val pushNotificationModel = PushNotificationModel()
                    // An empty "title" falls back to the app name. For example, title "" with body
                    // "Hi" gives a notification titled with R.string.app_name.
                    val title = if(additionalData.isNotEmpty()) additionalData else getString(R.string.app_name)
                    pushNotificationModel.title = title
                    pushNotificationModel.body = msg
                    pushNotificationModel.type = type
                    pushNotificationModel.element_id = id

                    if (data.has("big_image"))
                        pushNotificationModel.big_image = big_image

                    val intent = Intent(applicationContext, MainActivity::class.java)
                    // The type picks the extras MainActivity receives. The two video types only
                    // post a TwilioVideoCallEvent on EventBus and show no notification, and any
                    // unlisted type falls through to else.
                    when (type) {
                        "eclinic_appointment"->{
                            // The intent's "type" extra is "OPEN_NOTIFICATION" here, not the
                            // payload type. The appointment status travels in both the intent and
                            // the model's url field.
                            intent.putExtra("type", "OPEN_NOTIFICATION")
                            if (data.has("element_id")) {
                                intent.putExtra("element_id", id)
                                Logger.log("appointment_id-$id")
                            }
                            if (data.has("appointment_status")) {
                                intent.putExtra("appointment_status", data.optString("appointment_status"))
                                val status = data.optString("appointment_status")
                                pushNotificationModel.url = status
                            }

                            // This block has its own catch, so a failed calendar deletion is only
                            // logged and the notification at the end of this branch is still
                            // shown.
                            try {
                                if (data.has("element_id")) {
                                    val appointmentId = data.optString("element_id")
                                    if (appointmentId.isNotEmpty()) {
                                        // The first half needs the key and the value "cancelled".
                                        // The second half needs no has() check because optString
                                        // returns "" for a missing key, which never equals
                                        // "rejected". Either status with a non-empty element_id
                                        // removes the calendar entry.
                                        if ((data.has("appointment_status") && data.optString("appointment_status") == "cancelled")
                                            || data.optString("appointment_status") == "rejected"
                                        ) {
                                            // Before API 23 calendar permission is granted at
                                            // install time, so the runtime check is bypassed
                                            // there. On newer versions the event is deleted only
                                            // if WRITE_CALENDAR was granted.
                                            if (ActivityCompat.checkSelfPermission(
                                                    this,
                                                    Manifest.permission.WRITE_CALENDAR
                                                ) == PackageManager.PERMISSION_GRANTED
                                                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                                            ) {

                                                AppUtils.deleteCalendarEvent(this, CalendarEventData().apply {
                                                    this.appointmentId = data.optString("element_id")
                                                })
                                            }
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                Logger.log("ERROR ${e.message}")
                            }
                            showNotificationMessage(applicationContext, pushNotificationModel, intent)
                        }
                        "pms"->{
                            // For this type the element_id is passed to MainActivity under the
                            // extra name "patient_id".
                            intent.putExtra("type", type)
                            if (data.has("element_id")) {
                                intent.putExtra("patient_id", id)
                                Logger.log("element_id" + id)
                            }
                            showNotificationMessage(applicationContext, pushNotificationModel, intent)
                        }
                        "quiz"->{
                            // This overrides the app-name fallback set earlier. For example, title
                            // "" gives the model the title "Quiz", and title "Week 3" keeps "Week
                            // 3".
                            if(additionalData.isEmpty())
                                pushNotificationModel.title = "Quiz"
                            else
                                pushNotificationModel.title = additionalData
                            Logger.log("Type 1 - $type")
                            intent.putExtra("type", type)
                            intent.putExtra("id", id)
                            showNotificationMessage(applicationContext, pushNotificationModel, intent)
                        }
                        "caseoftheday"->{
                            Logger.log("Type 2 - $type")
                            // Each optional key is read with getString only after has() confirms
                            // it, so a missing cod_id, channel_id or sender_id leaves the model
                            // field as it was and throws nothing.
                            if (data.has("cod_id"))
                                pushNotificationModel.cod_id = data.getString("cod_id")
                            if (data.has("channel_id")) {
                                val channel_id = data.getString("channel_id")
                                pushNotificationModel.channel_id = channel_id
                            }
                            if (data.has("sender_id")) {
                                val sender_id = data.getString("sender_id")
                                pushNotificationModel.sender_id = sender_id
                            }

                            pushNotificationModel._subscribed = "1"

                            intent.putExtra("type", type)
                            intent.putExtra("id", id)
                            intent.putExtra("cod_id", pushNotificationModel.cod_id)
                            intent.putExtra("channel_id", pushNotificationModel.channel_id)
                            intent.putExtra("is_subscribed", "1")
                            // The login data is read from Pref on each message. If the stored
                            // string is empty, Gson yields null, the user id side of the
                            // comparison below becomes the text "null", and the notification is
                            // shown unless sender_id is that text.
                            val json = Pref.getString("LOGIN_DATA", "")
                            val loginData = Gson().fromJson(json, Data::class.java)
                            // Skip notifications sent by the logged-in user
                            if (pushNotificationModel.sender_id != "" + loginData?.userdata?.id)
                                showNotificationMessage(applicationContext, pushNotificationModel, intent)
                        }
                        "case"->{
                            Logger.log("Type 2 - $type")
                            if (data.has("cod_id"))
                                pushNotificationModel.cod_id = data.getString("cod_id")
                            if (data.has("channel_id")) {
                                val channel_id = data.getString("channel_id")
                                pushNotificationModel.channel_id = channel_id
                            }
                            if (data.has("sender_id")) {
                                val sender_id = data.getString("sender_id")
                                pushNotificationModel.sender_id = sender_id
                            }
                            // Beyond the caseoftheday keys, this type also copies URL,
                            // conversationCount and TITLE. An uppercase "TITLE" replaces the model
                            // title, while the intent's "TITLE" extra still carries the lowercase
                            // "title" value.
                            if (data.has("URL"))
                                pushNotificationModel.url = data.getString("URL")
                            if (data.has("conversationCount"))
                                pushNotificationModel.conversationCount = data.getString("conversationCount")
                            if (data.has("TITLE"))
                                pushNotificationModel.title = data.getString("TITLE")

                            pushNotificationModel._subscribed = "1"

                            intent.putExtra("TITLE", additionalData)
                            intent.putExtra("type", type)
                            intent.putExtra("cod_id", pushNotificationModel.cod_id)
                            intent.putExtra("URL", pushNotificationModel.url)
                            intent.putExtra("channel_id", pushNotificationModel.channel_id)
                            intent.putExtra("is_subscribed", "1")
                            intent.putExtra("conversation_count", pushNotificationModel.conversationCount)
                            showNotificationMessage(applicationContext, pushNotificationModel, intent)
                        }
                        "videoinvitereceived" -> EventBus.getDefault().post(TwilioVideoCallEvent("videoinvitereceived"))
                        "videocallrejected" -> EventBus.getDefault().post(TwilioVideoCallEvent("videocallrejected"))
                        "eclinic_chat" -> {
                            // The five getString calls inside throw JSONException if any key is
                            // missing, and the outer catch then drops the message with no
                            // notification. Without element_id, the intent gets no "type" or other
                            // chat extras but the notification is still shown.
                            if (data.has("element_id")) {
                                intent.putExtra("element_id", id)
                                val msbuserid = data.getString("msbuserid")
                                val doctorId = data.getString("doctorid")
                                val patientname = data.getString("patientname")
                                val doctorname = data.getString("doctorname")
                                val timeStamp = data.getString("timestamp")
                                intent.putExtra("msbuserid", msbuserid)
                                intent.putExtra("doctorid", doctorId)
                                intent.putExtra("patientname", patientname)
                                intent.putExtra("doctorname", doctorname)
                                intent.putExtra("timestamp", timeStamp)
                                intent.putExtra("body", msg)
                                intent.putExtra("type", type)
                                Logger.log("appointment_id-$id")
                            }
                            showNotificationMessage(applicationContext, pushNotificationModel, intent)
                        }
                        else->{
                            Logger.log("Type 3 - $type")
                            intent.putExtra("type", "OPEN_NOTIFICATION")
                            showNotificationMessage(applicationContext, pushNotificationModel, intent)
                        }
                    }
                } catch (e: JSONException) {
                    Logger.log("Exception - " + e.message)
                }
            } else {
                Logger.log("PAYLOAD EMPTY")
            }
        }

        Log.d(TAG, "Received onMessageReceived()")
        Log.d(TAG, "Bundle data: " + remoteMessage.data)
        Log.d(TAG, "From: " + remoteMessage.from)

        // Check if message contains a data payload.
        if (!remoteMessage.data.isEmpty()) {
            // handleMessage returns whether the data map was a Twilio Voice payload and, if so,
            // calls the listener with an invite or a cancellation. Every app payload handled above
            // returns false and is logged as invalid.
            val valid = Voice.handleMessage(
                this,
                remoteMessage.data,
                object : MessageListener {
                    override fun onCallInvite(callInvite: CallInvite) {
                        // Casting the millisecond clock to Int keeps only its low 32 bits, so the
                        // id can be negative. Two invites in the same millisecond would get the
                        // same id.
                        val notificationId = System.currentTimeMillis().toInt()
                        handleInvite(callInvite, notificationId)
                    }

                    override fun onCancelledCallInvite(
                        cancelledCallInvite: CancelledCallInvite, callException: CallException?
                    ) {
                        handleCanceledCallInvite(cancelledCallInvite)
                    }
                })
            if (!valid) {
                Log.e(
                    TAG,
                    "The message was not a valid Twilio Voice SDK payload: " + remoteMessage.data
                )
            }
        }
    }

    /*
     * Send the CallInvite to the IncomingCallNotificationService
     */
    private fun handleInvite(callInvite: CallInvite, notificationId: Int) {
        val intent = Intent(this, IncomingCallNotificationService::class.java)
        intent.action = "ACTION_INCOMING_CALL"
        intent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)
        intent.putExtra("INCOMING_CALL_INVITE", callInvite)
        startService(intent)
    }

    /*
     * Send the CancelledCallInvite to the IncomingCallNotificationService
     */
    private fun handleCanceledCallInvite(cancelledCallInvite: CancelledCallInvite) {
        val intent = Intent(this, IncomingCallNotificationService::class.java)
        intent.action = "ACTION_CANCEL_CALL"
        intent.putExtra("CANCELLED_CALL_INVITE", cancelledCallInvite)
        startService(intent)
    }

    /**
     * The assignment replaces any flags already on the intent. NEW_TASK is required to start an
     * activity from a non-activity context, and CLEAR_TASK makes MainActivity start in a fresh
     * task when the notification is opened.
     */
    private fun showNotificationMessage(context: Context, pushNotificationModel: PushNotificationModel, intent: Intent) {

        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        NotificationHandler().generateNotification(context, pushNotificationModel, intent)

    }

    /*
     * Persist FCM registration token
     */
    private fun storeRegIdInPref(token: String) {
        // This key is separate from the "TOKEN" preference that onMessageReceived checks, so
        // storing the FCM token does not by itself enable message handling.
        Pref.putString("FIREBASE_TOKEN", token)
    }

    private fun sendRegistrationToServer(token: String) {
    }

}
