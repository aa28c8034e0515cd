package com.solreren.doc

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.provider.Settings
import android.view.ViewRootImpl
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tramsun.libs.prefcompat.Pref
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Starts an activity as the system would: on a device with an ANDROID_ID and Google Play services, created, resumed,
 * and its window shown (Robolectric leaves the window's visibility GONE unless told, and then animations never run).
 */
fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> {
    Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5f3c1e9a27b4d680")
    installPlayServices()
    return Robolectric.buildActivity(cls, intent).setup().also {
        (it.get().window.decorView.parent as ViewRootImpl).dispatchAppVisibility(true)
    }
}

/**
 * The device's Google Play services, as far as Firebase's instance id asks for them (the push token that
 * MainActivity and VoiceActivity send on): a package allowed to send C2DM, whose receiver answers each token request
 * through the Messenger it carries with a token for the requesting app id. Robolectric's device has none, and
 * FirebaseInstanceId then fails with MISSING_INSTANCEID_SERVICE.
 */
private fun installPlayServices() {
    val app = RuntimeEnvironment.getApplication()
    val gms = "com.google.android.gms"
    if (app.packageManager.getInstalledPackages(0).any { it.packageName == gms }) return
    val pm = shadowOf(app.packageManager)
    pm.installPackage(PackageInfo().apply {
        packageName = gms
        longVersionCode = 11_000_000 // before 12.0 Play services take token requests as broadcasts
        requestedPermissions = arrayOf("com.google.android.c2dm.permission.SEND")
        requestedPermissionsFlags = intArrayOf(PackageInfo.REQUESTED_PERMISSION_GRANTED)
        applicationInfo = ApplicationInfo().also { it.packageName = gms }
    })
    val receiver = ComponentName(gms, "$gms.iid.TokenRequestReceiver")
    pm.addReceiverIfNotPresent(receiver)
    pm.addIntentFilterForReceiver(receiver, IntentFilter("com.google.iid.TOKEN_REQUEST"))
    app.registerReceiver(object : BroadcastReceiver() {
        override fun onReceive(context: Context, request: Intent) {
            val token = "fcm-" + request.getStringExtra("appid")
            request.getParcelableExtra<Messenger>("google.messenger")!!.send(Message.obtain().apply {
                obj = Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", request.getStringExtra("kid") + token)
            })
        }
    }, IntentFilter("com.google.iid.TOKEN_REQUEST"), Context.RECEIVER_EXPORTED)
}

/** The next activity the screen starts that matches (the permission requests it starts on the way are passed). */
fun nextStarted(from: Activity, what: String, match: (Intent) -> Boolean): Intent {
    var next: Intent? = null
    Stub.waitFor(what) {
        generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull(match)?.also { next = it } != null
    }
    return next!!
}

fun nextStarted(from: Activity, cls: Class<*>): Intent =
    nextStarted(from, cls.simpleName) { it.component?.className == cls.name }

/** The text of the message dialog the screen shows (messageDialogue puts it under "MSG"). */
fun dialogMessage(a: AppCompatActivity): String? =
    a.supportFragmentManager.findFragmentByTag("dialogFrag")?.arguments?.getString("MSG")

/** Presses the positive button of the dialog showing. */
fun pressYes() = when (val d = ShadowDialog.getLatestDialog()) {
    is androidx.appcompat.app.AlertDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE)
    else -> (d as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
}.performClick()

/** A part of the stub's state. */
fun state(key: String): JsonArray = JsonParser.parseString(Stub.get("/_stub/state/$key")).asJsonArray

/** A GET of an app endpoint (lambda v1) at the stub, with the stored token or another doctor's. */
fun api(path: String, token: String = Pref.getString("TOKEN", null)!!): JsonObject {
    val c = URL(Stub.url + "/lambda/v1/" + path).openConnection() as HttpURLConnection
    c.setRequestProperty("token", token)
    return JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
}

/** Logs in through the stub as the seeded doctor and stores what VerifyOTPActivity stores. */
fun storeLogin(mobile: String = "8031234567") {
    Stub.get("/lambda/v1/HD_getOtp?mobile=$mobile&otp_type=sms")
    val body = Stub.post("/lambda/v1/HD_verifyOtp", """{"mobile":"$mobile","otp":"${Stub.lastOtp(mobile)}","type":"otp"}""")
    val data = com.google.gson.JsonParser.parseString(body).asJsonObject["data"]
    Pref.putString("LOGIN_DATA", data.toString())
    Pref.putString("TOKEN", data.asJsonObject["token"].asString)
}

/**
 * The stub backend (stubs/backend/server.py) for the tests: one server per test JVM on a free local port, pointed
 * at by the app's setting doc.stub.url, reset to its seed data before each test.
 */
object Stub {
    val url: String
        get() = System.getProperty("doc.stub.url") ?: start()

    private val log: File get() = File(System.getProperty("doc.stub.log"))

    @Synchronized
    private fun start(): String {
        System.getProperty("doc.stub.url")?.let { return it }
        val log = File.createTempFile("stub", ".log")
        val p = ProcessBuilder("python3", "stubs/backend/server.py", "--port", "0").redirectError(log).start()
        Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
        val port = p.inputStream.bufferedReader().readLine().removePrefix("PORT ").trim()
        System.setProperty("doc.stub.log", log.path)
        System.setProperty("doc.stub.url", "http://127.0.0.1:$port")
        return "http://127.0.0.1:$port"
    }

    /**
     * Starts the server if needed and puts its state back to the seed. Answers to the previous test's requests that
     * were still on their way are let in first and their failures dropped: they belong to screens that test left
     * behind (on a device that process would be gone).
     */
    fun reset(): String {
        settle()
        return post("/_stub/reset", "{}")
    }

    /** Lets in the answers still on their way and drops their failures (called as a test ends, and by reset). */
    fun settle() {
        Thread.sleep(300)
        val looper = shadowOf(Looper.getMainLooper())
        while (!looper.isIdle) try { looper.runOneTask() } catch (e: Throwable) { }
    }

    fun get(path: String): String = (URL(url + path).openConnection() as HttpURLConnection).inputStream.bufferedReader().readText()

    fun post(path: String, json: String): String {
        val c = URL(url + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(json.toByteArray()) }
        return c.inputStream.bufferedReader().readText()
    }

    /** The last OTP the server issued for this mobile number (it logs each one). */
    fun lastOtp(mobile: String): String =
        log.readLines().last { it.startsWith("OTP for $mobile") }.substringAfterLast(": ").trim()

    /** Request lines the server logged since the last reset, e.g. "GET /lambda/v1/HD_getProfile". */
    fun requests(): List<String> = log.readLines().let { l -> l.drop(l.indexOfLast { "_stub/reset" in it } + 1) }

    /**
     * Runs the main looper, 100 ms of the app's clock at a time, until the condition holds (network answers and
     * loaded animations arrive from other threads).
     */
    fun waitFor(what: String = "condition", seconds: Int = 15, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            } catch (e: IllegalStateException) {
                // an answer that came after its screen closed: the screens' loading callbacks call requireView(),
                // which throws then (the app's own fault, left as it is; README)
                if (e.message?.contains("did not return a View from onCreateView()") != true) throw e
            }
            if (cond()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what; the stub's log since the reset:\n" + requests().joinToString("\n"))
    }
}
