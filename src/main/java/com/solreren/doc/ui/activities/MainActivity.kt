/*
 * Runs the main screen of a doctor-facing app. It pairs a navigation drawer, whose RecyclerView
 * menu is backed by the shared menuModels list, with a rootLayout container where fragments are
 * added or replaced in response to menu taps, profile prompts and notification intents. onCreate
 * wires the views, presenters, stored token, Remote Config, Freshchat, the push-token upload and
 * an in-app update check. Presenter callbacks later write results back into the drawer header and
 * into menu items at fixed indexes. Listeners are paired with lifecycle steps: EventBus in
 * onResume/onPause, the Freshchat receiver in onStart/onStop, and the update and sensor listeners
 * in onDestroy. A Twilio call listener tracks the active call, shows a global call banner, and
 * enables a proximity wake lock that can blank the screen during a connected call.
 */
package com.solreren.doc.ui.activities

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.os.SystemClock
import android.preference.PreferenceManager
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.appizona.yehiahd.fastsave.FastSave
import com.bumptech.glide.Glide
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatConfig
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.twilio.voice.Call
import com.twilio.voice.CallException
import com.vmadalin.easypermissions.EasyPermissions
import com.vmadalin.easypermissions.annotations.AfterPermissionGranted
import com.solreren.doc.R
import com.solreren.doc.data.network.LambdaNetworkAppClient
import com.solreren.doc.data.network.LamdaAPIService
import com.solreren.doc.data.network.models.appInfo.AppVersionData
import com.solreren.doc.data.network.models.common.CalendarEventData
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.main.MenuModel
import com.solreren.doc.data.network.models.main.MenuModel2
import com.solreren.doc.data.network.models.updateFCM.UpdateFCMRequest
import com.solreren.doc.events.OpenDrawer
import com.solreren.doc.events.UpdateProfileEvent
import com.solreren.doc.events.VoipCallEvent
import com.solreren.doc.events.VoipCallProximityOnOff
import com.solreren.doc.events.VoipCallReSetUI
import com.solreren.doc.events.VoipCallUIStatusChange
import com.solreren.doc.fcm.NotificationUtils
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.activities.chatbot.ChatBotActivity
import com.solreren.doc.ui.activities.main.CommonPresenter
import com.solreren.doc.ui.activities.main.CommonView
import com.solreren.doc.ui.activities.main.MenuAdapter
import com.solreren.doc.ui.activities.main.OnMenuClickListener
import com.solreren.doc.ui.activities.splash.SplashActivity
import com.solreren.doc.ui.base.activity.BaseActivity
import com.solreren.doc.ui.dialogFragments.ReleaseNoteDialogFragment
import com.solreren.doc.ui.fragments.caseOfTheDayConversationFragment.CaseOfTheDayConversationFragment
import com.solreren.doc.ui.fragments.casesOfTheDay.CaseOfTheDayWebFragment
import com.solreren.doc.ui.fragments.casesOfTheDay.CasesOfTheDayBaseFragment
import com.solreren.doc.ui.fragments.consultation.ConsultationAppointmentBaseFragment
import com.solreren.doc.ui.fragments.consultation.ConsultationAppointmentDetailsFragment
import com.solreren.doc.ui.fragments.dashboard.DashBoardFragment
import com.solreren.doc.ui.fragments.membership.ClubLoyltyFragment
import com.solreren.doc.ui.fragments.myBusiness.MyBusinessFragment
import com.solreren.doc.ui.fragments.notifications.NotificationsFragment
import com.solreren.doc.ui.fragments.patientHistory.PatientListFragment
import com.solreren.doc.ui.fragments.pmspatientdetails.PatientDetailsFragment
import com.solreren.doc.ui.fragments.profile.MyProfileDetailsFragment
import com.solreren.doc.ui.fragments.profile.MyProfileFragment
import com.solreren.doc.ui.fragments.quiz.QuizFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.MainApplication
import com.solreren.doc.utils.PermissionManager
import com.solreren.doc.utils.ThemeUtils
import com.solreren.doc.voip.BoundTwilioCallService
import com.solreren.doc.voip.ConsultationChatActivity
import com.solreren.doc.voip.VoiceActivity

import de.hdodenhof.circleimageview.CircleImageView

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Callback
import retrofit2.Response

/**
 * One instance receives drawer menu taps (onMenuClick), Play install-state changes
 * (onStateUpdate), presenter results through CommonView, and proximity readings (onSensorChanged).
 * Several presenter callbacks therefore check isFinishing before they touch views, because a
 * response can arrive after the activity has started finishing.
 */
class MainActivity : BaseActivity(),
    NavigationView.OnNavigationItemSelectedListener,
    OnMenuClickListener,
    InstallStateUpdatedListener,
    CommonView,
    SensorEventListener {

    /**
     * Used as the Log tag inside the call listener and as the prefix of the proximity on/off log
     * lines.
     */
    var TAG: String? = MainActivity::class.java.simpleName

    /**
     * This number is what onGetAppInfoResponse compares against the server's Android version.
     * onCreate assigns it, so it is 0 only until onCreate runs.
     */
    private var versionName = 0
    private lateinit var profilePicBgClubStatus: ImageView
    private var token: String? = null
    /**
     * Created in initAdapter. It holds the same menuModels list object, so editing an entry in
     * place and then calling notifyItemChanged is enough to refresh one row.
     */
    private var menuAdapter: MenuAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Positions are fixed by the order of setMenuData: 0 home, 1 profile, 2 patients, 3 club, 4
     * quiz, 5 chat, 6 notifications, 7 share, 8 calendar, 9 logout. Callbacks further down write
     * counts and balances by these indexes, so reordering the adds moves their targets.
     */
    private val menuModels: ArrayList<Any> = ArrayList()
    private var rcMenu: RecyclerView? = null
    private var drawer: DrawerLayout? = null
    private var doctorAppPresenter: DoctorAppPresenterImpl? = null
    private var txtUserName: TextView? = null
    private var txtUserSpeciality: TextView? = null
    private var txtVername: TextView? = null
    private var imgUser: CircleImageView? = null
    private var commonPresenter: CommonPresenter<CommonView>? = null

    /**
     * Kept after it is shown so that showUpdateProfileDialogForMDCN can skip building a second
     * dialog while this one is still visible.
     */
    private var mdcnDialogue: AlertDialog? = null
    internal lateinit var profilePic: ImageView

    /**
     * Created in inAppUpdateProcess and used later by onResume, requestUpdate, the snackbar action
     * and onStateUpdate. Every use is null-safe, so those calls are skipped if creation never
     * happened.
     */
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Registered as a field initializer because registerForActivityResult has to be called before
     * the activity reaches STARTED. Launching it from onCreate through getPermissionFromUser is
     * therefore allowed.
     */
    val requestPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { isGranted: Map<String, Boolean> ->
            var isAllPermissionGiven = true
            // Folds every returned grant flag with AND. For example, {CAMERA=true,
            // RECORD_AUDIO=false} ends as false and shows the settings toast. An empty result map
            // leaves the flag true and shows the granted toast.
            isGranted.entries.forEach {
                Logger.log("${it.key}:${it.value}")
                isAllPermissionGiven =  isAllPermissionGiven.and(it.value)
            }
            if (isAllPermissionGiven){
                AppUtils.showToast(this, "permissions granted")
            }else{
                AppUtils.showToast(this, "Grant location permission from settings.")
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val act = this
        ThemeUtils.onActivityCreateSetTheme(act)
        setContentView(R.layout.activity_root)
        // Registers the proximity listener right away. onSensorChanged ignores readings unless a
        // call is connected, so this costs nothing visible outside calls.
        initProximitySensor()

        Logger.log("TIMEZONE = " + TimeZone.getDefault().id)
        Logger.log("TIMEZONE = " + TimeZone.getDefault().displayName)
        Logger.log("TIMEZONE = " + TimeZone.getDefault().toString())

        // Starts an asynchronous query. The decision to start an immediate update happens later,
        // in the task's success listener.
        inAppUpdateProcess()

        val decorView = window.decorView
        // Assigning rather than OR-ing the flag replaces any other systemUiVisibility bits with
        // only the light-status-bar flag.
        val uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = uiOptions

        drawer = findViewById(R.id.drawer_layout)
        // Built with a null toolbar, and only syncState is called on it. The drawer is actually
        // opened through openDrawer or the OpenDrawer EventBus event.
        val toggle = ActionBarDrawerToggle(act, drawer, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        rcMenu = drawer!!.findViewById(R.id.rcMenu)
        txtUserName = drawer!!.findViewById(R.id.txtUserName)
        txtUserSpeciality = drawer!!.findViewById(R.id.txtUserSpeciality)
        txtVername = drawer!!.findViewById(R.id.txtVername)
        imgUser = drawer!!.findViewById(R.id.imgUser)
        // These header views are looked up inside the drawer. onGetUserProfileResponse and
        // getUserProfile write to them later, and the lateinit ones must be assigned here before
        // any profile response arrives.
        rlStatus = drawer!!.findViewById(R.id.rlStatus)
        rlClubStatusBorder = drawer!!.findViewById<View>(R.id.rlClubStatusBorder) as RelativeLayout
        profilePicBgClubStatus = drawer!!.findViewById<View>(R.id.profilePicBgClubStatus) as ImageView
        profilePic = drawer!!.findViewById<View>(R.id.profilePic) as ImageView

        // Closes the drawer first and then adds the profile fragment on top of the current one
        // with a back-stack entry, so pressing back returns to the previous screen.
        imgUser?.setOnClickListener {
            drawer?.closeDrawer(Gravity.START, true)
            supportFragmentManager.beginTransaction()
                .add(R.id.rootLayout, MyProfileFragment()).addToBackStack(null)
                .commitAllowingStateLoss()
        }
        drawer?.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                Logger.log("DrawerLayout - $slideOffset")
                Logger.log("DrawerLayout anim - " + ((slideOffset * drawer!!.width / 100 ).toString()))
            }

            // Refreshes both the notification badge and the Freshchat unread badge each time the
            // drawer opens, so the numbers are current when the menu becomes visible.
            override fun onDrawerOpened(drawerView: View) {
                getNotificationCount()
                getUnreadFreshchatChatsCount()
            }

            override fun onDrawerClosed(drawerView: View) {}
            override fun onDrawerStateChanged(newState: Int) {}
        })

        toggle.syncState()
        // initAdapter has to come first. setMenuData ends with a null-safe notifyDataSetChanged,
        // which only reaches the RecyclerView if the adapter already exists.
        initAdapter()
        setMenuData()
        // The dashboard is placed with replace and no back-stack entry. It becomes the base layer
        // that the later add() transactions stack on, and back never pops it.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.rootLayout,
                DashBoardFragment()
            )
            .commitAllowingStateLoss()
        // The presenters must exist before the calls below. getNotificationCount, fcm, getProfile
        // and updateAPI all route through doctorAppPresenter and skip silently when it is null.
        doctorAppPresenter = DoctorAppPresenterImpl(this)
        commonPresenter = CommonPresenter()
        commonPresenter!!.onAttach(this)
        // Read once here. The later network calls use token!!, so a missing TOKEN preference
        // throws at the first such call.
        token = Pref.getString("TOKEN")
        // The hard-coded number and the label text are set independently. Only versionName takes
        // part in the server version comparison.
        versionName = 75
        txtVername?.text = "v2.25"
        getUserProfile()
        fcm()
        getNotificationCount()
        val intent = intent
        // Handles the notification extras of the intent that launched the activity. onNewIntent
        // feeds later intents through the same routine.
        notificationNavigation(intent)
        checkEmailUpdate()
        getBannersList()

        val firebaseApp = FirebaseApp.getInstance()
        var projectId = firebaseApp?.options?.projectId
        Logger.log("Firebase project id: " + projectId)


        getProfile()


        //--------------------------------Remote Config-------------------------------------------------

        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // The listener calls showRemoteData on both success and failure. This way the
        // release-notes switch is always read, using whatever values are active, including
        // defaults after a failed fetch.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                val updated = task.result
                Logger.log("Config params updated: $updated")
            } else {
                Logger.log("Config params updated: Fetch failed")
            }
            showRemoteData(remoteConfig)
        }


        //------------------Freshchat-----------------------------------------------------------
        initiateFreshChat()



        // Runs after every back-stack change. It hides the global call banner while the top
        // fragment in rootLayout is the appointment details screen and re-evaluates it otherwise.
        // findFragmentById!! assumes rootLayout always holds a fragment, which the dashboard
        // placed in onCreate provides.
        supportFragmentManager.addOnBackStackChangedListener {
            var fragment = supportFragmentManager.findFragmentById(R.id.rootLayout)!!
            Logger.log("Backstack changed " + fragment.javaClass.canonicalName)
            if (fragment.javaClass.canonicalName==ConsultationAppointmentDetailsFragment::class.java.canonicalName) {
                Logger.log("Backstack changed: ConsultationAppointmentDetailsFragment visible")
                showVoipGloabalView(false)
            }else{
                showVoipGloabalView(true)
            }
        }

        // Tapping the call banner opens the details of the appointment whose call is active. If
        // activeApppointmentID is null, the tap does nothing.
        findViewById<RelativeLayout>(R.id.globalVoipCallStatus).setOnClickListener {
            activeApppointmentID?.let {
                supportFragmentManager.beginTransaction()
                    .add(R.id.rootLayout,
                        ConsultationAppointmentDetailsFragment.getInstance(
                            it
                        ))
                    .addToBackStack("consultationAppointmentDetails")
                    .commit()
            }
        }
        // Asks for runtime permissions on every creation, but only launches the system dialog when
        // at least one of the permissions is still missing.
        getPermissionFromUser()
    }

    /**
     * Stops at the first permission that is not granted and returns false. An empty array returns
     * true.
     */
    fun checkIfAllLocationsPermissionsGiven(permissionsArray: Array<String>): Boolean {
        var isAllGranted = true
        for (permission in permissionsArray) {
            if (ActivityCompat.checkSelfPermission( this, permission )!=PackageManager.PERMISSION_GRANTED){
                isAllGranted =  false
                break
            }
        }
        return isAllGranted
    }

    /**
     * All seven permissions are requested in a single launch. The per-permission results arrive in
     * the requestPermissionLauncher callback above.
     */
    fun getPermissionFromUser(){
        val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
        )
        if (!checkIfAllLocationsPermissionsGiven(permissions)){
            requestPermissionLauncher.launch(permissions)
        }
    }

    /**
     * EasyPermissions calls this method again once every permission requested with code PERMISSIONS_READ_WRITE has
     * been granted.
     */
    @AfterPermissionGranted(Constants.PERMISSIONS_READ_WRITE)
    private fun methodRequiresTwoPermission() {
        // This list is used only for the check. The request below names the same four permissions
        // in a different order, under the request code that the annotation listens for.
        val perms = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
        )
        if (!EasyPermissions.hasPermissions(this, *perms)) {
            EasyPermissions.requestPermissions(
                 this,
                getString(R.string.permission_message),
                Constants.PERMISSIONS_READ_WRITE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }

    /**
     * Registers this activity for install-state callbacks before querying. The registration is
     * undone in onDestroy and again when onStateUpdate sees INSTALLED.
     */
    private fun inAppUpdateProcess(){
        appUpdateManager = AppUpdateManagerFactory.create(this)
        appUpdateManager?.registerListener(this)

        var appUpdateInfoTask : Task<AppUpdateInfo>? = appUpdateManager?.appUpdateInfo
        appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo ->
            Logger.log("UPDATE = ----------------------------------")
            Logger.log("UPDATE = VERSION CODE = " + appUpdateInfo.availableVersionCode())
            Logger.log("UPDATE = AVAILABLE = " + appUpdateInfo.updateAvailability())
            Logger.log("UPDATE = INSTALL STATUS = " + appUpdateInfo.installStatus())
            Logger.log("UPDATE = UPDATE TYPE = " + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
            // An immediate update is requested only when Play reports one available and allows the
            // IMMEDIATE type. A flexible-only update falls through to the other branches.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                Logger.log("UPDATE = New update available")
                try {
                    requestUpdate(appUpdateInfo)
                } catch (e: IntentSender.SendIntentException) {
                    Logger.log("UPDATE ERROR = " + e.message)
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                Logger.log("UPDATE = DOWNLOADED")
                popupSnackBarForCompleteUpdate()
                appUpdateManager?.completeUpdate()
            } else {
                Logger.log("UPDATE = No update")
            }
        }

        appUpdateInfoTask?.addOnFailureListener { listener ->
            Logger.log("UPDATE = FAILED " + listener.message)
        }

        // Reading result on a failed task throws. The try/catch keeps the completion logging from
        // crashing the activity after the failure listener has already run.
        appUpdateInfoTask?.addOnCompleteListener { listener ->
            try {
                Logger.log("UPDATE = COMPLETE " + listener.result)
            }catch (e:Exception){
                Logger.log(e.toString())
            }
        }

    }

    /**
     * The click handler on the version label is attached only when enable_release_notes is true.
     * When it is false, the label has no listener at all.
     */
    private fun showRemoteData(rFirebaseRemoteConfig: FirebaseRemoteConfig) {
        val enableShowReleaseNotes =
            rFirebaseRemoteConfig.getBoolean("enable_release_notes")
        if (enableShowReleaseNotes) {
            txtVername?.setOnClickListener {
                val dialogFragment = ReleaseNoteDialogFragment()
                if (supportFragmentManager != null) {
                    dialogFragment.show(
                        supportFragmentManager,
                        Constants.TAG_SURVEY_DIALOG_FRAGMENT
                    )
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Asks for network-state permission once the window is attached, using the base-class
        // helper with the shared ALL_PERMISSION_RC request code.
        requestSpecifiedPermissions(
            arrayOf(Manifest.permission.ACCESS_NETWORK_STATE),
            PermissionManager.ALL_PERMISSION_RC
        )
    }

    private var rlStatus: RelativeLayout? = null
    private lateinit var rlClubStatusBorder: RelativeLayout
    /**
     * Returns true only when the fragment registered under the tag is a QuizFragment. For the
     * other tags passed in below, the result is true only if that tag's fragment is a
     * QuizFragment, so they normally take the add-with-back-stack branch.
     */
    private fun isFragmentPresent(tag: String): Boolean {
        val fragment: Fragment? = supportFragmentManager.findFragmentByTag(tag)
        if (fragment is QuizFragment) {
            return true
        }
        return false
    }

    /**
     * Builds the Lambda Retrofit service and fires the request asynchronously. Only the HTTP code
     * or the failure message is logged; the body is not used. The call requires a stored token.
     */
    private fun getBannersList() {
        val service: LamdaAPIService =
            LambdaNetworkAppClient.clientretrofitLamda!!.create(
                LamdaAPIService::class.java
            )
        @Suppress("UNCHECKED_CAST")
        val call = service.getBannersList(token!!) as retrofit2.Call<Any>
        call.enqueue(object : Callback<Any> {
            override fun onResponse(call: retrofit2.Call<Any>, response: Response<Any>) {
                Logger.log("getBannersList: " + response.code())
            }

            override fun onFailure(call: retrofit2.Call<Any>, t: Throwable) {
                Logger.log("getBannersList: " + t.message)
            }
        })
    }

    /**
     * Runs on every onResume. The presenter's answer comes back through onGetAppInfoResponse,
     * which may show the update dialog.
     */
    private fun updateAPI() {
        if (doctorAppPresenter != null) {
            doctorAppPresenter!!.getAppInfo(token!!)
        }
    }

    /**
     * The count arrives in onGetNotificationCountSuccessRespionse, which writes it into menu index
     * 6.
     */
    private fun getNotificationCount() {
        if (doctorAppPresenter != null) {
            doctorAppPresenter!!.getNotificationCount(token!!)
        }
    }

    /**
     * The asynchronous success listener sends the Firebase instance token to both Freshchat and
     * the server. The server request also carries the device time-zone id.
     */
    private fun fcm() {
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(this) { instanceIdResult ->
            val refreshedToken = instanceIdResult.token
            Logger.log("refreshedToken: $refreshedToken")
            Freshchat.getInstance(this)
                .setPushRegistrationToken(refreshedToken)
            // If reading the default time zone throws, the request is still sent, with an empty
            // zone string.
            var tz = ""
            try {
                tz = TimeZone.getDefault().getID()
            } catch (e: Exception) {
            }
            val updateFCMRequest =
                UpdateFCMRequest(refreshedToken, tz)
            if (doctorAppPresenter != null) {
                doctorAppPresenter!!.updateFcm(updateFCMRequest, token!!)
            }
        }
        // Sends whatever token is already cached, synchronously. The receiver below repeats the
        // upload whenever a REGISTRATION_COMPLETE local broadcast arrives, for example when a
        // token becomes available later.
        displayFirebaseRegId()
        mRegistrationBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == NotificationUtils.REGISTRATION_COMPLETE) {
                    displayFirebaseRegId()
                }
            }
        }
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mRegistrationBroadcastReceiver, IntentFilter(NotificationUtils.REGISTRATION_COMPLETE))
    }

    /**
     * Called when a new intent is delivered to this existing instance instead of creating a new
     * one. The same routing is applied to its extras.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        notificationNavigation(intent)
    }

    /**
     * Dispatches on the "type" extra, compared without regard to case, and opens the matching
     * fragment or activity in rootLayout. Intents without "type", or with a value that matches no
     * branch, change nothing.
     */
    private fun notificationNavigation(intent: Intent) {
        if (intent.hasExtra("type")) {
            // The nullable equals extension returns false when the extra is missing, so a null
            // type matches none of the branches.
            if (intent.getStringExtra("type").equals("OPEN_NOTIFICATION", ignoreCase = true)) {
                supportFragmentManager.beginTransaction()
                    .add(R.id.rootLayout, NotificationsFragment()).addToBackStack(null)
                    .commitAllowingStateLoss()
            }else if (intent.getStringExtra("type").equals("quiz", ignoreCase = true)) {
                var quizFragment = QuizFragment()
                // The quiz branch requires an "id" extra; the !! throws if it is absent.
                quizFragment.setID(intent.getStringExtra("id")!!)
                if (isFragmentPresent("quizFragment")) {
                    supportFragmentManager.beginTransaction().replace(R.id.rootLayout, quizFragment)
                        .commitAllowingStateLoss()
                } else {
                    supportFragmentManager.beginTransaction()
                        .add(R.id.rootLayout, quizFragment)
                        .addToBackStack("quizFragment")
                        .commitAllowingStateLoss()
                }
            }else if (intent.getStringExtra("type").equals("caseoftheday", ignoreCase = true)) {
                var casesOfTheDayConversationFragment = CaseOfTheDayConversationFragment()
                var bundle = Bundle()
                bundle.putString("cod_id", intent.getStringExtra("cod_id"))
                bundle.putString("channel_id", intent.getStringExtra("channel_id"))
                bundle.putString("is_subscribed", intent.getStringExtra("is_subscribed"))
                casesOfTheDayConversationFragment.setArguments(bundle)
                // A fresh fragment is built on every call, even when the existing one is kept; it
                // carries cod_id, channel_id and is_subscribed as arguments.
                if (isFragmentPresent("caseoftheday")) {
                    supportFragmentManager.beginTransaction().replace(R.id.rootLayout, casesOfTheDayConversationFragment)
                        .commitAllowingStateLoss()
                } else {
                    supportFragmentManager.beginTransaction()
                        .add(R.id.rootLayout, casesOfTheDayConversationFragment)
                        .addToBackStack("caseoftheday")
                        .commitAllowingStateLoss()
                }
            }else if (intent.getStringExtra("type").equals("case", ignoreCase = true)) {
                Logger.log("------------->")

                // The web view opens only when all six extras are both present and non-empty. If
                // even one is missing or empty, the branch falls back to the case list fragment
                // below.
                if (intent.hasExtra("URL") && intent.hasExtra("TITLE") && intent.hasExtra("cod_id")
                    && intent.hasExtra("channel_id") && intent.hasExtra("is_subscribed")
                    && intent.hasExtra("conversation_count")

                    && !intent.getStringExtra("URL").isNullOrEmpty() && !intent.getStringExtra("TITLE").isNullOrEmpty() && !intent.getStringExtra("cod_id").isNullOrEmpty()
                    && !intent.getStringExtra("channel_id").isNullOrEmpty() && !intent.getStringExtra("is_subscribed").isNullOrEmpty()
                    && !intent.getStringExtra("conversation_count").isNullOrEmpty()
                ) {

                    val url = intent.getStringExtra("URL")!!
                    val title = intent.getStringExtra("TITLE")!!
                    val codId = intent.getStringExtra("cod_id")!!
                    val channelId = intent.getStringExtra("channel_id")!!
                    val isSubscribed = intent.getStringExtra("is_subscribed")!!
                    val conversationCount = intent.getStringExtra("conversation_count")!!

                    val caseOfTheDayWebFragment: Fragment = CaseOfTheDayWebFragment.getInstance(
                        url, title, codId, channelId, isSubscribed,
                        conversationCount
                    )
                    if (isFragmentPresent("codweb")) {
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.rootLayout, caseOfTheDayWebFragment)
                            .commitAllowingStateLoss()
                    } else {
                        supportFragmentManager.beginTransaction().add(R.id.rootLayout, caseOfTheDayWebFragment)
                            .addToBackStack("codweb")
                            .commitAllowingStateLoss()
                    }
                } else {
                    Logger.log("cod")
                    if (isFragmentPresent("casesoftheweek")) {
                        supportFragmentManager.beginTransaction().replace(R.id.rootLayout, CasesOfTheDayBaseFragment())
                            .commitAllowingStateLoss()
                    } else {
                        supportFragmentManager.beginTransaction()
                            .add(R.id.rootLayout, CasesOfTheDayBaseFragment())
                            .addToBackStack("casesoftheweek")
                            .commitAllowingStateLoss()
                    }
                }
            }else if (intent.getStringExtra("type").equals("pms", ignoreCase = true)) {
                // A non-empty patient_id opens that patient's details. Otherwise the patient list
                // opens, each under its own back-stack tag.
                if (intent.hasExtra("patient_id") && !intent.getStringExtra("patient_id").isNullOrEmpty()) {
                    val patientDetailsFragment: Fragment =
                        PatientDetailsFragment.getInstance(intent.getStringExtra("patient_id")!!)
                    if (isFragmentPresent("patientDetailsFragment")) {
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.rootLayout, patientDetailsFragment)
                            .commitAllowingStateLoss()
                        Logger.log("patientDetailsFragment" + intent.getStringExtra("patient_id"))
                    } else {
                        supportFragmentManager.beginTransaction()
                            .add(R.id.rootLayout, patientDetailsFragment)
                            .addToBackStack("patientDetailsFragment").commitAllowingStateLoss()
                        Logger.log("patientDetailsFragment*" + intent.getStringExtra("patient_id"))
                    }
                } else {
                    var patientListFragment = PatientListFragment.getInstance()
                    if (isFragmentPresent("patientList")) {
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.rootLayout, patientListFragment)
                            .commitAllowingStateLoss()
                        Logger.log("patient_list")
                    } else {
                        supportFragmentManager.beginTransaction()
                            .add(R.id.rootLayout, patientListFragment)
                            .addToBackStack("patientList").commitAllowingStateLoss()
                        Logger.log("patient_list*")
                    }
                }
            }else if (intent.getStringExtra("type").equals("eclinic_appointment", ignoreCase = true)) {
                // A non-empty element_id opens one appointment. Without it, the listing opens,
                // filtered by status.
                if (intent.hasExtra("element_id")
                    && !intent.getStringExtra("element_id").isNullOrEmpty()
                ) {

                    openAppointmentDetailPage(intent)
                } else {
                    openAppointmentListingPage(intent)
                }
                // After navigation, a cancelled or rejected appointment also has its calendar
                // event removed by appointment id. This happens only when both calendar
                // permissions are granted, so without them the event stays.
                if (intent.hasExtra("element_id") && intent.getStringExtra("element_id")!!.length > 0
                    && ((intent.hasExtra("appointment_status") && intent.getStringExtra("appointment_status") == "cancelled")
                            || (intent.getStringExtra("appointment_status") == "rejected"))
                ) {
                    if (checkPermission(Manifest.permission.READ_CALENDAR) && checkPermission(
                            Manifest.permission.WRITE_CALENDAR
                        )
                    ) {
                        AppUtils.deleteCalendarEvent(
                            this, CalendarEventData(
                                appointmentId = intent.getStringExtra("element_id")!!)
                        )
                    }
                }
            }else if (intent.getStringExtra("type").equals("eclinic_chat", ignoreCase = true)) {
                // Forwards the chat extras to the chat activity under new key names. An extra that
                // is absent is passed on as null.
                if (intent.hasExtra("element_id") && !intent.getStringExtra("element_id").isNullOrEmpty()) {
                    val intent1 = Intent( this, ConsultationChatActivity::class.java )
                    intent1.putExtra("appointmentid", intent.getStringExtra("element_id"))
                    intent1.putExtra("msbuserid", intent.getStringExtra("msbuserid"))
                    intent1.putExtra("doctorid", intent.getStringExtra("doctorid"))
                    intent1.putExtra("patientname", intent.getStringExtra("patientname"))
                    intent1.putExtra("doctorname", intent.getStringExtra("doctorname"))
                    intent1.putExtra("timestamp", intent.getStringExtra("timestamp"))
                    intent1.putExtra("body", intent.getStringExtra("body"))
                    startActivity(intent1)
                }
            }
        }
    }

    /**
     * Maps the status text to a tab index: "cancelled" or "rejected" gives 2, "completed" gives 1,
     * and anything else, including a missing status, stays 0.
     */
    private fun openAppointmentListingPage(intent: Intent) {
        var status = 0

        if (intent.hasExtra("appointment_status") && !intent.getStringExtra("appointment_status")
                .isNullOrEmpty()
        ) {
            if (intent.getStringExtra("appointment_status") == "cancelled") {
                status = 2
            } else if (intent.getStringExtra("appointment_status") == "rejected") {
                status = 2
            } else if (intent.getStringExtra("appointment_status") == "completed") {
                status = 1
            }
        }

        val consultationAppointmentBaseFragment: Fragment =
            ConsultationAppointmentBaseFragment.getInstance(status)
        if (isFragmentPresent("consultationAppointmentFragment")) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.rootLayout, consultationAppointmentBaseFragment)
                .commitAllowingStateLoss()
            Logger.log("consultationAppointmentFragment")
        } else {
            supportFragmentManager.beginTransaction()
                .add(R.id.rootLayout, consultationAppointmentBaseFragment)
                .addToBackStack("consultationAppointmentFragment").commitAllowingStateLoss()
            Logger.log("consultationAppointmentFragment*")
        }
    }

    /**
     * The element_id extra is required; notificationNavigation only calls this after checking that
     * it is non-empty.
     */
    private fun openAppointmentDetailPage(intent: Intent) {
        val caseOfTheDayWebFragment: Fragment =
            ConsultationAppointmentDetailsFragment.getInstance(intent.getStringExtra("element_id")!!)
        if (isFragmentPresent("consultationAppointmentDetails")) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.rootLayout, caseOfTheDayWebFragment)
                .commitAllowingStateLoss()
            Logger.log("consultationAppointmentDetails" + intent.getStringExtra("element_id"))
        } else {
            supportFragmentManager.beginTransaction()
                .add(R.id.rootLayout, caseOfTheDayWebFragment)
                .addToBackStack("consultationAppointmentDetails").commitAllowingStateLoss()
            Logger.log("consultationAppointmentDetails*" + intent.getStringExtra("element_id"))
        }
    }

    /**
     * Runs on every return to the foreground. It refreshes app-info, badges and call state, and
     * resumes a stalled immediate update.
     */
    override fun onResume() {
        super.onResume()
        // Paired with unregister in onPause. EventBus throws if the same subscriber is registered
        // twice, and events posted while paused are not delivered here.
        EventBus.getDefault().register(this)
        updateAPI()

        appUpdateManager?.let {
            val appUpdateInfo = it.appUpdateInfo
            // An immediate update that was interrupted reports
            // DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS. Restarting the flow brings the blocking
            // update screen back.
            appUpdateInfo?.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability()
                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                ) {
                    // If an in-app update is already running, resume the update.
                    Logger.log("UPDATE = ONRESUME AVAILABLE = " + appUpdateInfo.updateAvailability())
                    requestUpdate(appUpdateInfo)
                }
            }
        }
        getUnreadFreshchatChatsCount()
        getDatafromService()
    }

    /**
     * Copies the active call and appointment id from the bound call service held by the
     * application. A connected call shows the banner. Anything else hides the banner and unbinds
     * the service if it is bound.
     */
    fun getDatafromService(){
        activeCall = MainApplication.getInstance()?.boundedService?.activeCall
        activeApppointmentID = MainApplication.getInstance()?.boundedService?.activeApppointmentID
        if (activeCall!=null && activeCall!!.state == Call.State.CONNECTED){
            /*Active call is not null, so show the call back option */
            findViewById<RelativeLayout>(R.id.globalVoipCallStatus).visibility = View.VISIBLE
            // A launch marked as coming from a call skips the banner and opens that appointment's
            // details directly.
            if (intent != null && intent.hasExtra("isTwilioCall")){
                findViewById<RelativeLayout>(R.id.globalVoipCallStatus).visibility = View.GONE
                // The extra is removed because the activity keeps the same intent. Without
                // removal, every later onResume would push another details fragment.
                intent.removeExtra("isTwilioCall")
                Logger.log("getDatafromService")

                supportFragmentManager.beginTransaction()
                    .add(R.id.rootLayout, ConsultationAppointmentDetailsFragment.getInstance(activeApppointmentID!!)).addToBackStack("consultationAppointmentDetails").commit()
            }
        }else{
            /*The call is over or was ended, so the callback option is hidden */
            findViewById<RelativeLayout>(R.id.globalVoipCallStatus).visibility = View.GONE
            if (MainApplication.getInstance().getIsBound()){
                MainApplication.getInstance().unBindServiceToApp()
                MainApplication.getInstance().setIsBound(false)
            }
        }
    }


    /**
     * Releases what onCreate and inAppUpdateProcess acquired. This includes any held proximity
     * wake lock (through screenOn) and both local receivers.
     */
    override fun onDestroy() {
        super.onDestroy()
        appUpdateManager?.unregisterListener(this)
        mSensorManager?.unregisterListener(this)
        screenOn()
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(broadcastReceiver)
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(mRegistrationBroadcastReceiver)
    }

    /**
     * Caches the fresh profile as JSON under LOGIN_DATA, where getUserProfile, checkEmailUpdate
     * and initiateFreshChat read it. It then styles the club badge and may show up to two profile
     * prompts.
     */
    override fun onGetUserProfileResponse(data: Data) {
        super.onGetUserProfileResponse(data)
        if (!isFinishing) {
            Pref.putString("LOGIN_DATA", Gson().toJson(data))
            profilePicBgClubStatus.visibility = View.VISIBLE
            // The club status is compared in lowercase, so "Gold" and "GOLD" both select the gold
            // drawables. An unknown value leaves the border and icon as they were. A null userdata
            // or club_status throws here.
            if (data.userdata!!.club_status!!.lowercase(Locale.getDefault()) == "blue") {
                rlClubStatusBorder.setBackgroundResource(R.drawable.bgclubstatusblue)
                profilePicBgClubStatus.setImageResource(R.drawable.icon_status_blue)
            } else if (data.userdata!!.club_status!!.lowercase(Locale.getDefault()) == "gold") {
                rlClubStatusBorder.setBackgroundResource(R.drawable.bgclubstatusgold)
                profilePicBgClubStatus.setImageResource(R.drawable.icon_status_gold)
            } else if (data.userdata!!.club_status!!.lowercase(Locale.getDefault()) == "silver") {
                rlClubStatusBorder.setBackgroundResource(R.drawable.bgclubstatussilver)
                profilePicBgClubStatus.setImageResource(R.drawable.icon_status_silver)
            } else if (data.userdata!!.club_status!!.lowercase(Locale.getDefault()) == "diamond") {
                rlClubStatusBorder.setBackgroundResource(R.drawable.bgclubstatusdiamond)
                profilePicBgClubStatus.setImageResource(R.drawable.icon_status_diamond)
            } else if (data.userdata!!.club_status!!.lowercase(Locale.getDefault()) == "platinum") {
                rlClubStatusBorder.setBackgroundResource(R.drawable.bgclubstatusplatinum)
                profilePicBgClubStatus.setImageResource(R.drawable.icon_status_platinum)
            }
            // An is_mdcn_verified value of "0", compared without regard to case, shows the MDCN
            // prompt with the server-provided message.
            if (data.userdata!!.is_mdcn_verified!!.equals("0", ignoreCase = true)) {
                showUpdateProfileDialogForMDCN(data.userdata!!.unverified_msg)
            }
            // Only users marked available (is_available == 1) are checked. A null or empty
            // doc_charges or start_date then triggers the consultation-info dialog.
            if (data.userdata!!.is_available == 1) {
                if (data.userdata!!.doc_charges == null || data.userdata!!.doc_charges == ""
                    || data.userdata!!.start_date == null || data.userdata!!.start_date == ""
                ) {
                    showUpdateProfileDialog()
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the only way to close it is the button, which also opens
     * the profile details fragment.
     */
    private fun showUpdateProfileDialog() {
        AlertDialog.Builder(this)
            .setTitle("Update Online Consultation Info")
            .setCancelable(false)
            .setMessage("Dear Doctor, please update your Profile information through the 'My Profile' section of this app to enjoy Online Consultation feature of the CareNest program.")
            .setPositiveButton("UPDATE NOW") { dialog, which ->
                dialog.dismiss()
                if (supportFragmentManager != null) {
                    supportFragmentManager.beginTransaction()
                        .add(R.id.rootLayout, MyProfileDetailsFragment()).addToBackStack(null)
                        .commitAllowingStateLoss()
                }
            }
            .show()
    }

    private fun showUpdateProfileDialogForMDCN(msg: String?) {
        if (!isFinishing) {
            // Returns early while a previous MDCN dialog is still showing, so repeated profile
            // responses do not stack copies.
            if (mdcnDialogue != null && mdcnDialogue!!.isShowing) {
                return
            }
            mdcnDialogue = AlertDialog.Builder(this)
                .setTitle("Update MDCN Certificate")
                .setMessage(msg)
                .setPositiveButton("UPDATE NOW") { dialog, which ->
                    dialog.dismiss()
                    if (fragmentManager != null) {
                        supportFragmentManager.beginTransaction()
                            .add(R.id.rootLayout, MyProfileFragment()).addToBackStack(null)
                            .commitAllowingStateLoss()
                    }
                }
                .setNegativeButton("LATER") { dialog, which -> dialog.dismiss() }
                .show()
        }
    }

    private fun getProfile() {
        if (doctorAppPresenter != null) {
            doctorAppPresenter!!.getProfile(token!!)
        }
    }

    /**
     * Works from the cached LOGIN_DATA rather than the fresh response. It prompts when the stored
     * email is empty, or equals one fixed address after lowercasing. The prompt appears on every
     * creation while that holds.
     */
    private fun checkEmailUpdate() {
        val loginData = Pref.getString("LOGIN_DATA", "")
        if (loginData != null) {
            val logindata: Data? = Gson().fromJson(loginData, Data::class.java)
            if (logindata != null) {
                if (logindata.userdata?.email.isNullOrEmpty()
                    || logindata.userdata?.email?.lowercase(Locale.getDefault()) == "info@carenest.example"
                ) {
                    AlertDialog.Builder(this)
                        .setTitle("Update Profile")
                        .setMessage("Dear Doctor, please update your email address through the \"Profile\" section of this app to enjoy all features and benefits of the CareNest program.")
                        .setPositiveButton("Update Now") { dialog, which ->
                            dialog.dismiss()
                            supportFragmentManager.beginTransaction()
                                .add(R.id.rootLayout, MyProfileDetailsFragment()).addToBackStack(null)
                                .commitAllowingStateLoss()
                        }
                        .setNegativeButton("Later") { dialog, which -> dialog.dismiss() }
                        .show()
                }
            }
        }
    }

    /**
     * The counterpart of the register in onResume. From here on, OpenDrawer, UpdateProfileEvent,
     * VoipCallEvent and proximity events are not received.
     */
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(showLoader: OpenDrawer) {
        drawer?.openDrawer(Gravity.START, true)
    }

    /**
     * Re-renders the header from the cached LOGIN_DATA; it does not request the profile from the
     * server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProfileUpdateEvent(profileUpdate: UpdateProfileEvent) {
        getUserProfile()
    }

    /**
     * When cached data parses, the header shows "Dr. " followed by the camel-cased first and last
     * names, and Glide loads the photo into the avatar. If nothing parses, the header is left
     * untouched.
     */
    private fun getUserProfile() {
        if (!isFinishing) {
            val loginData = Pref.getString("LOGIN_DATA", "")
            val logindata: Data? = Gson().fromJson(loginData, Data::class.java)
            if (logindata != null) {
                txtUserName?.text =
                    "Dr. " + AppUtils.toCamelCase(logindata.userdata!!.first_name) + " " + AppUtils.toCamelCase(
                        logindata.userdata!!.last_name
                    )
                var speciality =
                    if (logindata.userdata!!.speciality != null && logindata.userdata!!.speciality != "" && logindata.userdata!!.speciality != "null" ) AppUtils.toCamelCase(
                        logindata.userdata!!.speciality
                    ) else ""
                if (speciality == ""){
                    txtUserSpeciality?.visibility = View.GONE
                }else{
                    txtUserSpeciality?.visibility = View.VISIBLE
                    txtUserSpeciality?.text = speciality
                }
                Glide.with(this).load(logindata.userdata!!.photo).into(imgUser!!)
            }
        }
    }

    /**
     * The order of these adds sets the indexes used by onMenuClick and by the badge and balance
     * callbacks. Calling this twice would append a second set of ten entries.
     */
    private fun setMenuData() {
        menuModels.add(
            MenuModel(
                getString(R.string.drawer_home),
                R.drawable.ic_home,
                selected = true
            )
        )
        menuModels.add(
            MenuModel(
                getString(R.string.drawer_my_profile),
                R.drawable.ic_profile
            )
        )
        menuModels.add(
            MenuModel(
                getString(R.string.drawer_my_patients),
                R.drawable.ic_my_patients
            )
        )
        menuModels.add(
            MenuModel(
                getString(R.string.drawer_club_features),
                R.drawable.ic_club_feature
            )
        )
        menuModels.add(
            MenuModel(
                getString(R.string.drawer_win_quiz),
                R.drawable.ic_quiz
            )
        )
        menuModels.add(
            MenuModel(
                getString(R.string.drawer_chat),
                R.drawable.ic_chat
            )
        )
        menuModels.add(
            MenuModel(
                getString(R.string.drawer_notifications),
                R.drawable.ic_notification
            )
        )
        menuModels.add(
            MenuModel(
                getString(R.string.drawer_share),
                R.drawable.ic_share
            )
        )
        menuModels.add(
            MenuModel(
                getString(R.string.drawer_calendar_event),
                R.drawable.ic_calendar
            )
        )
        menuModels.add(
            MenuModel(
                getString(R.string.drawer_logout),
                R.drawable.ic_logout
        )
        )
        menuAdapter?.notifyDataSetChanged()
    }

    /**
     * The adapter receives the shared menuModels list and this activity as its click listener, so
     * row taps arrive in onMenuClick with the row position.
     */
    private fun initAdapter() {
        linearLayoutManager = LinearLayoutManager(this)
        rcMenu?.layoutManager = linearLayoutManager
        menuAdapter = MenuAdapter(this, menuModels, this)
        rcMenu?.setHasFixedSize(true)
        rcMenu?.adapter = menuAdapter
    }

    /**
     * Writes the count into menu index 6, the notifications entry, and redraws only that row. A
     * null count is stored as its toString text.
     */
    override fun onGetNotificationCountSuccessRespionse(notificationCount: Long?) {
        super.onGetNotificationCountSuccessRespionse(notificationCount)
        if (!this.isFinishing){
            val notiModel = menuModels[6] as MenuModel
            notiModel.notiCount = notificationCount.toString()
            menuModels[6] = notiModel
            menuAdapter?.notifyItemChanged(6)
        }
    }

    override fun onGetNotificationCountFailure(something_went_wrong: String) {
        super.onGetNotificationCountFailure(something_went_wrong)
    }

    /**
     * Both sides are compared as floats. With versionName 75, a server value of "76" shows the
     * dialog, while "75" or "74.5" does not. A non-numeric value throws at toFloat.
     */
    override fun onGetAppInfoResponse(appVersionData: AppVersionData) {
        if (appVersionData.app_version!!.android!!.toFloat() > versionName.toString()
                .toFloat()
        ) {
            val alertDialog = AlertDialog.Builder(this)
                .setTitle("New Update available")
                .setMessage("Please update app to latest version")
                .setPositiveButton("UPDATE NOW") { dialog, which ->
                    val appPackageName = packageName
                    // Tries the Play Store app through a market: link first. If no activity
                    // handles it, the web store page for the same package opens instead.
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=$appPackageName")
                            )
                        )
                    } catch (anfe: ActivityNotFoundException) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                            )
                        )
                    }
                }.setNegativeButton("LATER") { dialog, which -> }
                .setCancelable(false)
                .show()
            // Buttons exist only after show(), so this lookup has to follow it. Hiding LATER,
            // together with setCancelable(false), leaves UPDATE NOW as the only way out when the
            // update is mandatory.
            if (appVersionData.app_version!!.android_mandatory == 1) {
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility = View.INVISIBLE
            }
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with ViewPump so that its inflation interceptors apply to every
        // view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    /**
     * Only marks the item as checkable and consumes the event. Navigation from the drawer actually
     * goes through onMenuClick.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        item.isCheckable = true
        return true
    }

    /**
     * Set through setCurrentClubStatus and passed to the club fragment under the CLUBSTATUS
     * argument key when position 3 is tapped.
     */
    var clubStatus = ""
    override fun onMenuClick(pos: Int) {
        val mBundle = Bundle()
        // Every entry is cast to MenuModel, which holds as long as setMenuData adds only MenuModel
        // items.
        for (o in menuModels) {
            (o as MenuModel).selected = false
        }
        // Exactly one entry ends up selected. For example, tapping position 4 clears home's
        // initial selection and highlights the quiz row.
        var menuModel = menuModels[pos] as MenuModel
        menuModel.selected = true
        menuModels[pos] = menuModel
        menuAdapter?.notifyDataSetChanged()
        when (pos) {
            0 -> {
                // Home uses replace with no back stack, so it discards the current fragment. The
                // other screens are added on top with a back-stack entry.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.rootLayout, DashBoardFragment())
                    .commitAllowingStateLoss()
                mBundle.putString("item", "home")
            }
            1 -> {
                supportFragmentManager.beginTransaction()
                    .add(R.id.rootLayout, MyProfileFragment()).addToBackStack(null)
                    .commitAllowingStateLoss()
                mBundle.putString("item", "my_profile")
            }
            2 -> {
                if (fragmentManager != null) {
                    supportFragmentManager.beginTransaction()
                        .add(R.id.rootLayout, MyBusinessFragment()).addToBackStack(null)
                        .commitAllowingStateLoss()
                }
                mBundle.putString("item", "my_patients")
            }
            3 -> {
                val bundle1 = Bundle()
                bundle1.putString("CLUBSTATUS", clubStatus)
                val club = ClubLoyltyFragment()
                club.arguments = bundle1
                supportFragmentManager.beginTransaction()
                    .add(R.id.rootLayout, club).addToBackStack(null)
                    .commitAllowingStateLoss()
                mBundle.putString("item", "club_features")
            }
            4 ->{
                supportFragmentManager.beginTransaction()
                    .add(R.id.rootLayout, QuizFragment()).addToBackStack("quizFragment")
                    .commitAllowingStateLoss()
                mBundle.putString("item", "win_quiz")
            }
            5 -> {
                openFreshChat(this.freshChatUnreadCount)
                mBundle.putString("item", "chat")
            }
            6 -> {
                supportFragmentManager.beginTransaction()
                    .add(R.id.rootLayout, NotificationsFragment()).addToBackStack(null)
                    .commitAllowingStateLoss()
                mBundle.putString("item", "notifications")
            }
            7 -> {
                // The share text comes from Remote Config; a share event tagged with os=android is
                // logged before the share sheet opens.
                val shareMessage =
                    FirebaseRemoteConfig.getInstance().getString("share_app_message")
                val bundle1 = Bundle()
                bundle1.putString("os", "android")
                FirebaseAnalytics.getInstance(this).logEvent("side_menu_share", bundle1)
                AppUtils.shareApp(this, shareMessage)
                mBundle.putString("item", "share_app")
            }
            9 -> {
                logoutDialog()
                mBundle.putString("item", "logout")
            }
            10 -> {
                val intent = Intent( this, VoiceActivity::class.java)
                intent.putExtra("patientCallerID","vp385")
                intent.putExtra("patientCallerName","Alex Morgan")
                startActivity(intent)
            }
        }
        // Logged for every tap. A position with no branch, such as 8, logs with an empty bundle
        // and only closes the drawer.
        FirebaseEventsLogUtil.firebaseLogEvent(
            this, "drawer_item",
            mBundle
        )
        drawer?.closeDrawer(Gravity.START, true)
    }
    /**
     * Updated by getUnreadFreshchatChatsCount and passed to ChatBotActivity when the chat entry is
     * tapped.
     */
    private var freshChatUnreadCount = 0
    fun openFreshChat(freshchatunreadcount: Int = 0) {
        val intent = Intent(this, ChatBotActivity::class.java)
        intent.putExtra("freshchatunreadcount", freshchatunreadcount)
        startActivity(intent)
    }

    private fun logoutDialog() {
        AlertDialog.Builder(this)
            .setTitle("Logout")
            .setMessage("Are you sure you want to logout ?")
            .setPositiveButton(
                "Yes"
            ) { dialog, which ->
                var token: String?
                token = Pref.getString("TOKEN", null)
                if (token != null) {
                    token = Pref.getString("TOKEN", "")
                } else {
                    token = ""
                }
                commonPresenter?.logoutUser(token!!)
                val preferences = PreferenceManager.getDefaultSharedPreferences(baseContext)
                val editor = preferences.edit()
                // Clears the default shared preferences and the stored Firebase token, then resets
                // the Freshchat user, so the next session starts without the old identity.
                editor.clear().apply()
                Pref.putString("FIREBASE_TOKEN", null)
                Freshchat.resetUser(this)
                val intent = Intent(this, SplashActivity::class.java).apply {
                    // These flags start the splash screen in a fresh task and clear the existing
                    // one. finish() then ends this instance too.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                startActivity(intent)
                finish()
            }
            .setNegativeButton("No", null)
            .show()
    }

    /**
     * Writes the balance followed by the ₦ sign into menu index 3 and redraws only that row.
     */
    override fun onGetYouthBerryBalanceResponse(YouthBerryBalance: String) {
        super.onGetYouthBerryBalanceResponse(YouthBerryBalance)
        if (!this.isFinishing){
            val models = menuModels[3] as MenuModel2
            models.price = "$YouthBerryBalance ₦"
            menuModels[3] = models
            menuAdapter?.notifyItemChanged(3)
        }
    }

    var chronometerStartTime : Long = 0

    fun startVoipTimer() {
        // elapsedRealtime is monotonic and keeps counting during sleep, so a call timer based on
        // it is not affected by wall-clock changes.
        chronometerStartTime = SystemClock.elapsedRealtime()
    }

    /**
     * Puts the wallet balance into menu index 4 the same way.
     */
    override fun onGetWalletBalanceResponse(walletBalance: String) {
        super.onGetWalletBalanceResponse(walletBalance)
        if (!this.isFinishing){
            val models = menuModels[4] as MenuModel2
            models.price = "$walletBalance ₦"
            menuModels[4] = models
            menuAdapter?.notifyItemChanged(4)
        }
    }

    override fun onGetWalletBalanceError(msg: String) {
        super.onGetWalletBalanceError(msg)
    }

    /**
     * Has the same effect as the OpenDrawer EventBus event, for callers that hold a direct
     * reference to the activity.
     */
    fun openDrawer() {
        drawer?.openDrawer(Gravity.START, true)
    }

    /**
     * Lets the normal dispatch run first. Then, on ACTION_UP outside the EditText that had focus,
     * it hides the soft keyboard. The original return value is kept either way.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val view = currentFocus
        val ret = super.dispatchTouchEvent(event)
        if (view is EditText) {
            val w = currentFocus ?: return ret
            val scrcoords = IntArray(2)
            w.getLocationOnScreen(scrcoords)
            // Converts screen coordinates into the view's parent coordinates. For a view at screen
            // x 100 with left 20, a touch at rawX 50 gives x = 50 + 20 - 100 = -30, which is below
            // left, so the keyboard closes.
            val x = event.rawX + w.left - scrcoords[0]
            val y = event.rawY + w.top - scrcoords[1]
            if (event.action == MotionEvent.ACTION_UP && (x < w.left || x >= w.right || y < w.top || y > w.bottom)) {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    w.windowToken,
                    0
                )
            }
        }
        return ret
    }

    override fun onActivityAPIError(message: String) {
        super.onActivityAPIError(message)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onUpdateFcmResponse(msg: String) {
        super.onUpdateFcmResponse(msg)
        Logger.log(msg)
    }

    /**
     * Assigned in fcm, which onCreate always calls. onDestroy reads it, which relies on that
     * assignment having happened.
     */
    private lateinit var mRegistrationBroadcastReceiver: BroadcastReceiver

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results for the update request code are handled. RESULT_OK means the user accepted
        // the immediate update, and RESULT_FIRST_USER covers the failure result that Play reports.
        if (requestCode == Constants.REQUEST_CODE_REQUEST_APP_UPDATE) {
            Logger.log("UPDATE = onActivityResult - " + resultCode)
            when (resultCode) {
                RESULT_OK -> AppUtils.showToast(this, "Downloading...")
                RESULT_FIRST_USER -> AppUtils.showToast(this, "Something went wrong")
            }
        }
    }

    /**
     * Sends the cached instance token to the server together with the zone id. It does nothing
     * while the token is null or empty.
     */
    private fun displayFirebaseRegId() {
        val refreshedFcm = FirebaseInstanceId.getInstance().getToken()
        Logger.log("Firebase reg id: " + refreshedFcm)
        if (refreshedFcm != null && refreshedFcm != "") {
            var tz = ""
            try {
                tz = TimeZone.getDefault().getID()
            } catch (e: Exception) {
            }
            val updateFCMRequest = UpdateFCMRequest(refreshedFcm, tz)
            if (doctorAppPresenter != null) {
                doctorAppPresenter!!.updateFcm(updateFCMRequest, token!!)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun setCurrentClubStatus(clubstatus: String) {
        clubStatus = clubstatus
    }

    /**
     * The request code must match the check in onActivityResult.
     */
    private fun requestUpdate(appUpdateInfo: AppUpdateInfo) {
        // An IMMEDIATE flow shows Play's full-screen update UI. Its outcome comes back through
        // onActivityResult under the same request code.
        appUpdateManager?.startUpdateFlowForResult(
            appUpdateInfo,
            AppUpdateType.IMMEDIATE,
            this,
            Constants.REQUEST_CODE_REQUEST_APP_UPDATE)
    }

    /**
     * The DOWNLOADED and INSTALLED states reset the stored IN_APP_UPDATE_COUNTER to 0. DOWNLOADED
     * also applies the update with completeUpdate. INSTALLED drops this listener and logs a
     * completion event.
     */
    override fun onStateUpdate(state: InstallState) {
        Logger.log("UPDATE = " + state)
        when(state.installStatus()) {
            InstallStatus.DOWNLOADED -> {
                FastSave.getInstance().saveInt("IN_APP_UPDATE_COUNTER", 0)
                appUpdateManager?.completeUpdate()
            }

            InstallStatus.INSTALLED -> {
                appUpdateManager?.let {
                    it.unregisterListener(this)
                    FastSave.getInstance().saveInt("IN_APP_UPDATE_COUNTER", 0)
                    FirebaseEventsLogUtil.firebaseLogEvent(this, "in_app_update_completed")
                }
            }

            InstallStatus.DOWNLOADING -> {

            }
            else -> {
                Logger.log("InstallStateUpdatedListener: state: " + state.installStatus())
            }
        }
    }

    private fun popupSnackBarForCompleteUpdate() {
        // The snackbar is indefinite, so it stays until its RESTART action calls completeUpdate or
        // it is replaced.
        val snackbar = Snackbar.make(findViewById<View>(R.id.rootLayout),
            "An update has just been downloaded.",
            Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction("RESTART") { appUpdateManager?.completeUpdate() }
        snackbar.setActionTextColor(ContextCompat.getColor(snackbar.context, R.color.color1))
        snackbar.show()
    }

    private fun initiateFreshChat(){
        val fc = FreshchatConfig(Constants.FRRESHCHAT_APPID, Constants.FRRESHCHAT_APPKEY)

        // Freshchat must be initialized before its user object is read and set below.
        Freshchat.getInstance(this).init(fc)

        val user = Freshchat.getInstance(this).user
        val loginData = Pref.getString("LOGIN_DATA", null)
        val logindata: Data? = Gson().fromJson(loginData, Data::class.java)
        // Copies name, email and phone from the cached login data into the Freshchat user. The
        // mobile number is passed with a fixed country code, and the !! throws if userdata is
        // null.
        if (logindata!=null) {
            user.setFirstName(logindata?.userdata?.first_name)
                .setLastName(logindata?.userdata?.last_name)
                .setEmail(logindata?.userdata?.email)
                .setPhone("234", logindata?.userdata!!.mobile)

            Freshchat.getInstance(this).setUser(user)
            Logger.log("1 Freshchat re = ${user.firstName} ${user.lastName} ${user.email} ${user.phoneCountryCode} ${user.phone} ${user.externalId}")
        }

        // A restore id already present at startup is sent to the server. The broadcastReceiver
        // below covers ids that Freshchat generates later.
        val restoreId = Freshchat.getInstance(this).user.restoreId
        Logger.log("broadcastReceiver Freshchat restoreid " + restoreId)
        if (restoreId != null && restoreId != "") {
            doctorAppPresenter?.saveFreshchatIdOnServer(restoreId.toString())
        }
    }

    /**
     * Fires when the Freshchat user-restore-id action arrives. It reads the current restore id
     * and, when non-empty, sends it to the server through the presenter.
     */
    private var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            Logger.log("broadcastReceiver Freshchat restoreid - onReceive")
            val restoreId = Freshchat.getInstance(this@MainActivity).user.restoreId
            Logger.log("broadcastReceiver Freshchat restoreid " + restoreId)
            if (restoreId != null && restoreId != "") {
                doctorAppPresenter?.saveFreshchatIdOnServer(restoreId.toString())
            }
        }
    }

    override fun updateFreshChatID(freshchatID: String) {
    }

    override fun onStart() {
        super.onStart()
        val filter = IntentFilter("com.freshchat.consumer.sdk.UserRestoreIdGenerated")
        Logger.log("----->" + 1002)
        // On Android O and later the receiver is registered with the context as exported, so it
        // can receive broadcasts sent by Freshchat. Below O it goes through LocalBroadcastManager
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(broadcastReceiver, filter)
        }
    }

    override fun onStop() {
        super.onStop()
        // Only the context registration made on O and later is undone here. Below O, the local
        // registration remains until onDestroy removes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            unregisterReceiver(broadcastReceiver)
        }
    }

    override fun onLogOutSuccess() {}
    override fun onLogOutError(msg: String) {}

    private fun getUnreadFreshchatChatsCount() {
        // The unread count is kept for openFreshChat and shown as the badge on menu index 5, the
        // chat entry.
        Freshchat.getInstance(this).getUnreadCountAsync { callbackStatus, unreadCount ->
            Logger.log("MainActivity Freshchat Count - " + unreadCount)
            freshChatUnreadCount = unreadCount
            val models = menuModels[5] as MenuModel
            models.notiCount = unreadCount.toString()
            menuModels[5] = models
            menuAdapter?.notifyItemChanged(5)
        }
    }


    /**
     * Set by the call listener, by VoipCallEvent and by getDatafromService. The banner, the
     * back-stack listener and onSensorChanged all treat a call as active only when it is non-null
     * and in the CONNECTED state.
     */
    public var activeCall : Call? = null
    public var activeApppointmentID : String ? = ""

    /**
     * Built once when the activity is constructed, so every call that uses this listener reports
     * into the same activity instance.
     */
    var callListener: Call.Listener = callListener()

    private fun callListener(): Call.Listener {
        return object : Call.Listener {
            /**
             * Each state change is rebroadcast on EventBus as a VoipCallUIStatusChange with a
             * display string, so the call UI elsewhere can update without a reference to this
             * activity.
             */
            override fun onRinging(call: Call) {
                Log.d(TAG, "Ringing")
                EventBus.getDefault().post(VoipCallUIStatusChange("Ringing"))
            }


            override fun onConnectFailure(call: Call, error: CallException) {
                EventBus.getDefault().post(VoipCallReSetUI())
                Log.d(TAG, "Connect failure")
                val message = String.format(
                    Locale.US,
                    "Call Error: %d, %s",
                    error.errorCode,
                    error.message
                )
                Log.e(TAG, message)
                AppUtils.showToast(this@MainActivity, message)
            }

            override fun onConnected(call: Call) {
                Logger.log(TAG + " : State=" + call.state)
                Log.d(TAG, "Connected")
                EventBus.getDefault().post(VoipCallUIStatusChange("Connected"))
                // The call is stored before the events are posted, so VoipCallEvent carries the
                // live call. Proximity handling is then enabled, and the call service is bound
                // with the current patient name and photo.
                activeCall = call
                EventBus.getDefault().post(VoipCallProximityOnOff(true))
                EventBus.getDefault().post(VoipCallEvent(activeCall!!))
                MainApplication.getInstance().bindServiceToApp(patientName, patientPicBitmap)
            }

            override fun onReconnecting(
                call: Call,
                callException: CallException
            ) {
                Log.d(TAG, "onReconnecting")
                EventBus.getDefault().post(VoipCallUIStatusChange("Reconnecting..."))
            }

            override fun onReconnected(call: Call) {
                Log.d(TAG, "onReconnected")
                EventBus.getDefault().post(VoipCallUIStatusChange("Connected"))
            }

            override fun onDisconnected(call: Call, error: CallException?) {
                // activeCall is cleared first, so the VoipCallEvent posted below carries null.
                // Proximity is turned off, the service is told to leave the foreground, and the
                // app unbinds if it is still bound.
                activeCall = null
                EventBus.getDefault().post(VoipCallReSetUI())
                Log.d(TAG, "Disconnected")
                EventBus.getDefault().post(VoipCallUIStatusChange("Disconnected"))
                Toast.makeText(this@MainActivity, "Call Disconnected", Toast.LENGTH_LONG).show()

                if (error != null) {
                    val message = String.format(
                        Locale.US,
                        "Call Error: %d, %s",
                        error.errorCode,
                        error.message
                    )
                    Log.e(TAG, message)
                }
                EventBus.getDefault().post(VoipCallProximityOnOff(false))
                EventBus.getDefault().post(VoipCallEvent(activeCall))
                val intent = Intent( this@MainActivity, BoundTwilioCallService::class.java )
                intent.action = "STOPFOREGROUND_ACTION"
                // The service is started with the stop action rather than stopped directly; the
                // service itself handles STOPFOREGROUND_ACTION.
                ContextCompat.startForegroundService(this@MainActivity, intent)
                if (MainApplication.getInstance().getIsBound()){
                    MainApplication.getInstance().unBindServiceToApp()
                    MainApplication.getInstance().setIsBound(false)
                }
            }
        }
    }

    fun screenOn() {
        // Wake locks are reference-counted by default. Releasing only when held, and acquiring
        // only when not held in screenOff, keeps the count at 0 or 1 so that a single release
        // always undoes it.
        if (wl !== null) {
            if (wl!!.isHeld) {
                wl!!.release()
            }
        }
    }

    fun screenOff() {
        if (wl !== null) {
            if (!wl!!.isHeld) {
                wl!!.acquire()
            }
        }
    }

    /**
     * With false, the banner is always hidden. With true, it is shown only for a connected call.
     */
    public fun showVoipGloabalView(isShow: Boolean){
        if (isShow){
            if (activeCall!=null && activeCall!!.state == Call.State.CONNECTED){
                /*Active call is not null, so show the call back option */
                findViewById<RelativeLayout>(R.id.globalVoipCallStatus).visibility = View.VISIBLE
            }else{
                /*The call is over or was ended, so the callback option is hidden */
                findViewById<RelativeLayout>(R.id.globalVoipCallStatus).visibility = View.GONE
            }
        }else{
            findViewById<RelativeLayout>(R.id.globalVoipCallStatus).visibility = View.GONE
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVoipCall(data: VoipCallEvent) {
        // Lets other screens hand over the current call, or null when it has ended. The sensor and
        // banner checks in this activity then use it.
        activeCall = data.call
    }
    private var mSensorManager: SensorManager? = null
    private var mProximity: Sensor? = null

    var pm: PowerManager? = null
    var wl: PowerManager.WakeLock? = null

    private fun initProximitySensor() {
        // Get an instance of the SensorManager
        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager

        // Get an instance of the TYPE_PROXIMITY Sensor
        mProximity = mSensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY)

        // for screen off/on
        pm = getSystemService(POWER_SERVICE) as PowerManager
        // A proximity screen-off wake lock blanks the display while it is held and the sensor
        // reports something near. ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is
        // acquired.
        wl = pm!!.newWakeLock(
            PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK
                    or PowerManager.ACQUIRE_CAUSES_WAKEUP,
            "tag:carenest"
        )

        // Devices without a proximity sensor get no listener, and the wake lock is then never
        // acquired through onSensorChanged.
        if (mProximity != null) mSensorManager!!.registerListener(
            this,
            this.mProximity,
            SensorManager.SENSOR_DELAY_NORMAL
        )

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVoipCallProximity(data: VoipCallProximityOnOff) {
        // Disabling unregisters the proximity listener and flushes pending events. Enabling
        // registers it again at normal delay. Both do nothing when the device has no proximity
        // sensor.
        if (!data.enable){
            if (mProximity != null) {
                mSensorManager?.unregisterListener(this, mSensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY))
                mSensorManager?.flush(this)
            }
            Logger.log("$TAG Proximity OFF")
        }else{
            if (mProximity != null) mSensorManager?.registerListener(
                this,
                mSensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_NORMAL
            )
            Logger.log("$TAG Proximity ON")
        }
    }

    /**
     * Readings from -4 to 4 inclusive count as near in onSensorChanged.
     */
    private val SENSOR_SENSITIVITY = 4
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        Logger.log("TYPE_PROXIMITY onAccuracyChanged:$accuracy")
    }

    override fun onSensorChanged(sensorEvent: SensorEvent?) {
        if (sensorEvent != null && sensorEvent.sensor?.type == Sensor.TYPE_PROXIMITY) {
            if (activeCall!=null && activeCall!!.state == Call.State.CONNECTED){
                // Only during a connected call: a reading of 0 falls within ±4 and acquires the
                // wake lock (screen off), while a reading of 5 releases it (screen on).
                if (sensorEvent.values[0]>=-SENSOR_SENSITIVITY && sensorEvent.values[0]<=SENSOR_SENSITIVITY) {
                    screenOff()
                } else {
                    screenOn()
                }
            }
        }
    }

    /*For twilio*/
    var patientName : String ?= null


    /**
     * Passed together with patientName to bindServiceToApp when a call connects.
     */
    var patientPicBitmap : Bitmap? = null
    override fun onGetAppInfoError(mobileMsg: String) {

    }
}
