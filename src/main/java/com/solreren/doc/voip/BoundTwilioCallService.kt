/*
 * Keeps a consultation call's ongoing foreground notification, and lets bound clients reach this
 * service through MyBinder. A start with action STARTFOREGROUND_ACTION builds the notification
 * from the docname and docpic extras and goes foreground. Any other action, including a null
 * intent from a sticky restart, removes the notification and stops the service. The service never
 * reads activeCall or activeApppointmentID itself, so clients that bind to it set and read them.
 */
package com.solreren.doc.voip

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.twilio.voice.Call
import com.solreren.doc.R
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.utils.Logger

class BoundTwilioCallService : Service() {
    private val localBinder = MyBinder()
    var activeCall: Call? = null

    var activeApppointmentID: String = ""

    override fun onCreate() {
        super.onCreate()
        Logger.log("Service: onCreate")
    }

    /**
     * Only called on Android O and later, because NotificationChannel does not exist on earlier
     * versions. VISIBILITY_PRIVATE hides the notification's content on a secure lock screen.
     */
    private fun createNotificationChannel(channelId: String, channelName: String):String {
        val chan = NotificationChannel(channelId, channelName,
                NotificationManager.IMPORTANCE_DEFAULT)
        chan.enableLights(true)
        chan.lightColor = ContextCompat.getColor(this,R.color.color1)
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        chan.enableVibration(false)
        val service = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        service.createNotificationChannel(chan)
        return channelId
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.log("Service: onStartCommand")
        if (intent?.action == "STARTFOREGROUND_ACTION") {
            val docname = intent?.getStringExtra("docname")
            // Falls back to the launcher icon when no bitmap extra is sent, so the large icon
            // always has a source.
            val docpic = intent?.getParcelableExtra<Bitmap>("docpic") ?: BitmapFactory.decodeResource(
                resources,
                R.mipmap.ic_launcher
            )
            Toast.makeText(this@BoundTwilioCallService, "Creating Notification", Toast.LENGTH_SHORT).show()
            val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                createNotificationChannel(getString(R.string.notification_channel_id_default), "voice call")
            else {
                getString(R.string.notification_channel_id_default)
            }

            val context = this
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("isTwilioCall",true)
            // The request code is the time masked to its low 28 bits, always 0 to 268435455, so
            // the Int is never negative. Each start gets a different code and so its own
            // PendingIntent.
            val pendingIntent = PendingIntent.getActivity(context, (System.currentTimeMillis() and 0xfffffffL).toInt(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val notificationBuilder = NotificationCompat.Builder(context, channelId)
                    .setContentTitle(docname)
                    .setTicker("Consultation call ongoing")
                    .setContentText("Consultation call ongoing")
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .setSmallIcon(R.drawable.ic_app_notification)
                    .setLargeIcon(Bitmap.createScaledBitmap(docpic, 128, 128, false))
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setOngoing(true)
                    .build()
            // Id 1001 differs from the 1 used by AWSTransferService, so the two notifications
            // don't replace each other.
            startForeground(1001, notificationBuilder)
        } else {
            // While clients are still bound, stopSelf does not destroy the service. It ends only
            // after the last client unbinds.
            stopForeground(true)
            stopSelf()
        }
        return START_STICKY
    }

    /**
     * As an inner class, getService can return the enclosing service, which works only for clients
     * in the same process.
     */
    inner class MyBinder : Binder() {
        fun getService(): BoundTwilioCallService {
            return this@BoundTwilioCallService
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        Logger.log("Service: onBind")
        return localBinder
    }

    /**
     * The inherited default returns false, so the system won't call onRebind when clients bind
     * again.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        Logger.log("Service: onUnbind")
        return super.onUnbind(intent)
    }

    override fun onRebind(intent: Intent?) {
        Logger.log("Service: onRebind")
        super.onRebind(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.log("Service: onDestroy")
    }
}
