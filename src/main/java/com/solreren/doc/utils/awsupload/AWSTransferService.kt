/*
 * Runs a foreground service that takes an image path from the start intent, compresses the image,
 * and uploads it through AWSUtil into a folder named after the logged-in user's id. onStartCommand
 * first makes sure the notification channel exists, then posts the foreground notification, and
 * only then hands the path and start id to uploadImgAWS. Each start ends with stopSelf(startId):
 * after the upload reports success or error, or at once when the path or user data is missing.
 */
package com.solreren.doc.utils.awsupload

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.callBacks.UploadPicToAWSListenera
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.utils.AWSUtil
import com.solreren.doc.utils.Logger

import id.zelory.compressor.Compressor

import java.io.File

class AWSTransferService : Service() {
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
    /**
     * The same id is used to create the channel and to build the notification, so both places must
     * use one value.
     */
    var CHANNEL_ID = "ForegroundServiceChannel"

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // On Android O and later, the channel has to exist before a notification that names it is
        // posted.
        createNotificationChannel()
        val notificationIntent = Intent(this, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(
            this, 0,
            notificationIntent, PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("Uploading Files...")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentIntent(pendingIntent)
            .build()
        // Every start reposts under id 1, so repeated starts update one notification instead of
        // adding new ones.
        startForeground(1, notification)
        Logger.log("HelloDoc AWSTransferService file to upload: ${intent?.getStringExtra("imagepath")}")
        // A null intent or a missing extra skips the upload and stops this start. START_STICKY
        // restarts can deliver a null intent.
        uploadImgAWS(intent?.getStringExtra("imagepath"), startId)
        // A sticky restart can arrive with a null intent, which uploadImgAWS handles by stopping
        // that start.
        return Service.START_STICKY
    }

    private fun uploadImgAWS(imagepath: String?, startId: Int) {
        val getStringPref = Pref.getString("LOGIN_DATA", null)
        // The upload path is built from the logged-in user's id, so without login JSON saved under
        // LOGIN_DATA with userdata nothing is uploaded.
        val userdata = Gson().fromJson(getStringPref, Data::class.java)?.userdata
        // When userdata is null this path holds the text "null", but the branch below then skips
        // the upload.
        val awsPath = "/hello_doc/prescription_image/${userdata?.id}"
        if (imagepath != null && userdata != null) {
            // fall back to the original file when compression fails
            var compressedImages = try{
                Compressor(this).compressToFile(File(imagepath))
            }catch (e:Exception) {
                File(imagepath)
            }
            // The callbacks log and stop this start. The upload result is not passed back to whoever
            // started the service.
            AWSUtil.uploadFile(this, compressedImages, awsPath, object : UploadPicToAWSListenera {
                override fun onError(error: String) {
                    Logger.log("HelloDoc AWSTransferService: $error")
                    // stopSelf(startId) stops the service only if startId is the latest start, so
                    // an older upload finishing does not end a newer one.
                    stopSelf(startId)
                }

                override fun onSuccess(url: String) {
                    Logger.log("HelloDoc AWSTransferService Upload success")
                    Logger.log("HelloDoc AWSTransferService Uploaded images path on server: $url")
                    stopSelf(startId)
                }

                override fun onProgress(progress: Float) {
                    Logger.log("HelloDoc AWSTransferService Upload Progress: $progress")
                }
            })
        } else {
            stopSelf(startId)
        }

    }

    /**
     * Below Android O no channel is needed. Creating a channel whose id already exists leaves its
     * settings unchanged, so calling this on every start is harmless.
     */
    fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(
                CHANNEL_ID,
                "Foreground Service Channel",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            val manager = getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(serviceChannel)
        }
    }

    override fun onCreate() {
        super.onCreate()

        Logger.log("HelloDoc AWSTransferService onDestroy")
    }

    override fun onDestroy() {
        super.onDestroy()

        Logger.log("HelloDoc AWSTransferService onDestroy")
    }
}
