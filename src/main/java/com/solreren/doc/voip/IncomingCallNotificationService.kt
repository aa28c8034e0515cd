/*
 * Routes each start intent by its action to show, answer, decline or withdraw an incoming call,
 * keeping the service in the foreground while the call rings. For a new invite, it picks a quiet
 * or loud channel by whether the app is on screen, creates that channel on API 26+, and posts the
 * notification through startForeground. The notification carries the invite and its id in an
 * activity intent for a tap or full-screen launch, and in two service intents for its buttons.
 * Accept, reject and cancel first call endForeground, which drops the notification posted under
 * that same id.
 */
package com.solreren.doc.voip

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.twilio.voice.CallInvite
import com.twilio.voice.CancelledCallInvite
import com.solreren.doc.R
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.Logger

/**
 * Owns the incoming-call notification. MyFirebaseMessagingService starts it with
 * ACTION_INCOMING_CALL or ACTION_CANCEL_CALL, and the notification's buttons and VoiceActivity's
 * dialog start it with ACTION_ACCEPT or ACTION_REJECT. An accepted call is answered by
 * VoiceActivity.
 */
class IncomingCallNotificationService : Service() {

    /**
     * A null intent or action does nothing, and a missing notification id reads as 0. Incoming,
     * accept and reject are ignored without an invite, while cancel reads its own extra.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        Logger.log("IncomingCallNotificationService: $action")
        if (action != null) {
            val callInvite = intent.getParcelableExtra<CallInvite>(Constants.INCOMING_CALL_INVITE)
            val notificationId = intent.getIntExtra(Constants.INCOMING_CALL_NOTIFICATION_ID, 0)
            when (action) {
                Constants.ACTION_INCOMING_CALL -> if (callInvite != null) handleIncomingCall(callInvite, notificationId)
                Constants.ACTION_ACCEPT -> if (callInvite != null) accept(callInvite, notificationId)
                Constants.ACTION_REJECT -> if (callInvite != null) reject(callInvite)
                Constants.ACTION_CANCEL_CALL -> handleCancelledCall(intent)
            }
        }
        // The system won't recreate the service after killing it, so no call with a null intent
        // follows.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private fun handleIncomingCall(callInvite: CallInvite, notificationId: Int) {
        // A visible app shows VoiceActivity's dialog, so its notification can stay quiet.
        val channelId = if (isAppVisible()) Constants.VOICE_CHANNEL_LOW_IMPORTANCE else Constants.VOICE_CHANNEL_HIGH_IMPORTANCE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before startForeground posts a notification on it.
            createChannel(channelId)
        }
        startForeground(notificationId, createNotification(callInvite, notificationId, channelId))
        if (isAppVisible()) {
            // Only a visible app gets the broadcast; otherwise the user reaches VoiceActivity
            // through the notification.
            sendCallInviteToActivity(callInvite, notificationId)
        }
    }

    private fun accept(callInvite: CallInvite, notificationId: Int) {
        // The ringing notification goes first, then VoiceActivity receives ACTION_ACCEPT with the
        // invite and answers it.
        endForeground()
        val activeCallIntent = voiceActivityIntent(callInvite, notificationId, Constants.ACTION_ACCEPT)
        startActivity(activeCallIntent)
    }

    private fun reject(callInvite: CallInvite) {
        endForeground()
        // Declines the invite through the voice SDK, so the caller learns it was refused.
        callInvite.reject(applicationContext)
    }

    private fun handleCancelledCall(intent: Intent) {
        endForeground()
        // The extra may be absent; the log then shows null and the broadcast carries a null
        // invite.
        val cancelledCallInvite = intent.getParcelableExtra<CancelledCallInvite>(Constants.CANCELLED_CALL_INVITE)
        Logger.log("Call cancelled: ${cancelledCallInvite?.callSid}")
        // VoiceActivity closes its incoming-call dialog and stops the ringing.
        val cancelIntent = Intent(Constants.ACTION_CANCEL_CALL)
        cancelIntent.putExtra(Constants.CANCELLED_CALL_INVITE, cancelledCallInvite)
        LocalBroadcastManager.getInstance(this).sendBroadcast(cancelIntent)
    }

    private fun sendCallInviteToActivity(callInvite: CallInvite, notificationId: Int) {
        val intent = Intent(Constants.ACTION_INCOMING_CALL)
        intent.putExtra(Constants.INCOMING_CALL_INVITE, callInvite)
        intent.putExtra(Constants.INCOMING_CALL_NOTIFICATION_ID, notificationId)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * VoiceActivity requires the caller's id and name; the invite only carries who is calling,
     * so that is passed as both.
     */
    private fun voiceActivityIntent(callInvite: CallInvite, notificationId: Int, action: String): Intent {
        val intent = Intent(this, VoiceActivity::class.java)
        intent.action = action
        intent.putExtra(Constants.INCOMING_CALL_INVITE, callInvite)
        intent.putExtra(Constants.INCOMING_CALL_NOTIFICATION_ID, notificationId)
        intent.putExtra("patientCallerID", callInvite.from ?: "")
        intent.putExtra("patientCallerName", callInvite.from ?: "")
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context, and
        // FLAG_ACTIVITY_SINGLE_TOP hands the intent to a VoiceActivity already on top instead of
        // stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        return intent
    }

    private fun createNotification(callInvite: CallInvite, notificationId: Int, channelId: String): android.app.Notification {
        // Tapping the notification opens VoiceActivity with the answer/decline dialog.
        val contentIntent = PendingIntent.getActivity(
            this, notificationId,
            voiceActivityIntent(callInvite, notificationId, Constants.ACTION_INCOMING_CALL_NOTIFICATION),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The notification's buttons come back to this service with the invite and the notification id.
        fun serviceIntent(action: String, requestCode: Int): PendingIntent {
            val intent = Intent(applicationContext, IncomingCallNotificationService::class.java)
            intent.action = action
            intent.putExtra(Constants.INCOMING_CALL_INVITE, callInvite)
            intent.putExtra(Constants.INCOMING_CALL_NOTIFICATION_ID, notificationId)
            return PendingIntent.getService(
                applicationContext, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
        // Request codes 2n and 2n+1 keep the two button intents apart within one call and across
        // calls; for notification id 5, reject uses 10 and accept uses 11. FLAG_UPDATE_CURRENT
        // puts the newest invite into a matching existing PendingIntent.
        val piRejectIntent = serviceIntent(Constants.ACTION_REJECT, notificationId * 2)
        val piAcceptIntent = serviceIntent(Constants.ACTION_ACCEPT, notificationId * 2 + 1)

        return NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_app_notification)
            .setContentTitle(getString(R.string.incoming_call_title))
            .setContentText(getString(R.string.incoming_call_text, callInvite.from ?: ""))
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.incoming_call_decline), piRejectIntent)
            .addAction(android.R.drawable.ic_menu_call, getString(R.string.incoming_call_answer), piAcceptIntent)
            .setFullScreenIntent(contentIntent, true)
            .build()
    }

    /**
     * Call only on API 26 and later, since NotificationChannel needs O.
     */
    private fun createChannel(channelId: String) {
        // Only the high-importance id gets IMPORTANCE_HIGH, and any other id gets IMPORTANCE_LOW.
        // Recreating an existing channel doesn't change its importance, so each importance relies
        // on its own channel id.
        val importance = if (channelId == Constants.VOICE_CHANNEL_HIGH_IMPORTANCE)
            NotificationManager.IMPORTANCE_HIGH else NotificationManager.IMPORTANCE_LOW
        val channel = NotificationChannel(channelId, getString(R.string.incoming_call_channel_name), importance)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    private fun endForeground() {
        // Passing true also removes the notification posted by startForeground.
        stopForeground(true)
    }

    private fun isAppVisible(): Boolean {
        // The whole process counts, so the app is visible when any of its activities is at least
        // started.
        return ProcessLifecycleOwner
            .get()
            .lifecycle
            .currentState
            .isAtLeast(Lifecycle.State.STARTED)
    }
}
