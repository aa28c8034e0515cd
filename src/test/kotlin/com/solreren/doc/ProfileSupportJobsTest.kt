/*
 * Robolectric tests drive the doctor app's profile, profile editing, MDCN certificate, bank
 * details, doctor directory, support chat, emergency support and ambulance screens through real
 * activities and fragments. Most tests start MainActivity after storeLogin, reach a screen through
 * the drawer's onMenuClick or a dashboard tile, and then wait on the shared Stub helper for
 * answers that arrive asynchronously. Assertions are made on views, on the login JSON kept in
 * Pref, or on the requests Stub has recorded. Helpers such as top, tile, profileDetails,
 * bankDetails and chooseBank hold the navigation steps. After a click, the main looper is idled by
 * hand so that posted work and fragment transactions run before anything is checked.
 */
package com.solreren.doc

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.solreren.doc.data.network.models.bankDetails.DoctorBankAccountDetails
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.patientHistory.PatientHistoryResponse
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.ui.activities.chatbot.ChatBotActivity
import com.solreren.doc.ui.activities.chatbot.adapter.ChatBotAdapter
import com.solreren.doc.ui.activities.fullscreen.FullScreenActivity
import com.solreren.doc.ui.activities.tutorial.DiComTutorialDialogFragment
import com.solreren.doc.ui.activities.tutorial.TutorialDialogFragment
import com.solreren.doc.ui.dialogFragments.GeneralDialogFragment
import com.solreren.doc.ui.dialogFragments.ReportDialogFragment
import com.solreren.doc.ui.dialogFragments.consultation.AddDiagnosticTestDialogFragment
import com.solreren.doc.ui.dialogFragments.consultation.AddMedicineDialogFragment
import com.solreren.doc.ui.fragments.ambulance.RequestAnAmbulanceFragment
import com.solreren.doc.ui.fragments.bankDetails.BankDetailsDialogFragment
import com.solreren.doc.ui.fragments.bankDetails.BankDetailsFragment
import com.solreren.doc.ui.fragments.bankDetails.BanksListingFragment
import com.solreren.doc.ui.fragments.dashboard.DashBoardFragment
import com.solreren.doc.ui.fragments.docDirectory.DocProfileActivity
import com.solreren.doc.ui.fragments.docDirectory.docProfile.DocProfileFragment
import com.solreren.doc.ui.fragments.docDirectory.search.DocDirectoryFragment
import com.solreren.doc.ui.fragments.mdcnCertificate.MDCNViewAndUploadFragment
import com.solreren.doc.ui.fragments.patientHistory.PatientListFragment
import com.solreren.doc.ui.fragments.pmspatientdetails.PatientDetailsFragment
import com.solreren.doc.ui.fragments.profile.MyProfileDetailsFragment
import com.solreren.doc.ui.fragments.profile.MyProfileFragment
import com.solreren.doc.ui.fragments.profile.availability.AvailabilityDialogFragment
import com.solreren.doc.ui.fragments.schedulevisit.ScheduleVisitFragment
import com.solreren.doc.ui.fragments.support.EmergencySupportFragment
import com.solreren.doc.ui.fragments.zoneslist.ZoneListFragment
import com.freshchat.consumer.sdk.ConversationDetailActivity
import com.freshchat.consumer.sdk.Freshchat
import com.tramsun.libs.prefcompat.Pref
import com.vincent.filepicker.activity.ImagePickActivity
import com.vincent.filepicker.filter.entity.ImageFile
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import de.hdodenhof.circleimageview.CircleImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Jobs 70-76 of shared/jobs.md: profile, profile edit, MDCN, bank details, doctor directory, support chat, ambulance. */
@RunWith(RobolectricTestRunner::class)
class ProfileSupportJobsTest {

    @Before
    fun setUp() = Stub.reset().let { }

    /** Lets in the answers still on their way while this test's screens are there to take them. */
    @After
    fun tearDown() = Stub.settle()

    private fun main(): MainActivity {
        // storeLogin runs before the launch so the activity starts with the login data that later
        // checks read back from Pref under LOGIN_DATA.
        storeLogin()
        return launch(MainActivity::class.java).get()
    }

    /**
     * Polls until the fragment in R.id.rootLayout is a T, using T's simple name as the wait's
     * label. The function has to be inline for T to be reified, which is what lets T::class and
     * the is-check work at run time.
     */
    private inline fun <reified T : Fragment> MainActivity.top(): T {
        var f: Fragment? = null
        Stub.waitFor(T::class.java.simpleName) {
            f = supportFragmentManager.findFragmentById(R.id.rootLayout); f is T
        }
        // The cast depends on the wait having last seen a T; if the wait gives up, an error
        // surfaces here.
        return f as T
    }

    /** Presses the dashboard tile with this method, as its adapter does. */
    private fun MainActivity.tile(method: String) {
        // The tile is looked up in the essentials, rewards, services and redeem lists in that
        // order, and the first match wins. item stays null until one of the dashboard lists holds
        // the method, so the wait covers lists that are filled late.
        val dash = top<DashBoardFragment>()
        var item: Any? = null
        Stub.waitFor("the $method tile") {
            item = (dash.essentialsList.firstOrNull { it.method == method } ?: dash.rewardsList.firstOrNull { it.method == method }
                ?: dash.servicesList.firstOrNull { it.method == method } ?: dash.redeemList.firstOrNull { it.method == method })
            item != null
        }
        // The tile's handler is called directly with the found item rather than by clicking a
        // view, and idling afterwards runs the transaction that the handler queues.
        dash.onDashBoardClick(method, item!!)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads a view's text as a String. A missing view or a view that is not a TextView throws
     * here, so a wrong id fails the test at this point.
     */
    private fun Fragment.text(id: Int): String = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun job70_profileFromTheDrawerShowsTheDoctorAndThePhotoFullScreen() {
        val main = main()
        // Menu position 1 opens MyProfileFragment, which the same index does in every profile test
        // here.
        main.onMenuClick(1)
        val profile = main.top<MyProfileFragment>()
        assertEquals("Dr. Ada Okafor", profile.text(R.id.txt_username))
        // The status comes from a later answer, so it is waited for instead of read at once.
        Stub.waitFor("the profile's MDCN status") { profile.text(R.id.txtClubStatus).endsWith("Verified") }
        profile.requireView().findViewById<CircleImageView>(R.id.profilePic).performClick()
        // The intent MainActivity tried to start is captured and launched by hand, which is how
        // Robolectric follows a startActivity.
        val full = launch(FullScreenActivity::class.java, nextStarted(main, FullScreenActivity::class.java)).get()
        // The pager holds exactly one page, the doctor's single profile photo.
        assertEquals(1, full.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).adapter!!.count)
    }

    /** A small picture in the app's cache, as a picker hands one back. */
    private fun picture(): java.io.File = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "picked.png").apply {
        // An 8×8 ARGB bitmap is enough for a decodable image. PNG is lossless, so the quality of
        // 100 has no effect, and each call overwrites picked.png.
        val bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
        outputStream().use { bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun MainActivity.profileDetails(): MyProfileDetailsFragment {
        // Reaches the details form as a user would: drawer, profile, then the My Details row.
        onMenuClick(1)
        top<MyProfileFragment>().requireView().findViewById<android.view.View>(R.id.rlMyDetails).performClick()
        // A speciality spinner with more than one entry is taken to mean that both the profile and
        // the specialities list have been loaded.
        return top<MyProfileDetailsFragment>().also { f ->
            Stub.waitFor("the profile and specialities") {
                (f.requireView().findViewById<androidx.appcompat.widget.AppCompatSpinner>(R.id.spSpeciality).adapter?.count ?: 0) > 1
            }
        }
    }

    /**
     * Rotation, or the process coming back, re-creates the shown fragments from their saved state: dialogs whose
     * callback is gone close, and the zone list still hands its zone to the (re-created) visit form.
     */
    @Test
    fun recreatedDialogsCloseAndTheZoneListStillFillsTheVisit() {
        storeLogin()
        // A bare AppCompatActivity hosts the fragments, so only the fragments under test take part
        // in re-creation.
        val c = launch(AppCompatActivity::class.java)
        var fm = c.get().supportFragmentManager
        // commitNow puts the visit form in place at once, because the zone list below is built
        // holding that instance.
        val visit = ScheduleVisitFragment().apply { arguments = Bundle().apply { putString("userid", "5001") } }
        fm.beginTransaction().add(android.R.id.content, visit).commitNow()
        // The zone list goes on the back stack with an asynchronous commit, and it is handed its
        // target form through its constructor, which re-creation cannot repeat.
        fm.beginTransaction().add(android.R.id.content, ZoneListFragment(visit)).addToBackStack(null).commit()
        // The availability dialog needs the stored login Data as a Parcelable argument; it is
        // rebuilt from the same LOGIN_DATA JSON.
        val data = Gson().fromJson(Pref.getString("LOGIN_DATA", null), Data::class.java)
        AvailabilityDialogFragment { _, _ -> }.apply { arguments = Bundle().apply { putParcelable("data", data) } }.show(fm, "availability")
        TutorialDialogFragment(object : PatientListFragment.OnTutorialClik { override fun onGotIt() {} }).show(fm, "tutorial")
        DiComTutorialDialogFragment(PatientHistoryResponse.PatientDataList.PatientHistoryData(),
            object : PatientDetailsFragment.DiComTutorialClick { override fun onDiComTutorialClick(model: PatientHistoryResponse.PatientDataList.PatientHistoryData) {} }).show(fm, "dicom")
        GeneralDialogFragment { _, _ -> }.show(fm, "general")
        ReportDialogFragment { _, _ -> }.show(fm, "report")
        AddMedicineDialogFragment { _, _ -> }.show(fm, "medicine")
        AddDiagnosticTestDialogFragment { _, _ -> }.show(fm, "diagnostic")
        // Pending answers are let in before re-creation so that none lands on a fragment that is
        // about to be destroyed.
        Stub.settle()

        // recreate destroys the activity and builds a new one from its saved state, which
        // re-creates the fragments through their no-argument constructors.
        c.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // The old fragment manager belongs to the destroyed activity, so it has to be read again
        // from the new one.
        fm = c.get().supportFragmentManager
        // the report dialog uses no callback and stays
        assertEquals(listOf(ScheduleVisitFragment::class.java, ZoneListFragment::class.java, ReportDialogFragment::class.java),
            fm.fragments.map { it.javaClass }.filter { it.name.startsWith("com.solreren") })
        // Index 1 is the zone list, following the order asserted just above.
        val zones = fm.fragments[1].requireView().findViewById<RecyclerView>(R.id.rcZones)
        // Two zones are expected from the stub's answer before a row can be clicked.
        Stub.waitFor("the zones") { zones.adapter!!.itemCount == 2 }
        // Measuring and laying out by hand makes the RecyclerView create its view holders; without
        // this, findViewHolderForAdapterPosition returns null.
        zones.measure(0, 0); zones.layout(0, 0, 1000, 2000)
        // Clicking the second zone's row should reach the re-created visit form even though the
        // original reference to it is gone.
        zones.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.rl_main).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Lekki", fm.fragments.filterIsInstance<ScheduleVisitFragment>().single().requireView().findViewById<TextView>(R.id.txtSelectZone).text.toString())
    }

    @Test
    fun job71_editTheProfileAvailabilityAndPhoto() {
        val main = main()
        val f = main.profileDetails()
        assertEquals("Ada", f.text(R.id.edtFname))
        // The first name is changed from Ada to Adaeze and the tele-consultation price is set to
        // 6500; both values are checked in the saved login JSON at the end.
        f.requireView().findViewById<EditText>(R.id.edtFname).setText("Adaeze")
        f.requireView().findViewById<EditText>(R.id.edtTeleConsultationPricing).setText("6500")
        // availability: Saturday added in the dialog
        f.requireView().findViewById<android.view.View>(R.id.llTeleConsultationAvailability).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The availability dialog is found by the tag it is shown under.
        val dialog = main.supportFragmentManager.findFragmentByTag("generalDialogFragment")!!
        val days = dialog.requireView().findViewById<RecyclerView>(R.id.rvAvailableDays)
        // The days list is laid out by hand so that every day row has a view holder to search.
        days.measure(0, 0); days.layout(0, 0, 1000, 2000)
        (0 until days.adapter!!.itemCount).map { days.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.txtAvailableDay).text == "Saturday" }.performClick()
        dialog.requireView().findViewById<android.widget.Button>(R.id.btnConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(f.text(R.id.txtAvailabilityDaysLabel).endsWith("Saturday"))
        // a new photo from the gallery
        f.requireView().findViewById<TextView>(R.id.txtUploadPhoto).performClick()
        // The photo button starts a chooser. The test answers it with RESULT_OK and a file Uri, as
        // a gallery app would.
        val chooser = nextStarted(main, "the gallery") { it.action == Intent.ACTION_CHOOSER }
        shadowOf(main).receiveResult(chooser, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(picture())))
        f.requireView().findViewById<TextView>(R.id.btnSave).performClick()
        // 30 is passed as the wait's limit, allowing for the photo upload as well as the profile
        // save.
        Stub.waitFor("the saved profile", 30) { dialogMessage(main) == "Profile update successfully" }
        // After saving, the app has rewritten LOGIN_DATA, so the new name, price, photo path and
        // Saturday's selection are read from there.
        val profile = com.google.gson.JsonParser.parseString(Pref.getString("LOGIN_DATA", null)).asJsonObject
        val user = profile["userdata"].asJsonObject
        assertEquals("Adaeze", user["first_name"].asString)
        assertEquals("6500", user["doc_charges"].asString)
        // The photo's stored path is passed as the failure message so that a wrong path appears in
        // the report.
        assertTrue(user["photo"].asString, user["photo"].asString.contains("/hello_doc/profile_and_family_images/101"))
        // Exactly one Saturday entry must exist in available_days, and its is_selected must be 1.
        assertEquals(1, profile["available_days"].asJsonArray.single { it.asJsonObject["day"].asString == "Saturday" }.asJsonObject["is_selected"].asInt)
        // Two upload forms are accepted: a PUT under /s3/, or any PUT whose path names the profile
        // image folder.
        assertTrue(Stub.requests().any { "PUT /s3/" in it || ("PUT" in it && "profile_and_family_images" in it) })
    }

    @Test
    fun job71_saveRefusesAnEmptyClinicAddressAndTeleConsultationWithoutCharges() {
        val main = main()
        val f = main.profileDetails()
        // An empty clinic address must stop the save before anything is sent.
        f.requireView().findViewById<EditText>(R.id.edtClinicAddress).setText("")
        f.requireView().findViewById<TextView>(R.id.btnSave).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(main.getString(R.string.validation_clinic_address), dialogMessage(main))
        (main.supportFragmentManager.findFragmentByTag("dialogFrag") as androidx.fragment.app.DialogFragment).dismiss()
        // A valid address is put back so that the price of 0 is the only thing left to fail.
        f.requireView().findViewById<EditText>(R.id.edtClinicAddress).setText("12 Allen Avenue, Ikeja")
        f.requireView().findViewById<EditText>(R.id.edtTeleConsultationPricing).setText("0")
        f.requireView().findViewById<TextView>(R.id.btnSave).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(main.getString(R.string.validation_tele_consultation_charges), dialogMessage(main))
        // Neither refused save may have sent an HD_updateProfile request.
        assertTrue(Stub.requests().none { "HD_updateProfile" in it })
    }

    @Test
    fun job72_uploadAnMdcnCertificateImage() {
        val main = main()
        main.onMenuClick(1)
        val profile = main.top<MyProfileFragment>()
        // Waiting for a .pdf path ensures that the certificate on file has loaded before the
        // upload screen opens.
        Stub.waitFor("the profile") { profile.mdcn_certificate?.endsWith(".pdf") == true }
        profile.requireView().findViewById<android.view.View>(R.id.rlMDCN).performClick()
        val f = main.top<MDCNViewAndUploadFragment>()
        assertEquals(android.view.View.VISIBLE, f.requireView().findViewById<android.view.View>(R.id.webviewCertificate).visibility) // the PDF on file
        // Confirm and cancel-upload stay hidden until a file has been picked.
        assertTrue(listOf(R.id.btnConfirm, R.id.imgCancelUpload).none { f.requireView().findViewById<android.view.View>(it).isShown }) // no file picked yet
        f.requireView().findViewById<android.view.View>(R.id.fabSelectOptions).performClick()
        val options = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        shadowOf(options.listView).performItemClick(0) // Gallery
        val pick = nextStarted(main, ImagePickActivity::class.java)
        // The picker's result carries the picked image under ResultPickImage as a list of
        // ImageFile.
        shadowOf(main).receiveResult(pick, android.app.Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("ResultPickImage", arrayListOf(ImageFile(picture().path))))
        // Picking the image must make Confirm visible; the check is made before the click.
        f.requireView().findViewById<TextView>(R.id.btnConfirm).also { assertTrue(it.isShown) }.performClick()
        Stub.waitFor("the submitted certificate", 30) { dialogMessage(main) == "Your MDCN certificate has been submitted for verification." }
        // After the upload, the profile fragment's own certificate field points at the doctor's
        // folder under mdcncertificates.
        assertTrue(profile.mdcn_certificate!!.contains("/hello_doc/mdcncertificates/101"))
        // Opening the profile again loads it fresh, so its status reflects the new certificate
        // rather than the old one.
        main.onMenuClick(1)
        val again = main.top<MyProfileFragment>()
        Stub.waitFor("the new status") { again.text(R.id.txtClubStatus) == "Not Verified" }
        assertEquals("Your certificate is being checked", again.text(R.id.txtNote))
    }

    private fun MainActivity.bankDetails(): BankDetailsFragment {
        onMenuClick(1)
        // The bank screen is reached through the profile's Update Bank Details row.
        top<MyProfileFragment>().requireView().findViewById<android.view.View>(R.id.rlUpdateBankDetails).performClick()
        // A non-empty account number is taken to mean that the saved account has arrived.
        return top<BankDetailsFragment>().also { f ->
            Stub.waitFor("the saved account") { f.text(R.id.edtAccountNumber).isNotEmpty() }
        }
    }

    /** Types the number, opens the bank list and picks the bank, which looks up the holder's name. */
    private fun MainActivity.chooseBank(f: BankDetailsFragment, number: String, bank: String) {
        // The number is typed before the bank is picked, because picking the bank triggers the
        // holder-name lookup for whatever number is in the field.
        f.requireView().findViewById<EditText>(R.id.edtAccountNumber).setText(number)
        f.requireView().findViewById<TextView>(R.id.txtSelectBankAccount).performClick()
        val banks = top<BanksListingFragment>().requireView().findViewById<RecyclerView>(R.id.rcBanks)
        // The list is laid out 4000 pixels tall so that there is a view holder for every bank row.
        banks.measure(0, 0); banks.layout(0, 0, 1000, 4000)
        (0 until banks.adapter!!.itemCount).map { banks.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.txtZonename) }
            .first { it.text.startsWith("$bank - ") }.performClick()
        // Idling runs the pick's effects, such as returning to the form, before the caller waits
        // on the lookup.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun job73_bankDetailsLookUpTheHolderAndSave() {
        val main = main()
        val f = main.bankDetails()
        // Before any change, the holder shown is the saved account's holder.
        assertEquals("ADA OKAFOR", f.text(R.id.edtAccountHolderName))
        main.chooseBank(f, "0234567891", "Access Bank")
        // Changing to 0234567891 at Access Bank resolves to a different holder, EMEKA NWOSU.
        Stub.waitFor("the holder's name") { f.text(R.id.edtAccountHolderName) == "EMEKA NWOSU" }
        f.requireView().findViewById<android.widget.Button>(R.id.btnConfirm).performClick()
        Stub.waitFor("the saved message") { dialogMessage(main) == "Bank details saved for EMEKA NWOSU." }
        // The message dialog is closed before navigating again so that it does not cover the next
        // screen.
        main.supportFragmentManager.findFragmentByTag("dialogFrag")!!.let { (it as androidx.fragment.app.DialogFragment).dismiss() }
        // Reopening the screen loads the account from the server, so the saved number and bank
        // name prove that the save went through.
        val again = main.bankDetails()
        assertEquals("0234567891", again.text(R.id.edtAccountNumber))
        assertEquals("Access Bank", again.text(R.id.txtSelectBankAccount))
    }

    @Test
    fun job73_theBankDetailsDialogSavesTheEditedAccount() {
        val main = main()
        val dialog = BankDetailsDialogFragment()
        // The bank details are set before show so that the dialog's fields start with them.
        dialog.setBankDetails(DoctorBankAccountDetails().apply { bank_code = "058"; account_number = "0123456789"; account_name = "ADA OKAFOR" })
        dialog.show(main.supportFragmentManager, "bank")
        shadowOf(Looper.getMainLooper()).idle()
        dialog.requireView().findViewById<EditText>(R.id.edtAccNum).setText("0234567891")
        dialog.requireView().findViewById<android.widget.Button>(R.id.btnUpdateBankDetails).performClick()
        // The save is confirmed by polling, through api, the HD_paystackBankDetails answer until
        // its accountNo is the edited number.
        Stub.waitFor("the edited account saved") {
            api("HD_paystackBankDetails")["data"].asJsonObject["accountData"].asJsonObject["accountNo"].asString == "0234567891"
        }
    }

    @Test
    fun job73_anAccountThatDoesNotResolveIsRefusedAndTheBankCleared() {
        val main = main()
        val f = main.bankDetails()
        // The number 9999999999 is expected not to resolve to any holder.
        main.chooseBank(f, "9999999999", "Access Bank")
        Stub.waitFor("the refusal") { dialogMessage(main)?.startsWith("Could not resolve the account name") == true }
        // After the refusal, the holder's name is empty and the bank label is back to its hint, so
        // a stale bank cannot be saved.
        assertEquals("", f.text(R.id.edtAccountHolderName))
        assertEquals(main.getString(R.string.form_hint_bank_account), f.text(R.id.txtSelectBankAccount))
        // No HD_paystackAddBankDetails request may have been sent for the unresolved account.
        assertTrue(Stub.requests().none { "HD_paystackAddBankDetails" in it })
    }

    @Test
    fun job74_directorySearchByNameAndSpecialityOpensADoctorsProfile() {
        val main = main()
        main.tile("onPressDoctorDirectory")
        val dir = main.top<DocDirectoryFragment>()
        val specialities = dir.requireView().findViewById<RecyclerView>(R.id.rvDocSpecialities)
        // Waiting for the specialities before typing means the search runs against a fully loaded
        // screen.
        Stub.waitFor("the specialities") { (specialities.adapter?.itemCount ?: 0) > 0 }
        // Searching for "cardio" should return exactly one doctor.
        dir.requireView().findViewById<EditText>(R.id.edtSearch).setText("cardio")
        val list = dir.requireView().findViewById<RecyclerView>(R.id.rvDirectory)
        Stub.waitFor("the search result") { list.adapter!!.itemCount == 1 }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals("Dr. Emeka Nwosu", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.txtDocName).text.toString())
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Tapping the result starts DocProfileActivity with the doctor's id under DOC_ID.
        val intent = nextStarted(main, DocProfileActivity::class.java)
        assertEquals("102", intent.getStringExtra("DOC_ID"))
        val profile = launch(DocProfileActivity::class.java, intent).get()
        val f = profile.supportFragmentManager.findFragmentById(R.id.profileRoot) as DocProfileFragment
        // The fragment has to be resumed and its member-since date filled before its fields are
        // read.
        Stub.waitFor("the doctor's profile") { f.isResumed && f.text(R.id.txtMemberSince).isNotEmpty() }
        // The birthday is shown as day and month followed by a trailing space, while the
        // member-since date includes the year.
        assertEquals(listOf("Dr. Emeka Nwosu", "02 Nov ", "14 Sep 2018"), listOf(R.id.txt_username, R.id.txtBirthday, R.id.txtMemberSince).map { f.text(it) })
        // an unknown name shows the empty state
        dir.requireView().findViewById<EditText>(R.id.edtSearch).setText("nobody")
        Stub.waitFor("the empty state") { dir.requireView().findViewById<android.view.View>(R.id.rlEmptyState).visibility == android.view.View.VISIBLE }
    }

    @Test
    fun job75_supportChatGoesToTheChatSdkWithTheServersRestoreId() {
        val main = main()
        // Menu position 5 starts ChatBotActivity.
        main.onMenuClick(5)
        val chat = launch(ChatBotActivity::class.java, nextStarted(main, ChatBotActivity::class.java)).get()
        // With the bot not enabled, the activity is expected to fetch a chat id and finish. Its
        // finishing is the signal that the request has been answered.
        Stub.waitFor("the chat id request") { chat.isFinishing }
        assertTrue(Stub.requests().any { "HD_getFreshChatId" in it })
        // the doctor is who the support chat knows
        assertEquals("8031234567", Freshchat.getInstance(chat).user.externalId)
    }

    /**
     * Waits for the bot's answer to [query] and then moves the app's clock [delay] on. sendRequest asks api.ai on
     * Dispatchers.IO (a real thread); the answer comes back on the main looper, where it logs "CHAT QUERY = query"
     * and posts the reply 2 s (a follow-up question 5 s) later on the app's clock. So the main looper is run without
     * moving its clock until that has happened (only the request's real time is waited for), and then the clock
     * is moved exactly as far as the step needs.
     */
    private fun botAnswered(query: String, delay: Duration) {
        val looper = shadowOf(Looper.getMainLooper())
        // The deadline is in real milliseconds, because the request runs on a real thread that the
        // looper's clock does not drive.
        val end = System.currentTimeMillis() + 15_000
        while (ShadowLog.getLogs().none { it.msg == "CHAT QUERY = $query" }) {
            if (System.currentTimeMillis() > end) {
                // The failure message includes the latest toast and every request the stub has
                // seen, to show where the exchange stopped.
                throw AssertionError("no answer from the bot to \"$query\" (toast: ${ShadowToast.getTextOfLatestToast()}); the stub's log:\n"
                    + Stub.requests().joinToString("\n"))
            }
            // Sleeping gives the IO thread time to move on. idle then runs whatever it has posted
            // without advancing the app's clock.
            Thread.sleep(10)
            looper.idle()
        }
        // Only now is the clock moved, so the reply posted with a delay shows up exactly at the
        // intended step.
        looper.idleFor(delay)
    }

    /** The chat's rows: each row's message text and its option buttons. */
    private fun RecyclerView.rows(): List<Pair<String, List<TextView>>> {
        // The list is laid out 6000 pixels tall so that every chat row has a view holder.
        measure(0, 0); layout(0, 0, 1000, 6000)
        return (0 until adapter!!.itemCount).map { i ->
            val row = findViewHolderForAdapterPosition(i)!!.itemView
            val options = row.findViewById<RecyclerView>(R.id.rv_options)
            // Rows whose options list is missing or not visible get no buttons, and only the
            // option views currently attached as children are collected.
            val buttons = if (options == null || options.visibility != View.VISIBLE) emptyList()
            else (0 until options.childCount).map { options.getChildAt(it).findViewById<TextView>(R.id.txt_opttion) }
            (row.findViewById<TextView>(R.id.txt_title) ?: row.findViewById(R.id.txt_message)).text.toString() to buttons
        }
    }

    @Test
    fun job75_theBotAnswersWhenRemoteConfigEnablesIt() {
        val main = main()
        // The bot is switched on through Remote Config defaults. The finally block switches it off
        // again so that other tests see the chat go straight to Freshchat.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("enable_chat_bot" to true))
        try {
            main.onMenuClick(5)
            val chat = launch(ChatBotActivity::class.java, nextStarted(main, ChatBotActivity::class.java)).get()
            val list = chat.findViewById<RecyclerView>(R.id.rvChatBot)
            assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.rlChatBot).visibility)
            // the screen greets the bot with "Hello" and shows the stub's greeting with its options
            botAnswered("Hello", Duration.ofSeconds(2))
            // After the greeting's 2 s delay, the list holds just one row.
            val greeting = list.rows().single()
            // its time is the one it was first shown with, also when the row is bound again
            list.adapter!!.notifyItemChanged(0)
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            assertEquals((list.adapter as ChatBotAdapter).list[0].createdAt,
                list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.txt_timestamp).text.toString())
            assertEquals("Hello! How can I help you today?", greeting.first)
            assertEquals(listOf("Book a test", "My healthies", "Talk to an agent"), greeting.second.map { it.text.toString() })
            // an option is the user's message: it shows as theirs, then the bot's answer, then its follow-up question
            greeting.second.single { it.text == "My healthies" }.performClick()
            // The reply shows after 2 s, but its follow-up is posted for 5 s, so it is not there
            // yet.
            botAnswered("My healthies", Duration.ofSeconds(2))
            assertEquals(listOf("Hello! How can I help you today?", "My healthies",
                "Your healthies balance and history are under My Healthies on the dashboard."), list.rows().map { it.first })
            // Three more seconds makes 2 + 3 = 5 s, which is when the follow-up question appears
            // as the last row.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            val followUp = list.rows().last()
            assertEquals("Do you need further assistance?", followUp.first)
            // Two queries were sent: the opening "Hello" and the chosen "My healthies".
            assertEquals(2, Stub.requests().count { "POST /apiai/query" in it })
            // "Yes" goes on to Freshchat with the conversation so far
            followUp.second.single { it.text == "Yes" }.performClick()
            // "Yes" fetches a chat id and closes the bot screen, and its finishing marks the end
            // of that request.
            Stub.waitFor("the chat id") { chat.isFinishing }
            val conversation = launch(ConversationDetailActivity::class.java, nextStarted(chat, ConversationDetailActivity::class.java)).get()
            // The Freshchat conversation screen has to carry the user's earlier message among its
            // texts.
            val texts = texts(conversation.window.decorView)
            assertTrue(texts.toString(), "My healthies" in texts)
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("enable_chat_bot" to false))
        }
    }

    @Test
    fun supportScreenListsTheEmergencyContacts() {
        val main = main()
        // The fragment is committed asynchronously, and top waits until it sits in rootLayout.
        main.supportFragmentManager.beginTransaction().add(R.id.rootLayout, EmergencySupportFragment()).commit()
        val contacts = main.top<EmergencySupportFragment>().requireView().findViewById<RecyclerView>(R.id.rcConstacts)
        // A non-empty list shows that the contacts answer has arrived and been bound.
        Stub.waitFor("the contacts") { (contacts.adapter?.itemCount ?: 0) > 0 }
    }

    @Test
    fun job76_ambulanceTileCallsRemoteConfigsNumber() {
        // The permission is granted before the activity starts so that the free ambulance card
        // places a call directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val main = main()
        // The number comes from the free_ambulance_call default. The finally block resets it to an
        // empty string so that other tests are not affected.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("free_ambulance_call" to "0800-112"))
        try {
            main.tile("onPressAmbulance")
            main.top<RequestAnAmbulanceFragment>().requireView().findViewById<CardView>(R.id.cvFreeAmbulance).performClick()
            val call = nextStarted(main, "the call") { it.action == Intent.ACTION_CALL }
            assertEquals("tel:0800-112", call.dataString)
            // without the permission the dialer opens with the number instead
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE)
            main.top<RequestAnAmbulanceFragment>().requireView().findViewById<CardView>(R.id.cvPaidAmbulance).performClick()
            assertEquals("tel:0800-112", nextStarted(main, "the dialer") { it.action == Intent.ACTION_DIAL }.dataString)
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("free_ambulance_call" to ""))
        }
    }
}
