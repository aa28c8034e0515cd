/*
 * Drives MainActivity under Robolectric against the stub backend through the wallet screens, and
 * checks each screen's figures against the same endpoints read directly with api, so most expected
 * values come from the stub instead of being written in. Every test calls main(), which stores the
 * login, launches the activity and blocks until the dashboard's answer is in. It then reaches a
 * screen through the dashboard fragment's click handler, the activity's menu handler or a view's
 * click, and waits for the fragment in rootLayout. Lists are compared by adapter counts polled
 * with Stub.waitFor, because answers arrive from other threads; money effects are checked through
 * balance() and the stub's request log. setUp resets the stub, and tearDown settles late answers,
 * destroys the activity and puts back the default time zone that job41 changes.
 */
package com.solreren.doc

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonParser
import com.solreren.doc.data.network.models.dashboard.BaseDashboardModel
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.ui.fragments.WebFragment
import com.solreren.doc.ui.fragments.credit.HealthCreditsFragment
import com.solreren.doc.ui.fragments.dashboard.Banner
import com.solreren.doc.ui.fragments.dashboard.BannerFragment
import com.solreren.doc.ui.fragments.dashboard.DashBoardFragment
import com.solreren.doc.ui.fragments.donateHealthies.DonateHealthiesFragment
import com.solreren.doc.ui.fragments.healthies.HealthiesFragment
import com.solreren.doc.ui.fragments.healthiesTransfer.SearchDoctorFragment
import com.solreren.doc.ui.fragments.healthiesTransfer.trasnfer.TrasnferHealthiesFragment
import com.solreren.doc.ui.fragments.membership.ClubLoyltyFragment
import com.solreren.doc.ui.fragments.myBusiness.MyBusinessFragment
import com.solreren.doc.ui.fragments.myBusiness.currentWeek.CurrentWeekFragment
import com.solreren.doc.ui.fragments.myBusiness.overall.OverAllWeekFragment
import com.solreren.doc.ui.fragments.myBusiness.overall.monthlyEarningsDetails.MonthlyEarningsDetailsFragment
import com.solreren.doc.ui.fragments.myFamily.MyFamilyFragment
import com.solreren.doc.ui.fragments.myHealthies.MyHealthiesFragment
import com.solreren.doc.ui.fragments.myHealthies.OverallDebit.OverAllDebitFragment
import com.solreren.doc.ui.fragments.myHealthies.monthylDebit.MonthyDebitFragment
import com.solreren.doc.ui.fragments.myHealthies.overallHealthiesDetails.MyOverAllDebitHealthiesFragmentDetails
import com.solreren.doc.ui.fragments.quiz.QuizFragment
import com.solreren.doc.ui.fragments.youthberryCredit.YouthBerryCreditFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.BaseURL
import com.tramsun.libs.prefcompat.Pref
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * Jobs 40-47 of shared/jobs.md and the club healthies tile: earnings, healthies balance and debits, transfers and
 * donations, club loyalty, health and YouthBerry credits, partner web pages. Each starts from MainActivity with the
 * seeded doctor's stored login (balance 9,000 healthies in the seed) and goes by the drawer, a tile, a banner or the quiz.
 */
@RunWith(RobolectricTestRunner::class)
class WalletJobsTest {
    /**
     * Set only by main(), so tearDown skips the lifecycle calls in a test that never launched the
     * activity.
     */
    private var controller: ActivityController<MainActivity>? = null

    /**
     * The let with an empty block makes the expression body return Unit instead of the reset's
     * response String, since JUnit runs only void methods.
     */
    @Before
    fun setUp() = Stub.reset().let { }

    /** Pauses the screens so their EventBus subscribers leave the bus, which outlives the test. */
    private val deviceZone = java.util.TimeZone.getDefault()

    /**
     * The order matters: late answers are let in while the screens still exist, and only then is
     * the activity paused, stopped and destroyed; the time zone goes back last so the next test
     * starts in the device zone.
     */
    @After
    fun tearDown() {
        Stub.settle()
        controller?.pause()?.stop()?.destroy()
        java.util.TimeZone.setDefault(deviceZone)
    }

    /**
     * The login is stored before launch so the activity finds a token when it starts. The returned
     * activity has its dashboard loaded, so tests can tap tiles at once.
     */
    private fun main(): MainActivity {
        storeLogin()
        val c = launch(MainActivity::class.java).also { controller = it }
        val main = c.get()
        // the dashboard's answer has come once its banners are in their pager
        Stub.waitFor("the dashboard") {
            dashboard(main)?.view?.findViewById<ViewPager>(R.id.tutorialPager)?.adapter != null
        }
        return main
    }

    /**
     * Null until the dashboard fragment has been added; callers either wait on it or assert it
     * with !!.
     */
    private fun dashboard(main: MainActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<DashBoardFragment>().firstOrNull()

    /** Taps the dashboard tile of this method, as its adapter does. */
    private fun tile(main: MainActivity, method: String): BaseDashboardModel {
        val d = dashboard(main)!!
        // Searches all four tile groups of the dashboard; first throws when no tile carries the
        // method, so a missing tile fails the test here.
        val item = (d.essentialsList + d.rewardsList + d.servicesList + d.redeemList).first { it.method == method }
        // Calls the fragment's handler directly with the tile's model, so no tile view has to be
        // laid out or scrolled into sight.
        d.onDashBoardClick(method, item)
        idle()
        return item
    }

    /**
     * The fragment shown in the activity's main container, which is what a navigation leaves on
     * top.
     */
    private fun top(main: MainActivity): Fragment? = main.supportFragmentManager.findFragmentById(R.id.rootLayout)

    /**
     * Reified so the type check runs against T at runtime; the class's simple name labels the
     * timeout message.
     */
    private inline fun <reified T : Fragment> waitTop(main: MainActivity): T {
        Stub.waitFor(T::class.java.simpleName) { top(main) is T }
        return top(main) as T
    }

    /**
     * requireView throws if the fragment's view is gone, so this is read only while the screen is
     * showing.
     */
    private fun text(f: Fragment, id: Int) = f.requireView().findViewById<TextView>(id).text.toString()

    /**
     * Yields -1 while no adapter is set, which never equals a list size, so a wait that compares
     * counts keeps waiting until the adapter arrives.
     */
    private fun rows(f: Fragment, id: Int) = f.requireView().findViewById<RecyclerView>(id).adapter?.itemCount ?: -1

    /** Taps a list's row once it is laid out. */
    private fun tapRow(f: Fragment, id: Int, position: Int) {
        val rv = f.requireView().findViewById<RecyclerView>(id)
        rv.scrollToPosition(position)
        // scrollToPosition only asks for a layout that runs on the main looper, so the row's
        // holder exists only after the wait lets that pass runs.
        Stub.waitFor("row $position") { rv.findViewHolderForAdapterPosition(position) != null }
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * Logs in a second doctor through the stub without touching Pref, so the stored login stays
     * the seeded doctor's and only the returned token belongs to the other one.
     */
    private fun tokenFor(mobile: String): String {
        Stub.get("/lambda/v1/HD_getOtp?mobile=$mobile&otp_type=sms")
        val body = Stub.post("/lambda/v1/HD_verifyOtp", """{"mobile":"$mobile","otp":"${Stub.lastOtp(mobile)}","type":"otp"}""")
        return JsonParser.parseString(body).asJsonObject["data"].asJsonObject["token"].asString
    }

    /**
     * Reads the balance from the stub, not from a screen, so it shows what the server actually
     * holds after a transfer or donation.
     */
    private fun balance(token: String = Pref.getString("TOKEN", null)!!): Long =
        api("HD_getCreditHealthies", token)["data"].asJsonObject["listDetails"].asJsonObject["current_healthies_balance"].asLong

    /**
     * Counts the healthies transaction POSTs the stub logged since the last reset; zero means
     * every refusal was decided on the device.
     */
    private fun transactions() = Stub.requests().count { "POST /lambda/v1/HD_healthiesTransaction" in it }

    @Test
    fun job40_earningsThisWeekAllTimeAndAMonthsPatients() {
        val main = main()
        // The tile opens the business screen first; it is popped so that the drawer's route can be
        // checked opening the same screen.
        tile(main, "openBusiness")
        waitTop<MyBusinessFragment>(main)
        main.supportFragmentManager.popBackStackImmediate()
        main.onMenuClick(2) // the drawer's "My patients"
        val business = waitTop<MyBusinessFragment>(main)
        val week = api("HD_weeklyTransactionDetails")["data"].asJsonObject
        // The expected text is the endpoint's weekly total, formatted with the same AppUtils
        // helper, so the wait ends only once the screen shows that total.
        Stub.waitFor("this week's total") { text(business, R.id.txtEarning) == AppUtils.separateByCommaForDouble(week["totalAmount"].asString) }
        // single() also asserts that the business screen holds exactly one current-week child.
        val current = business.childFragmentManager.fragments.filterIsInstance<CurrentWeekFragment>().single()
        assertEquals(week["dataList"].asJsonArray.size(), rows(current, R.id.rvCurrentWeek))

        // Switches the business screen to its all-time figures, read from HD_drMonthlyEarningList
        // with its toalEarning field.
        business.requireView().findViewById<TextView>(R.id.txt_allPatients).performClick()
        val all = api("HD_drMonthlyEarningList")["data"].asJsonObject
        Stub.waitFor("the all-time total") { text(business, R.id.txtEarning) == AppUtils.separateByCommaForDouble(all["toalEarning"].asString) }
        assertEquals("overall patients", text(business, R.id.txtEarningText))
        val overall = business.childFragmentManager.fragments.filterIsInstance<OverAllWeekFragment>().single()
        assertEquals(all["listDetails"].asJsonArray.size(), rows(overall, R.id.rvCurrentWeek))

        tapRow(overall, R.id.rvCurrentWeek, 0)
        val details = waitTop<MonthlyEarningsDetailsFragment>(main)
        val month = all["listDetails"].asJsonArray[0].asJsonObject
        val patients = api("HD_drPatientListForMonthlyEarning?month=${month["monthName"]}&year=${month["yearName"]}&offset=0&limit=10")["data"].asJsonObject["listDetails"].asJsonArray
        // Without at least one patient, the row-count wait below could also match an empty list,
        // so the seed has to give this month patients.
        assertTrue(patients.size() > 0)
        Stub.waitFor("the month's patients") { rows(details, R.id.rvHistory) == patients.size() }
        assertEquals(month["yearMonth"].asString, text(details, R.id.txtTitle))
    }

    @Test
    fun job41_healthiesBalanceMonthlyAndOverallDebitsAndAMonthsDetails() {
        // the device is where the server's UTC times fall on another day (tearDown sets the zone back)
        val utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).hour
        // Puts the device where its calendar date differs from the server's UTC date: at UTC
        // 15:00, Kiritimati (UTC+14) is 05:00 the next day; at UTC 03:00, Etc/GMT+12 (UTC-12) is
        // 15:00 the previous day.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(if (utcHour >= 12) "Pacific/Kiritimati" else "Etc/GMT+12"))
        val main = main()
        tile(main, "onPressHealthies")
        val healthies = waitTop<MyHealthiesFragment>(main)
        val mine = api("HD_getCreditHealthies")["data"].asJsonObject["listDetails"].asJsonObject
        // The headline is the current balance, while the two boxes below start with this month's
        // debits and credits.
        Stub.waitFor("the balance") { text(healthies, R.id.txtEarning) == AppUtils.separateByComma(balance()) }
        assertEquals(AppUtils.separateByComma(mine["month_debits"].asLong), text(healthies, R.id.txtoverallDebit))
        assertEquals(AppUtils.separateByComma(mine["month_credits"].asLong), text(healthies, R.id.txtoverallCredit))
        // this month's transactions
        val now = java.util.Calendar.getInstance()
        // Calendar months are zero-based, so one is added; the Calendar uses the default zone just
        // set, so this is the device's month.
        val thisMonth = api("HD_healthiesMonthlyTransaction?month=${now.get(java.util.Calendar.MONTH) + 1}&year=${now.get(java.util.Calendar.YEAR)}&transaction_type=all")
        val monthly = healthies.childFragmentManager.fragments.filterIsInstance<MonthyDebitFragment>().single()
        Stub.waitFor("this month's rows") { rows(monthly, R.id.rvMonthlyDebit) == thisMonth["data"].asJsonObject["list"].asJsonArray.size() }

        // overall: the totals since the first transaction and a row a month
        healthies.requireView().findViewById<TextView>(R.id.txt_allTransactions).performClick()
        // The all-transactions tab replaces the month's figures with the lifetime used and earned
        // totals from the same endpoint.
        Stub.waitFor("the overall debit") { text(healthies, R.id.txtoverallDebit) == AppUtils.separateByComma(mine["total_used_healthies"].asLong) }
        assertEquals(AppUtils.separateByComma(mine["total_earned_healthies"].asLong), text(healthies, R.id.txtoverallCredit))
        assertEquals("Overall Debit", text(healthies, R.id.txtoverallDebitlbl))
        val months = api("HD_getHealthiesByMonth?type=all")["data"].asJsonObject["list"].asJsonArray
        val overall = healthies.childFragmentManager.fragments.filterIsInstance<OverAllDebitFragment>().single()
        Stub.waitFor("a row a month") { rows(overall, R.id.rvMonthlyDebit) == months.size() }

        // a month with a debit (the seed's recharge) opens its transactions
        val withDebit = months.indexOfFirst { it.asJsonObject["totalHealthies"].asLong > 0 }
        val month = months[withDebit].asJsonObject
        tapRow(overall, R.id.rvMonthlyDebit, withDebit)
        val details = waitTop<MyOverAllDebitHealthiesFragmentDetails>(main)
        assertEquals(month["yearMonth"].asString, text(details, R.id.txtTitle))
        // The month's list is asked for with transaction type all and must contain a debit ("dr")
        // row.
        val list = api("HD_healthiesMonthlyTransaction?month=${month["monthName"].asString}&year=${month["yearName"]}&transaction_type=all")["data"].asJsonObject["list"].asJsonArray
        assertTrue(list.any { it.asJsonObject["transaction_type"].asString == "dr" })
        Stub.waitFor("the month's transactions") {
            (details.childFragmentManager.findFragmentById(R.id.monthLayout) as? MonthyDebitFragment)
                ?.let { rows(it, R.id.rvMonthlyDebit) } == list.size()
        }
        // a row's date is its day on the device
        val rv = details.childFragmentManager.findFragmentById(R.id.monthLayout)!!.requireView().findViewById<RecyclerView>(R.id.rvMonthlyDebit)
        // Gives the list a size and lays it out by hand, so the first row is bound and has a
        // holder to read.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        // added_on is parsed as a UTC instant and formatted in the shifted default zone, so the
        // expected text is the device's day, not the server's.
        val at = java.util.Date.from(java.time.Instant.parse(list[0].asJsonObject["added_on"].asString))
        assertEquals(java.text.SimpleDateFormat("MMM dd, yyyy", java.util.Locale.getDefault()).format(at),
            rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.txtDate).text.toString())
    }

    /** Searches for the seeded colleague and opens the transfer screen with the balance loaded. */
    private fun transferScreen(main: MainActivity): TrasnferHealthiesFragment {
        tile(main, "onPressTransferCredt")
        val search = waitTop<SearchDoctorFragment>(main)
        search.requireView().findViewById<EditText>(R.id.edtMobile).setText("8059876543")
        search.requireView().findViewById<Button>(R.id.btnSearchDoc).performClick()
        val transfer = waitTop<TrasnferHealthiesFragment>(main)
        // The screen is ready once it shows the seeded 9,000 balance, formatted as the screen
        // formats it.
        Stub.waitFor("the balance") { text(transfer, R.id.txtBalanceHealthiesAmount) == AppUtils.separateByComma(9000L) }
        return transfer
    }

    @Test
    fun job42_transferHealthiesToADoctorFoundBySearch() {
        val main = main()
        val colleague = tokenFor("8059876543")
        // Taken before the transfer, so the colleague's gain can be checked whatever the seed gave
        // them.
        val before = balance(colleague)
        val transfer = transferScreen(main)
        assertEquals(api("HD_searchDoctorByMobile?mobile=8059876543")["data"].asJsonObject["name"].asString, text(transfer, R.id.txtname))
        transfer.requireView().findViewById<EditText>(R.id.edtAmount).setText("250")
        transfer.requireView().findViewById<Button>(R.id.btnTransfer).performClick()
        Stub.waitFor("the confirmation") { dialogMessage(main) == "Healthies has been transferred successfully" }
        // 9,000 seeded minus the 250 sent leaves 8,750.
        assertEquals(8750L, balance())
        assertEquals(before + 250, balance(colleague))
        idle()
        // Checked after the looper has run, because both screens are closed by the steps that
        // follow the confirmation.
        assertTrue(top(main) is DashBoardFragment) // the search and transfer screens close
    }

    @Test
    fun job42_transferRefusals() {
        val main = main()
        tile(main, "onPressTransferCredt")
        val search = waitTop<SearchDoctorFragment>(main)
        val mobile = search.requireView().findViewById<EditText>(R.id.edtMobile)
        search.requireView().findViewById<Button>(R.id.btnSearchDoc).performClick()
        // An empty number is refused on the device; the wait covers the dialog being added through
        // the fragment manager.
        Stub.waitFor("the empty-number message") { dialogMessage(main) == "Mobile required" }
        mobile.setText("8090000000")
        search.requireView().findViewById<Button>(R.id.btnSearchDoc).performClick()
        Stub.waitFor("the stub's refusal") { dialogMessage(main)?.startsWith("No doctor is registered") == true }
        // Closes the search screen, so transferScreen starts again from the dashboard's tile.
        main.supportFragmentManager.popBackStackImmediate()

        val transfer = transferScreen(main)
        val amount = transfer.requireView().findViewById<EditText>(R.id.edtAmount)
        val send = transfer.requireView().findViewById<Button>(R.id.btnTransfer)
        send.performClick()
        // Read right after the click, without a wait, so this refusal has to come synchronously
        // from the click.
        assertEquals("Please Enter Healthies", ShadowToast.getTextOfLatestToast())
        amount.setText("9001")
        // The note under the amount follows the typed text and shows both numbers with thousands
        // separators.
        assertEquals("9,001 Healthies will be deducted from 9,000 Healthies", text(transfer, R.id.txtHealthiesDeduct))
        send.performClick()
        assertEquals("Healthies exceeded", ShadowToast.getTextOfLatestToast())
        amount.setText("10000000000") // beyond an Int
        send.performClick()
        assertEquals("Healthies exceeded", ShadowToast.getTextOfLatestToast())
        idle()
        // None of the refusals above may have reached the stub, and the balance must still be the
        // seeded 9,000.
        assertEquals(0, transactions())
        assertEquals(9000L, balance())
    }

    @Test
    fun job43_donateHealthiesWithinTheBalance() {
        val main = main()
        tile(main, "onPressDonateHealthies")
        val donate = waitTop<DonateHealthiesFragment>(main)
        Stub.waitFor("the balance") { text(donate, R.id.txtAmount) == AppUtils.separateByComma("9000") }
        val amount = donate.requireView().findViewById<EditText>(R.id.edtAmount)
        val confirm = donate.requireView().findViewById<Button>(R.id.btnDoRecahrge)
        // Each pair is a typed amount and the dialog message it must bring; the empty text, zero
        // and one more than the balance are all refused.
        for ((typed, refusal) in listOf("" to "Please Enter Healthies", "0" to "Please Enter valid Healthies", "9001" to "Healthies exceeded")) {
            amount.setText(typed)
            confirm.performClick()
            idle()
            assertEquals(refusal, dialogMessage(main))
        }
        assertEquals(0, transactions())
        amount.setText("100")
        confirm.performClick()
        Stub.waitFor("the thanks") { dialogMessage(main) == "Healthies has been donated successfully" }
        // 9,000 minus the 100 donated leaves 8,900; the debit must also appear in this month's dr
        // list as a donation of 100.
        assertEquals(8900L, balance())
        val month = java.util.Calendar.getInstance()
        val donated = api("HD_healthiesMonthlyTransaction?month=${month.get(java.util.Calendar.MONTH) + 1}&year=${month.get(java.util.Calendar.YEAR)}&transaction_type=dr")["data"].asJsonObject["list"].asJsonArray.map { it.asJsonObject }
        assertTrue(donated.any { it["type"].asString == "Healthies Donated" && it["healthies"].asInt == 100 })
    }

    @Test
    fun job44_clubLoyaltyFromTheDrawerTileBannerAndQuiz() {
        val main = main()
        // The tier list the stub serves, which each route below must show in full.
        val tiers = api("HD_userMembership")["data"].asJsonArray.map { it.asJsonObject }
        // Shared by all four routes: the club screen has to be on top and its tier strip has to
        // hold one row per tier.
        fun shows(what: String): ClubLoyltyFragment {
            val club = waitTop<ClubLoyltyFragment>(main)
            Stub.waitFor("the tiers from $what") { rows(club, R.id.rcMembership) == tiers.size }
            return club
        }
        main.onMenuClick(3)
        val club = shows("the drawer")
        // the tier strip shows more than one tier's tab within the screen's width
        val strip = club.requireView().findViewById<RecyclerView>(R.id.rcMembership)
        // A tab counts only when it is shown and its visible rectangle on screen is as wide as the
        // tab itself, meaning it is not clipped.
        fun whole(tab: View) = tab.isShown && Rect().let { tab.getGlobalVisibleRect(it) && it.width() == tab.width }
        Stub.waitFor("tier tabs side by side") { (0 until strip.childCount).count { whole(strip.getChildAt(it)) } > 1 }
        // the doctor's own tier (gold) is shown first, with its eligibility and benefits
        val gold = tiers.first { it["name"].asString.equals("gold", true) }
        assertEquals(gold["eligibileDetails"].asJsonArray.size(), rows(club, R.id.rcEligiblity))
        assertEquals(gold["benefitDetails"].asJsonArray.size(), rows(club, R.id.rcBenefits))
        // another tier's tab shows its own
        tapRow(club, R.id.rcMembership, 0)
        // After tapping the first tab, the benefits list is that tier's and no longer gold's.
        assertEquals(tiers[0]["benefitDetails"].asJsonArray.size(), rows(club, R.id.rcBenefits))
        main.supportFragmentManager.popBackStackImmediate()

        tile(main, "onPressClubPlan")
        shows("the tile")
        main.supportFragmentManager.popBackStackImmediate()

        // the dashboard banner that links to the club
        fun clubBanner() = dashboard(main)!!.childFragmentManager.fragments.filterIsInstance<BannerFragment>()
            .firstOrNull { it.arguments?.getParcelable<Banner>("dashboardItem")?.url == "hellodoc://menu/clubloyalty" && it.view != null }
        // The banner fragment must have a view before it can be tapped, which is why the search
        // also requires one.
        Stub.waitFor("the club banner") { clubBanner() != null }
        val banner = clubBanner()!!
        banner.requireView().findViewById<View>(R.id.imgTuts).performClick()
        idle()
        shows("the banner")
        main.supportFragmentManager.popBackStackImmediate()

        // the quiz screen's club banner (QuizFragment always leaves it GONE after loading its image; its tap is still wired)
        main.onMenuClick(4)
        val quiz = waitTop<QuizFragment>(main)
        quiz.requireView().findViewById<View>(R.id.imgTuts).performClick()
        idle()
        shows("the quiz")
    }

    @Test
    fun job45_healthCreditsGoOnToMyFamily() {
        val main = main()
        tile(main, "onPressCreditHealthies")
        val credits = waitTop<HealthCreditsFragment>(main)
        // The screen's text must be the dashboard endpoint's health_credit_content, unchanged.
        val content = api("HD_dashboard")["data"].asJsonObject["health_credit_content"].asString
        assertEquals(content, text(credits, R.id.txtHealthCredits))
        credits.requireView().findViewById<Button>(R.id.btnGetStart).performClick()
        waitTop<MyFamilyFragment>(main)
        // MyFamilyFragment being on top is not enough; the family list request must also have
        // reached the stub.
        Stub.waitFor("the family list") { Stub.requests().any { "HD_userFamilyList" in it } }
    }

    @Test
    fun job46_youthBerryCreditsOpenTheStoreOrTheInstalledApp() {
        val main = main()
        tile(main, "onPressYouthCredits")
        val yb = waitTop<YouthBerryCreditFragment>(main)
        // Only an opaque background keeps the dashboard from showing through, so a translucent or
        // missing background fails here.
        assertEquals(PixelFormat.OPAQUE, yb.requireView().background?.opacity) // the dashboard beneath doesn't show through
        assertEquals(api("HD_dashboard")["data"].asJsonObject["yb_credit_content"].asString, text(yb, R.id.txt_subtitle))
        // The status line ends with " Status" after the seeded doctor's tier.
        assertEquals("gold Status", text(yb, R.id.txtCurrentStatus))
        val go = yb.requireView().findViewById<TextView>(R.id.txt_continue)
        // remote config names the partner app and its store page; without the app, the store page opens
        go.performClick()
        // Other activities started before the store page, such as permission requests, are skipped
        // by nextStarted.
        val store = nextStarted(main, "the store page") { it.action == Intent.ACTION_VIEW }
        assertEquals("market://details?id=com.youthberry.ng", store.dataString)
        // with the app installed, the app opens
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val launcher = ComponentName("com.youthberry.ng", "com.youthberry.ng.MainActivity")
        // Registering the partner's launcher activity with the shadow package manager lets its
        // launch intent resolve, so the second tap opens the app.
        pm.addActivityIfNotPresent(launcher)
        pm.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        go.performClick()
        nextStarted(main, "the partner app") { it.component == launcher }
    }

    @Test
    fun job47_partnerWebPagesOpenInWebFragmentAndComingSoonTilesSaySo() {
        val main = main()
        // Read once so the access-token page can be checked against its tile URL with the token
        // appended.
        val token = Pref.getString("TOKEN", null)!!
        // Each tile method maps to the exact URL the web view must load; the loop stops at the
        // first mismatch and names that method.
        val pages = mapOf(
            "openOtherLoans" to BaseURL.BASE_URL_WEBVIEWS + "loan-application/other",
            "openCarLoan" to BaseURL.BASE_URL_WEBVIEWS + "loan-application/car",
            "openInstaCash" to "http://content.example/html/insta-cash.html",
            "onPressUber" to "http://content.example/html/book-uber.html",
            "openConventionsEvents" to "http://content.example/html/conventions-events.html",
        )
        for ((method, url) in pages) {
            tile(main, method)
            val web = waitTop<WebFragment>(main)
            assertEquals(method, url, shadowOf(web.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
            main.supportFragmentManager.popBackStackImmediate()
        }
        // tiles that carry their own page: as given, and with the access token appended
        val offers = tile(main, "onPressWebPage")
        var web = waitTop<WebFragment>(main)
        // A tile of this kind loads its own URL as it stands, and the title bar shows the tile's
        // title.
        assertEquals(offers.url, shadowOf(web.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals(offers.title, text(web, R.id.txtTitle))
        main.supportFragmentManager.popBackStackImmediate()
        val store = tile(main, "openWebViewWithAccessToken")
        web = waitTop<WebFragment>(main)
        // The token is appended to the tile's URL directly, with nothing placed between them.
        assertEquals(store.url + token, shadowOf(web.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        main.supportFragmentManager.popBackStackImmediate()

        for (method in listOf("openBookHotels", "openBookFlights", "openStatistic")) {
            tile(main, method)
            // dialogMessage must not be null here, so each of these tiles has to show a dialog
            // while the dashboard stays on top.
            assertTrue(method, dialogMessage(main)!!.contains("This feature is expected to be available soon"))
            assertTrue(top(main) is DashBoardFragment)
        }
    }

    @Test
    fun clubHealthiesTileShowsTheRangesUpToTheBalance() {
        val main = main()
        tile(main, "openClubHealthies")
        val healthies = waitTop<HealthiesFragment>(main)
        val ranges = api("HD_getRangeOfHealthies")["data"].asJsonObject["list"].asJsonArray
        // The top figure is the seeded 9,000 balance; the list has one row per range the stub
        // serves.
        Stub.waitFor("the doctor's healthies") { text(healthies, R.id.txtHealthies) == AppUtils.separateByComma(9000) }
        assertEquals("gold", text(healthies, R.id.txtClubStatus))
        assertEquals(ranges.size(), rows(healthies, R.id.rcHealthies))
        // a tier's name and range stand left of its star, its bonus right of it, under the bar to the next tier
        val tiers = laidOut(healthies.requireView().findViewById(R.id.rcHealthies))
        tiers.forEachIndexed { i, r ->
            val (bar, left, middle, right) = listOf(R.id.pb, R.id.rlLeft, R.id.rlMiddle, R.id.rlRight).map { r.findViewById<View>(it) }
            // Each tier except the last shows a bar leading to the next tier.
            assertEquals(i < tiers.size - 1, bar.isShown)
            assertEquals(ranges[i].asJsonObject["name"].asString, texts(left).firstOrNull())
            assertEquals(AppUtils.separateByComma(ranges[i].asJsonObject["bonus_value"].asLong), texts(right).firstOrNull())
            val boxes = listOf(bar, left, middle, right).filter { it.isShown }.map { Rect(it.left, it.top, it.right, it.bottom) }
            // No two of a row's shown boxes may overlap; the identity check keeps a box from being
            // compared with itself.
            assertTrue(boxes.all { a -> boxes.all { b -> a === b || !Rect.intersects(a, b) } })
        }
    }
}
