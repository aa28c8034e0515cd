/*
 * Drives MainActivity end to end under Robolectric against the stub server, checking what each
 * screen shows and what the stub's balance and request log record. The path is always the same:
 * start stores a login and waits for the dashboard, then tapTile and tapRow find a row's views in
 * a RecyclerView and click the first child that has a click listener. Next, top waits for the
 * newest fragment of the expected type, and message reads and closes the resulting dialog. api
 * talks to the stub directly with the stored token, to read the healthies balance or to spend it
 * without the app knowing. The screen field carries the launched controller from start to
 * tearDown, and setUp resets the stub before every test.
 */
package com.solreren.doc

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.ui.fragments.dashboard.DashBoardFragment
import com.solreren.doc.ui.fragments.oncology.OncologyChangeCurrencyFragment
import com.solreren.doc.ui.fragments.oncology.OncologyDashboardFragment
import com.solreren.doc.ui.fragments.oncology.OncologyMedicineDetailsFragment
import com.solreren.doc.ui.fragments.oncology.OncologyMedicinesListBySearchFragment
import com.solreren.doc.ui.fragments.oncology.OncologyMedicinesMainFragment
import com.solreren.doc.ui.fragments.oncology.OncologyMolecularDNATestFragment
import com.solreren.doc.ui.fragments.oncology.OncologyPetCTFragment
import com.solreren.doc.ui.fragments.oncology.callbacks.OnOncoMedicineSearchResponseListener
import com.solreren.doc.ui.fragments.phoneQuickTeller.billersList.BillersListFragment
import com.solreren.doc.ui.fragments.phoneQuickTeller.billersPlans.mobileRechargePlans.MobileRechargePlansBillersItemFragment
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.RechargeFragment
import com.solreren.doc.ui.fragments.spacare.bookspa.SpaBookingFragment
import com.solreren.doc.ui.fragments.spacare.categories.SpaCategoriesFragment
import com.solreren.doc.ui.fragments.spacare.spalist.SpaListFragment
import com.tramsun.libs.prefcompat.Pref
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL

/** Jobs 65-69 of shared/jobs.md: spa booking; the oncology dashboard, medicines and leads; recharge and bills paid with healthies. */
@RunWith(RobolectricTestRunner::class)
class SpaOncologyRechargeJobsTest {
    /**
     * Set by start; stays null in a test that never launches, and then the ?. chain in tearDown
     * does nothing.
     */
    private var screen: ActivityController<MainActivity>? = null

    @Before
    fun setUp() = Stub.reset().let { }

    /** The activity goes down as on a device, so the screens' EventBus subscriptions end with the test. */
    @After
    fun tearDown() {
        Stub.settle()
        // Pause, stop, destroy is the lifecycle order a device follows; each call returns the
        // controller so they chain.
        screen?.pause()?.stop()?.destroy()
    }

    /** The app started with a stored login, showing the dashboard with its tiles. */
    private fun start(mobile: String = "8031234567"): MainActivity {
        // The login must be stored before launch, since MainActivity reads it while starting; the
        // mobile number picks the user, and "8024445566" is the one oncology() uses.
        storeLogin(mobile)
        // The controller is kept before get(), so tearDown can destroy the activity even if the
        // wait below fails.
        val main = launch(MainActivity::class.java).also { screen = it }.get()
        // The ?: 0 covers the moment when the redeem list is not inflated yet or has no adapter.
        Stub.waitFor("the dashboard's tiles") {
            main.supportFragmentManager.fragments.any { it is DashBoardFragment } &&
                (main.findViewById<RecyclerView>(R.id.rvRedeemHealthies)?.adapter?.itemCount ?: 0) > 0
        }
        return main
    }

    /** The first view of the row that reacts to a tap (the row itself or the layout the adapter listens on). */
    private fun tappable(v: View): View? {
        // Depth-first, pre-order: the view itself wins over its children, and the first child in
        // index order wins over later ones; null means nothing in the row is clickable, and
        // callers then fail on !!.
        if (v.hasOnClickListeners()) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) tappable(v.getChildAt(i))?.let { return it }
        return null
    }

    /**
     * Unlike row in Screens.kt, this takes a predicate, and only bound holders are checked. A
     * position with no holder is not laid out: the list is asked to scroll there and the position
     * is skipped, so a single call can return null for a row that exists, and callers repeat it
     * inside Stub.waitFor until a later layout binds it.
     */
    private fun row(rv: RecyclerView, match: (View) -> Boolean): View? {
        for (i in 0 until (rv.adapter?.itemCount ?: 0)) {
            val h = rv.findViewHolderForAdapterPosition(i)
            if (h == null) {
                rv.scrollToPosition(i)
                continue
            }
            if (match(h.itemView)) return h.itemView
        }
        return null
    }

    /** Taps the list row that shows the text, as a user does (scrolling to it first). */
    private fun tapRow(rv: RecyclerView, text: String) {
        // The match uses equality on each text, not the case-blind substring match of Screens.kt's
        // row; the lookup repeats after the wait because the lambda cannot hand the view out.
        Stub.waitFor("the row '$text'") { row(rv) { text in texts(it) } != null }
        tappable(row(rv) { text in texts(it) }!!)!!.performClick()
        // Runs what the click posted on the main looper, such as the fragment transaction, so the
        // next screen exists before the caller asks for it.
        idle()
    }

    /** Taps a dashboard tile by its title (services and redeem lists). */
    private fun tapTile(main: MainActivity, title: String) {
        // If a title were shown in more than one list, the first list in this order would be the
        // one tapped.
        val lists = listOf(R.id.rvServices, R.id.rvRedeemHealthies, R.id.rvEssentials, R.id.rvRewards).map { main.findViewById<RecyclerView>(it) }
        Stub.waitFor("the tile '$title'") { lists.any { row(it) { v -> title in texts(v) } != null } }
        val rv = lists.first { row(it) { v -> title in texts(v) } != null }
        tappable(row(rv) { title in texts(it) }!!)!!.performClick()
        idle()
    }

    /**
     * Reified so that `it is F` and F::class work. Only the activity's top-level fragments are
     * searched, not child fragments. The last match is the newest, so after Massage is tapped, two
     * SpaCategoriesFragment instances exist and the sub-category one is returned.
     */
    private inline fun <reified F : Fragment> top(main: MainActivity): F {
        var f: F? = null
        Stub.waitFor(F::class.java.simpleName) {
            // The cast is needed because lastOrNull over List<Fragment> yields Fragment?.
            f = main.supportFragmentManager.fragments.lastOrNull { it is F && it.isAdded && it.view != null } as F?
            f != null
        }
        return f!!
    }

    /**
     * requireView throws if the fragment has no view, and the cast fails if the id is not a
     * TextView.
     */
    private fun Fragment.text(id: Int): String = requireView().findViewById<TextView>(id).text.toString()

    private fun Fragment.list(id: Int): RecyclerView = requireView().findViewById(id)

    private fun Fragment.type(id: Int, s: String) = requireView().findViewById<EditText>(id).setText(s)

    private fun Fragment.tap(id: Int) {
        requireView().findViewById<View>(id).performClick()
        // Lets the screen react to the click before the next assertion.
        idle()
    }

    /** The message of the dialog the screen shows, once it shows one; it is then closed. */
    private fun message(main: MainActivity): String {
        // The message is read before the dismissal below, while the dialog tagged "dialogFrag" is
        // still shown.
        Stub.waitFor("a message dialog") { dialogMessage(main) != null }
        val d = main.supportFragmentManager.findFragmentByTag("dialogFrag") as DialogFragment
        val msg = dialogMessage(main)!!
        d.dismissAllowingStateLoss()
        // Runs the dismissal so that a later message() call waits for a new dialog and does not
        // find this one.
        idle()
        return msg
    }

    /** A call to the stub as the app makes it, with the stored token. */
    private fun api(method: String, path: String, body: String? = null): String {
        val c = URL(Stub.url + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        // Sent as the app sends it; with no stored token the header value is null.
        c.setRequestProperty("token", Pref.getString("TOKEN", null))
        if (body != null) {
            // Output must be enabled before the body is written; a GET without a body writes
            // nothing.
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        // HttpURLConnection throws on an error status here, so a request the stub rejects fails
        // the test instead of returning a body.
        return c.inputStream.bufferedReader().readText()
    }

    /**
     * Walks data.listDetails.current_healthies_balance; a missing key throws, failing the test.
     */
    private fun balance(): Long = JsonParser.parseString(api("GET", "/lambda/v1/HD_getCreditHealthies"))
        .asJsonObject["data"].asJsonObject["listDetails"].asJsonObject["current_healthies_balance"].asLong

    /**
     * Substring count over the stub's request log, so "HD_oncoLeadAdd" counts every method while
     * "POST /lambda/v1/HD_oncoLeadAdd" counts only posts.
     */
    private fun calls(name: String) = Stub.requests().count { name in it }

    // ---------------------------------------------------------------- job 65: spa

    @Test
    fun job65_bookASpaServiceThroughNestedCategories() {
        val main = start()
        // The default user starts at 9000 healthies; the later numbers are traced from this.
        assertEquals(9000, balance())
        tapTile(main, "Spa Care")
        val top = top<SpaCategoriesFragment>(main)
        tapRow(top.list(R.id.rvSpaCategories), "Massage")
        // Massage has sub-categories: a second category screen lists them
        val sub = top<SpaCategoriesFragment>(main)
        // Both category screens are SpaCategoriesFragment; the title tells the sub-category screen
        // apart.
        assertEquals("Massage", sub.text(R.id.txtTitle))
        tapRow(sub.list(R.id.rvSpaCategories), "Deep Tissue")
        val products = top<SpaListFragment>(main)
        tapRow(products.list(R.id.rvSpaList), "Deep tissue, 60 min")
        val booking = top<SpaBookingFragment>(main)
        assertEquals("3000 Healthies will be deducted", booking.text(R.id.txtHealthiesDeduct))
        booking.tap(R.id.btnDoRecahrge)
        // 9000 − 3000 = 6000, both in the dialog and on the server.
        assertEquals("Deep tissue, 60 min booked. 3000 healthies deducted; your balance is 6000.", message(main))
        assertEquals(6000, balance())
        // the spa screens close together, back to the dashboard
        Stub.waitFor("the spa screens to close") { main.supportFragmentManager.fragments.none { it is SpaCategoriesFragment || it is SpaBookingFragment } }
        // a doctor without oncology access never gets the oncology dashboard
        assertFalse(main.supportFragmentManager.fragments.any { it is OncologyDashboardFragment })
    }

    /**
     * The balance is spent through api before the app opens the spa screens, so the refusal can
     * only come from the server.
     */
    @Test
    fun job65_aBookingBeyondTheBalanceIsRefusedByTheServer() {
        val main = start()
        // Three bookings take the 9000 start balance to 0, as the assertion below checks.
        repeat(3) { api("POST", "/lambda/v1/HD_submitSpaBooking", """{"product_id":"201"}""") }
        tapTile(main, "Spa Care")
        tapRow(top<SpaCategoriesFragment>(main).list(R.id.rvSpaCategories), "Facial")
        tapRow(top<SpaListFragment>(main).list(R.id.rvSpaList), "Hydrating facial")
        val booking = top<SpaBookingFragment>(main)
        booking.tap(R.id.btnDoRecahrge)
        assertEquals("You do not have enough healthies. Your balance is 0.", message(main))
        assertEquals(0, balance())
        // A refused booking leaves the booking screen open.
        assertTrue(booking.isAdded)
    }

    // ---------------------------------------------------------------- jobs 66-68: oncology

    private fun oncology(): Pair<MainActivity, OncologyDashboardFragment> {
        val main = start("8024445566")
        // For this login, the dashboard that comes up is the oncology one; top waits until it has
        // a view.
        return main to top<OncologyDashboardFragment>(main)
    }

    @Test
    fun job66_theOncologyDashboardOpensForAnOncologyDoctor() {
        val (_, dash) = oncology()
        Stub.waitFor("the dashboard's options") { dash.list(R.id.rvOncoDashboardOption).adapter!!.itemCount == 3 }
        assertEquals("Hello Dr.Halima Bello", dash.text(R.id.txtDoctorTitle))
        assertEquals("Oncology support for your patients", dash.text(R.id.txtDoctorMessage))
        // Each position is awaited on its own, because a holder exists only once that row is laid
        // out.
        val options = (0 until 3).flatMap { i ->
            Stub.waitFor("option $i") { dash.list(R.id.rvOncoDashboardOption).findViewHolderForAdapterPosition(i) != null }
            texts(dash.list(R.id.rvOncoDashboardOption).findViewHolderForAdapterPosition(i)!!.itemView)
        }
        assertTrue(options.containsAll(listOf("PET-CT Scan", "Molecular DNA Test", "Oncology Medicines")))
    }

    private fun medicines(): Pair<MainActivity, OncologyMedicinesMainFragment> {
        val (main, dash) = oncology()
        tapRow(dash.list(R.id.rvOncoDashboardOption), "Oncology Medicines")
        val med = top<OncologyMedicinesMainFragment>(main)
        // A non-empty molecules title is taken as the sign that the medicine types have loaded.
        Stub.waitFor("the medicine types") { med.text(R.id.txtViewByMoleculesTitle).isNotEmpty() }
        return main to med
    }

    @Test
    fun job67_medicinesByMoleculeCompanyAndSearch() {
        val (main, med) = medicines()
        assertEquals("Brands(3)", med.text(R.id.txtViewByBrandsTitle))
        assertEquals("Companies(1)", med.text(R.id.txtViewByCompanyTitle))
        assertEquals("Molecules(2)", med.text(R.id.txtViewByMoleculesTitle))

        tapRow(med.list(R.id.rvViewByMolecules), "Imatinib")
        val byMolecule = top<OncologyMedicinesListBySearchFragment>(main)
        Stub.waitFor("the molecule's medicines") { byMolecule.list(R.id.rvOncoMedicineSearch).adapter!!.itemCount == 2 }
        assertEquals("Showing products for Imatinib", byMolecule.text(R.id.txtSearchTitle))
        // The list has two rows, so both are bound and null here means no row shows that brand.
        assertTrue(row(byMolecule.list(R.id.rvOncoMedicineSearch)) { "Capegard 500" in texts(it) } == null)
        byMolecule.tap(R.id.imgBack)

        // company rows show only a logo
        Stub.waitFor("the company row") { med.list(R.id.rvViewByCompany).findViewHolderForAdapterPosition(0) != null }
        // The company row has no text to match on, so it is found by position 0.
        tappable(med.list(R.id.rvViewByCompany).findViewHolderForAdapterPosition(0)!!.itemView)!!.performClick()
        idle()
        val byCompany = top<OncologyMedicinesListBySearchFragment>(main)
        // Identity check: the company list is a new screen instance, not the molecule screen
        // reused.
        assertTrue(byCompany !== byMolecule)
        Stub.waitFor("the company's medicines") { byCompany.list(R.id.rvOncoMedicineSearch).adapter!!.itemCount == 3 }
        byCompany.tap(R.id.imgBack)

        med.tap(R.id.rlSearch)
        val search = top<OncologyMedicinesListBySearchFragment>(main)
        assertEquals(View.VISIBLE, search.requireView().findViewById<View>(R.id.rlSearch).visibility)
        // the first, unfiltered load must land before typing, or it may land after the search's
        Stub.waitFor("all medicines") { search.list(R.id.rvOncoMedicineSearch).adapter!!.itemCount == 3 }
        // "cape" leaves one of the three medicines.
        search.type(R.id.edtSearch, "cape")
        Stub.waitFor("the search's result") { search.list(R.id.rvOncoMedicineSearch).adapter!!.itemCount == 1 }
        assertTrue(row(search.list(R.id.rvOncoMedicineSearch)) { "Capegard 500" in texts(it) } != null)
    }

    /** Searches typed one after another whose answers come back newest first: the list is the newest search's. */
    @Test
    fun job67_theListIsTheLastSearchsWhateverOrderTheAnswersComeIn() {
        // The newest-wins rule is tested by holding the replies back and delivering them in
        // reverse.
        val (main, med) = medicines()
        med.tap(R.id.rlSearch)
        val search = top<OncologyMedicinesListBySearchFragment>(main)
        Stub.waitFor("all medicines") { search.list(R.id.rvOncoMedicineSearch).adapter!!.itemCount == 3 }
        // the screen's interactor holds each search's answer until both are in
        val presenter = OncologyMedicinesListBySearchFragment::class.java.getDeclaredField("oncoDashBoardPresenter")
            .apply { isAccessible = true }.get(search)!!
        val field = presenter.javaClass.getDeclaredField("doctorAppInteractor").apply { isAccessible = true }
        val real = field.get(presenter)
        val answers = mutableListOf<() -> Unit>()
        val loader = javaClass.classLoader
        // Every interactor method except getOncoSearch is passed to the real one unchanged; `a ?:
        // emptyArray()` covers methods with no arguments, for which the arguments array is null.
        field.set(presenter, Proxy.newProxyInstance(loader, arrayOf(DoctorAppInteractor::class.java)) { _, m, a ->
            if (m.name != "getOncoSearch") return@newProxyInstance m.invoke(real, *(a ?: emptyArray()))
            // The screen's listener is the last argument; the real search still goes to the stub,
            // but with a listener proxy that records each reply as a closure instead of delivering
            // it.
            val listener = a.last()
            m.invoke(real, *a.dropLast(1).toTypedArray(), Proxy.newProxyInstance(loader, arrayOf(OnOncoMedicineSearchResponseListener::class.java)) { _, lm, la ->
                answers += { lm.invoke(listener, *(la ?: emptyArray())) }
                // The listener's methods return nothing, so null is the proxy's result.
                null
            })
        })
        search.type(R.id.edtSearch, "i")
        search.type(R.id.edtSearch, "cape")
        Stub.waitFor("both answers") { answers.size == 2 }
        // The "cape" reply is delivered first and the older "i" reply last, so the screen must
        // drop the stale reply for the list to keep one row.
        answers.reversed().forEach { it() }
        idle()
        assertEquals(1, search.list(R.id.rvOncoMedicineSearch).adapter!!.itemCount)
    }

    @Test
    fun job67_aBrandsDetailsAndItsPriceInAnotherCurrency() {
        val (main, med) = medicines()
        tapRow(med.list(R.id.rvViewByBrands), "Imatib 400")
        val details = top<OncologyMedicineDetailsFragment>(main)
        Stub.waitFor("the medicine's details") { details.text(R.id.txtTitle1) == "Imatib 400" }
        assertEquals("Imatinib", details.text(R.id.txtTitle2))
        assertEquals("Oncare Pharma", details.text(R.id.txtTitle3))
        // no currency chosen yet: dollars
        assertEquals("$ 55.25", details.text(R.id.txtPrice))
        assertTrue(row(details.list(R.id.rvSimilarProducts)) { "Imanix 100" in texts(it) && "$ 15.60" in texts(it) } != null)

        details.tap(R.id.txtChangeCurrency)
        val currency = top<OncologyChangeCurrencyFragment>(main)
        tapRow(currency.list(R.id.rvOncoChangeCurrency), "Nigeria")
        currency.tap(R.id.btnSubmit)
        Stub.waitFor("the price in naira") { details.text(R.id.txtPrice) == "\u20a6 85000.00" }
        // The brand details are requested again with the chosen currency's id in the query.
        assertTrue(Stub.requests().any { "HD_oncoBrandDetails?currency_id=1&id=701" in it })
        assertFalse(currency.isAdded)
        // the choice is kept for the next medicine opened
        main.supportFragmentManager.popBackStackImmediate()
        tapRow(med.list(R.id.rvViewByBrands), "Capegard 500")
        val next = top<OncologyMedicineDetailsFragment>(main)
        Stub.waitFor("the next medicine in naira") { next.text(R.id.txtPrice) == "\u20a6 42000.00" }
    }

    @Test
    fun job68_aPetCtRequestNeedsThePatientAndReachesTheStub() {
        val (main, dash) = oncology()
        tapRow(dash.list(R.id.rvOncoDashboardOption), "PET-CT Scan")
        val form = top<OncologyPetCTFragment>(main)
        assertEquals("Book a PET-CT", form.text(R.id.txtTitle1))
        // Validation order: the phone is checked first, then the gender; both failures show a
        // toast, not a dialog.
        form.tap(R.id.btnSubmit)
        assertEquals("Enter patient mobile number", ShadowToast.getTextOfLatestToast())
        form.type(R.id.edtPhone, "8035550000")
        form.type(R.id.edtFirstName, "Musa")
        form.type(R.id.edtLastName, "Ali")
        form.tap(R.id.btnSubmit)
        assertEquals("Select patient gender", ShadowToast.getTextOfLatestToast())
        // No lead is sent while the form is invalid.
        assertEquals(0, calls("HD_oncoLeadAdd"))
        form.tap(R.id.rdMale)
        form.tap(R.id.btnSubmit)
        assertEquals("Request received. Our oncology team will call 8035550000.", message(main))
        assertEquals(1, calls("POST /lambda/v1/HD_oncoLeadAdd"))
        // The form closes after a successful request.
        assertFalse(form.isAdded)
    }

    @Test
    fun job68_aMolecularDnaTestRequestReachesTheStub() {
        val (main, dash) = oncology()
        tapRow(dash.list(R.id.rvOncoDashboardOption), "Molecular DNA Test")
        val form = top<OncologyMolecularDNATestFragment>(main)
        assertEquals("Solid Tumour Gene Panel", form.text(R.id.txtTitle1))
        assertEquals("Targeted therapy planning", form.text(R.id.txtTitle4))
        form.type(R.id.edtPhone, "8035551111")
        form.type(R.id.edtFirstName, "Ngozi")
        form.type(R.id.edtLastName, "Eze")
        form.tap(R.id.rdFemale)
        // Picks the second payment option; the request must then reach the stub exactly once.
        form.tap(R.id.rdPaymentOption2)
        form.tap(R.id.btnSubmit)
        assertEquals("Request received. Our oncology team will call 8035551111.", message(main))
        assertEquals(1, calls("POST /lambda/v1/HD_oncoLeadAdd"))
    }

    // ---------------------------------------------------------------- job 69: recharge and bills

    /** From a bill tile to the payment form of one plan. */
    private fun plan(main: MainActivity, tile: String, biller: String, item: String): RechargeFragment {
        tapTile(main, tile)
        val billers = top<BillersListFragment>(main)
        assertEquals(tile, billers.text(R.id.txtTitle))
        tapRow(billers.list(R.id.rvBillers), biller)
        val plans = top<MobileRechargePlansBillersItemFragment>(main)
        assertEquals(biller, plans.text(R.id.txtTitle))
        tapRow(plans.list(R.id.rvBillersItems), item)
        val form = top<RechargeFragment>(main)
        // The button reading "Confirm" is the sign that the form has loaded the balance.
        Stub.waitFor("the balance on the form") { form.text(R.id.btnDoRecahrge) == "Confirm" }
        return form
    }

    @Test
    fun job69_aPhoneRechargeIsPaidWithHealthies() {
        val main = start()
        tapTile(main, "Phone Recharge")
        val billers = top<BillersListFragment>(main)
        tapRow(billers.list(R.id.rvBillers), "Green Mobile Airtime")
        val plans = top<MobileRechargePlansBillersItemFragment>(main)
        // The plans screen shows the starting 9000 healthies as naira, with a thousands separator.
        Stub.waitFor("the balance") { plans.text(R.id.txtBalanceHealthiesAmount) == "\u20a6 9,000" }
        Stub.waitFor("the plans") { row(plans.list(R.id.rvBillersItems)) { "Specify amount" in texts(it) } != null }
        main.supportFragmentManager.popBackStackImmediate()
        // Two pops close the plans and billers screens, so plan() starts again from the dashboard.
        main.supportFragmentManager.popBackStackImmediate()

        val form = plan(main, "Phone Recharge", "Green Mobile Airtime", "Airtime")
        form.type(R.id.edtMobile, "8037654321")
        form.type(R.id.edtAmount, "500")
        form.tap(R.id.btnDoRecahrge)
        // The ten-digit number is shown with the +234 prefix.
        assertTrue(message(main).startsWith("Payment of N500 to +2348037654321 was successful"))
        // 9000 − 500 = 8500.
        assertEquals(8500, balance())
        Stub.waitFor("the bill screens to close") { main.supportFragmentManager.fragments.none { it is BillersListFragment || it is RechargeFragment } }
    }

    @Test
    fun job69_eachBillTileListsItsBillersAndACableTvBillIsPaid() {
        val main = start()
        for ((tile, biller) in listOf("Phone Bills" to "Green Mobile Postpaid", "Utilities" to "Lagos Power Prepaid", "Internet" to "FastNet Data")) {
            tapTile(main, tile)
            val billers = top<BillersListFragment>(main)
            assertEquals(tile, billers.text(R.id.txtTitle))
            Stub.waitFor("the billers of $tile") { billers.list(R.id.rvBillers).adapter!!.itemCount == 1 }
            assertTrue(row(billers.list(R.id.rvBillers)) { biller in texts(it) } != null)
            billers.tap(R.id.imgBack)
            // Each tile is opened from the dashboard only after the previous billers screen has
            // gone.
            Stub.waitFor("$tile to close") { !billers.isAdded }
        }

        // a fixed-price plan: the amount comes from the plan and the customer is the smartcard number
        val form = plan(main, "Cable TV", "Star Cable TV", "Basic Bouquet")
        // A fixed-price plan shows the decoder fields and hides the free amount field.
        assertEquals(View.VISIBLE, form.requireView().findViewById<View>(R.id.lnDSTVRecharge).visibility)
        assertEquals(View.GONE, form.requireView().findViewById<View>(R.id.lnSpecifyAmount).visibility)
        assertEquals("\u20a6 2,500", form.text(R.id.txtAmount))
        form.type(R.id.edtDecoderNum, "7012345678")
        form.tap(R.id.btnDoRecahrge)
        assertTrue(message(main).startsWith("Payment of N2500 to 7012345678 was successful"))
        // 9000 − 2500 = 6500.
        assertEquals(6500, balance())
    }

    @Test
    fun job69_aRechargeTheFormOrTheServerRefuses() {
        val main = start()
        val form = plan(main, "Phone Recharge", "Blue Mobile Airtime", "Airtime")
        form.tap(R.id.btnDoRecahrge)
        // The form checks the empty mobile number first, then its length ("80312" is too short),
        // then the missing amount.
        assertEquals("Mobile Number is required", message(main))
        form.type(R.id.edtMobile, "80312")
        form.tap(R.id.btnDoRecahrge)
        assertEquals("Please enter valid mobile number", message(main))
        form.type(R.id.edtMobile, "8037654321")
        form.tap(R.id.btnDoRecahrge)
        assertEquals("Enter valid amount", message(main))
        form.type(R.id.edtAmount, "9500")
        form.tap(R.id.btnDoRecahrge)
        // 9500 is more than the 9000 shown, so the form refuses on its own and the recharge
        // request is never sent.
        assertEquals("You do not have enough healthies", message(main))
        assertEquals(0, calls("HD_quicktellerRecharge"))

        // the balance shown was spent meanwhile: the server refuses and nothing is taken
        repeat(3) { api("POST", "/lambda/v1/HD_submitSpaBooking", """{"product_id":"201"}""") }
        form.type(R.id.edtAmount, "500")
        // 500 passes the form's check against the shown balance, so the request is sent and the
        // server refuses it.
        form.tap(R.id.btnDoRecahrge)
        assertEquals("You do not have enough healthies. Your balance is 0.", message(main))
        assertEquals(1, calls("HD_quicktellerRecharge"))
        // The form stays open after the refusal.
        assertTrue(form.isAdded)
    }
}
