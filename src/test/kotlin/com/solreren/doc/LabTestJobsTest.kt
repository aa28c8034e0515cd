/*
 * Robolectric tests walk the referral, booking and coupon flows that start from the dashboard.
 * Each test launches MainActivity with a stored login and waits for the dashboard and its first
 * request. Tiles are invoked by calling the dashboard's onDashBoardClick with a method name. Each
 * step then waits for the expected fragment on rootLayout to have a view before typing into it or
 * tapping it. Refusals and confirmations are read from the message shown or the latest toast.
 * Outcomes are checked against the stub's stored patients, test reports, leads, coupons and eye
 * visits, and against the healthies and credit balances read back through its API.
 */
package com.solreren.doc

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.ui.fragments.addExtranalPatient.book.BookExternalPatientFragment
import com.solreren.doc.ui.fragments.addExtranalPatient.submit.AddExternalPatientFragment
import com.solreren.doc.ui.fragments.banner.EyeCareFragment
import com.solreren.doc.ui.fragments.bookTest.BookTestFragment
import com.solreren.doc.ui.fragments.bookTest.NewBookATestFragment
import com.solreren.doc.ui.fragments.centerList.SelectCenterIDFragment
import com.solreren.doc.ui.fragments.dashboard.Banner
import com.solreren.doc.ui.fragments.dashboard.BannerFragment
import com.solreren.doc.ui.fragments.dashboard.DashBoardFragment
import com.solreren.doc.ui.fragments.healthPackages.HealthPackageFragment
import com.solreren.doc.ui.fragments.myFamily.MyFamilyFragment
import com.solreren.doc.ui.fragments.searchTest.SearchTestFragment
import com.tramsun.libs.prefcompat.Pref
import com.vincent.filepicker.activity.ImagePickActivity
import com.vincent.filepicker.filter.entity.ImageFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Jobs 31-39 of shared/jobs.md: referrals for a diagnostic, eye-care or WeCare test, bookings for a family member, an
 * external or sponsored patient and a health-check package, the eye-care visit, and the two coupons. Native graphics:
 * in Robolectric's default mode the scroll bars these lists show never finish fading, and frames then run for ever.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LabTestJobsTest {
    /**
     * The patient's ten-digit number. The tests also enter it with a leading 0, and in short or
     * hyphenated forms, to reach the validation messages.
     */
    private val patientMobile = "8035551234"

    @Before
    fun setUp() = Stub.reset().let { }

    /** Lets in the answers still on their way while this test's screens are there to take them. */
    @After
    fun tearDown() = Stub.settle()

    private fun main(): MainActivity {
        storeLogin()
        val main = launch(MainActivity::class.java).get()
        // Tiles are invoked only once the dashboard has a view and the stub has logged an
        // HD_dashboard request.
        Stub.waitFor("the dashboard") { dashboard(main)?.view != null && Stub.requests().any { "HD_dashboard" in it } }
        return main
    }

    /**
     * Unlike first(), firstOrNull gives null while no dashboard is attached, which the wait in
     * main() relies on.
     */
    private fun dashboard(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<DashBoardFragment>().firstOrNull()

    /** Taps the dashboard tile whose method is named. */
    private fun tile(main: MainActivity, method: String) {
        // The handler is called with the method name and a bare Any() as its second argument,
        // without going through the tile views. The idle then runs the screen change the handler
        // starts.
        dashboard(main)!!.onDashBoardClick(method, Any())
        idle()
    }

    /** The screen on top of the app's container once it is of the given class and has its view. */
    private inline fun <reified T : Fragment> screen(main: MainActivity): T {
        // Each attempt casts the current top fragment. Another class gives null and the wait goes
        // on. The last match is kept in top for the return.
        var top: T? = null
        Stub.waitFor(T::class.java.simpleName) {
            top = main.supportFragmentManager.findFragmentById(R.id.rootLayout) as? T
            top?.view != null
        }
        return top!!
    }

    /**
     * The view type is inferred at each call site, as in v<EditText>(id).
     */
    private fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)

    private fun Fragment.type(id: Int, text: String) = v<EditText>(id).setText(text)

    /**
     * Idling after the click runs whatever the click posted, so the next lookup sees the result.
     */
    private fun Fragment.tap(id: Int) {
        v<View>(id).performClick()
        idle()
    }

    /** Taps the row of the list whose text view shows the text, once the list shows it (scrolling through the list). */
    private fun Fragment.tapRow(listId: Int, textId: Int, text: String) {
        // Only rows that are laid out have view holders. Each attempt that misses scrolls to the
        // next position modulo the item count, cycling through the list until the wanted row is
        // bound. With 5 items, attempts scroll to 0, 1, 2, 3, 4, then 0 again.
        val list = v<RecyclerView>(listId)
        var row: View? = null
        var next = 0
        Stub.waitFor("the row $text") {
            val count = list.adapter?.itemCount ?: 0
            row = (0 until count).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
                .firstOrNull { it.findViewById<TextView>(textId)?.text?.toString() == text }
            // While the adapter is empty, nothing scrolls, and the wait simply tries again.
            if (row == null && count > 0) list.scrollToPosition(next++ % count)
            row != null
        }
        row!!.performClick()
        idle()
    }

    /** Picks in the gender sheet that shows (R.id.rlFemale or R.id.rlMale). */
    private fun pickGender(id: Int) {
        // The gender choice appears as a BottomSheetDialog. Once it is the latest dialog, the row
        // with the given id is tapped inside it.
        Stub.waitFor("the gender sheet") { ShadowDialog.getLatestDialog() is BottomSheetDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        idle()
    }

    private fun message(main: MainActivity, expected: String) {
        // Passes only when the message shown equals the expected text exactly.
        Stub.waitFor("the message \"$expected\"") { dialogMessage(main) == expected }
    }

    /**
     * Reads data.listDetails.current_healthies_balance from the stub as an Int.
     */
    private fun healthies() = api("HD_getCreditHealthies")["data"].asJsonObject["listDetails"].asJsonObject["current_healthies_balance"].asInt

    /** The visit booked at the stub for the patient with this first name, by its test names. */
    private fun bookedTests(firstName: String): List<String> {
        // The last patient with this first name is taken, so an earlier patient with the same name
        // does not match. Its patient_id then picks the last test report for that patient, and the
        // result is that report's test names in stored order.
        val patient = state("patients").map { it.asJsonObject }.last { it["first_name"].asString == firstName }
        return state("test_reports").map { it.asJsonObject }.last { it["patient_id"].asString == patient["patient_id"].asString }["tests"]
            .asJsonArray.map { it.asJsonObject["name"].asString }
    }

    /** Fills the patient form and registers the booking. */
    private fun register(form: AddExternalPatientFragment, first: String, mobile: String? = null, age: String = "34") {
        form.type(R.id.edtFname, first)
        form.type(R.id.edtLname, "Adeyemi")
        mobile?.let { form.type(R.id.edtPhone, it) }
        form.type(R.id.edtAge, age)
        // The first and last names and the age are typed before the tap. The phone field is
        // changed only when a mobile is given, so a number already carried into the form stays.
        form.tap(R.id.btnAddMember)
    }

    private fun openReferral(main: MainActivity, tile: String): NewBookATestFragment {
        tile(main, tile)
        return screen(main)
    }

    /** Female tests at the first diagnostic centre, as far as the booking summary (the sponsor and referral paths). */
    private fun chooseTests(main: MainActivity, vararg tests: String): BookExternalPatientFragment {
        screen<SelectCenterIDFragment>(main).tapRow(R.id.rvCenterList, R.id.txtCenterName, "Ikeja Diagnostic Centre")
        val search = screen<SearchTestFragment>(main)
        // The tests are tapped one after another in the search list, so the booking holds all of
        // them.
        tests.forEach { search.tapRow(R.id.rvTest, R.id.txtTestTitle, it) }
        search.tap(R.id.btnBookTest)
        return screen(main)
    }

    @Test
    fun job31_diagnosticReferralChecksTheNumberThenBooksAtACentre() {
        val main = main()
        val referral = openReferral(main, "onPressBookTest")
        // An empty number must be refused first. A hyphenated short number is refused next, and
        // the number with a leading 0 is then accepted, which brings up the gender sheet.
        referral.tap(R.id.rlBookPatient)
        message(main, "Enter patient's mobile number")
        referral.type(R.id.edtMobile, "80355-1234")
        referral.tap(R.id.rlBookPatient)
        message(main, "Please enter valid mobile number")
        referral.type(R.id.edtMobile, "0$patientMobile")
        referral.tap(R.id.rlBookPatient)
        pickGender(R.id.rlFemale)
        // The referral path asks for the centre list with isfamily=0 and type=bookatest.
        Stub.waitFor("the diagnostic centres") { Stub.requests().any { "HD_centerList?isfamily=0&type=bookatest" in it } }
        val summary = chooseTests(main, "Full Blood Count", "Malaria Parasite")
        // Full Blood Count and Malaria Parasite together show a subtotal of 6,500.
        assertTrue(summary.v<TextView>(R.id.txtSubTotalAmount).text.contains("6,500"))
        summary.tap(R.id.btnBookTest)
        val form = screen<AddExternalPatientFragment>(main)
        // The form carries the checked number without the leading 0 that was typed.
        assertEquals(patientMobile, form.v<EditText>(R.id.edtPhone).text.toString())
        form.tap(R.id.btnAddMember)
        message(main, "Please enter first name")
        register(form, "Ngozi")
        message(main, main.getString(R.string.booking_confirmation_message))
        assertEquals(listOf("Full Blood Count", "Malaria Parasite"), bookedTests("Ngozi"))
        assertEquals(9000, healthies()) // a referral is not paid in healthies
    }

    @Test
    fun job31_eyeCarePrescriptionIsUploadedWithTheLead() {
        val main = main()
        val referral = openReferral(main, "onPressBookTest")
        // the country picker sets the dial code shown
        referral.tap(R.id.imgCountry)
        // The picker is the latest dialog. Its search field gets the country's name, and the first
        // row of the filtered list is clicked.
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        picker.window!!.decorView.first(EditText::class.java)!!.setText("Ghana")
        val countries = picker.window!!.decorView.first(ListView::class.java)!!
        countries.performItemClick(null, 0, 0)
        idle()
        assertEquals("+233", referral.v<EditText>(R.id.txtCountryCode).text.toString())
        referral.v<RadioButton>(R.id.rbEyeCare).performClick()
        referral.type(R.id.edtMobile, patientMobile)
        referral.tap(R.id.rlUploadPrescription)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtUploadFromGallery).performClick()
        val pick = nextStarted(main, ImagePickActivity::class.java)
        // The bytes of an image the stub serves are written to a temp file. That file's path is
        // handed back as the picker's result under ResultPickImage.
        val photo = File.createTempFile("prescription", ".png").apply { writeBytes(URL(Stub.url + "/files/banner-1.png").readBytes()) }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("ResultPickImage", arrayListOf(ImageFile(photo.path))))
        message(main, "Your prescription for eyecare tests has been successfully uploaded. You will receive a notification on the HelloDoc app with the digital report of this client as soon as the reports are ready.")
        val lead = state("leads").last().asJsonObject
        assertEquals("eyecare", lead["type"].asString)
        assertEquals(patientMobile, lead["mobile"].asString)
        // the prescription is where the lead says
        val upload = URL(lead["url"].asString).openConnection() as HttpURLConnection
        assertEquals(200, upload.responseCode)
    }

    @Test
    fun job32_weCareReferralIsSubmittedAndAShortNumberRefused() {
        val main = main()
        val referral = openReferral(main, "onPressWeCare")
        // For a WeCare referral, the action options are hidden and only the number is asked for.
        assertEquals(View.GONE, referral.v<View>(R.id.llActionOption).visibility)
        // Nine digits are refused before any lead is sent, so no HD_addDoctorLead request may
        // appear.
        referral.type(R.id.edtMobile, "803555123")
        referral.tap(R.id.btnNext)
        message(main, "Please enter valid mobile number")
        assertTrue(Stub.requests().none { "HD_addDoctorLead" in it })
        referral.type(R.id.edtMobile, patientMobile)
        referral.tap(R.id.btnNext)
        message(main, "Thank you. We will contact the patient on $patientMobile.")
        val lead = state("leads").last().asJsonObject
        assertEquals("wecare", lead["type"].asString)
        assertEquals(patientMobile, lead["mobile"].asString)
    }

    @Test
    fun job33_familyMemberTestsAreBookedFromTheFamilyCredit() {
        val main = main()
        fun credit() = api("HD_helloDocWalletAmount")["data"].asJsonObject["amount"].asInt
        // The family credit starts at 20,000 and ends at 15,500 after one Full Blood Count, which
        // is 4,500 less.
        assertEquals(20000, credit())
        tile(main, "onPressFamilyHealth")
        screen<MyFamilyFragment>(main).tapRow(R.id.rcFamily, R.id.txtName, "Obinna Okafor")
        val centres = screen<SelectCenterIDFragment>(main)
        // The family path asks for the centre list with isfamily=1.
        Stub.waitFor("the family centres") { Stub.requests().any { "HD_centerList?isfamily=1" in it } }
        centres.tapRow(R.id.rvCenterList, R.id.txtCenterName, "Ikeja Diagnostic Centre")
        val search = screen<SearchTestFragment>(main)
        // a test row shows no description, and the other-charges note only for a test from an outside lab
        fun showing(r: View, id: Int) = r.findViewById<TextView>(id).let { it.isShown && it.text.isNotEmpty() }
        val plain = row(search.v(R.id.rvTest), "Full Blood Count")
        assertFalse(showing(plain, R.id.txtTestDesc) || showing(plain, R.id.txtOtherChargesApplied))
        // Only this test, from an outside lab, shows the other-charges note.
        assertTrue(showing(row(search.v(R.id.rvTest), "Prostate Specific Antigen"), R.id.txtOtherChargesApplied))
        search.tapRow(R.id.rvTest, R.id.txtTestTitle, "Full Blood Count")
        search.tap(R.id.btnBookTest)
        val book = screen<BookTestFragment>(main)
        val booked = row(book.v(R.id.rvBookedTests), "Full Blood Count")
        assertFalse(showing(booked, R.id.txtTestDesc) || showing(booked, R.id.txtOtherChargesApplied))
        // The monthly limit fills in once the family credit arrives, showing 20,000.
        Stub.waitFor("the family credit") { book.v<TextView>(R.id.txtMonthlyLimit).text.contains("20,000") }
        book.tap(R.id.btnBookTest)
        message(main, main.getString(R.string.test_booking_success_message))
        assertEquals(15500, credit())
    }

    /** The sponsor tile's path as far as the patient form, for two tests costing 6,500 of the 9,000 healthies. */
    private fun sponsorForm(main: MainActivity): AddExternalPatientFragment {
        tile(main, "onPressSponserIndigent")
        pickGender(R.id.rlFemale)
        val summary = chooseTests(main, "Full Blood Count", "Malaria Parasite")
        // Two tests costing 6,500 against 9,000 healthies. Booking them would leave 2,500, which
        // the sponsored test checks.
        Stub.waitFor("the balance") { summary.v<TextView>(R.id.txtHealthiesDeduct).text.toString() == "6,500 Healthies will be deduct from 9,000 Healthies" }
        summary.tap(R.id.btnBookTest)
        return screen(main)
    }

    @Test
    fun job34_sponsoredPatientIsRegisteredAndPaidInHealthies() {
        val main = main()
        val form = sponsorForm(main)
        // Unlike the referral form, the sponsor form starts with an empty phone field.
        assertEquals("", form.v<EditText>(R.id.edtPhone).text.toString())
        register(form, "Halima", patientMobile)
        message(main, "Test Booked Successfully")
        assertEquals(listOf("Full Blood Count", "Malaria Parasite"), bookedTests("Halima"))
        assertEquals(2500, healthies())
    }

    /** The patient is registered, then the payment is refused (the balance went elsewhere meanwhile): the user is told. */
    @Test
    fun job34_aPaymentRefusedAfterTheRegistrationIsShown() {
        val main = main()
        val form = sponsorForm(main)
        (URL(Stub.url + "/lambda/v1/HD_healthiesTransaction").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true
            setRequestProperty("token", Pref.getString("TOKEN", null)); setRequestProperty("Content-Type", "application/json")
            outputStream.write("""{"transaction_type":"dr","type":"Healthies Donated","healthies":5000}""".toByteArray())
            assertEquals(200, responseCode)
        }
        register(form, "Halima", patientMobile)
        message(main, "You do not have enough healthies. Your balance is 4000.")
        assertEquals(4000, healthies())
    }

    @Test
    fun job36_sponsoringMoreThanTheBalanceIsRefused() {
        val main = main()
        tile(main, "onPressSponserIndigent")
        pickGender(R.id.rlFemale)
        // The sponsor path asks for the centre list with isfamily=0 and a blank type.
        Stub.waitFor("all centres") { Stub.requests().any { "HD_centerList?isfamily=0&type= " in it } }
        val summary = chooseTests(main, "Full Blood Count", "Pap Smear")
        // Full Blood Count with Pap Smear costs more than the 9,000 balance, so the summary shows
        // the shortfall before the booking is tried.
        Stub.waitFor("the shortfall") { summary.v<TextView>(R.id.txtDescription).text.toString() == "You do not have enough Healthies" }
        summary.tap(R.id.btnBookTest)
        // The refusal is a toast. The screen stays on the booking summary and the balance stays at
        // 9,000.
        assertEquals(main.getString(R.string.validation_no_have_enough_healthies), ShadowToast.getTextOfLatestToast())
        idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.rootLayout) is BookExternalPatientFragment)
        assertEquals(9000, healthies())
    }

    @Test
    fun job35_healthCheckPackageIsBookedForAPatient() {
        val main = main()
        tile(main, "openHealthCheckPackages")
        pickGender(R.id.rlMale)
        screen<SelectCenterIDFragment>(main).tapRow(R.id.rvCenterList, R.id.txtCenterName, "Ikeja Diagnostic Centre")
        val packages = screen<HealthPackageFragment>(main)
        Stub.waitFor("the packages") { packages.v<View>(R.id.btnAction).visibility == View.VISIBLE }
        // The male row picked in the gender sheet must reach the package request as gender=male.
        assertTrue(Stub.requests().any { "HD_testPackageListing" in it && "gender=male" in it })
        packages.tap(R.id.btnAction)
        val form = screen<AddExternalPatientFragment>(main)
        // An empty age with no date of birth must be refused. The age is then filled and the same
        // form is submitted again.
        register(form, "Tunde", patientMobile, age = "")
        message(main, "Please enter either Date of Birth or Age")
        form.type(R.id.edtAge, "52")
        form.tap(R.id.btnAddMember)
        message(main, main.getString(R.string.booking_confirmation_message))
        assertEquals(listOf("Full Blood Count", "Malaria Parasite"), bookedTests("Tunde"))
    }

    @Test
    fun job37_eyeCareVisitIsBookedFromTheBanner() {
        val main = main()
        val dash = dashboard(main)!!
        var banner: BannerFragment? = null
        // The eye-care banner is found among the dashboard's child fragments by its url argument,
        // and only once its page has a view.
        Stub.waitFor("the eye-care banner") {
            banner = dash.childFragmentManager.fragments.filterIsInstance<BannerFragment>()
                .firstOrNull { it.view != null && it.arguments?.getParcelable<Banner>("dashboardItem")?.url == "eye-care" }
            banner != null
        }
        banner!!.tap(R.id.imgTuts)
        val eye = screen<EyeCareFragment>(main)
        eye.type(R.id.edtFname, "Kemi")
        eye.type(R.id.edtMname, "Ife")
        eye.type(R.id.edtLname, "Bello")
        eye.tap(R.id.rlDate)
        pressYes()
        idle()
        eye.type(R.id.edtPhone, patientMobile)
        eye.tap(R.id.btnSave)
        // Saving without a booking option must be refused.
        message(main, "Please select booking option")
        eye.v<CheckBox>(R.id.checkBox_Investigation).isChecked = true
        eye.tap(R.id.btnSave)
        message(main, "Eye care visit booked for Kemi Bello.")
        // The stored visit holds the booking type that was checked, a title, and the doctor's
        // first name from the login.
        val visit = state("eye_visits").last().asJsonObject
        assertEquals("investigation", visit["booking_type"].asString)
        assertEquals("Mrs", visit["title"].asString)
        assertEquals("Ada", visit["doc_first_name"].asString)
    }

    /**
     * Both coupon tests share this path. A two-digit number is refused. The patient's number then
     * creates a coupon. Its code, read from the stub's latest coupon, must start with the prefix
     * and equal the six code views joined in order, and the discount dialog must be gone.
     */
    private fun coupon(main: MainActivity, tile: String, prefix: String) {
        tile(main, tile)
        val dialog = main.supportFragmentManager.findFragmentByTag("discount") as DialogFragment
        dialog.type(R.id.edtMobile, "12")
        dialog.tap(R.id.btnGenerateDiscount)
        message(main, "Please enter valid mobile number")
        dialog.type(R.id.edtMobile, patientMobile)
        dialog.tap(R.id.btnGenerateDiscount)
        var generated: DialogFragment? = null
        // The generated dialog is looked up by its tag on each attempt and counts only once its
        // view exists.
        Stub.waitFor("the coupon") { generated = main.supportFragmentManager.findFragmentByTag("generated") as DialogFragment?; generated?.view != null }
        val code = state("coupons").last().asJsonObject["code"].asString
        assertTrue(code.startsWith(prefix))
        val shown = listOf(R.id.code1, R.id.code2, R.id.code3, R.id.code4, R.id.code5, R.id.code6).joinToString("") { generated!!.v<TextView>(it).text }
        assertEquals(code, shown)
        assertNull(main.supportFragmentManager.findFragmentByTag("discount"))
    }

    @Test
    fun job38_diagnosticDiscountCouponIsGenerated() {
        val main = main()
        coupon(main, "onPressOfferDiscount", "DX")
        // The diagnostic coupon must come from a POST to the pathology coupon endpoint.
        assertTrue(Stub.requests().any { "POST /lambda/v1/HD_couponForPathology" in it })
    }

    @Test
    fun job39_mePharmacyReferralCouponIsGenerated() {
        val main = main()
        coupon(main, "openPharmacy", "MP")
        // The pharmacy coupon comes from a different endpoint than the diagnostic one.
        assertTrue(Stub.requests().any { "POST /api/coupon/couponForReferMepharmacy" in it })
    }

    /** The first view of the class in this view's tree. */
    private fun <T : View> View.first(cls: Class<T>): T? =
        if (cls.isInstance(this)) cls.cast(this) else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).first(cls) } }
}
