/*
 * Drives the main dashboard screen. It shows four tile rows taken from a bundled JSON asset or a
 * Remote Config override. It then fills the banners, ticker, case of the day and obituary from the
 * presenter's dashboard reply, and turns most tile and banner taps into a fragment added on top of
 * R.id.rootLayout. onViewCreated attaches DashBoardPresenter, builds the adapters before filling
 * the four shared lists, and requests poll questions and the profile; onResume reloads the
 * dashboard and the unread chat count each time the screen returns. Presenter callbacks and
 * EventBus events write fields such as clubStatus, the credit texts and the poll counter, which
 * later clicks read. Two banner pagers auto-advance from their own Timer posting onto a Handler,
 * stopped in onDestroyView, while rating, autostart and snow prompts are gated by Pref flags and
 * Remote Config.
 */
package com.solreren.doc.ui.fragments.dashboard

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.appizona.yehiahd.fastsave.FastSave
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.freshchat.consumer.sdk.Freshchat
import com.github.florent37.viewanimator.ViewAnimator
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.jetradarmobile.snowfall.SnowfallView
import com.judemanutd.autostarter.AutoStartPermissionHelper
import com.noelchew.ncapprating.library.NcAppRating
import com.noelchew.ncapprating.library.NcAppRatingConfig
import com.noelchew.ncapprating.library.NcAppRatingListener
import com.noelchew.ncapprating.library.PlayStoreUtil
import com.tramsun.libs.prefcompat.Pref
import com.vincent.filepicker.ToastUtil
import com.solreren.doc.R
import com.solreren.doc.callBacks.UploadPicToAWSListenera
import com.solreren.doc.data.network.models.common.AppointmentCalendarEventModel
import com.solreren.doc.data.network.models.common.CalendarEventData
import com.solreren.doc.data.network.models.dashboard.BaseDashboardModel
import com.solreren.doc.data.network.models.dashboard.CaseOfTheDayRead
import com.solreren.doc.data.network.models.dashboard.DashBoardData
import com.solreren.doc.data.network.models.dashboard.DashBoardUIData
import com.solreren.doc.data.network.models.dashboard.Essential
import com.solreren.doc.data.network.models.dashboard.ImageDetail
import com.solreren.doc.data.network.models.dashboard.ObituaryRead
import com.solreren.doc.data.network.models.dashboard.Redeem
import com.solreren.doc.data.network.models.dashboard.Rewards
import com.solreren.doc.data.network.models.dashboard.Services
import com.solreren.doc.data.network.models.dashboard.pollQuestion.Datum
import com.solreren.doc.data.network.models.dashboard.pollQuestion.PollQuestionResponse
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.quickteller.QuickTelllerResponse
import com.solreren.doc.data.network.models.remoteConfig.DashboardConfiguration
import com.solreren.doc.data.network.models.remoteConfig.SnowThemeConfiguration
import com.solreren.doc.events.PollQuestionsEvent
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.OffersDialogFragment
import com.solreren.doc.ui.fragments.SurveyDialogFragment
import com.solreren.doc.ui.fragments.WebFragment
import com.solreren.doc.ui.fragments.ambulance.RequestAnAmbulanceFragment
import com.solreren.doc.ui.fragments.banner.EyeCareFragment
import com.solreren.doc.ui.fragments.bookTest.NewBookATestFragment
import com.solreren.doc.ui.fragments.casesOfTheDay.CaseOfTheDayWebFragment
import com.solreren.doc.ui.fragments.casesOfTheDay.CasesOfTheDayBaseFragment
import com.solreren.doc.ui.fragments.centerList.SelectCenterIDFragment
import com.solreren.doc.ui.fragments.consultation.ConsultationAppointmentBaseFragment
import com.solreren.doc.ui.fragments.credit.HealthCreditsFragment
import com.solreren.doc.ui.fragments.dashboard.adapters.EssentialsAdapter
import com.solreren.doc.ui.fragments.dashboard.adapters.OnDashBoardClickListener
import com.solreren.doc.ui.fragments.dashboard.adapters.RedeemAdapter
import com.solreren.doc.ui.fragments.dashboard.adapters.RewardsAdapter
import com.solreren.doc.ui.fragments.dashboard.adapters.ServicesAdapter
import com.solreren.doc.ui.fragments.discountCoupon.DiscountCouponDialogFragment
import com.solreren.doc.ui.fragments.docDirectory.search.DocDirectoryFragment
import com.solreren.doc.ui.fragments.donateHealthies.DonateHealthiesFragment
import com.solreren.doc.ui.fragments.healthies.HealthiesFragment
import com.solreren.doc.ui.fragments.healthiesTransfer.SearchDoctorFragment
import com.solreren.doc.ui.fragments.membership.ClubLoyltyFragment
import com.solreren.doc.ui.fragments.myBusiness.MyBusinessFragment
import com.solreren.doc.ui.fragments.myFamily.MyFamilyFragment
import com.solreren.doc.ui.fragments.myHealthies.MyHealthiesFragment
import com.solreren.doc.ui.fragments.news.NewsListFragment
import com.solreren.doc.ui.fragments.notifications.NotificationsFragment
import com.solreren.doc.ui.fragments.obituary.ObituaryListFragment
import com.solreren.doc.ui.fragments.oncology.OncologyDashboardFragment
import com.solreren.doc.ui.fragments.patientHistory.PatientListFragment
import com.solreren.doc.ui.fragments.phoneQuickTeller.billersList.BillersListFragment
import com.solreren.doc.ui.fragments.profile.MyProfileDetailsFragment
import com.solreren.doc.ui.fragments.quiz.QuizFragment
import com.solreren.doc.ui.fragments.referencebooks.ReferenceBooksFragment
import com.solreren.doc.ui.fragments.secondOpinion.SecondOpinionFragment
import com.solreren.doc.ui.fragments.spacare.categories.SpaCategoriesFragment
import com.solreren.doc.ui.fragments.youthberryCredit.YouthBerryCreditFragment
import com.solreren.doc.utils.AWSUtil
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.BaseURL
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.MarqueeView
import com.solreren.doc.utils.QuickTellerUtils
import com.solreren.doc.utils.StartSnapHelper
import com.solreren.doc.utils.ThemeUtils
import com.solreren.doc.utils.setRequestOptions

import id.zelory.compressor.Compressor

import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the presenter's DashBoardView, as the click target for the four tile adapters
 * (OnDashBoardClickListener) and as the click target for the banner pager adapters
 * (OnBannerClickListener), so all three routes end in methods of this fragment.
 */
class DashBoardFragment : NewBaseFragment(), DashBoardView, OnDashBoardClickListener,
    OnBannerClickListener {

    /**
     * Created and attached in onViewCreated, so it is null before that. Most calls use ?. but
     * onEvent and apiUploadPrescription use !!, which assumes onViewCreated has already run.
     */
    private var dashBoardPresenter: DashBoardPresenter<DashBoardView>? = null
    /**
     * Progress dialog shown by apiUploadPrescription and kept as a field so that
     * onOneClickPrescriptionUploadResponse, which arrives later from the presenter, can find and
     * dismiss it.
     */
    private var dialog: ProgressDialog? = null
    private var obituaryRead: ObituaryRead? = null
    /**
     * Last case of the day from a dashboard reply, stored by setCaseOfTheDay. The lnCaseOfTheDay
     * click reads it; until the first reply it is null and the click does nothing.
     */
    private var case_of_the_day_read: CaseOfTheDayRead? = null
    /**
     * In-memory copies of the Pref flags CLICKED_RATING and NEVER_RATING. The rating listener sets
     * them, and showRatingDialog reloads both from Pref before deciding what to show.
     */
    var clickedRateFlag = false
    var clickedNeverRateFlag = false
    /**
     * Type of the poll question currently on screen. onGetPollAnswerResponse uses it to choose
     * which dialog tag to dismiss once an answer is accepted.
     */
    private var previousPollType: String? = null

    private var dots: Array<ImageView>? = null
    private var dotsCount = 0
    internal var scrollCount = 0
    /**
     * Page-advance tasks for the top banner pager (1) and the advertisement pager (2). They are
     * kept so that a repeat setup or onDestroyView can remove a post still waiting on the matching
     * handler.
     */
    private var runnable1: Runnable? = null
    private var runnable2: Runnable? = null
    /**
     * Created in initAdapter around the four list fields below; setLocalData and
     * getUnreadFreshchatChatsCount notify them after changing those lists.
     */
    private var essentialAdapter: EssentialsAdapter? = null
    private var rewardsAdapter: RewardsAdapter? = null
    private var servicesAdapter: ServicesAdapter? = null
    private var redeemAdapter: RedeemAdapter? = null
    /**
     * Horizontal manager of the redeem row, assigned in initAdapter.
     */
    private var linearLayoutManager: LinearLayoutManager? = null
    private var essentialLinerlayoutmanager: LinearLayoutManager? = null
    private var eventId: String = ""
    private var appointmentId: String = "24"
    internal val duration = 10
    internal val pixelsToMove = 30

    /**
     * These exact list instances are handed to the adapters in initAdapter. setLocalData therefore
     * clears and refills them in place; assigning new lists here would leave the adapters showing
     * the old objects.
     */
    internal var essentialsList: ArrayList<Essential> = arrayListOf()
    internal var rewardsList: ArrayList<Rewards> = arrayListOf()
    internal var servicesList: ArrayList<Services> = arrayListOf()
    internal var redeemList: ArrayList<Redeem> = arrayListOf()
    /**
     * Copied from each dashboard reply and empty until the first one. Clicks on credit, club plan
     * and club-loyalty items put them into fragment bundles, so they carry whatever the latest
     * reply held.
     */
    private var healthCreditContent: String? = ""
    private var ybCreditCOntent: String? = ""
    private var clubStatus: String? = ""
    /**
     * pollQuestionCounter is the index of the next question to show. It starts at 0, rises by one
     * on each accepted answer and is compared with pollQuestionSize to know when the poll set is
     * finished.
     */
    private var pollQuestionSize: Int = 0
    private var pollQuestionCounter: Int = 0
    internal var pollQuestionArray: ArrayList<Datum>? = arrayListOf()

    /**
     * All three are lateinit and assigned in onViewCreated before showRatingDialog runs;
     * showRatingDialog may replace ncConfig and ncAppRating with a rebuilt pair.
     */
    lateinit var ncConfig: NcAppRatingConfig
    lateinit var ncAppRating: NcAppRating
    lateinit var ncAppRatingListener: NcAppRatingListener

    /**
     * Passed to NcAppRatingConfig in this order as installed days, launch count and minimum target
     * rating. showRatingDialog sets INSTALLED_DAYS to 0 once the user has already opened the store
     * from the dialog.
     */
    private var INSTALLED_DAYS: Int = 7
    private var LAUNCHED_TIMES: Int = 50
    private var MINIMUM_TARGET_RATING: Int = 2

    /**
     * The Timer thread never touches views itself; it only posts the page runnable to the paired
     * Handler. That Handler is bound to the looper of the thread that built the fragment. Each
     * Timer field is replaced rather than reused, because a cancelled java.util.Timer rejects new
     * schedules.
     */
    private var timer1 = Timer()
    private val handler1 = Handler()
    private var timer2 = Timer()
    private val handler2 = Handler()

    /**
     * Set to true when the reference books screen is opened from a tile.
     */
    internal var isFirstTime: Boolean? = true
    internal var CAMERA_REQUEST = 1
    /**
     * Returns true only when the saved login profile has clinic address, speciality, photo, degree
     * and university all non-null and non-empty. Example: all set but photo is "" gives false.
     * Several tile cases use this check and show showUpdateProfileDialog when it fails.
     */
    fun isProfileComplete(): Boolean {
        var isComplete = false
        val profileData = Pref.getString("LOGIN_DATA", null)
        val gson = Gson()
        // Expects Pref LOGIN_DATA to hold the login JSON and its userdata to be present, since the
        // check below dereferences userdata with !!.
        val data: Data = gson.fromJson(profileData, Data::class.java)


        if (data.userdata!!.address_clinic != null && data.userdata!!.address_clinic!!.isNotEmpty()
            && data.userdata!!.speciality != null && data.userdata!!.speciality!!.isNotEmpty()
            && data.userdata!!.photo != null && data.userdata!!.photo!!.isNotEmpty()
            && data.userdata!!.degree != null && data.userdata!!.degree!!.isNotEmpty()
            && data.userdata!!.university != null && data.userdata!!.university!!.isNotEmpty()
        ) {

            isComplete = true
        }

        return isComplete
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter must be attached before the two requests below, so that their replies can
        // reach this view through onGetPollQuestionResponse and getProfile.
        dashBoardPresenter = DashBoardPresenter()
        dashBoardPresenter?.onAttach(this)

        dashBoardPresenter?.getPollQuestion()
        dashBoardPresenter?.getProfile()

        // initAdapter must run first: setLocalData fills the lists and calls notifyDataSetChanged
        // on the adapters, which would still be null if the order were reversed.
        initAdapter()
        setLocalData()

        view.findViewById<ImageView>(R.id.imgMenu).setOnClickListener {


            // Opening the side drawer also refreshes the unread chat count, so the counts on the
            // chat and feedback tiles are current while the drawer is open.
            if (activity != null) {

                val drawer = requireActivity().findViewById<View>(R.id.drawer_layout) as DrawerLayout
                drawer.openDrawer(Gravity.START, true)
                getUnreadFreshchatChatsCount()
            }
        }

        // Refresh only restarts the marquee and reloads the ticker WebView; it does not fetch the
        // dashboard again, which happens in onResume.
        view.findViewById<ImageView>(R.id.imgRefresh).setOnClickListener {
            view.findViewById<MarqueeView>(R.id.marquee).stop()
            view.findViewById<MarqueeView>(R.id.marquee).start()
            view.findViewById<WebView>(R.id.web)?.reload()
        }

        // Listener for the rating dialog buttons. It saves the user's choice in Pref so that
        // showRatingDialog on later visits can skip or rebuild the dialog.
        ncAppRatingListener = object : NcAppRatingListener {
            override fun onOpenMarket(rating: Int) {
                Log.d(Constants.TAG, "NcAppRating - onOpenMarket() rating: " + rating)

                // Compares the rating as text, not as a number. For the single-digit ratings 1 to
                // 5, "3", "4" and "5" sort after "2" and open the store, while 1 and 2 only log.
                if (rating.toString() > "2") {
                    if (context != null) {
                        PlayStoreUtil.rateUs(context)
                        clickedRateFlag = true
                        Pref.putBoolean("CLICKED_RATING", true)

                        Logger.log("installedDays" + ncConfig.installedDays)

                    }
                } else {
                    Log.d(Constants.TAG, "NcAppRating - onOpenMarket() less rating: " + rating)
                }
            }

            // Saving NEVER_RATING makes every later showRatingDialog call go to stopRateDialog
            // instead of showing the dialog.
            override fun onNoClicked() {
                Log.d(Constants.TAG, "NcAppRating - onNoClicked()")
                clickedNeverRateFlag = true
                Pref.putBoolean("NEVER_RATING", true)
            }

            override fun onCancelClicked() {
                Log.d(Constants.TAG, "NcAppRating - onCancelClicked()")
            }

            override fun onShowFeedbackDialog(rating: Int) {
                Log.d(Constants.TAG, "NcAppRating - onShowFeedbackDialog() rating: " + rating)
            }
        }
        // The first config uses the field defaults; showRatingDialog may throw it away and build a
        // new one if the user already rated.
        ncConfig =
            NcAppRatingConfig(INSTALLED_DAYS, LAUNCHED_TIMES, MINIMUM_TARGET_RATING, ncAppRatingListener)
        ncConfig.setNoButtonText(R.string.neverRate)
        ncConfig.setCancelButtonText(R.string.cancelRate)
        ncConfig.setTitle(R.string.NoTitle)

        ncAppRating = NcAppRating(context, ncConfig)
        // Must come after ncConfig and ncAppRating are assigned, because showRatingDialog reads
        // ncConfig and calls ncAppRating.
        showRatingDialog()


        // Opens the web view of the current case of the day. It relies on setCaseOfTheDay having
        // stored the item, so taps before the first dashboard reply are ignored.
        view.findViewById<LinearLayout>(R.id.lnCaseOfTheDay).setOnClickListener {

            // The local copies let Kotlin smart-cast the nullable values; the field and the
            // fragmentManager property could otherwise change between the check and the use.
            val fragmentManager = fragmentManager;
            val case_of_the_day_read = case_of_the_day_read;

            if (fragmentManager != null && case_of_the_day_read != null) {

                // The !! on link, title, channel_id and subscribed means a case item lacking any
                // of them throws here; id is passed as text and conversation_count as is.
                fragmentManager.beginTransaction()
                    ?.add(
                        R.id.rootLayout, CaseOfTheDayWebFragment.getInstance(
                            case_of_the_day_read.link!!,
                            case_of_the_day_read.title!!, case_of_the_day_read.id.toString(),
                            case_of_the_day_read.channel_id!!, case_of_the_day_read.subscribed!!,
                            case_of_the_day_read.conversation_count
                        )
                    )
                    ?.addToBackStack(null)
                    ?.commitAllowingStateLoss()
            }
        }

        // The notification bell adds NotificationsFragment over the dashboard and keeps it on the
        // back stack so Back returns here.
        view.findViewById<ImageView>(R.id.imgOther).setOnClickListener {
            fragmentManager?.beginTransaction()?.add(R.id.rootLayout, NotificationsFragment())
                ?.addToBackStack(null)
                ?.commitAllowingStateLoss()
        }
        // Called on every view creation, but the dialog itself appears only until
        // AUTOSTART_REQUESTED is saved.
        showAutoStartDialog()



        ViewAnimator.animate(view.findViewById<TextView>(R.id.txtTitle))
            .translationX(300f, 0f)
            .alpha(0f, 1f)


        // The snow views are shown only when the Remote Config flag enable_snow_theme is true;
        // otherwise both are hidden in the else branch.
        if (FirebaseRemoteConfig.getInstance().getBoolean("enable_snow_theme")) {
            view.findViewById<SnowfallView>(R.id.snowFall1).visibility = View.VISIBLE
            view.findViewById<SnowfallView>(R.id.snowFall2).visibility = View.VISIBLE
            val configString =
                FirebaseRemoteConfig.getInstance().getString("snow_theme_configuration")
            // snow_theme_configuration is parsed as SnowThemeConfiguration. If the string is empty
            // Gson yields null, and the snow keeps falling with no timer and no long-press stop.
            val dataSnow = Gson().fromJson(configString, SnowThemeConfiguration::class.java)
            if (dataSnow != null) {
                val duration = dataSnow.duration
                // duration is in seconds because delay takes milliseconds: a value of 30 waits
                // 30000 ms. A value of 0 or less schedules nothing, so only a long press, if
                // enabled, stops the snow.
                if (duration > 0) {
                    // stop the snow once the configured duration has passed
                    GlobalScope.launch {
                        delay(duration * 1000L)
                        withContext(Dispatchers.Main) {
                            stopSnowAnimation()
                        }
                    }
                }
                // When stop_on_long_click is set, a long press on the title stops both snow views;
                // returning true marks the long click as consumed.
                if (dataSnow.stop_on_long_click) {
                    view.findViewById<TextView>(R.id.txtTitle).setOnLongClickListener {
                        stopSnowAnimation()
                        true
                    }
                }
            }
        } else {
            view.findViewById<SnowfallView>(R.id.snowFall1).visibility = View.GONE
            view.findViewById<SnowfallView>(R.id.snowFall2).visibility = View.GONE
        }
    }

     /**
      * Uses view?. so that a call after the view is destroyed, for example from the delayed
      * coroutine, does nothing instead of failing.
      */
     internal fun stopSnowAnimation() {
        view?.findViewById<SnowfallView>(R.id.snowFall1)?.stopFalling()
        view?.findViewById<SnowfallView>(R.id.snowFall2)?.stopFalling()
    }

    /**
     * Decides the rating prompt from saved flags. NEVER_RATING stops the dialog. CLICKED_RATING
     * rebuilds the config with INSTALLED_DAYS 0 before asking the library. With neither flag, the
     * existing config decides.
     */
    private fun showRatingDialog() {
        clickedNeverRateFlag = Pref.getBoolean("NEVER_RATING")
        clickedRateFlag = Pref.getBoolean("CLICKED_RATING")

        Log.d(Constants.TAG, "NcAppRating - installedDays()" + ncConfig.installedDays)

        if (clickedNeverRateFlag) {
            ncAppRating.stopRateDialog(context)
        } else {
            if (clickedRateFlag) {
                // The whole config and NcAppRating are rebuilt because the installed-days value is
                // given only through the NcAppRatingConfig constructor; the button texts and title
                // are set again on the new object.
                INSTALLED_DAYS = 0
                ncConfig =
                    NcAppRatingConfig(INSTALLED_DAYS, LAUNCHED_TIMES, MINIMUM_TARGET_RATING, ncAppRatingListener)
                ncConfig.setNoButtonText(R.string.neverRate)
                ncConfig.setCancelButtonText(R.string.cancelRate)
                ncConfig.setTitle(R.string.NoTitle)
                ncAppRating = NcAppRating(context, ncConfig)
                ncAppRating.showRateDialogIfNeeded()

            } else {
                ncAppRating.showRateDialogIfNeeded()
            }
        }
    }

    /**
     * Asks for autostart permission at most until the request succeeds. The dialog cannot be
     * cancelled and has only an OK button.
     */
    private fun showAutoStartDialog() {
        val isRequested = Pref.getBoolean("AUTOSTART_REQUESTED", false)

        if (!isRequested) {
            val isAvailable =
                AutoStartPermissionHelper.getInstance()
                    .isAutoStartPermissionAvailable(requireContext())


            // Shown only when AutoStartPermissionHelper reports that the device offers an
            // autostart setting; on other devices nothing is shown and the flag stays unset.
            if (isAvailable) {
                AlertDialog.Builder(requireContext())
                    .setTitle("Stay Connected")
                    .setMessage("Please enable Autostart to receive notifications when the app is in the background.")
                    .setCancelable(false)
                    .setPositiveButton("OK") { dialog, j ->

                        try {
                            // AUTOSTART_REQUESTED is saved only after getAutoStartPermission
                            // returns. If that call throws, the error is logged and the flag stays
                            // false, so the dialog appears again on the next view creation.
                            AutoStartPermissionHelper.getInstance()
                                .getAutoStartPermission(requireContext())
                            Pref.putBoolean("AUTOSTART_REQUESTED", true)
                        } catch (ex: Exception) {
                            Logger.log("ERROR AUTOSTART = ${ex.message}")
                        }
                    }
                    .show()
            }
        }
    }

    private fun showDialog() {
        val names = arrayOf<CharSequence>("Theme 1", "Theme 2 (Dark)")

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Choose a theme.")

        builder.setItems(
            names
        ) { _, item ->
            val name = names[item]
            if (name == names[0]) {
                ThemeUtils.changeToTheme(requireActivity(), 0);
            } else if (name == names[1]) {
                ThemeUtils.changeToTheme(requireActivity(), 1);
            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Builds the top banner pager from the dashboard image list. It is called on every dashboard
     * reply, which happens on every onResume. Each image and link is read with !!, so a null in
     * either throws, unlike setAdvertisementBanners which turns nulls into "".
     */
    private fun setUpBannerViewPager(imageDetails: ArrayList<ImageDetail>?) {

        val list = ArrayList<Banner>()
        for (i in imageDetails!!.indices) {
            val banner = Banner(
                imageDetails[i].image!!,
                imageDetails[i].link!!
            )
            list.add(banner)
        }

        var adapter = ViewPagerAdapter(
            requireActivity(), list, this, childFragmentManager
        )

        // DensityFinder returns a screen-size and density label. The xxhdpi and xxxhdpi labels get
        // 80 px of side padding and every other label 60 px. With clipToPadding off, the
        // neighbouring pages show inside that padding.
        val densityFinder = DensityFinder()
        val density = densityFinder.differentDensityAndScreenSize(requireActivity())

        view?.findViewById<ViewPager>(R.id.tutorialPager)?.clipToPadding = false

        if (density == "normal-hdpi") {
            view?.findViewById<ViewPager>(R.id.tutorialPager)?.setPadding(60, 20, 60, 20)
        } else if (density == "normal-mdpi") {
            view?.findViewById<ViewPager>(R.id.tutorialPager)?.setPadding(60, 20, 60, 20)
        } else if (density == "normal-xhdpi") {
            view?.findViewById<ViewPager>(R.id.tutorialPager)?.setPadding(60, 20, 60, 20)
        } else if (density == "normal-xxhdpi") {
            view?.findViewById<ViewPager>(R.id.tutorialPager)?.setPadding(80, 20, 80, 20)
        } else if (density == "normal-xxxhdpi") {
            view?.findViewById<ViewPager>(R.id.tutorialPager)?.setPadding(80, 20, 80, 20)
        } else if (density == "normal-unknown") {
            view?.findViewById<ViewPager>(R.id.tutorialPager)?.setPadding(60, 20, 60, 20)
        } else {
            view?.findViewById<ViewPager>(R.id.tutorialPager)?.setPadding(60, 20, 60, 20)
        }
        // The transformer is set before the adapter, and the pager is put back on page 0 each time
        // new data arrives.
        view?.findViewById<ViewPager>(R.id.tutorialPager)?.setPageTransformer(true, ExpandingViewPagerTransformer())
        view?.findViewById<ViewPager>(R.id.tutorialPager)?.adapter = adapter
        view?.findViewById<ViewPager>(R.id.tutorialPager)?.currentItem = 0


        // Local to this call and captured by both the page listener and the runnable, so each
        // setup starts counting from page 0.
        var currentPage = 0


        view?.findViewById<ViewPager>(R.id.tutorialPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps currentPage in step with manual swipes, so the timer continues from the page
            // the user chose instead of jumping back.
            override fun onPageSelected(position: Int) {
                currentPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })


        // Replaces ViewPager's private mScroller field by reflection with FixedSpeedScroller,
        // given a linear interpolator and the value 1100. If the field cannot be found or set, the
        // exception is printed and the default scroller stays.
        var scroller: Field? = null
        try {
            scroller = ViewPager::class.java.getDeclaredField("mScroller")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        scroller?.isAccessible = true

        if (scroller != null) {
            try {
                scroller.set(
                    view?.findViewById<ViewPager>(R.id.tutorialPager),
                    FixedSpeedScroller(requireActivity(), LinearInterpolator(), 1100)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Clears any post still queued from an earlier setup before runnable1 is replaced, so two
        // page-advance tasks are never queued together on handler1.
        if (runnable1 != null) {
            handler1.removeCallbacks(runnable1!!)
        }
        runnable1 = Runnable {
            // When the counter reaches 199 it is put back to 0, so the next tick shows page 0
            // again; for example, after page 198 is shown the counter reads 199 and the following
            // tick goes to page 0.
            if (currentPage == 199) {
                currentPage = 0
            }

            // currentPage++ passes the current value and then increments it: with currentPage 3
            // the pager is asked for page 3 and the counter becomes 4.
            view?.findViewById<ViewPager>(R.id.tutorialPager)?.setCurrentItem(currentPage++, true)
        }

        // Auto start of viewpager
        timer1.cancel()
        // A new Timer is needed because the previous one was cancelled just above. The first tick
        // comes after 500 ms and then one every 8000 ms.
        timer1 = Timer()
        timer1.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask.run executes on the Timer's own thread, so it only hands runnable1 to
                // handler1. Removing first keeps at most one pending post when ticks pile up.
                handler1.removeCallbacks(runnable1!!)
                handler1.post(runnable1!!)
            }
        }, 500, 8000)
    }

    /**
     * Same pattern as setUpBannerViewPager for the advertisement pager, but it uses runnable2,
     * timer2 and handler2, and turns a null image or link into "" instead of throwing.
     */
    private fun setAdvertisementBanners(imageDetails: ArrayList<ImageDetail>?) {

        // Captured by this pager's listener and runnable2 only, so the two pagers keep separate
        // positions.
        var currentPage = 0

        val list = ArrayList<Banner>()
        for (i in imageDetails!!.indices) {
            val banner = Banner(
                imageDetails[i].image ?: "",
                imageDetails[i].link ?: ""
            )
            list.add(banner)
        }
        val adapter = ViewPagerAdapter(
            requireActivity(), list, this, childFragmentManager
        )

        val densityFinder = DensityFinder()
        val density = densityFinder.differentDensityAndScreenSize(requireActivity())

        view?.findViewById<ViewPager>(R.id.advertisementsPager)?.clipToPadding = false

        // Uses the same density-to-padding mapping as the top pager: 80 px sides for xxhdpi and
        // xxxhdpi, 60 px for every other label.
        if (density == "normal-hdpi") {
            view?.findViewById<ViewPager>(R.id.advertisementsPager)?.setPadding(60, 20, 60, 20)
        } else if (density == "normal-mdpi") {
            view?.findViewById<ViewPager>(R.id.advertisementsPager)?.setPadding(60, 20, 60, 20)
        } else if (density == "normal-xhdpi") {
            view?.findViewById<ViewPager>(R.id.advertisementsPager)?.setPadding(60, 20, 60, 20)
        } else if (density == "normal-xxhdpi") {
            view?.findViewById<ViewPager>(R.id.advertisementsPager)?.setPadding(80, 20, 80, 20)
        } else if (density == "normal-xxxhdpi") {
            view?.findViewById<ViewPager>(R.id.advertisementsPager)?.setPadding(80, 20, 80, 20)
        } else if (density == "normal-unknown") {
            view?.findViewById<ViewPager>(R.id.advertisementsPager)?.setPadding(60, 20, 60, 20)
        } else {
            view?.findViewById<ViewPager>(R.id.advertisementsPager)?.setPadding(60, 20, 60, 20)
        }
        view?.findViewById<ViewPager>(R.id.advertisementsPager)?.setPageTransformer(true, ExpandingViewPagerTransformer())
        view?.findViewById<ViewPager>(R.id.advertisementsPager)?.adapter = adapter
        view?.findViewById<ViewPager>(R.id.advertisementsPager)?.currentItem = 0


        view?.findViewById<ViewPager>(R.id.advertisementsPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                currentPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })


        // Same reflective scroller swap as the top pager; a failure leaves the default ViewPager
        // scroller in place.
        var scroller: Field? = null
        try {
            scroller = ViewPager::class.java.getDeclaredField("mScroller")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        scroller?.isAccessible = true

        if (scroller != null) {
            try {
                scroller.set(
                    view?.findViewById<ViewPager>(R.id.advertisementsPager),
                    FixedSpeedScroller(requireActivity(), LinearInterpolator(), 1100)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Drops any queued post of the previous runnable2 before it is replaced, since a new
        // dashboard reply calls this again.
        if (runnable2 != null) {
            handler2.removeCallbacks(runnable2!!)
        }
        runnable2 = Runnable {
            // Same wrap rule as the top pager: when the counter reaches 199 the next tick returns
            // to page 0.
            if (currentPage == 199) {
                currentPage = 0
            }

            view?.findViewById<ViewPager>(R.id.advertisementsPager)?.setCurrentItem(currentPage++, true)
        }

        // Auto start of viewpager
        timer2.cancel()
        // Rebuilt because timer2 was cancelled just above; it ticks first after 500 ms and then
        // every 8000 ms, posting through handler2.
        timer2 = Timer()
        timer2.schedule(object : TimerTask() {
            override fun run() {
                handler2.removeCallbacks(runnable2!!)
                handler2.post(runnable2!!)
            }
        }, 500, 8000)
    }

    /**
     * Fills the four tile rows. dashboard.json from assets is the default. If Remote Config key
     * dashboard parses to a DashboardConfiguration whose android2 is set, that object is used
     * instead. Only items with enableLive true are kept.
     */
    private fun setLocalData() {
        val gson = Gson()
        // The asset is read and parsed on every call, so a Remote Config value that fails to parse
        // still leaves a usable layout.
        val dashBoardUIData: DashBoardUIData = gson.fromJson(
            loadJSONFromAsset("dashboard.json"),
            DashBoardUIData::class.java
        )
        val dashboardUiDetails =
            FirebaseRemoteConfig.getInstance().getString("dashboard")
        var dataRemote: DashBoardUIData? = dashBoardUIData
        try {
            val configData =
                Gson().fromJson(dashboardUiDetails, DashboardConfiguration::class.java)
            // android2 replaces the asset data as a whole; nothing from dashboard.json is merged
            // into it. Any exception while parsing or reading it is logged and the asset data
            // stays.
            if (configData.android2 != null) {
                dataRemote = configData.android2
            }
        } catch (e: Exception) {
            Logger.log("ERROR - ${e.message}")
        }

        // Clears and refills in place so the adapters built in initAdapter, which hold these same
        // list objects, see the new items.
        essentialsList.clear()
        rewardsList.clear()
        servicesList.clear()
        redeemList.clear()

        // The !! on dataRemote and on each of the four arrays means the chosen data must contain
        // essentials, rewards, services and redeem. Example: with five essentials of which two
        // have enableLive false, three tiles are shown.
        essentialsList.addAll(dataRemote!!.essentials!!.filter {
            it.enableLive
        })
        rewardsList.addAll(dataRemote.rewards!!.filter {
            it.enableLive
        })
        servicesList.addAll(dataRemote.services!!.filter {
            it.enableLive
        })
        redeemList.addAll(dataRemote.redeem!!.filter {
            it.enableLive
        })

        // A full refresh is used because both the number and the order of items can change between
        // calls.
        essentialAdapter?.notifyDataSetChanged()
        rewardsAdapter?.notifyDataSetChanged()
        servicesAdapter?.notifyDataSetChanged()
        redeemAdapter?.notifyDataSetChanged()

        // Turning nested scrolling off lets the outer scrolling parent of the dashboard handle
        // vertical drags over these rows.
        view?.findViewById<RecyclerView>(R.id.rvEssentials)?.setNestedScrollingEnabled(false);
        view?.findViewById<RecyclerView>(R.id.rvRewards)?.setNestedScrollingEnabled(false);
        view?.findViewById<RecyclerView>(R.id.rvServices)?.setNestedScrollingEnabled(false);
        view?.findViewById<RecyclerView>(R.id.rvRedeemHealthies)?.setNestedScrollingEnabled(false);
    }

    /**
     * Builds the four rows: essentials, rewards and redeem scroll horizontally, and services is a
     * four-column grid. Each adapter receives its list field and this fragment as the click
     * listener.
     */
    private fun initAdapter() {

        view?.findViewById<RecyclerView>(R.id.rvEssentials)
            ?.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        essentialAdapter =
            EssentialsAdapter(requireActivity(), essentialsList, this)
        requireView().findViewById<RecyclerView>(R.id.rvEssentials)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvEssentials)?.adapter =
            essentialAdapter

        // snapRecycler attaches a StartSnapHelper so that flings settle on an item edge; it is
        // applied to all four rows.
        snapRecycler(view?.findViewById<RecyclerView>(R.id.rvEssentials)!!);

        view?.findViewById<RecyclerView>(R.id.rvRewards)
            ?.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rewardsAdapter =
            RewardsAdapter(requireActivity(), rewardsList, this)
        requireView().findViewById<RecyclerView>(R.id.rvRewards)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvRewards)?.adapter =
            rewardsAdapter

        snapRecycler(view?.findViewById<RecyclerView>(R.id.rvRewards)!!);

        // Four columns: nine services fill rows of 4, 4 and 1.
        requireView().findViewById<RecyclerView>(R.id.rvServices).layoutManager = GridLayoutManager(activity, 4)
        servicesAdapter =
            ServicesAdapter(requireActivity(), servicesList, this)
        requireView().findViewById<RecyclerView>(R.id.rvServices)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvServices)?.adapter =
            servicesAdapter

        snapRecycler(requireView().findViewById(R.id.rvServices));

        linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvRedeemHealthies).layoutManager =
            linearLayoutManager;
        redeemAdapter =
            RedeemAdapter(requireActivity(), redeemList, this)

        requireView().findViewById<RecyclerView>(R.id.rvRedeemHealthies).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvRedeemHealthies).adapter =
            redeemAdapter


        snapRecycler(requireView().findViewById(R.id.rvRedeemHealthies));
    }

    /**
     * EventBus registration is paired with the unregister in onStop, so the poll answer and Banner
     * events are received only while the fragment is started; EventBus rejects registering the
     * same subscriber twice.
     */
    override fun onStart() {
        super.onStart()

        EventBus.getDefault().register(this);
    }


    /**
     * Unregisters so EventBus no longer calls into this fragment once it is stopped.
     */
    override fun onStop() {
        super.onStop()

        EventBus.getDefault().unregister(this);
    }


    /**
     * Every resume asks the presenter for fresh dashboard data and refreshes the unread chat
     * count, so banners and the ticker update when returning from other screens.
     */
    override fun onResume() {
        super.onResume()
        Logger.log("New Dashboard onResume called")

        getDashboardData()
        getUnreadFreshchatChatsCount()

        // Listens on LocalBroadcastManager for Freshchat's unread-count broadcast while resumed;
        // onPause removes the same receiver instance.
        val filter = IntentFilter("com.freshchat.consumer.sdk.MessageCountChanged")
        Logger.log("----->1003")
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(unreadCountChangeReceiver, filter)
    }

    override fun onPause() {
        super.onPause()
        //removing broadcast receiver
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(unreadCountChangeReceiver)
    }

    /**
     * Stops both timers and drops any queued page posts before the view is torn down, so no pager
     * runnable is waiting for a view that no longer exists.
     */
    override fun onDestroyView() {
        timer1.cancel()
        timer2.cancel()
        runnable1?.let { handler1.removeCallbacks(it) }
        runnable2?.let { handler2.removeCallbacks(it) }
        super.onDestroyView()
    }

    /**
     * Each broadcast from Freshchat triggers a fresh count request rather than reading the count
     * from the intent.
     */
    private val unreadCountChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.log("broadcastReceiver Freshchat Unread Count")
            getUnreadFreshchatChatsCount()
        }
    }

    /**
     * Asks Freshchat for the unread count. The callback writes it into chatcount of the first
     * rewards tile with method openChat and the first essentials tile with method openFeedback,
     * then redraws each tile at its current index.
     */
    private fun getUnreadFreshchatChatsCount() {
        Freshchat.getInstance(requireContext()).getUnreadCountAsync { _, i ->
            Logger.log("Freshchat Count - $i")

            val rewardItem = rewardsList.firstOrNull { it.method == "openChat" }
            rewardItem?.chatcount = i
            rewardsAdapter?.notifyItemChanged(rewardsList.indexOf(rewardItem))

            val essentialItem = essentialsList.firstOrNull { it.method == "openFeedback" }
            essentialItem?.chatcount = i
            essentialAdapter?.notifyItemChanged(essentialsList.indexOf(essentialItem))

        }
    }

    /**
     * The reply arrives later in OnGetDashBoardResponse or OnGetDashBoardError.
     */
    private fun getDashboardData() {
        dashBoardPresenter?.getDashBoard()
    }

    /**
     * Reads a whole asset file as UTF-8 text. It returns null when the fragment has no activity or
     * when opening or reading throws IOException. It supplies both dashboard.json and the
     * ticker.html template.
     */
    private fun loadJSONFromAsset(fileName: String): String? {
        var json: String? = null
        try {
            if (activity != null) {
                val `is` = requireActivity().assets.open(fileName)
                // available() is used as the full file size, and the content is taken in a single
                // read call into a buffer of that size.
                val size = `is`.available()
                val buffer = ByteArray(size)
                `is`.read(buffer)
                `is`.close()
                json = String(buffer, Charset.forName("UTF-8"))
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }

        return json
    }

    private fun setUiPageViewController() {

        for (i in 0 until dotsCount) {
            dots!![i].setImageResource(R.drawable.nonselecteditem_dot)

            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(4, 0, 4, 0)
            requireView().findViewById<LinearLayout>(R.id.viewPagerCountDots)?.addView(dots!![i], params)
        }
        if (dotsCount != 0) {
            dots!![0].setImageResource(R.drawable.selecteditem_dot)
        }


    }

    /**
     * A new StartSnapHelper is created per RecyclerView, because a helper is attached to one
     * RecyclerView at a time.
     */
    fun snapRecycler(recyclerView: RecyclerView) {

        var snapHelper = StartSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * Opens the credit screen with the credit text and club status from the latest dashboard
     * reply. It uses commit, which throws IllegalStateException if called after the activity has
     * saved its state.
     */
    fun showCredits() {
        val bundle = Bundle()
        bundle.putString("CREDIT", ybCreditCOntent)
        bundle.putString("CLUBSTATUS", clubStatus)
        val fragment = YouthBerryCreditFragment()
        fragment.arguments = bundle

        if (fragmentManager != null) {

            requireFragmentManager().beginTransaction().add(R.id.rootLayout, fragment)
                .addToBackStack("youthBerryContebt").commit()

        }
    }


    /**
     * Central handler for taps on all four tile rows. It logs the tap, reads optional title and
     * url, clears the book-test patient prefs, and then dispatches on the exact method string from
     * the tile data. A method with no matching branch does nothing.
     */
    override fun onDashBoardClick(method: String, item: Any) {

        val name = method

        val bundlel = Bundle()
        bundlel.putString("item", name)

        // Logs a dashboard_item event whose item parameter is the method string, e.g.
        // item=onPressQuiz.
        FirebaseEventsLogUtil.firebaseLogEvent(
            requireContext(),
            "dashboard_item",
            bundlel
        )  // Sending click event to firebase


        // title and url are only filled when the tapped item is a BaseDashboardModel; otherwise
        // they stay "", which the web-page branches then receive.
        var title : String = ""
        var url : String = ""

        if (item is BaseDashboardModel){
            title = if (item.title != null) item.title.toString() else ""
            url = if (item.url != null) item.url.toString() else ""

        }


        // Resets the saved book-test patient name and mobile before every tile tap, so a book-test
        // screen opened later starts without a previous patient.
        Pref.putString(Constants.SP_BOOK_TEST_PATIENT_NAME, "")
        Pref.putString(Constants.SP_BOOK_TEST_PATIENT_MOBILE, "")


        when (method) {
            "openFeedback" -> {
                // The feedback tile opens Freshchat through MainActivity with the fixed count 1.
                openFreshChat(1)
            }
            "onPressBookTest" -> {

                // The book-test and care tiles open the same NewBookATestFragment; FROM, DESC and
                // TITLE in the bundle tell it which variant to show.
                val bundle = Bundle()
                bundle.putString("FROM", "bookatest")
                bundle.putString("DESC", Constants.BOOK_TEST_DESC)
                bundle.putString("TITLE", Constants.BOOK_TEST_TITLE)
                val fragment = NewBookATestFragment()
                fragment.arguments = bundle

                if (fragmentManager != null) {

                    requireFragmentManager().beginTransaction().add(R.id.rootLayout, fragment)
                        .addToBackStack("bookTest")
                        .commitAllowingStateLoss()
                }
            }
            "onPressWeCare" -> {

                val bundle = Bundle()
                bundle.putString("FROM", "wecare")
                bundle.putString("DESC", Constants.WECARE_DESC)
                bundle.putString("TITLE", Constants.BOOK_WECARE)
                val fragment = NewBookATestFragment()
                fragment.arguments = bundle

                if (fragmentManager != null) {

                    requireFragmentManager().beginTransaction().add(R.id.rootLayout, fragment)
                        .addToBackStack("bookTest")
                        .commitAllowingStateLoss()
                }
            }
            "onPressPatientReports" -> {

                if (fragmentManager != null) {

                    requireFragmentManager().beginTransaction().add(
                        R.id.rootLayout,
                        PatientListFragment.getInstance()
                    )
                        .addToBackStack("patientList")
                        .commitAllowingStateLoss()
                }
            }
            "onPressTransferCredt" -> {



                // Several tiles, including this one, require isProfileComplete; when it fails the
                // user gets the update-profile dialog instead of the screen.
                if (isProfileComplete()) {

                    if (fragmentManager != null) {

                        requireFragmentManager().beginTransaction()
                            .add(R.id.rootLayout, SearchDoctorFragment())
                            .addToBackStack("searchDoc")
                            .commitAllowingStateLoss()
                    }
                } else {
                    showUpdateProfileDialog()
                }
            }
            "openOtherLoans" -> {

                if (fragmentManager != null) {

                    // The loan pages are WebFragment URLs built by appending a path to
                    // BaseURL.BASE_URL_WEBVIEWS.
                    requireFragmentManager().beginTransaction().add(
                        R.id.rootLayout,
                        WebFragment.getInstance(BaseURL.BASE_URL_WEBVIEWS + "loan-application/other", "Other Loans")
                    )
                        .addToBackStack(null).commitAllowingStateLoss()
                }
            }
            "openPrescribe" -> {

                if (fragmentManager != null) {

                    requireFragmentManager().beginTransaction().add(
                        R.id.rootLayout,
                        PatientListFragment.getInstance()
                    )
                        .addToBackStack("patientList")
                        .commitAllowingStateLoss()
                }
            }
            "onPressChat" -> {
                // Casts the item to Services, so this method string must only come from the
                // services row; the item's own chatcount is passed on.
                openFreshChat((item as Services).chatcount)
            }
            "onPressNews" -> {

                if (fragmentManager != null) {

                    requireFragmentManager().beginTransaction().add(
                        R.id.rootLayout,
                        NewsListFragment.getInstance()
                    )
                        .addToBackStack("newsList")
                        .commitAllowingStateLoss()
                }
            }
            "onPressQuiz" -> {

                if (fragmentManager != null) {
                    requireFragmentManager().beginTransaction().add(R.id.rootLayout, QuizFragment())
                        .addToBackStack("quizFragment").commitAllowingStateLoss()
                }
            }
            "onPressUber" -> {

                if (isProfileComplete()) {

                    if (fragmentManager != null) {
                        requireFragmentManager().beginTransaction().add(
                            R.id.rootLayout,
                            WebFragment.getInstance(
                                "http://content.example/html/book-uber.html",
                                "Book Uber"
                            )
                        ).addToBackStack(null)
                            .commitAllowingStateLoss()
                    }
                } else {
                    showUpdateProfileDialog()
                }
            }

            "onPressAmbulance" -> {

                if (fragmentManager != null) {
                    requireFragmentManager().beginTransaction().add(
                        R.id.rootLayout,
                        RequestAnAmbulanceFragment()
                    ).addToBackStack("openambylance")
                        .commitAllowingStateLoss()
                }
            }

            "openOnlineConsultation" -> {

                if (fragmentManager != null) {
                    requireFragmentManager().beginTransaction().add(
                        R.id.rootLayout,
                        ConsultationAppointmentBaseFragment.getInstance()
                    ).addToBackStack(null)
                        .commitAllowingStateLoss()
                }
            }


            "onPressSponserIndigent" -> {

                if (isProfileComplete()) {

                    // Sponsoring goes through the gender bottom sheet with source
                    // openSponserIndigent and an empty type.
                    showGenderOptions("openSponserIndigent", "")
                } else {
                    showUpdateProfileDialog()
                }

            }
            "openClubHealthies" -> {

                if (fragmentManager != null) {
                    requireFragmentManager().beginTransaction()
                        .add(R.id.rootLayout, HealthiesFragment())
                        .addToBackStack("healthies")
                        .commitAllowingStateLoss()
                }
            }
            "onPressDoctorDirectory" -> {
                if (fragmentManager != null) {

                    requireFragmentManager().beginTransaction()
                        .add(R.id.rootLayout, DocDirectoryFragment())
                        .addToBackStack("directory")
                        .commitAllowingStateLoss()
                }
            }
            "openInstaCash" -> {

                if (isProfileComplete()) {

                    if (fragmentManager != null) {

                        requireFragmentManager().beginTransaction().add(
                            R.id.rootLayout,
                            WebFragment.getInstance(
                                "http://content.example/html/insta-cash.html",
                                "InstaCash"
                            )
                        ).addToBackStack(null)
                            .commitAllowingStateLoss()
                    }
                } else {
                    showUpdateProfileDialog()
                }

            }
            "onPressFamilyHealth" -> {
                if (fragmentManager != null) {

                    requireFragmentManager().beginTransaction()
                        .add(R.id.rootLayout, MyFamilyFragment())
                        .addToBackStack("familyHealth")
                        .commitAllowingStateLoss()
                }
            }

            "onPressPhoneBills" -> {

                if (isProfileComplete()) {

                    if (fragmentManager != null) {
                        // The bill-payment tiles all open BillersListFragment; only CATEGORY (a
                        // QuickTellerUtils value) and TITLE differ, and all share the back-stack
                        // name mobileRecharge.
                        val fragment = BillersListFragment()
                        val bundle = Bundle()
                        bundle.putString("CATEGORY", QuickTellerUtils.POSTPAID)
                        bundle.putString("TITLE", "Phone Bills")
                        fragment.arguments = bundle
                        requireFragmentManager().beginTransaction()
                            .add(R.id.rootLayout, fragment)
                            .addToBackStack("mobileRecharge")
                            .commitAllowingStateLoss()
                    }
                } else {
                    showUpdateProfileDialog()
                }

            }

            "openHealthCheckPackages" -> {
                // Health check packages use the gender sheet with source dashboard and type
                // bookatest, which are passed on to SelectCenterIDFragment.
                showGenderOptions("dashboard", "bookatest")
            }

            "openCarLoan" -> {
                if (fragmentManager != null) {

                    requireFragmentManager().beginTransaction().add(
                        R.id.rootLayout,
                        WebFragment.getInstance(BaseURL.BASE_URL_WEBVIEWS + "loan-application/car", "Car Loan Support")
                    )
                        .addToBackStack(null).commitAllowingStateLoss()
                }
            }

            "onPressUtility" -> {

                if (isProfileComplete()) {

                    if (fragmentManager != null) {
                        val fragment = BillersListFragment()
                        val bundle = Bundle()
                        bundle.putString("CATEGORY", QuickTellerUtils.UTILITY)
                        bundle.putString("TITLE", "Utilities")
                        fragment.arguments = bundle
                        requireFragmentManager().beginTransaction()
                            .add(R.id.rootLayout, fragment)
                            .addToBackStack("mobileRecharge")
                            .commitAllowingStateLoss()
                    }
                } else {
                    showUpdateProfileDialog()
                }

            }

            "openPharmacy" -> {
                // Shown as a dialog fragment with tag discount rather than added to rootLayout;
                // FROM tells it which coupon variant to generate.
                val fragment = DiscountCouponDialogFragment()
                val bundle = Bundle()
                bundle.putString("FROM", "fromMepharmacy")
                bundle.putString("TITLE", "Pharmacy Coupon")
                bundle.putString("SUBTITLE", "Generate coupon for MePharmacy app")
                fragment.arguments = bundle
                fragment.show(requireFragmentManager(), "discount")

            }

            "onPressInternet" -> {

                if (isProfileComplete()) {

                    if (fragmentManager != null) {
                        val fragment = BillersListFragment()
                        val bundle = Bundle()
                        bundle.putString("CATEGORY", QuickTellerUtils.INTERNET)
                        bundle.putString("TITLE", "Internet")
                        fragment.arguments = bundle
                        requireFragmentManager().beginTransaction()
                            .add(R.id.rootLayout, fragment)
                            .addToBackStack("mobileRecharge")
                            .commitAllowingStateLoss()
                    }
                } else {
                    showUpdateProfileDialog()
                }
            }

            "openWebViewWithAccessToken" -> {

                if (fragmentManager != null) {

                    // The stored TOKEN is appended straight onto the tile url, and the result is
                    // trimmed: a url ending in "?t=" with token "abc" becomes "?t=abc". Only the
                    // url without the token is logged.
                    val urlWithAccessToken = url + Pref.getString("TOKEN")
                    Logger.log("URL - $url")
                    requireFragmentManager().beginTransaction().add(
                        R.id.rootLayout,
                        WebFragment.getInstance(urlWithAccessToken.trim(), "")
                    )
                        .addToBackStack(null).commitAllowingStateLoss()
                }
            }

            "openBookHotels" -> {

                // Three tiles (hotels, flights, statistics) show the same fixed information
                // message instead of opening a screen.
                showMsg(
                    "Information",
                    " Hello Doc! This feature is expected to be available soon. Do feel free to chat with our support staff if you wish to understand how it will work. Thank you for your interest!\n"
                )
            }

            "onPressYouthCredits" -> {
                showCredits()
            }

            "onPressCreditHealthies" -> {

                // The health credits screen receives the text from the latest dashboard reply, or
                // "" before the first reply.
                val fragment = HealthCreditsFragment()
                val bundle = Bundle()
                bundle.putString("TEXT", healthCreditContent)
                fragment.arguments = bundle

                if (fragmentManager != null) {

                    requireFragmentManager().beginTransaction().add(R.id.rootLayout, fragment)
                        .addToBackStack("creditScreen").commitAllowingStateLoss()
                }
            }

            "openConventionsEvents" -> {

                if (fragmentManager != null) {

                    // This branch and a few others use commit rather than commitAllowingStateLoss,
                    // so they throw if the tap is handled after the state is saved.
                    requireFragmentManager().beginTransaction().add(
                        R.id.rootLayout,
                        WebFragment.getInstance(
                            "http://content.example/html/conventions-events.html",
                            "Conventions"
                        )
                    )
                        .addToBackStack(null).commit()
                }
            }

            "onPressCableTV" -> {

                if (isProfileComplete()) {

                    if (fragmentManager != null) {
                        val fragment = BillersListFragment()
                        val bundle = Bundle()
                        bundle.putString("CATEGORY", QuickTellerUtils.DSTV)
                        bundle.putString("TITLE", "Cable TV")
                        fragment.arguments = bundle
                        requireFragmentManager().beginTransaction()
                            .add(R.id.rootLayout, fragment)
                            .addToBackStack("mobileRecharge")
                            .commitAllowingStateLoss()
                    }
                } else {
                    showUpdateProfileDialog()
                }
            }
            "openBusiness" -> {

                if (fragmentManager != null) {
                    requireFragmentManager().beginTransaction()
                        .add(R.id.rootLayout, MyBusinessFragment())
                        .addToBackStack(null).commitAllowingStateLoss()
                }
            }
            "onPressRefrenceBook" -> {
                if (fragmentManager != null) {

                    // Added with the tag referenceBooks, so it can later be found by that tag
                    // through findFragmentByTag.
                    requireFragmentManager().beginTransaction()
                        .add(R.id.rootLayout, ReferenceBooksFragment(), "referenceBooks")
                        .addToBackStack("referenceBooks").commitAllowingStateLoss()
                    isFirstTime = true
                }

            }
            "openHomeRentalSupport" -> {
            }


            "onPressHealthies" -> {
                if (fragmentManager != null) {

                    requireFragmentManager().beginTransaction()
                        .add(R.id.rootLayout, MyHealthiesFragment())
                        .addToBackStack("myhealthies")
                        .commitAllowingStateLoss()
                }
            }

            "onPressDonateHealthies" -> {

                if (isProfileComplete()) {

                    if (fragmentManager != null) {

                        requireFragmentManager().beginTransaction()
                            .add(R.id.rootLayout, DonateHealthiesFragment())
                            .addToBackStack("donateHealthies")
                            .commitAllowingStateLoss()
                    }
                } else {
                    showUpdateProfileDialog()
                }
            }
            "onPressClubPlan" -> {

                // Club plan and the club-loyalty banner both open ClubLoyltyFragment with the
                // clubStatus stored from the last dashboard reply.
                if (fragmentManager != null) {

                    val bundle = Bundle()
                    bundle.putString("CLUBSTATUS", clubStatus)
                    val fragment = ClubLoyltyFragment()
                    fragment.arguments = bundle
                    requireFragmentManager().beginTransaction()
                        .add(R.id.rootLayout, fragment)
                        .addToBackStack("clubLoyalty")
                        .commitAllowingStateLoss()
                }
            }

            "openBookFlights" -> {

                showMsg(
                    "Information",
                    " Hello Doc! This feature is expected to be available soon. Do feel free to chat with our support staff if you wish to understand how it will work. Thank you for your interest!\n"
                )
            }
            "openSecondOpinion" -> {
                if (fragmentManager != null) {

                    requireFragmentManager().beginTransaction()
                        .add(R.id.rootLayout, SecondOpinionFragment())
                        .addToBackStack("secondOpinion")
                        .commitAllowingStateLoss()
                }
            }

            "onPressWebPage" -> {

                // Opens the tile's own url and title from BaseDashboardModel; for any other item
                // type both are "".
                fragmentManager?.beginTransaction()?.add(R.id.rootLayout,WebFragment.getInstance(url, title))?.addToBackStack(null)?.commit()
            }
            "onPressOfferDiscount" -> {

                // Same dialog as the pharmacy tile, but FROM fromDiscount selects the diagnostic
                // discount variant.
                val fragment = DiscountCouponDialogFragment()
                val bundle = Bundle()
                bundle.putString("FROM", "fromDiscount")
                bundle.putString("TITLE", "Discount Coupon")
                bundle.putString("SUBTITLE", "Generate discount coupon for diagnostic patient")
                fragment.arguments = bundle
                fragment.show(requireFragmentManager(), "discount")
            }

            "openStatistic" -> {
                showMsg(
                    "Information",
                    " Hello Doc! This feature is expected to be available soon. Do feel free to chat with our support staff if you wish to understand how it will work. Thank you for your interest!\n"
                )
            }
            "openSpaCare" -> {

                // The spa screen is opened with an empty category_id and a fixed category name.
                if (isProfileComplete()) {

                    if (fragmentManager != null) {
                        val fragment = SpaCategoriesFragment()
                        val bundle = Bundle()
                        bundle.putString("category_id", "")
                        bundle.putString("category_name", "Sample Wellness Spa")
                        fragment.arguments = bundle
                        requireFragmentManager().beginTransaction()
                            .add(R.id.rootLayout, fragment)
                            .addToBackStack("spacare")
                            .commitAllowingStateLoss()
                    }
                } else {
                    showUpdateProfileDialog()
                }
            }

            "onPressPhoneRecharge" -> {

                if (isProfileComplete()) {

                    if (fragmentManager != null) {
                        val fragment = BillersListFragment()
                        val bundle = Bundle()
                        bundle.putString("CATEGORY", QuickTellerUtils.PREPAID)
                        bundle.putString("TITLE", "Phone Recharge")
                        fragment.arguments = bundle
                        requireFragmentManager().beginTransaction()
                            .add(R.id.rootLayout, fragment)
                            .addToBackStack("mobileRecharge")
                            .commitAllowingStateLoss()
                    }
                } else {
                    showUpdateProfileDialog()
                }

            }


            "onPressCaseOfDay" -> {
                // Opens the full case-of-the-day list, unlike the lnCaseOfTheDay click, which
                // opens a single case.
                if (fragmentManager != null) {
                    requireFragmentManager().beginTransaction()
                        .add(R.id.rootLayout, CasesOfTheDayBaseFragment())
                        .addToBackStack("casesoftheweek")
                        .commitAllowingStateLoss()
                }
            }
        }
    }

    private fun deleteCalendar() {
        val hasReadCalendarPermission = checkPermission(Manifest.permission.READ_CALENDAR)
        val hasWriteCalendarPermission  = checkPermission(Manifest.permission.WRITE_CALENDAR)

        if (hasReadCalendarPermission && hasWriteCalendarPermission) {

            AppUtils.deleteCalendarEvent(
                requireContext(),
                CalendarEventData(appointmentId = appointmentId, eventId = eventId)
            )
            AppUtils.deleteAppointmentCalenderEventMapping(
                AppointmentCalendarEventModel.Mapping(
                    appointmentId,
                    eventId
                )
            )
        }
    }

    private fun openCalendar() {
        val hasReadCalendarPermission = checkPermission(Manifest.permission.READ_CALENDAR)
        val hasWriteCalendarPermission  = checkPermission(Manifest.permission.WRITE_CALENDAR)

        if (hasReadCalendarPermission && hasWriteCalendarPermission) {


            val date2 =
                AppUtils.getMobileTimeStampFromUTC("2020-06-19 12:00:00", "yyyy-MM-dd HH:mm:ss")
            val calendar = Calendar.getInstance()
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            calendar.time = sdf.parse(date2)


            val calendarEventData =
                CalendarEventData().apply {
                    title = "Reminder: You have appointment with Alex Doe."
                    startDateTime =
                        calendar.timeInMillis
                    endDateTime =
                        calendar.timeInMillis + (15 * 60 * 1000) // 15 minutes after the start
                }

            val eventId = AppUtils
                .setUpCalendarEvent(requireActivity(), calendarEventData)

            Logger.log("EVENT = $eventId")

            this.eventId = eventId!!
            val mapping = AppointmentCalendarEventModel.Mapping(appointmentId, eventId)
            AppUtils.storeAppointmentCalenderEventMapping(
                mapping
            )
        } else {
            requestSpecifiedPermissions(
                arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
                203
            )
        }
    }

    private fun storeMapping(eventId: String) {

        if (FastSave.getInstance().getObject(
                "APPOINTMENT_CALENDAR_EVENT",
                AppointmentCalendarEventModel::class.java
            ) == null
        ) {
            FastSave.getInstance()
                .saveObject("APPOINTMENT_CALENDAR_EVENT", AppointmentCalendarEventModel())

        }

        val oldModel = FastSave.getInstance()
            .getObject("APPOINTMENT_CALENDAR_EVENT", AppointmentCalendarEventModel::class.java)
        oldModel.mapping.add(AppointmentCalendarEventModel.Mapping(appointmentId, eventId))
        FastSave.getInstance().saveObject("APPOINTMENT_CALENDAR_EVENT", oldModel)
    }

    private fun deleteMapping() {
        val oldModel = FastSave.getInstance()
            .getObject("APPOINTMENT_CALENDAR_EVENT", AppointmentCalendarEventModel::class.java)
        val mappingList = oldModel.mapping
        if (!mappingList.isNullOrEmpty()) {
            val index = mappingList.indexOfFirst {
                it.appointmentId == appointmentId
            }

            if (index != -1) {
                mappingList.removeAt(index)
            }
            oldModel.mapping = mappingList
            FastSave.getInstance().saveObject("APPOINTMENT_CALENDAR_EVENT", oldModel)
        }
    }

    private fun openFreshChat(chatCount: Int) {
        (activity as MainActivity).openFreshChat(chatCount)
    }

    private fun uploadImgAWS(path: String?) {

        val profileData = Pref.getString("LOGIN_DATA", null)
        val gson = Gson()
        val data: Data = gson.fromJson(profileData, Data::class.java)

        val dialog = ProgressDialog.show(
            activity,
            "",
            "Uploading prescription, Please Wait..."
        )

        val name = "/hello_doc/prescription_image/" + data.userdata!!.id

        if (path != null) {
            var file = File(path)
            try {
                file = Compressor(requireActivity()).compressToFile(file);
            } catch (e: java.lang.Exception) {

            }
            AWSUtil.uploadFile(requireActivity(), file, name, object : UploadPicToAWSListenera {
                override fun onProgress(progress: Float) {}

                override fun onSuccess(url: String) {
                    dialog.dismiss()
                    apiUploadPrescription(url, data.token)
                }

                override fun onError(message: String) {
                    dialog.dismiss()
                }
            })
        }

    }

    /**
     * Second step of a prescription upload: shows a progress dialog kept in the dialog field and
     * asks the presenter to register the uploaded file url. The reply arrives in
     * onOneClickPrescriptionUploadResponse. token must be non-null.
     */
    fun apiUploadPrescription(url: String, token: String?) {
        dialog = ProgressDialog.show(
            activity,
            "",
            "Uploading prescription, Please Wait..."
        )
        dashBoardPresenter!!.uploadOneClickPrescription(url, token!!)
    }

    /**
     * Handles taps from the banner adapters. Exact deep links are checked first, then a store URI
     * substring, and every other url opens in WebFragment. onEvent(Banner) uses the same routing
     * plus eye-care and oncology cases.
     */
    override fun OnBannerClick(url: String) {

        val bundlel = Bundle()
        bundlel.putString("item", "banner")
        FirebaseEventsLogUtil.firebaseLogEvent(
            requireContext(),
            "dashboard_item",
            bundlel
        )  // Sending click event to firebase

        // The share-referral deep link logs banner_referral_share with os=android and shares the
        // message from Remote Config key share_app_message.
        if (url == "hellodoc://menu/sharereferral") {

            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val msg = firebaseRemoteConfig.getString("share_app_message")
            val params = Bundle()
            params.putString("os", "android")
            FirebaseAnalytics.getInstance(requireActivity())
                .logEvent("banner_referral_share", params)
            AppUtils.shareApp(requireActivity(), msg)
        } else if (url == "hellodoc://menu/clubloyalty") {

            if (fragmentManager != null) {
                val bundle = Bundle()
                bundle.putString("CLUBSTATUS", clubStatus)
                val fragment = ClubLoyltyFragment()
                fragment.arguments = bundle
                requireFragmentManager().beginTransaction()
                    .add(R.id.rootLayout, fragment)
                    .addToBackStack(null).commitAllowingStateLoss()
            }
        } else if (url.contains("market://details")) {

            // Tries to launch a fixed installed package. getLaunchIntentForPackage returns null
            // when the package is absent, so the !! throws and the catch opens the banner's store
            // URI with ACTION_VIEW instead.
            if (activity != null) {
                try {
                    val intent =
                        requireActivity().packageManager.getLaunchIntentForPackage("com.youthberry.ng")
                    intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } // launch the installed app, else open the store link
                catch (e: Exception) {
                    val intent2 = Intent(Intent.ACTION_VIEW)
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent2.data = Uri.parse(url)
                    startActivity(intent2)
                }

            }

        } else {
            // Any other url opens in WebFragment titled with R.string.app_name_inside.
            fragmentManager?.beginTransaction()?.add(
                R.id.rootLayout,
                WebFragment.getInstance(url, getString(R.string.app_name_inside))
            )?.addToBackStack(null)?.commit()
        }
    }

    private fun getMarqueeString(content: String): String {

        val string = "<!DOCTYPE html>\n" +
                "<html style='background-color:#ebf7ff' lang=\"en\">\n" +
                "<head>\n" +
                "<style>\n" +
                " body{\n" +
                "overflow-x:hidden;\n" +
                "}\n" +
                "\n" +
                ".scroll-left {\n" +
                "  height:100%;\n" +
                "  width:fit-content;\n" +
                "}\n" +
                "\n" +
                ".scroll-left p {\n" +
                "background-color:#ebf7ff; display:flex; justify-content:center; align-items:center;'  height:100%;\n" +
                "  margin: 0;\n" +
                "  /* Starting position */\n" +
                "  -moz-transform: translateX(10%);\n" +
                "  -webkit-transform: translateX(10%);\n" +
                "  transform: translateX(10%);\n" +
                "  /* Apply animation to this element */\n" +
                "  -moz-animation: scroll-left 50s linear infinite;\n" +
                "  -webkit-animation: scroll-left 50s linear infinite;\n" +
                "  animation: scroll-left 50s linear infinite;\n" +
                "}\n" +
                "\n" +
                "\n" +
                "/* Move it (define the animation) */\n" +
                "\n" +
                "@-moz-keyframes scroll-left {\n" +
                "  0% {\n" +
                "    -moz-transform: translateX(10%);\n" +
                "  }\n" +
                "  100% {\n" +
                "    -moz-transform: translateX(-100%);\n" +
                "  }\n" +
                "}\n" +
                "\n" +
                "@-webkit-keyframes scroll-left {\n" +
                "  0% {\n" +
                "    -webkit-transform: translateX(10%);\n" +
                "  }\n" +
                "  100% {\n" +
                "    -webkit-transform: translateX(-100%);\n" +
                "  }\n" +
                "}\n" +
                "\n" +
                "@keyframes scroll-left {\n" +
                "  0% {\n" +
                "    -moz-transform: translateX(10%);\n" +
                "    /* Browser bug fix */\n" +
                "    -webkit-transform: translateX(10%);\n" +
                "    /* Browser bug fix */\n" +
                "    transform: translateX(10%);\n" +
                "  }\n" +
                "  100% {\n" +
                "    -moz-transform: translateX(-100%);\n" +
                "    /* Browser bug fix */\n" +
                "    -webkit-transform: translateX(-100%);\n" +
                "    /* Browser bug fix */\n" +
                "    transform: translateX(-100%);\n" +
                "  }\n" +
                "}\n" +
                "</style>\n" +
                "</head>\n" +
                "<body>\n" +
                "<div class=\"scroll-left\">\n" +
                "<font color='#000000' size='3'>" +
                "<p" +
                " style=\"color: #000;" +
                " white-space:nowrap;\">"
        val string1 = "</p></font>" +
                "\n" +
                "</div>\n" +
                "</body>\n" +
                "</html>\n" +
                "\n"
        return string +
                "\n" +
                content +
                string1
    }

    /**
     * Applies a dashboard reply, but only while the fragment is added, since the reply can arrive
     * after it has been detached. The order is: ticker, club status and credit texts, both banner
     * pagers, case of the day, and then the obituary.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun OnGetDashBoardResponse(data: DashBoardData) {
        if (isAdded) {
            // The club status is saved to Pref under CLUB_STATUS and also kept in clubStatus for
            // later clicks.
            Pref.putString("CLUB_STATUS", data.club_status)


            if (data.ticker != null) {
                // Before each load the ticker WebView drops its cache and history and turns
                // JavaScript on, so the template's scripts run on the fresh content.
                view?.findViewById<WebView>(R.id.web)?.clearCache(true)
                view?.findViewById<WebView>(R.id.web)?.clearHistory()
                view?.findViewById<WebView>(R.id.web)?.getSettings()?.setJavaScriptEnabled(true)
                view?.findViewById<WebView>(R.id.web)?.getSettings()
                    ?.setJavaScriptCanOpenWindowsAutomatically(true)

                // ticker.html is a template asset containing a {{ticker}} placeholder.
                val simplifiedData = loadJSONFromAsset("ticker.html");
                // The placeholder is replaced ignoring case, and the ticker text is HTML-escaped
                // first, so "a<b" is inserted as "a&lt;b" and cannot add tags to the page.
                val content = simplifiedData?.replace("{{ticker}}", TextUtils.htmlEncode(data.ticker.toString().trim()), true);

                // content!! throws if the template asset could not be read.
                view?.findViewById<WebView>(R.id.web)?.loadData(content!!, "text/html", "utf-8")

                // The leading run of spaces makes the marquee text start further along the scroll,
                // away from the left edge.
                view?.findViewById<MarqueeView>(R.id.marquee)
                    ?.setText("                                                            " + data.ticker.toString().trim())
                view?.findViewById<MarqueeView>(R.id.marquee)?.start()
            }



            clubStatus = data.club_status
            // The host must be MainActivity; the club status is pushed to it with !!, so a reply
            // without club_status throws here.
            val activity = activity as MainActivity
            activity.setCurrentClubStatus(clubStatus!!)
            healthCreditContent = data.health_credit_content
            ybCreditCOntent = data.yb_credit_content

            // isAdded is checked again before each pager setup; when the fragment is no longer
            // added, a toast is shown instead.
            if (isAdded) {
                setUpBannerViewPager(data.imageDetails)
            } else {
                AppUtils.showToast(activity, "FRAGMENT NOT ADDED")
            }

            if (isAdded) {
                // The advertisement row is shown only for a non-empty list; null or empty hides
                // it.
                if (data.advertisement != null) {

                    if (data.advertisement?.size!! > 0) {
                        view?.findViewById<RelativeLayout>(R.id.rlAdvertisement)?.visibility = View.VISIBLE
                        setAdvertisementBanners(data.advertisement)
                    } else {
                        view?.findViewById<RelativeLayout>(R.id.rlAdvertisement)?.visibility = View.GONE
                    }
                } else {
                    view?.findViewById<RelativeLayout>(R.id.rlAdvertisement)?.visibility = View.GONE
                }
            } else {
                AppUtils.showToast(activity, "FRAGMENT NOT ADDED")
            }

            // A null case hides the case block, which also clears the stored case so the click
            // does nothing.
            setCaseOfTheDay(data.case_of_the_day_read)


            // Only the first obituary in the list is shown; a missing or empty list leaves the
            // obituary block as it was.
            if (data.obituary != null) {
                if ((data.obituary?.size ?: 0) > 0) {
                    setObituaryData(data.obituary!![0])
                }
            }
        }
    }

    /**
     * Stores the obituary and fills the block: flattened description, each-word capitalised title,
     * a "MMM dd, yyyy" date, and the first image if any. A tap opens the obituary list, and a null
     * obituary hides the block.
     */
    private fun setObituaryData(obituaryRead: ObituaryRead?) {
        this.obituaryRead = obituaryRead
        if (obituaryRead != null) {
            view?.findViewById<LinearLayout>(R.id.llObituary)?.visibility = View.VISIBLE
            // Newlines and tabs become spaces so the description reads as one flowing line in the
            // TextView.
            val description = obituaryRead.description?.trim()?.replace("\n", " ", true)
                ?.replace("\t", " ", true)

            view?.findViewById<TextView>(R.id.txtObituaryDesc)?.text = description
            view?.findViewById<TextView>(R.id.txtObituaryTitle)?.text =
                AppUtils.toCamelEachWordInSentence(obituaryRead.title ?: "")
            view?.findViewById<TextView>(R.id.txtObituaryDate)?.text = SimpleDateFormat(
                "MMM dd, yyyy",
                Locale.getDefault()
            ).format(obituaryRead.date)


            val imgUrl = obituaryRead.images
            // The image loads only when the activity is present and the image list is non-empty;
            // Glide gets the application context and the placeholder is also used for errors.
            if (activity != null && imgUrl != null && (imgUrl?.size ?: 0) > 0) {
                Glide.with(requireActivity().applicationContext)
                    .load(obituaryRead.images!![0])
                    .apply(
                        RequestOptions().setRequestOptions(
                            R.drawable.ic_placeholder_logo,
                            R.drawable.ic_placeholder_logo
                        )
                    )
                    .into(view!!.findViewById<ImageView>(R.id.imgObituary)!!)
            }

            view?.findViewById<RelativeLayout>(R.id.rlObituaryMain)?.setOnClickListener {
                fragmentManager?.beginTransaction()
                    ?.add(R.id.rootLayout, ObituaryListFragment.getInstance())
                    ?.addToBackStack(null)?.commitAllowingStateLoss()
            }
        } else {
            view?.findViewById<LinearLayout>(R.id.llObituary)?.visibility = View.GONE
        }
    }

    /**
     * Stores the case for the lnCaseOfTheDay click and fills its block: flattened description,
     * title, author with a "Dr. " prefix, speciality, date and image. A null case hides the block.
     */
    private fun setCaseOfTheDay(case_of_the_day_read: CaseOfTheDayRead?) {
        this.case_of_the_day_read = case_of_the_day_read
        if (case_of_the_day_read != null) {

            val description = case_of_the_day_read.description?.trim()?.replace("\n", " ", true)
                ?.replace("\t", " ", true)
            view?.findViewById<LinearLayout>(R.id.lnCaseOfTheDay)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.txtCaseOfTheDayDesc)?.text = description
            // title!! means a case without a title throws here.
            view?.findViewById<TextView>(R.id.txtCaseOfTheDayTitle)?.text =
                AppUtils.toCamelEachWordInSentence(case_of_the_day_read.title!!)

            // Speciality falls back to "-" when it is null, empty or the literal text "null";
            // otherwise it is camel-cased, so "null" shows as "-".
            var speciality = if (case_of_the_day_read.speciality != null
                && case_of_the_day_read.speciality != ""
                && case_of_the_day_read.speciality != "null"
            ) AppUtils.toCamelCase(case_of_the_day_read.speciality!!) else "-"
            view?.findViewById<TextView>(R.id.txtDocName)?.text = "Dr. " + case_of_the_day_read.author
            view?.findViewById<TextView>(R.id.txtDesignation)?.text = speciality
            view?.findViewById<TextView>(R.id.txtDateName)?.text = SimpleDateFormat(
                "MMM dd, yyyy",
                Locale.getDefault()
            ).format(case_of_the_day_read.schedule)


            // The image view is found with view!!, so this must run while the view exists; the
            // isAdded check in the caller covers that.
            if (activity != null) {
                Glide.with(requireActivity().applicationContext)
                    .load(case_of_the_day_read.image)
                    .apply(
                        RequestOptions().setRequestOptions(
                            R.drawable.ic_placeholder_logo,
                            R.drawable.ic_placeholder_logo
                        )
                    )
                    .into(view!!.findViewById<ImageView>(R.id.imgCaseOfTheDay)!!)
            }
        } else {
            view?.findViewById<LinearLayout>(R.id.lnCaseOfTheDay)?.visibility = View.GONE
        }
    }

    /**
     * The presenter's error text is shown in a dialog only when the fragment still has an
     * activity.
     */
    override fun OnGetDashBoardError(mobileMsg: String) {
        if (activity != null) {
            showMsg("Message", mobileMsg)
        }
    }

    /**
     * Stores the poll set and shows the question at pollQuestionCounter, which is 0 at first. An
     * empty list shows nothing, and an out-of-range index is logged instead of thrown.
     */
    override fun onGetPollQuestionResponse(response: PollQuestionResponse) {
        pollQuestionArray = response.data
        pollQuestionSize = pollQuestionArray!!.size
        if (pollQuestionSize > 0) {
            try {
                val question = pollQuestionArray!![pollQuestionCounter]
                previousPollType = question.type
                openPollDialog(previousPollType!!, question)
            } catch (e: IndexOutOfBoundsException) {
                Logger.log("Poll questions IndexOutOfBoundsException ${e.message}")
            }

        }
    }

    override fun onGetPollQuestionError(msg: String) {
        Logger.log("Message - $msg")
    }

    /**
     * Called once the presenter accepts an answer: it advances the counter, dismisses the dialog
     * that was showing, and then opens the next question or shows the completion toast.
     */
    override fun onGetPollAnswerResponse(response: String) {
        pollQuestionCounter++

        var tag = Constants.TAG_SURVEY_DIALOG_FRAGMENT
        // A web_view question was shown under the offers tag, and every other type is looked up
        // under the survey tag.
        if ("web_view" == previousPollType) {
            tag = Constants.TAG_OFFERS_DIALOG_FRAGMENT
        }
        if (fragmentManager != null) {

            val fragmentManager = requireFragmentManager()
            val fragment = fragmentManager.findFragmentByTag(tag)
            if (fragment != null) {
                (fragment as DialogFragment).dismissAllowingStateLoss()
            }
        }

        // Example: with 3 questions, answers move the counter to 1 and 2, showing questions 2 and
        // 3; the third answer makes it 3, equal to the size, so the completion toast appears.
        if (pollQuestionCounter < pollQuestionSize) {
            val question = pollQuestionArray!![pollQuestionCounter]
            previousPollType = question.type
            openPollDialog(question.type!!, question)
        } else {
            ToastUtil.getInstance(context).showToast(getString(R.string.survey_completion_message))
        }
    }

    override fun onGetPollAnswerError(msg: String) {
        Logger.log("Error - $msg")
    }

    /**
     * Profile reply requested in onViewCreated. When is_oncho is 1, the oncology dashboard is
     * added on top through the activity's fragment manager, so the user lands there.
     */
    override fun getProfile(data: Data) {
        if (data.userdata?.is_oncho == 1) {
            activity?.supportFragmentManager?.beginTransaction()
                ?.add(R.id.rootLayout,OncologyDashboardFragment())
                ?.addToBackStack(null)?.commitAllowingStateLoss()
        }
    }

    /**
     * Shown when a tile needs a complete profile. UPDATE NOW adds MyProfileDetailsFragment through
     * the activity's fragment manager; LATER only closes the dialog.
     */
    private fun showUpdateProfileDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle("Update Profile")
            .setMessage("Dear Doctor, please update your Profile information through the ‘My Profile’ section of this app to enjoy all features and benefits of the HelloDoc program.")
            .setPositiveButton("UPDATE NOW") { dialog, j ->
                dialog.dismiss()
                if (fragmentManager != null) {

                    requireActivity().supportFragmentManager.beginTransaction()
                        .add(R.id.rootLayout, MyProfileDetailsFragment())
                        .addToBackStack(null)
                        .commitAllowingStateLoss()
                }
            }
            .setNegativeButton("LATER") { dialog, j ->
                dialog.dismiss()
            }
            .show()
    }

    override fun onGetBillersResponse(body: QuickTelllerResponse) {
        println(body)
    }

    /**
     * Closes the progress dialog opened by apiUploadPrescription if it is still showing, then
     * shows the presenter's message with an OK button.
     */
    override fun onOneClickPrescriptionUploadResponse(message: String) {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        AlertDialog.Builder(requireActivity())
            .setTitle("Message")
            .setMessage(message)
            .setPositiveButton("OK") { dialog, j ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * single and multiple questions open the survey dialog; any other type opens the offers
     * dialog.
     */
    private fun openPollDialog(pollType: String, pollQuestion: Datum) {

        if (pollType == "single" || pollType == "multiple") {
            openSurveyDialog(pollQuestion)
        } else {
            openOffersDialog(pollQuestion)
        }
    }

    /**
     * The dialogs read the question under Constants.BUNDLE_POLL_DATA. The tags are the ones
     * onGetPollAnswerResponse looks up to dismiss the answered dialog.
     */
    private fun openSurveyDialog(pollQuestion: Datum) =
        openPollDialog(SurveyDialogFragment(), pollQuestion, Constants.TAG_SURVEY_DIALOG_FRAGMENT)

    private fun openOffersDialog(pollQuestion: Datum) =
        openPollDialog(OffersDialogFragment(), pollQuestion, Constants.TAG_OFFERS_DIALOG_FRAGMENT)

    /**
     * Puts the question in the bundle as a Parcelable and shows the dialog with the given tag on
     * requireFragmentManager.
     */
    private fun openPollDialog(fragment: DialogFragment, pollQuestion: Datum, tag: String) {
        val bundle = Bundle()
        bundle.putParcelable(Constants.BUNDLE_POLL_DATA, pollQuestion)
        fragment.arguments = bundle
        fragment.show(requireFragmentManager(), tag)
    }

    /**
     * A dialog's submit posts this event; the answer request goes to the presenter, and its reply
     * comes back in onGetPollAnswerResponse or onGetPollAnswerError.
     */
    @Subscribe
    fun onEvent(event: PollQuestionsEvent.PostAnswerSubmitClick) {
        dashBoardPresenter!!.postPollAnswer(event.request)
    }


    /**
     * Banner taps that arrive over EventBus. The routing matches OnBannerClick, with two extra
     * substring cases, eye-care and oncology, placed before the WebFragment fallback.
     */
    @Subscribe
    fun onEvent(event: Banner) {
        println("onEvent(event: Banner")
        val url = event.url
        if (url == "hellodoc://menu/sharereferral") {

            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val msg = firebaseRemoteConfig.getString("share_app_message")
            val params = Bundle()
            params.putString("os", "android")
            FirebaseAnalytics.getInstance(requireActivity())
                .logEvent("banner_referral_share", params)
            AppUtils.shareApp(requireActivity(), msg)
        } else if (url == "hellodoc://menu/clubloyalty") {
            if (fragmentManager != null) {
                val bundle = Bundle()
                bundle.putString("CLUBSTATUS", clubStatus)
                val fragment = ClubLoyltyFragment()
                fragment.arguments = bundle
                requireFragmentManager().beginTransaction()
                    .add(R.id.rootLayout, fragment)
                    .addToBackStack(null).commitAllowingStateLoss()
            }
        } else if (url.contains("market://details")) {

            if (activity != null) {
                try {
                    val intent =
                        requireActivity().packageManager.getLaunchIntentForPackage("com.youthberry.ng")
                    intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } // launch the installed app, else open the store link
                catch (e: Exception) {
                    val intent2 = Intent(Intent.ACTION_VIEW)
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent2.data = Uri.parse(url)
                    startActivity(intent2)
                }

            }

        }else if (url.contains("eye-care")) {
            // A url containing eye-care opens EyeCareFragment, using commit.
            val fragment = EyeCareFragment()
            requireFragmentManager().beginTransaction()
                    .add(R.id.rootLayout, fragment)
                    .addToBackStack(null).commit()
        } else if (url.contains("oncology")) {
            // For a url containing oncology, the saved login profile decides: is_oncho 1 opens the
            // oncology dashboard, and anyone else gets Freshchat with count 1.
            val profileData = Pref.getString("LOGIN_DATA", null)
            val gson = Gson()
            val data: Data = gson.fromJson(profileData, Data::class.java)


            if (data.userdata?.is_oncho == 1) {

                fragmentManager?.beginTransaction()
                    ?.add(R.id.rootLayout, OncologyDashboardFragment())
                    ?.addToBackStack(null)
                    ?.commit()
            } else
                (activity as MainActivity).openFreshChat(1)

        } else {
            fragmentManager?.beginTransaction()?.add(
                R.id.rootLayout,
                WebFragment.getInstance(url, getString(R.string.app_name_inside))
            )?.addToBackStack(null)?.commit()
        }
    }

    /**
     * Bottom sheet offering female or male. Either choice closes the sheet and adds
     * SelectCenterIDFragment with that gender plus the caller's fromSource and type, e.g.
     * dashboard/bookatest for health check packages.
     */
    private fun showGenderOptions(fromSource: String, type: String) {
        val view = layoutInflater.inflate(R.layout.bottom_genderoptions, null)
        val genderDialog = BottomSheetDialog(requireActivity())
        genderDialog.setContentView(view)
        val rlFemale = view.findViewById<View>(R.id.rlFemale) as RelativeLayout
        val rlMale = view.findViewById<View>(R.id.rlMale) as RelativeLayout

        rlFemale.setOnClickListener {
            genderDialog.dismiss()
            if (fragmentManager != null) {
                val fragment = SelectCenterIDFragment()
                fragment.setGender("female")
                fragment.setFromSource(fromSource)
                fragment.setType(type)
                fragmentManager?.beginTransaction()?.add(R.id.rootLayout, fragment)
                    ?.addToBackStack("selectCenterID")
                    ?.commit()
            }
        }

        rlMale.setOnClickListener {
            genderDialog.dismiss()
            if (fragmentManager != null) {
                val fragment = SelectCenterIDFragment()
                fragment.setGender("male")
                fragment.setFromSource(fromSource)
                fragment.setType(type)
                fragmentManager?.beginTransaction()?.add(R.id.rootLayout, fragment)
                    ?.addToBackStack("selectCenterID")
                    ?.commit()
            }
        }

        genderDialog.show()
    }

}
