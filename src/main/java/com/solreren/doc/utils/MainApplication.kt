/*
 * Sets up process-wide services when the app starts: the security provider and TLS, fonts through
 * ViewPump, preferences, Firebase with Remote Config, and a process lifecycle observer. The
 * companion object holds static state that other classes read: the application context, this
 * instance, and the binding state of the call service. bindServiceToApp starts the call service in
 * the foreground and binds to it. The connection callback then fills boundService and isBound and
 * posts an EventBus event, and unBindServiceToApp releases the binding. clearApplicationData wipes
 * the app's data directory apart from lib.
 */
package com.solreren.doc.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.IBinder
import android.os.StrictMode
import android.provider.Settings

import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication

import com.appizona.yehiahd.fastsave.FastSave
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.di.components.DocAppComponent
import com.solreren.doc.voip.BoundTwilioCallService
import com.solreren.doc.voip.TwilioServiceOnBindEvent

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

import java.io.File

import javax.net.ssl.SSLContext

import org.greenrobot.eventbus.EventBus

class MainApplication : MultiDexApplication() {

    private var docAppComponent: DocAppComponent? = null

    override fun onCreate() {
        super.onCreate()
        // Updates the Play Services security provider, then creates a default TLS context and
        // engine. Any failure is only logged, and startup goes on.
        try {
            ProviderInstaller.installIfNeeded(applicationContext)
            val sslContext: SSLContext = SSLContext.getInstance("TLS")
            sslContext.init(null, null, null)
            sslContext.createSSLEngine()
        } catch (e: Exception) {
            Logger.log("SSL - ${e.message}")
        }
        // These statics must be set before the init calls below, because they use appContext and
        // deviceID reads it.
        appContext = applicationContext
        mainApplication = this
        initFonts()
        Pref.init(this)
        val firebaseApp = FirebaseApp.initializeApp(appContext!!)
        FastSave.init(applicationContext)
        setupLifecycleListener()
        // Replaces the VM policy with one built without any detections, so no VM-level StrictMode
        // checks run.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

        // Remote Config
        val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance(firebaseApp!!)
        // Allows a Remote Config fetch at most once every 60 seconds. The defaults from the XML
        // resource apply until a fetch has been activated.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(60)
            .setDeveloperModeEnabled(false)
            .build()
        remoteConfig.setConfigSettings(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

    }

    /**
     * Reads the Settings.Secure ANDROID_ID through the static appContext, so it is only usable
     * after onCreate has run.
     */
    val deviceID: String
        get() = Settings.Secure.getString(
            appContext?.contentResolver,
            Settings.Secure.ANDROID_ID
        )

    private fun setupLifecycleListener() {
        ProcessLifecycleOwner.get().lifecycle
            .addObserver(B2CLifecycleListener())
    }

    fun component(): DocAppComponent? {
        return docAppComponent
    }

    private fun initFonts() {
        ViewPump.init(
            ViewPump.builder()
                .addInterceptor(
                    CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/lato_medium.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build()
                    )
                )
                .build()
        )
    }

    /**
     * The parent of cacheDir is the app's private data directory. Each entry except lib goes
     * through deleteFile, so files inside subfolders are removed as well.
     */
    fun clearApplicationData() {
        val cache = cacheDir
        val appDir = File(cache.parent!!)
        if (appDir.exists()) {
            val children = appDir.list()
            for (s in children!!) {
                if (s != "lib") {
                    deleteFile(File(appDir, s))
                }
            }
        }
    }

    val boundedService: BoundTwilioCallService?
        get() = boundService

    fun getIsBound(): Boolean {
        return Companion.isBound
    }

    fun setIsBound(isBoundVal: Boolean) {
        Companion.isBound = isBoundVal
    }

    /**
     * Starts the service as a foreground service with the call action and the name and picture
     * extras, then binds to it with BIND_AUTO_CREATE. boundService is filled only later, in
     * onServiceConnected.
     */
    fun bindServiceToApp(docname: String?, docpic: Bitmap?) {
        val intent = Intent(appContext, BoundTwilioCallService::class.java)
        intent.action = "STARTFOREGROUND_ACTION"
        intent.putExtra("docname", docname)
        intent.putExtra("docpic", docpic)
        ContextCompat.startForegroundService(appContext!!, intent)
        appContext?.bindService(intent, boundServiceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * unbindService throws when this connection is not bound. The catch turns that case into a log
     * line.
     */
    fun unBindServiceToApp() {
        try {
            appContext?.unbindService(boundServiceConnection)
        } catch (exception: Exception) {
            Logger.log(exception.toString())
        }
    }

    val boundServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder) {
            val myBinder: BoundTwilioCallService.MyBinder =
                iBinder as BoundTwilioCallService.MyBinder
            // Stores the service in the companion so other classes can reach it through
            // boundedService. The event posted below tells subscribers that the service is now
            // ready to use.
            boundService = myBinder.getService()
            isBound = true
            Logger.log("service: onServiceConnected")

            // notify listeners once the service is bound
            EventBus.getDefault().post(TwilioServiceOnBindEvent())
        }

        // Android calls this when the service's process is lost, not after an unbind. Both flags
        // are cleared so callers stop using the dead reference.
        override fun onServiceDisconnected(componentName: ComponentName?) {
            isBound = false
            boundService = null
            Logger.log("service: onServiceDisconnected")
        }
    }

    companion object {
        var appContext: Context? = null
            private set
        var mainApplication: MainApplication? = null
        var boundService: BoundTwilioCallService? = null
        var isBound = false
        /**
         * Returns the stored application once onCreate has assigned mainApplication.
         */
        val instance: MainApplication
            get() {
                if (mainApplication == null) {
                    return MainApplication()
                }
                return mainApplication!!
            }

        // Same object as instance, for callers that ask for getInstance().
        @JvmName("application")
        fun getInstance(): MainApplication = instance

        /**
         * Recurses into directories and deletes only the files, so the emptied directories
         * themselves stay. The recursive call comes before && so a failure does not stop the loop.
         * For example, with three files where the second fails, all three are tried and the result
         * is false.
         */
        fun deleteFile(file: File?): Boolean {
            var deletedAll = true
            if (file != null) {
                if (file.isDirectory) {
                    val children = file.list()
                    for (i in children!!.indices) {
                        deletedAll = deleteFile(File(file, children[i])) && deletedAll
                    }
                } else {
                    deletedAll = file.delete()
                }
            }
            return deletedAll
        }
    }
}
