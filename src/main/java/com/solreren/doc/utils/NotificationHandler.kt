/*
 * Turns a push payload into a posted system notification. generateNotification wraps the caller's
 * intent in a PendingIntent, registers the app's seven channels on Android 8 and above, picks a
 * channel from the payload type and builds a big-text notification. With a non-empty big_image,
 * Glide loads the picture on the main thread and the notification is posted from the load
 * callback; otherwise it is posted at once. Each post takes its id from generateRandom. Channel
 * ids come from string resources, so the type mapping and channel registration must name the same
 * resources.
 */
package com.solreren.doc.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.solreren.doc.R
import com.solreren.doc.data.network.models.pushNotifications.PushNotificationModel
import java.util.Locale
import java.util.Random

class NotificationHandler {

    companion object {
        var FROM_NOTIFICATIONS = "notification"
    }

    /**
     * Posts one notification for the payload; tapping it opens intent. With a big_image it is
     * posted once Glide delivers the bitmap, or without the image if loading fails; otherwise at once.
     */
    fun generateNotification(
        ctx: Context,
        pushNotificationModel: PushNotificationModel,
        intent: Intent
    ) {

        // CLEAR_TOP with SINGLE_TOP: if the target activity is already in the task, the activities
        // above it are finished and the existing instance gets the intent through onNewIntent
        // instead of being recreated.
        intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                or Intent.FLAG_ACTIVITY_SINGLE_TOP)

        // Keeps the low 28 bits of the clock, so the value fits a non-negative Int; e.g.
        // 0x18F2A3B4C5D becomes 0xA3B4C5D. Codes repeat only within the same millisecond or every
        // 2^28 ms (about 74.6 hours). Until then FLAG_CANCEL_CURRENT cannot cancel the
        // PendingIntent of a notification already shown.
        val requestID = (System.currentTimeMillis() and 0xfffffff).toInt()

        // FLAG_CANCEL_CURRENT drops any matching PendingIntent before this one is made; apps
        // targeting Android 12 and above must give a mutability flag such as FLAG_IMMUTABLE.
        val contentIntent = PendingIntent.getActivity(
            ctx, requestID, intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Channels must exist before posting on Android 8+. Re-creating an existing id only
        // refreshes its name and description, so repeating this for each notification does not
        // undo user changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            initNotificationChannels(ctx)
        }

        // Types not listed fall back to the default channel; on Android 8+ a notification whose
        // channel was never registered is not shown.
        var channel_id = when (pushNotificationModel.type) {
            "report" -> ctx.getString(R.string.notification_channel_id_reports)
            "eclinic_appointment" -> ctx.getString(R.string.notification_channel_id_appointment)
            "caseoftheday" -> ctx.getString(R.string.notification_channel_id_cotd_conversation)
            "case"-> ctx.getString(R.string.notification_channel_id_cotd_updates)
            "quiz" -> ctx.getString(R.string.notification_channel_id_quiz)
            "eclinic_chat" -> ctx.getString(R.string.notification_channel_id_eclinic_chat)
            else -> ctx.getString(R.string.notification_channel_id_default)
        }


        // On Android 8+ sound, vibration and lights come from the channel, so setDefaults acts
        // only on older versions. An empty title falls back to the type with its first letter
        // title-cased, e.g. "quiz" gives "Quiz"; the ticker still uses the raw title.
        val builder = NotificationCompat.Builder(ctx, channel_id)
            .setDefaults(Notification.DEFAULT_ALL)
            .setSmallIcon(R.drawable.ic_app_notification)
            .setWhen(System.currentTimeMillis())
          .setContentTitle(if(pushNotificationModel.title.isNotEmpty()) pushNotificationModel.title else pushNotificationModel.type.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() })
            .setTicker(pushNotificationModel.title)
            .setColor(ContextCompat.getColor(ctx, R.color.color1) )
            .setContentText(pushNotificationModel.body)
            .setContentIntent(contentIntent)

        builder.setStyle(NotificationCompat.BigTextStyle(builder)).setSmallIcon(R.drawable.ic_app_notification)

        // Dismisses the notification when the user taps it.
        builder.setAutoCancel(true)
        // Shows the full body when expanded; this style stays in place when there is no image or
        // the image load fails.
        builder.setStyle(
            NotificationCompat.BigTextStyle()
                .bigText(pushNotificationModel.body)
        )



        builder.setContentIntent(contentIntent)
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (pushNotificationModel.big_image.isNotEmpty()) {
            // Glide requires into() on the main thread; posting to the main looper lets this
            // method be called from any thread.
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                Glide.with(ctx).asBitmap()
                    .load((pushNotificationModel.big_image))
                    .apply(
                        RequestOptions()
                            .centerCrop()
                    )
                    .into(object : SimpleTarget<Bitmap>() {
                        // Swaps the big-text style for the picture; the expanded view uses the raw
                        // title even when it is empty, and the body becomes the summary.
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            val notificationStyle =
                                NotificationCompat.BigPictureStyle().bigPicture(resource)
                                    .setBigContentTitle(pushNotificationModel.title)
                            notificationStyle.setSummaryText(pushNotificationModel.body)
                            builder.setStyle(notificationStyle)

                            var notf = builder.build()
                            // A new random id per post yields a separate notification rather than
                            // an update of an earlier one, unless two ids collide.
                            nm.notify(generateRandom(), notf)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // Without the image the notification keeps the big-text style.
                            nm.notify(generateRandom(), builder.build())
                        }
                    })
            }
        } else {
            var notf = builder.build()
            nm.notify(generateRandom(), notf)
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun initChannels(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as
                NotificationManager
        val channel = NotificationChannel("default", "Channel name", NotificationManager.IMPORTANCE_DEFAULT)
        channel.description = "Channel description"
        notificationManager?.createNotificationChannel(channel)
    }

    /**
     * Returns a notification id from 1000 to 9998: nextInt(8999) gives 0..8998, plus 1000. With
     * 8999 possible values ids can repeat, and a repeat replaces the earlier notification if it is
     * still showing.
     */
    fun generateRandom(): Int {
        var random = Random()
        return random.nextInt(8999) + 1000
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun initNotificationChannels(context: Context) {
        // Registers seven channels, all IMPORTANCE_HIGH, so they can appear as heads-up
        // notifications. Each block reuses the same four resource-id variables. If the service
        // lookup yields null, the safe calls skip registration.
        val mNotificationManager = context.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager?

        // Parameters of the default channel
        var name = R.string.notification_channel_name_default
        var description = R.string.notification_channel_description_default
        var importance = NotificationManager.IMPORTANCE_HIGH
        var id = R.string.notification_channel_id_default
        // Build the notification channel
        val notificationChannel = createNotificationParameters(
            context, id, name, importance, description
        )

        mNotificationManager?.createNotificationChannel(notificationChannel)

        name = R.string.notification_channel_name_quiz
        description = R.string.notification_channel_description_quiz
        importance = NotificationManager.IMPORTANCE_HIGH
        id = R.string.notification_channel_id_quiz
        // Build the notification channel
        val notificationChannelQuiz = createNotificationParameters(
            context, id, name, importance, description
        )

        mNotificationManager?.createNotificationChannel(notificationChannelQuiz)

        name = R.string.notification_channel_name_reports
        description = R.string.notification_channel_description_reports
        importance = NotificationManager.IMPORTANCE_HIGH
        id = R.string.notification_channel_id_reports
        // Build the notification channel
        val notificationChannelFundraiser = createNotificationParameters(
            context, id, name, importance, description
        )

        mNotificationManager?.createNotificationChannel(notificationChannelFundraiser)


        name = R.string.notification_channel_name_appointment
        description = R.string.notification_channel_description_appointment
        importance = NotificationManager.IMPORTANCE_HIGH
        id = R.string.notification_channel_id_appointment
        // Build the notification channel
        val notificationChannelInfo = createNotificationParameters(
            context, id, name, importance, description
        )

        mNotificationManager?.createNotificationChannel(notificationChannelInfo)

        name = R.string.notification_channel_name_cotd_conversation
        description = R.string.notification_channel_description_cotd_conversation
        importance = NotificationManager.IMPORTANCE_HIGH
        id = R.string.notification_channel_id_cotd_conversation
        // Build the notification channel
        val notificationChannelNewSong = createNotificationParameters(
            context, id, name, importance, description
        )

        mNotificationManager?.createNotificationChannel(notificationChannelNewSong)

        name = R.string.notification_channel_name_cotd_updates
        description = R.string.notification_channel_description_cotd_updates
        importance = NotificationManager.IMPORTANCE_HIGH
        id = R.string.notification_channel_id_cotd_updates
        // Build the notification channel
        val notificationBgUpdate = createNotificationParameters(
            context, id, name, importance, description
        )

        mNotificationManager?.createNotificationChannel(notificationBgUpdate)


        name = R.string.notification_channel_name_eclinic_chat
        description = R.string.notification_channel_description_eclinic_chat
        importance = NotificationManager.IMPORTANCE_HIGH
        id = R.string.notification_channel_id_eclinic_chat
        // Build the notification channel
        val notificationChannelAdmirations = createNotificationParameters(
            context, id, name, importance, description
        )

        mNotificationManager?.createNotificationChannel(notificationChannelAdmirations)
    }


    /**
     * Builds but does not register a channel: id, name and description are string resource ids
     * resolved here. Lights use color1, the same color as the notification accent, and vibration
     * is off. Once a channel exists, only its name and description can change; other settings need
     * a new id.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createNotificationParameters(
        context: Context,
        id: Int,
        name: Int,
        importance: Int,
        description: Int
    ): NotificationChannel {
        val mNotificationChannel = NotificationChannel(
            context.getString(id),
            context.getString(name),
            importance
        )

        // Configure the notification channel
        mNotificationChannel.description =
            context.getString(description)

        mNotificationChannel.enableLights(true)

        mNotificationChannel.lightColor = ContextCompat.getColor(context, R.color.color1)
        mNotificationChannel.enableVibration(false)

        return mNotificationChannel
    }
}
