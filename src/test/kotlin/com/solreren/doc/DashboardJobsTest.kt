/*
 * Robolectric tests drive MainActivity through the dashboard and the app's shell. Each test opens
 * one or more sessions: a session stores a login, launches the activity, runs its checks and tears
 * the activity down. Helpers find the screen on top through the fragment manager after idling the
 * main looper, find a showing dialog by its text, and tap list tiles by binding fresh view holders
 * from the adapter. The stub server is reset before every test and settled after it. Tests change
 * its data with HTTP calls carrying the stored token, and read its request log to check what the
 * app sent. Remote config defaults changed by a test are put back in a finally block.
 */
package com.solreren.doc

import android.app.Dialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.solreren.doc.events.OpenDrawer
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.ui.activities.chatbot.ChatBotActivity
import com.solreren.doc.ui.dialogFragments.ReleaseNoteDialogFragment
import com.solreren.doc.ui.fragments.OffersDialogFragment
import com.solreren.doc.ui.fragments.SurveyDialogFragment
import com.solreren.doc.ui.fragments.WebFragment
import com.solreren.doc.ui.fragments.banner.EyeCareFragment
import com.solreren.doc.ui.fragments.dashboard.Banner
import com.solreren.doc.ui.fragments.dashboard.BannerFragment
import com.solreren.doc.ui.fragments.dashboard.DashBoardFragment
import com.solreren.doc.ui.fragments.membership.ClubLoyltyFragment
import com.solreren.doc.ui.fragments.myBusiness.MyBusinessFragment
import com.solreren.doc.ui.fragments.notifications.NotificationsFragment
import com.solreren.doc.ui.fragments.oncology.OncologyDashboardFragment
import com.solreren.doc.ui.fragments.profile.MyProfileDetailsFragment
import com.solreren.doc.ui.fragments.profile.MyProfileFragment
import com.solreren.doc.ui.fragments.quiz.QuizFragment
import com.solreren.doc.utils.Constants
import com.tramsun.libs.prefcompat.Pref
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/**
 * Jobs 7-12 of shared/jobs.md: the dashboard and the app's shell (drawer, polls and offers, banners, sharing,
 * the rate-app and auto-start prompts, the update dialog and release notes), each from a stored login.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardJobsTest {
    /**
     * The trailing let { } gives this expression-bodied method a Unit result whatever reset
     * returns, because JUnit runs only methods that return void.
     */
    @Before
    fun setUp() = Stub.reset().let { }

    /** Lets in the answers still on their way while this test's screens are there to take them. */
    @After
    fun tearDown() = Stub.settle()

    /** Starts the app with the doctor's stored login, runs the body, and ends the screen (its EventBus subscriptions go). */
    private fun session(mobile: String = "8031234567", before: () -> Unit = {}, body: (MainActivity) -> Unit) {
        // The login is stored before anything else. The before hook runs after that but ahead of
        // the launch, so a test can change the stub's data before the first screens load, as the
        // profile gate test does with its PUT.
        storeLogin(mobile)
        before()
        val c: ActivityController<MainActivity> = launch(MainActivity::class.java)
        try {
            body(c.get())
        } finally {
            // The lifecycle is driven down inside finally, so a failing assertion still destroys
            // the activity. runCatching keeps an error thrown during teardown from replacing the
            // body's own failure.
            runCatching { c.pause().stop().destroy() }
        }
    }

    /**
     * first() throws NoSuchElementException when no DashBoardFragment is attached, so this is used
     * only once the session has launched.
     */
    private fun dashboard(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<DashBoardFragment>().first()

    private fun top(main: MainActivity): Fragment? {
        // Idling first runs any pending fragment transactions, so the fragment returned is the one
        // just opened rather than the one under it.
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.findFragmentById(R.id.rootLayout)
    }

    /** The screen on top, then back to what was under it. */
    private fun popTop(main: MainActivity): Fragment? = top(main).also { main.supportFragmentManager.popBackStackImmediate() }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** The showing dialog that holds this text. */
    private fun dialogWith(text: String): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { d -> d.isShowing && texts(d.window!!.decorView).any { text in it } }

    /**
     * Both AlertDialog classes offer getButton. Any other Dialog fails the cast with a
     * ClassCastException.
     */
    private fun button(d: Dialog, which: Int): Button = when (d) {
        is androidx.appcompat.app.AlertDialog -> d.getButton(which)
        else -> (d as android.app.AlertDialog).getButton(which)
    }

    /** Taps the tile with this title in a dashboard section, through its adapter's own row. */
    private fun tapTile(rv: RecyclerView, title: String) {
        // Rows are not taken from the RecyclerView's laid-out children. Each position gets a new
        // view holder bound by the adapter itself, so a tile below the visible area is found too,
        // and its click listener is the one the adapter sets when binding. first throws if no row
        // holds the title.
        val a = rv.adapter!!
        val row = (0 until a.itemCount).map { p -> a.createViewHolder(rv, a.getItemViewType(p)).also { a.bindViewHolder(it, p) } }
            .first { title in texts(it.itemView) }
        row.itemView.performClick()
    }

    /**
     * Calls the stub directly, outside the UI, with the same TOKEN the app stored, and returns the
     * body as text. As with any HttpURLConnection, reading inputStream throws an IOException on an
     * error status.
     */
    private fun call(method: String, path: String, json: String? = null): String {
        val c = URL(Stub.url + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("token", Pref.getString("TOKEN"))
        if (json != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            // Setting doOutput makes the request carry the JSON body. use closes the stream before
            // the response is read.
            c.outputStream.use { it.write(json.toByteArray()) }
        }
        return c.inputStream.bufferedReader().readText()
    }

    @Test
    fun job7_dashboardShowsTilesTickerBannersClubStatusAndCards() = session { main ->
        val dash = dashboard(main)
        val v = dash.requireView()
        // Both cards become visible only once their data has arrived, so their texts are read only
        // after this wait.
        Stub.waitFor("the case and obituary cards") {
            v.findViewById<View>(R.id.lnCaseOfTheDay).visibility == View.VISIBLE && v.findViewById<View>(R.id.llObituary).visibility == View.VISIBLE
        }
        // the case of the day: the latest one, its author named once with the title the screen adds
        assertEquals("Dr. Halima Bello", text(v, R.id.txtDocName))
        assertEquals("Paediatrics", text(v, R.id.txtDesignation))
        assertEquals("A Febrile Child With A Rash", text(v, R.id.txtCaseOfTheDayTitle).trim())
        assertEquals("Dr Samuel Ige (1950-2024)", text(v, R.id.txtObituaryTitle).trim())
        assertEquals("Weekly quiz starts soon. New reference books added this week.", text(v, R.id.marquee).trim())
        // six banners (looped by the pager) and one advertisement
        assertEquals(6 * 1000, v.findViewById<ViewPager>(R.id.tutorialPager).adapter!!.count)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.rlAdvertisement).visibility)
        // the tiles of remote config's dashboard, each section's live ones
        assertEquals(listOf(17, 8, 14, 5), listOf(R.id.rvEssentials, R.id.rvRewards, R.id.rvServices, R.id.rvRedeemHealthies)
            .map { v.findViewById<RecyclerView>(it).adapter!!.itemCount })
        // clubStatus is read from the activity itself, not from a view.
        assertEquals("gold", main.clubStatus)
        // the case card opens the case
        v.findViewById<View>(R.id.lnCaseOfTheDay).performClick()
        // The class is compared by its simple name, and the message argument prints the actual
        // name when it differs.
        assertTrue(top(main)!!.javaClass.simpleName, top(main)!!.javaClass.simpleName == "CaseOfTheDayWebFragment")
    }

    @Test
    fun job7_profileGateAndOncologyProfile() {
        // an incomplete profile (no photo): a gated tile asks for it and opens the profile details
        session(before = { call("PUT", "/lambda/v1/HD_updateUser", """{"photo":""}""") }) { main ->
            Stub.waitFor("the profile") { Pref.getString("LOGIN_DATA").contains("\"photo\":\"\"") }
            val v = dashboard(main).requireView()
            tapTile(v.findViewById(R.id.rvRewards), "Transfer Healthies") // onPressTransferCredt, gated
            // The !! fails the test with a NullPointerException when no showing dialog holds the
            // prompt text.
            val prompt = dialogWith("please update your Profile information")!!
            button(prompt, DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(top(main) is MyProfileDetailsFragment)
        }
        // a doctor whose profile has is_oncho opens on the oncology screen
        session("8024445566") { main ->
            Stub.waitFor("the oncology screen") { top(main) is OncologyDashboardFragment }
        }
    }

    @Test
    fun job7_drawerOpensAndEachItemOpensItsScreen() = session { main ->
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        val v = dashboard(main).requireView()
        Stub.waitFor("the club status") { main.clubStatus.isNotEmpty() }
        v.findViewById<ImageView>(R.id.imgMenu).performClick()
        // The menu button must open the drawer on the start side.
        Stub.waitFor("the drawer") { drawer.isDrawerOpen(Gravity.START) }
        // Closing without animation shuts the drawer at once, so the next wait passes only if the
        // OpenDrawer event opens it again.
        drawer.closeDrawer(Gravity.START, false)
        EventBus.getDefault().post(OpenDrawer())
        Stub.waitFor("the drawer opened by OpenDrawer") { drawer.isDrawerOpen(Gravity.START) }

        val menu = main.findViewById<RecyclerView>(R.id.rcMenu)
        // the drawer's own row (its adapter calls onMenuClick with the row's position)
        Stub.waitFor("the drawer's rows") { menu.findViewHolderForAdapterPosition(1) != null }
        menu.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(popTop(main) is MyProfileFragment)
        // Each item reopens the drawer through the menu button and then calls onMenuClick with the
        // position directly, not through a row.
        fun item(pos: Int) {
            v.findViewById<ImageView>(R.id.imgMenu).performClick()
            main.onMenuClick(pos)
        }
        item(2); assertTrue(popTop(main) is MyBusinessFragment)
        // The club screen receives the same gold status in its arguments under CLUBSTATUS.
        item(3); val club = popTop(main); assertTrue(club is ClubLoyltyFragment); assertEquals("gold", club!!.arguments!!.getString("CLUBSTATUS"))
        item(4); assertTrue(popTop(main) is QuizFragment)
        item(5); nextStarted(main, ChatBotActivity::class.java)
        item(6)
        // The inbox counts as loaded once its list has rows. Any missing link in the chain counts
        // as zero: a different top screen, no view or no adapter.
        Stub.waitFor("the inbox loaded") { ((top(main) as? NotificationsFragment)?.view?.findViewById<RecyclerView>(R.id.rvNotifications)?.adapter?.itemCount ?: 0) > 0 }
        assertTrue(popTop(main) is NotificationsFragment)
        // Item 9 asks for confirmation first. The negative button dismisses the dialog, so the
        // session can go on.
        item(9); assertTrue(dialogWith("Are you sure you want to logout ?") != null)
        button(dialogWith("Are you sure you want to logout ?")!!, DialogInterface.BUTTON_NEGATIVE).performClick()
        // The user image in the shell opens the same profile screen as drawer row 1.
        main.findViewById<View>(R.id.imgUser).performClick(); assertTrue(popTop(main) is MyProfileFragment)
        // After item 0, the top screen must be a DashBoardFragment but not the same instance,
        // which shows the dashboard was replaced.
        val first = dashboard(main)
        item(0)
        val home = top(main)
        assertTrue(home is DashBoardFragment && home !== first)
    }

    @Test
    fun job8_answerASurveyPollThenAnOffer() = session { main ->
        val fm = main.supportFragmentManager
        // The survey is shown as a dialog fragment under its constant tag once the poll questions
        // arrive.
        Stub.waitFor("the survey") { fm.findFragmentByTag(Constants.TAG_SURVEY_DIALOG_FRAGMENT) is SurveyDialogFragment }
        val survey = fm.findFragmentByTag(Constants.TAG_SURVEY_DIALOG_FRAGMENT) as SurveyDialogFragment
        val sv = survey.requireView()
        assertEquals("How do you prefer to consult?", text(sv, R.id.txtSurveyTitle))
        // no option chosen: refused on the screen, nothing sent
        sv.findViewById<Button>(R.id.txtOK).performClick()
        assertEquals("Please answer the question.", ShadowToast.getTextOfLatestToast())
        assertTrue(Stub.requests().none { "HD_surveySubmitAnswer" in it })
        // The option is found by view id 512, and the same value later appears among the stub's
        // recorded answers.
        sv.findViewById<RadioButton>(512).isChecked = true
        sv.findViewById<Button>(R.id.txtOK).performClick()
        // the answer reaches the stub; the next question, an offer, opens in its own dialog
        Stub.waitFor("the offer") { fm.findFragmentByTag(Constants.TAG_OFFERS_DIALOG_FRAGMENT) is OffersDialogFragment }
        // When the offer opens, the survey dialog must be gone or hidden.
        assertTrue(survey.dialog == null || !survey.requireDialog().isShowing)
        val offer = fm.findFragmentByTag(Constants.TAG_OFFERS_DIALOG_FRAGMENT) as DialogFragment
        offer.requireView().findViewById<ImageView>(R.id.imgClose).performClick()
        // Closing the offer records its answer too, so the test waits until the stub's
        // poll_answers state holds both quoted values, 51 and 52.
        Stub.waitFor("both answers") { Stub.get("/_stub/state/poll_answers").let { "\"51\"" in it && "\"52\"" in it } }
        Stub.waitFor("the thanks") { ShadowToast.getTextOfLatestToast() == "Thank you for your response." }
        val answers = Stub.get("/_stub/state/poll_answers")
        assertTrue(answers, "\"512\"" in answers)
        // answered polls are not asked again
        assertEquals(0, api("HD_getSurveyPollQuestions")["data"].asJsonArray.size())
    }

    @Test
    fun job9_eachBannerRouteOpensItsScreen() = session { main ->
        val dash = dashboard(main)
        val pager = dash.requireView().findViewById<ViewPager>(R.id.tutorialPager)
        Stub.waitFor("the banners") { (pager.adapter?.count ?: 0) > 0 }
        fun tap(index: Int) {
            // Jumping without a smooth scroll and then idling lets the pager create that page's
            // BannerFragment before it is looked up.
            pager.setCurrentItem(index, false)
            shadowOf(Looper.getMainLooper()).idle()
            // A page is matched by its Banner's url against the link at the same index in the
            // dashboard response. The child fragment manager can also hold fragments for the pages
            // next to the current one.
            val page = dash.childFragmentManager.fragments.filterIsInstance<BannerFragment>()
                .first { it.arguments!!.getParcelable<Banner>("dashboardItem")!!.url == bannerUrl(index) }
            page.requireView().findViewById<ImageView>(R.id.imgTuts).performClick()
        }
        tap(0); val club = popTop(main); assertTrue(club is ClubLoyltyFragment); assertEquals("gold", club!!.arguments!!.getString("CLUBSTATUS"))
        tap(1); assertTrue(popTop(main) is EyeCareFragment)
        tap(2)
        // The share text is the remote config message followed by the enquiry link that carries
        // the logged-in number.
        val share = nextStarted(main, "the share sheet") { it.action == Intent.ACTION_CHOOSER }
        assertEquals("Join me on Solreren Doc: https://www.clinic-app.example/enquiry?r=8031234567",
            share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        tap(3)
        // This banner's route opens another app's store page, not this app's.
        assertEquals("market://details?id=com.youthberry.ng", nextStarted(main, "the store") { it.action == Intent.ACTION_VIEW }.dataString)
        tap(4); nextStarted(main, ChatBotActivity::class.java) // not an oncology doctor: the chat
        tap(5)
        val web = popTop(main)
        assertTrue(web is WebFragment)
    }

    /**
     * Banner links are fetched once, on first use. JUnit creates a new instance for each test, so
     * this cache never outlives one test.
     */
    private var banners: List<String> = emptyList()
    private fun bannerUrl(index: Int): String {
        if (banners.isEmpty()) {
            // Reads data.imageDetails[].link in order. An index at or past the list size makes the
            // get throw.
            banners = api("HD_dashboard")["data"].asJsonObject["imageDetails"].asJsonArray
                .map { it.asJsonObject["link"].asString }
        }
        return banners[index]
    }

    @Test
    fun job10_shareTheAppFromTheDrawerWithRemoteConfigsMessage() {
        // The share message's default is changed before the session starts. The finally block
        // restores the prefix the banner share test expects.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("share_app_message" to "Try this app: "))
        try {
            session { main ->
                main.onMenuClick(7)
                val share = nextStarted(main, "the share sheet") { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
                assertEquals("Try this app: https://www.clinic-app.example/enquiry?r=8031234567", share.getStringExtra(Intent.EXTRA_TEXT))
                // The subject is the app's name.
                assertEquals("Solreren Doc", share.getStringExtra(Intent.EXTRA_SUBJECT))
            }
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("share_app_message" to "Join me on Solreren Doc: "))
        }
    }

    @Test
    fun job11_rateAppAndAutoStartPrompts() {
        val app = RuntimeEnvironment.getApplication()
        // installed 8 days ago and started 49 times before: this start makes 50, the dashboard's threshold
        app.getSharedPreferences("NcAppRating", 0).edit()
            .putLong("first_seen", System.currentTimeMillis() - 8L * 24 * 3600 * 1000).putInt("launches", 49).commit()
        // a maker's auto-start settings screen on this device
        val maker = "com.miui.securitycenter"
        // Registering this activity in the shadow package manager makes the device appear to have
        // that auto-start settings screen, which is what brings up the prompt.
        val screen = ComponentName(maker, "com.miui.permcenter.autostart.AutoStartManagementActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(screen)
        session { main ->
            val auto = dialogWith("Please enable Autostart")!!
            // Accepting must start exactly that component and set AUTOSTART_REQUESTED.
            button(auto, DialogInterface.BUTTON_POSITIVE).performClick()
            assertEquals(screen, nextStarted(main, "the auto-start settings") { it.component?.packageName == maker }.component)
            assertTrue(Pref.getBoolean("AUTOSTART_REQUESTED", false))

            val rate = dialogWith("Rate the app")!!
            // A local walk lists the view and all of its descendants depth-first, so the RatingBar
            // is found wherever the dialog's layout puts it.
            fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
            // Four stars and then the positive button must open the store page for this app's own
            // package and set CLICKED_RATING.
            all(rate.window!!.decorView).filterIsInstance<RatingBar>().first().rating = 4f
            button(rate, DialogInterface.BUTTON_POSITIVE).performClick()
            assertEquals("market://details?id=${app.packageName}", nextStarted(main, "the store page") { it.action == Intent.ACTION_VIEW }.dataString)
            assertTrue(Pref.getBoolean("CLICKED_RATING", false))
        }
        // asked once: neither prompt shows again
        session { _ ->
            Stub.waitFor("the dashboard") { Stub.requests().any { "HD_dashboard" in it } }
            // Waiting for the dashboard request first gives the prompts time to appear before
            // their absence is checked.
            assertNull(dialogWith("Please enable Autostart"))
            assertNull(dialogWith("Rate the app"))
        }
    }

    @Test
    fun job12_newerVersionForcesTheUpdateDialog() {
        // the current version: no dialog
        session { _ ->
            Stub.waitFor("the version check") { Stub.requests().any { "HD_appVersion" in it } }
            // A two-second wait for a dialog that must not show. runCatching swallows any failure
            // of the wait, and the assert then checks that the dialog is still absent.
            runCatching { Stub.waitFor("no update dialog", seconds = 2) { dialogWith("Please update app to latest version") != null } }
            assertNull(dialogWith("Please update app to latest version"))
        }
        // From here on, the stub reports version 76 with android_mandatory set, so the next launch
        // must force the update.
        Stub.post("/_stub/app_version", """{"android":"76","android_mandatory":1}""")
        session { main ->
            Stub.waitFor("the update dialog") { dialogWith("Please update app to latest version") != null }
            val d = dialogWith("Please update app to latest version")!!
            assertEquals(View.INVISIBLE, button(d, DialogInterface.BUTTON_NEGATIVE).visibility) // mandatory: no LATER
            button(d, DialogInterface.BUTTON_POSITIVE).performClick()
            // The positive button opens the store page for this app's package.
            assertEquals("market://details?id=${main.packageName}", nextStarted(main, "the store") { it.action == Intent.ACTION_VIEW }.dataString)
        }
    }

    @Test
    fun job12_releaseNotesOpenFromTheVersionLabelWhereRemoteConfigEnablesThem() {
        val rc = FirebaseRemoteConfig.getInstance()
        // Both keys are set together: the flag allows the notes, and the text fills them.
        rc.setDefaultsAsync(mapOf<String, Any>("enable_release_notes" to true, "release_notes" to "Faster dashboard."))
        try {
            session { main ->
                shadowOf(Looper.getMainLooper()).idle()
                // Idling before the tap lets the activity finish starting, and idling after it
                // commits the dialog fragment's transaction.
                main.findViewById<TextView>(R.id.txtVername).performClick()
                shadowOf(Looper.getMainLooper()).idle()
                val notes = main.supportFragmentManager.fragments.filterIsInstance<ReleaseNoteDialogFragment>().first()
                assertEquals("Faster dashboard.", text(notes.requireView(), R.id.txtReleaseNotes))
            }
        } finally {
            // Puts the notes back to off and empty, so the second session sees the default.
            rc.setDefaultsAsync(mapOf<String, Any>("enable_release_notes" to false, "release_notes" to ""))
        }
        // off (the default): the label opens nothing
        session { main ->
            shadowOf(Looper.getMainLooper()).idle()
            main.findViewById<TextView>(R.id.txtVername).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // With the flag off, tapping the label must add no ReleaseNoteDialogFragment.
            assertFalse(main.supportFragmentManager.fragments.any { it is ReleaseNoteDialogFragment })
        }
    }
}
