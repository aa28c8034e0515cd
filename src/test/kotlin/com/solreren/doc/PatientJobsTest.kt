/*
 * Robolectric tests of the doctor's patient, lab-report and family screens, each driven through
 * MainActivity and checked both on screen and in Stub's stored state. Every test starts with
 * main(), which stores the login, marks the PMS tutorial as seen, launches MainActivity into the
 * shared controller and waits for the dashboard. The screens are then reached through a dashboard
 * tile or a pms push intent. Because the work is asynchronous, helpers such as waitTop, row and
 * message wait through Stub.waitFor before reading views. Dialogs, pickers, popup menus and
 * permission prompts are answered in place of the user through shadows and reflection. tearDown
 * stops the saved controller once Stub has settled.
 */
package com.solreren.doc

import android.Manifest
import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.appizona.yehiahd.fastsave.FastSave
import com.solreren.doc.data.network.models.dashboard.BaseDashboardModel
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.ui.activities.player.VideoPlayerActivity
import com.solreren.doc.ui.dialogFragments.FragmentAudioRecord
import com.solreren.doc.ui.dialogFragments.myfile
import com.solreren.doc.ui.fragments.addMember.AddMemberFragment
import com.solreren.doc.ui.fragments.addpatientforhistory.AddPatientForHistoryFragment
import com.solreren.doc.ui.fragments.dashboard.DashBoardFragment
import com.solreren.doc.ui.fragments.feedback.FeedbackFragment
import com.solreren.doc.ui.fragments.myFamily.MyFamilyFragment
import com.solreren.doc.ui.fragments.patientHistory.PatientListFragment
import com.solreren.doc.ui.fragments.pmspatientdetails.PatientDetailsFragment
import com.solreren.doc.ui.fragments.pmspatientdetails.ScheduleAppoinmentDialogFragment
import com.solreren.doc.ui.fragments.specialWebContent.SpecialWebFragment
import com.solreren.doc.ui.fragments.testReports.TestReportsFragment
import com.solreren.doc.ui.fragments.testReports.testReportsDetails.TestReportsDetailFragment
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.awsupload.AWSTransferService
import com.tramsun.libs.prefcompat.Pref
import com.tsongkha.spinnerdatepicker.DatePicker
import com.vincent.filepicker.activity.ImagePickActivity
import com.vincent.filepicker.filter.entity.ImageFile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.net.URL
import java.time.LocalDate
import java.time.Period
import java.util.Calendar

/**
 * Jobs 21-30 of shared/jobs.md: my patients (PMS) and their records, lab reports, lab feedback and family members.
 * Each starts from MainActivity with the seeded doctor's stored login and goes by a dashboard tile or a pms push.
 * The seed: patients 5001 Chidi Eze (appointment 9001 tomorrow, pending; visit 3001 with a ready PDF report),
 * 5002 Ngozi Eze (same phone), 5003 Tunde Adebayo (appointment 9002 done with one image; visit 3002 with a DICOM
 * scan, cancellable), 5004 Amaka Obi (nothing yet); one family member.
 */
@RunWith(RobolectricTestRunner::class)
class PatientJobsTest {
    /**
     * Holds the launched MainActivity so that tearDown can stop and destroy it. It stays null in a
     * test that never calls main().
     */
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        // Each test starts from Stub's seed.
        Stub.reset()
        // As on a device, the public Downloads folder lies under the external storage root that provider_paths.xml
        // shares (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        // FileProvider keeps the roots it first read in a static cache, which outlives this test's storage folders
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /** Stops the screens so their EventBus subscribers leave the bus, which outlives the test. */
    @After
    fun tearDown() {
        Stub.settle()
        // The safe calls skip tests that launched no MainActivity, such as the upload-service
        // test.
        controller?.pause()?.stop()?.destroy()
    }

    private fun main(intent: Intent? = null): MainActivity {
        storeLogin()
        // the PMS tutorial of the first visit is passed (it shows itself under the message dialog's tag)
        FastSave.getInstance().saveBoolean(Constants.PMS_FIRST_VISIT, true)
        // The controller is kept so that push() can deliver new intents to this same activity and
        // tearDown can end it.
        val c = launch(MainActivity::class.java, intent).also { controller = it }
        val main = c.get()
        // The tutorial pager gets its adapter only once the dashboard has its data, so this wait
        // also covers the dashboard's loading.
        Stub.waitFor("the dashboard") {
            dashboard(main)?.view?.findViewById<ViewPager>(R.id.tutorialPager)?.adapter != null
        }
        return main
    }

    /**
     * Returns null until the dashboard fragment has been added.
     */
    private fun dashboard(main: MainActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<DashBoardFragment>().firstOrNull()

    /** Taps the dashboard tile of this method, as its adapter does. */
    private fun tile(main: MainActivity, method: String) {
        val d = dashboard(main)!!
        // Looks for the tile in all four of the dashboard's lists. first throws if no tile has
        // this method, which fails the test.
        val item: BaseDashboardModel = (d.essentialsList + d.rewardsList + d.servicesList + d.redeemList).first { it.method == method }
        d.onDashBoardClick(method, item)
        idle()
    }

    /** A pms push tapped while the app runs (MainActivity's notificationNavigation). */
    private fun push(main: MainActivity, patientId: String? = null) {
        // newIntent hands the intent to the running activity instead of starting a new one. The
        // extra patient_id is added only when one is given.
        controller!!.newIntent(Intent(main, MainActivity::class.java).putExtra("type", "pms").apply {
            patientId?.let { putExtra("patient_id", it) }
        })
        idle()
    }

    /** The age the patient screens give Tunde Adebayo (born 1975-12-01 in the seed). */
    private val tundeAge = "${Period.between(LocalDate.of(1975, 12, 1), LocalDate.now()).years} years old"

    /**
     * The fragment now shown in the activity's main container.
     */
    private fun top(main: MainActivity): Fragment? = main.supportFragmentManager.findFragmentById(R.id.rootLayout)

    /**
     * Waits until the top fragment is of type T, then returns it cast to T.
     */
    private inline fun <reified T : Fragment> waitTop(main: MainActivity): T {
        Stub.waitFor(T::class.java.simpleName) { top(main) is T }
        return top(main) as T
    }

    private fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)

    private fun text(f: Fragment, id: Int) = f.v<TextView>(id).text.toString()

    /**
     * Gives -1 while the list has no adapter, so "> 0" waits separate "not yet set up" from a list
     * that loaded with no rows.
     */
    private fun rows(f: Fragment, id: Int) = f.v<RecyclerView>(id).adapter?.itemCount ?: -1

    /** The row's view once the list has laid it out. */
    private fun row(f: Fragment, id: Int, position: Int): View {
        val rv = f.v<RecyclerView>(id)
        // findViewHolderForAdapterPosition stays null until the RecyclerView has laid out that
        // position, so the wait covers layout as well as loading.
        Stub.waitFor("row $position") { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun message(main: MainActivity, what: String): String {
        Stub.waitFor(what) { dialogMessage(main) != null }
        // The dialog is dismissed after it is read, so the next message() call waits for a new one
        // rather than reading this one again.
        return dialogMessage(main)!!.also {
            (main.supportFragmentManager.findFragmentByTag("dialogFrag") as DialogFragment).dismissNow()
        }
    }

    /**
     * A breadth-first search. Each step of the sequence is the next level of children, and takeIf
     * ends the sequence once a level has none. The levels are then flattened in order and the
     * first view of type T is returned, or null if there is none.
     */
    private inline fun <reified T : View> find(root: View): T? = generateSequence(listOf(root)) { level ->
        level.flatMap { v -> if (v is android.view.ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }
            .takeIf { it.isNotEmpty() }
    }.flatten().filterIsInstance<T>().firstOrNull()

    /** Taps an item of the popup menu showing (the app's menus are appcompat's, shown in a window of their own). */
    @Suppress("UNCHECKED_CAST")
    private fun tapPopupItem(position: Int) {
        idle()
        // Robolectric keeps popup windows outside the activity's view tree, so the list of every
        // window's root view is read by reflection from WindowManagerGlobal.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<View>
        // Searches the roots from newest to oldest, so the popup just opened is found before any
        // ListView in an older window.
        val list = views.asReversed().firstNotNullOf { find<ListView>(it) }
        // performItemClick runs the popup's item listener just as a tap on that row would.
        list.performItemClick(list.getChildAt(position), position, list.adapter.getItemId(position))
        idle()
    }

    /** Sets the spinner date dialog showing to this day and presses OK. */
    private fun pickDate(year: Int, month: Int, day: Int) {
        // The spinner date picker sits in the latest AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        val picker = find<DatePicker>(dialog.window!!.decorView)!!
        // Sets the picker's private "current" Calendar directly rather than scrolling its
        // spinners. month is zero-based, as in Calendar.set.
        DatePicker::class.java.getDeclaredField("current").apply { isAccessible = true }
            .let { (it.get(picker) as Calendar).set(year, month, day) }
        // OK then reports the date now held in current.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** What the user allows when the screen asks. */
    private fun grant(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

    /** The report the screen saved in Downloads and handed to a viewer: the viewer's data and the file's text. */
    private fun openedReport(main: MainActivity, name: String): Pair<String, String> {
        val view = nextStarted(main, "the report's viewer") { it.action == Intent.ACTION_VIEW }
        assertEquals("application/pdf", view.type)
        // Returns the viewer's content URI, paired with the text of the file of that name in the
        // public Downloads folder.
        return view.dataString!! to File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name).readText()
    }

    private fun patients(main: MainActivity): PatientListFragment {
        // The tile that opens the patient list.
        tile(main, "onPressPatientReports")
        val list = waitTop<PatientListFragment>(main)
        // Waits for the list of all patients to fill, not just for the fragment to appear.
        Stub.waitFor("the patients") { rows(list, R.id.rvAllPatientsList) > 0 }
        return list
    }

    private fun details(main: MainActivity, patientId: String): PatientDetailsFragment {
        // A pms push that carries the patient's id opens that patient's details.
        push(main, patientId)
        val details = waitTop<PatientDetailsFragment>(main)
        // The name is filled once the history has loaded, so the list is ready when this returns.
        Stub.waitFor("the history") { text(details, R.id.txtPatientName).isNotEmpty() }
        return details
    }

    private fun historyRow(details: PatientDetailsFragment, type: String, id: String): View {
        // Finds the row by its type and by an id that may match either appointment_id or visit_id.
        // The assertion fails first if there is no such entry.
        val i = details.list.indexOfFirst { it.type == type && (it.appointment_id == id || it.visit_id == id) }
        assertTrue("$type $id in the history", i >= 0)
        return row(details, R.id.rvPatientDetailsList, i)
    }

    @Test
    fun job21_myPatientsByDateAndSearchFromTilesAndPush() {
        val main = main()
        val list = patients(main)
        val today = Calendar.getInstance()
        // Calendar.MONTH is zero-based, hence the + 1. For example, day 5 with MONTH 2 gives
        // "05-03-" followed by the four-digit year.
        val day = String.format("%02d-%02d-%d", today[Calendar.DAY_OF_MONTH], today[Calendar.MONTH] + 1, today[Calendar.YEAR])
        // The list's first request asks for page 0, with up to 50 rows, for today's date and an
        // empty search.
        assertTrue(Stub.requests().any { "HD_pmsGetPatientHistory?limit=50&page=0&date=$day&search=" in it })
        // All four seeded patients are listed, but none has an appointment today, so the
        // appointments list is empty and its empty text shows.
        assertEquals(4, rows(list, R.id.rvAllPatientsList))
        assertEquals(0, rows(list, R.id.rvPatientsByAppointmentsList))
        assertEquals(View.VISIBLE, list.v<View>(R.id.txtNoAppointments).visibility)

        // tomorrow: Chidi's follow-up
        list.v<TextView>(R.id.txtSelectDate).performClick()
        // Month and day roll over correctly when tomorrow falls in a new month.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        pickDate(tomorrow[Calendar.YEAR], tomorrow[Calendar.MONTH], tomorrow[Calendar.DAY_OF_MONTH])
        Stub.waitFor("tomorrow's appointment") { rows(list, R.id.rvPatientsByAppointmentsList) == 1 }
        // Only 5001's appointment is tomorrow.
        assertEquals("5001", list.listAppointments[0].patient_id)

        // search by name
        list.v<View>(R.id.imgOther).performClick()
        list.v<EditText>(R.id.edtSearchContact).setText("Tunde")
        Stub.waitFor("the search") { rows(list, R.id.rvAllPatientsList) == 1 }
        // Searching "Tunde" leaves one row, and its subtitle joins the lower-case gender with the
        // age.
        assertEquals("Adebayo", list.listAllPatients[0].last_name)
        assertEquals("male - $tundeAge", row(list, R.id.rvAllPatientsList, 0).findViewById<TextView>(R.id.txtPatientSubTitle).text.toString())
        // Tapping the row opens that patient's details, with the patient_id passed as the
        // fragment's argument.
        row(list, R.id.rvAllPatientsList, 0).findViewById<View>(R.id.clMain).performClick()
        idle()
        assertEquals("5003", waitTop<PatientDetailsFragment>(main).requireArguments().getString("patient_id"))

        // the Prescribe tile and a pms push without a patient open the list too
        main.supportFragmentManager.popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        tile(main, "openPrescribe")
        val prescribe = waitTop<PatientListFragment>(main)
        Stub.waitFor("its patients") { rows(prescribe, R.id.rvAllPatientsList) > 0 }
        // Back to the dashboard again before the push.
        main.supportFragmentManager.popBackStackImmediate()
        // A push with no patient_id opens the list rather than a patient's details.
        push(main)
        waitTop<PatientListFragment>(main)
    }

    @Test
    fun job22_registerAPatientAfterThePhoneLookUp() {
        val main = main()
        val list = patients(main)
        list.v<View>(R.id.addNewPatient).performClick()
        idle()
        // var, because the form is opened a second time below and the new fragment is read again.
        var add = waitTop<AddPatientForHistoryFragment>(main)
        // a known phone offers its patients
        add.v<EditText>(R.id.edtPhone).setText("8101112233")
        // The phone shared by 5001 and 5002 brings back both patients, and the add-member row is
        // offered as well.
        Stub.waitFor("the patients on this phone") { rows(add, R.id.rvPatientsList) == 2 }
        assertEquals(View.VISIBLE, add.v<View>(R.id.rl_addNewMember).visibility)
        // Row 1 is 5002, as the next line checks.
        row(add, R.id.rvPatientsList, 1).findViewById<View>(R.id.clMain).performClick()
        idle()
        assertEquals("5002", waitTop<PatientDetailsFragment>(main).requireArguments().getString("patient_id"))
        // Pops back to the patient list that add-patient was opened from.
        main.supportFragmentManager.popBackStackImmediate()

        // a new phone: the form; a missing last name is refused before any request
        list.v<View>(R.id.addNewPatient).performClick()
        idle()
        add = waitTop<AddPatientForHistoryFragment>(main)
        add.v<EditText>(R.id.edtPhone).setText("8145556677")
        Stub.waitFor("the form") { add.v<View>(R.id.llForm).visibility == View.VISIBLE }
        add.v<EditText>(R.id.edtFname).setText("Bola")
        add.v<View>(R.id.txt_addPatientForHistory).performClick()
        // The first name alone is refused with this message.
        assertEquals("Enter Last name", message(main, "the refusal"))
        add.v<EditText>(R.id.edtLname).setText("Ade")
        add.v<View>(R.id.rlDate).performClick()
        // March, since the month is zero-based.
        pickDate(1990, 2, 5)
        add.v<EditText>(R.id.edtEmail).setText("bola@mail.test")
        add.v<RadioButton>(R.id.rdFemale).performClick()
        // Nothing has been sent to the register call yet, so the earlier refusal was decided on
        // the device.
        assertFalse(Stub.requests().any { "HD_registerPatientLims" in it })
        // This submit is expected to register the patient and then open the details.
        add.v<View>(R.id.txt_addPatientForHistory).performClick()

        val details = waitTop<PatientDetailsFragment>(main)
        Stub.waitFor("the new patient") { text(details, R.id.txtPatientName) == "Bola Ade" }
        // single fails if Stub holds more than one, or no, patient named Bola.
        val p = state("patients").map { it.asJsonObject }.single { it["first_name"].asString == "Bola" }
        // The details screen is opened with the id Stub gave the new patient.
        assertEquals(p["patient_id"].asString, details.requireArguments().getString("patient_id"))
        // The female radio button is sent as "female".
        assertEquals("female", p["gender"].asString)
        assertEquals("8145556677", text(details, R.id.txt_patient_contact))
    }

    @Test
    fun job23_historyWithTheDicomTutorialTheScanAndAPdfReport() {
        val main = main()
        val details = details(main, "5003")
        assertEquals("Tunde Adebayo", text(details, R.id.txtPatientName))
        assertEquals("Male - $tundeAge", text(details, R.id.txtPatientAgeAndGender))
        // 5003's history holds two entries, the appointment and the visit.
        assertEquals(2, rows(details, R.id.rvPatientDetailsList))

        // the first scan opens the tutorial video that the remote config's default names, a video the stub serves
        historyRow(details, "visit", "3002").findViewById<View>(R.id.llViewDiComImage).performClick()
        val video = nextStarted(main, VideoPlayerActivity::class.java)
        // The URL in the intent can be fetched, and Stub serves it as video/mp4.
        assertEquals("video/mp4", URL(video.getStringExtra("url")).openConnection().contentType)
        // then the scan itself
        historyRow(details, "visit", "3002").findViewById<View>(R.id.llViewDiComImage).performClick()
        idle()
        val scan = waitTop<SpecialWebFragment>(main)
        // The scan's web view URL is built from the stub's base and the visit id.
        assertEquals(Stub.url + "/webview/dicom/3002", scan.requireArguments().getString("URL"))

        // Chidi's visit has a PDF report: saved, then opened in the device's viewer
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Opening details again by push replaces the shown patient.
        val chidi = details(main, "5001")
        historyRow(chidi, "visit", "3001").findViewById<View>(R.id.llViewReport).performClick()
        val (uri, text) = openedReport(main, "report-3001.pdf")
        // The content URI uses the provider's authority and the "external" path, under which the
        // file in Downloads is shared.
        assertEquals("content://com.solreren.doc.provider/external/Download/report-3001.pdf", uri)
        // The saved file starts with the PDF signature and names the patient.
        assertTrue(text.startsWith("%PDF") && "Patient: Chidi Eze" in text)
    }

    /** The files attached to this appointment at the stub. */
    private fun records(appointmentId: String): List<String> = state("pms_appointments").map { it.asJsonObject }
        .single { it["appointment_id"].asString == appointmentId }["images"].asJsonArray.map { it.asJsonObject["image_name"].asString }

    /** Taps a view of the bottom sheet or dialog showing. */
    private fun tapInDialog(id: Int) {
        // Uses whichever dialog opened last, so the view must be in the sheet or dialog currently
        // on top.
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        idle()
    }

    /** The next activity the screen starts for a result that matches (the permission requests on the way are passed). */
    private fun nextForResult(main: MainActivity, match: (Intent) -> Boolean) =
        generateSequence { shadowOf(main).nextStartedActivityForResult }.first { match(it.intent) }

    /** Answers the permission request showing as the system's dialog does, for all it asks. */
    private fun answerPermissions(main: MainActivity, granted: Boolean) {
        // The activity's permission request goes out as an activity started for result.
        val ask = nextForResult(main) { it.action == "android.content.pm.action.REQUEST_PERMISSIONS" }
        val names = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // When the request is allowed, the permissions are also granted on the application, as the
        // system would do, so later permission checks pass.
        if (granted) shadowOf(main.application).grantPermissions(*names)
        // Gives one result per name asked. For two names it is two PERMISSION_GRANTED, or two
        // PERMISSION_DENIED.
        val results = IntArray(names.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        // Delivers the result to the request that was found, with the names and results extras
        // that the activity reads.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results))
        idle()
    }

    /**
     * A 40 by 40 bitmap written as JPEG at quality 90. use closes the stream even if compress
     * throws.
     */
    private fun jpeg(out: java.io.OutputStream) =
        out.use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

    @Test
    fun job24_imagesAndAVoiceNoteUploadedToAVisitThenOneDeleted() {
        val main = main()
        val details = details(main, "5001")

        // the camera and storage permissions refused, then allowed: the upload options
        historyRow(details, "appointment", "9001").findViewById<View>(R.id.llUploadRecords).performClick()
        // The first request is refused. The row is tapped again after the refusal message, and
        // this time it is allowed.
        answerPermissions(main, granted = false)
        assertEquals("We require this permission to upload your document!", message(main, "the refusal"))
        historyRow(details, "appointment", "9001").findViewById<View>(R.id.llUploadRecords).performClick()
        answerPermissions(main, granted = true)

        // a photo from the camera, which writes it where it is told
        tapInDialog(R.id.txtOpenCamera)
        // Takes the camera intent and passes over any other activity started for result before it.
        val shot = nextForResult(main) { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
        // the app's FileProvider, as the manifest declares it (Robolectric starts no provider itself)
        Robolectric.buildContentProvider(FileProvider::class.java)
            .create(main.packageManager.resolveContentProvider("${main.packageName}.provider", PackageManager.GET_META_DATA)!!)
        // (written through the descriptor: closing the resolver's own stream needs java.io opened to Robolectric)
        val out = main.contentResolver.openFileDescriptor(shot.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!, "w")!!
        // Writes a real JPEG to the URI the app handed the camera in EXTRA_OUTPUT.
        jpeg(java.io.FileOutputStream(out.fileDescriptor))
        // The image is already where the app asked, so no data intent is returned, as with a real
        // camera.
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null)
        idle()
        // and one more from the picker
        tapInDialog(R.id.txtAddMore)
        tapInDialog(R.id.txtUploadFromGallery)
        // Matches the picker by its component class.
        val pick = nextForResult(main) { it.component?.className == ImagePickActivity::class.java.name }
        val photo = File(main.cacheDir, "rx.jpg").apply { jpeg(outputStream()) }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("ResultPickImage", arrayListOf(ImageFile(photo.path))))
        idle()
        // Two selected images: the camera shot and the picked photo.
        assertEquals(2, (ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.llSelectedImages)).childCount)
        tapInDialog(R.id.txtStartUpload)
        assertEquals("2 file(s) attached.", message(main, "the images attached"))
        val pics = records("9001")
        assertEquals(2, pics.size)
        pics.forEach {
            // Each upload sits under Stub's s3 path for this patient, 5001, and can be fetched
            // back with its bytes intact.
            assertTrue(it, it.startsWith(Stub.url + "/s3/com.example.uploads/hello_doc/pms/101/5001/"))
            assertTrue(URL(it).readBytes().isNotEmpty())
        }
        // The history row lists both images once the screen has refreshed.
        Stub.waitFor("the images listed") { historyRow(details, "appointment", "9001").findViewById<LinearLayout>(R.id.llRecords).childCount == 2 }

        // a voice note: the recorder writes its file while it records, as a device's does
        historyRow(details, "appointment", "9001").findViewById<View>(R.id.llUploadAudio).performClick()
        idle()
        val recorder = main.supportFragmentManager.findFragmentByTag("RECCORDAUDIO") as FragmentAudioRecord
        recorder.v<View>(R.id.btnRecord).performClick()
        // The voice note is an AMR-style header followed by 320 bytes cycling 0 to 6, 326 bytes in
        // all, so the upload can be compared byte for byte.
        val voice = "#!AMR\n".toByteArray() + ByteArray(320) { (it % 7).toByte() }
        // Written to the path myfile holds, where the recorder is expected to have written its
        // recording.
        File(myfile).writeBytes(voice)
        recorder.v<View>(R.id.btnSaveRecord).performClick() // stop
        // The first tap stops the recording and relabels the button. The second tap saves and
        // uploads.
        assertEquals("Save Record", recorder.v<TextView>(R.id.btnSaveRecord).text.toString())
        recorder.v<View>(R.id.btnSaveRecord).performClick() // save: uploads it
        idle()
        assertEquals("1 file(s) attached.", message(main, "the voice note attached"))
        val all = records("9001")
        assertEquals(3, all.size)
        // The voice note was attached third, so it is the last record.
        val audio = all.last()
        assertTrue(audio, audio.endsWith("." + Constants.PMS_AUDIO_FILE_FORMAT))
        assertTrue(URL(audio).readBytes().contentEquals(voice))
        Stub.waitFor("the voice note listed") {
            val records = historyRow(details, "appointment", "9001").findViewById<LinearLayout>(R.id.llRecords)
            // The third record's audio icon shows, which marks it as the voice note.
            records.childCount == 3 && records.getChildAt(2).findViewById<View>(R.id.imgAudio).visibility == View.VISIBLE
        }

        // the recorder opens ready to record again
        historyRow(details, "appointment", "9001").findViewById<View>(R.id.llUploadAudio).performClick()
        idle()
        // A fresh recorder is looked up by the same tag.
        val again = main.supportFragmentManager.findFragmentByTag("RECCORDAUDIO") as FragmentAudioRecord
        again.v<View>(R.id.btnRecord).performClick()
        // A new recorder starts recording at once rather than keeping the state of the saved note.
        assertEquals("Recording.... Tap to Pause", again.v<TextView>(R.id.txt_record).text.toString())
        // Cancel closes it without uploading.
        again.v<View>(R.id.btnCancelRecord).performClick()
        idle()

        // the first image removed
        historyRow(details, "appointment", "9001").findViewById<LinearLayout>(R.id.llRecords).getChildAt(0)
            .findViewById<View>(R.id.txtRemoveRecord).performClick()
        pressYes()
        assertEquals("File deleted.", message(main, "the removal"))
        // Removing the first record leaves the other two in their order.
        assertEquals(all.drop(1), records("9001"))
        Stub.waitFor("the rest listed") { historyRow(details, "appointment", "9001").findViewById<LinearLayout>(R.id.llRecords).childCount == 2 }
    }

    /** The prescription upload service stops once its image is uploaded, and at once without a login. */
    @Test
    fun uploadServiceStopsWhenItsUploadEndsOrWithoutALogin() {
        // A prescription image fetched from Stub into the cache.
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "prescription.png").apply { writeBytes(URL(Stub.url + "/files/case-21.png").readBytes()) }
        // Without a stored login, the service stops itself straight from its start command.
        val noLogin = Robolectric.buildService(AWSTransferService::class.java, Intent().putExtra("imagepath", picture.path)).create().startCommand(0, 1).get()
        assertTrue(shadowOf(noLogin).isStoppedBySelf)
        storeLogin()
        val service = Robolectric.buildService(AWSTransferService::class.java, Intent().putExtra("imagepath", picture.path)).create().startCommand(0, 1).get()
        // With a login, the service stops only once the upload ends, so this waits on that.
        Stub.waitFor("the upload") { shadowOf(service).isStoppedBySelf }
        // The upload is a PUT whose path contains prescription_image/101.
        assertTrue(Stub.requests().any { "PUT" in it && "prescription_image/101" in it })
    }

    @Test
    fun job25_followUpRefusedWithoutDateAndTimeThenBooked() {
        val main = main()
        val details = details(main, "5004")
        // 5004 is seeded with an empty history.
        assertEquals(0, rows(details, R.id.rvPatientDetailsList))
        details.v<View>(R.id.schedule_appointment).performClick()
        idle()
        val dialog = main.supportFragmentManager.findFragmentByTag(Constants.TAG_SCHEDULE_APPOINTMENT_DIALOG_FRAGMENT) as ScheduleAppoinmentDialogFragment
        dialog.v<Button>(R.id.txtSubmit).performClick()
        // Submitting with neither a date nor a time is refused.
        assertEquals("Select appointment date and appointment time", message(main, "the refusal"))

        // tomorrow at 10:30
        dialog.v<View>(R.id.rl_selectDate).performClick()
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        pickDate(tomorrow[Calendar.YEAR], tomorrow[Calendar.MONTH], tomorrow[Calendar.DAY_OF_MONTH])
        dialog.v<View>(R.id.rl_selectTime).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(10, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("10:30 AM", text(dialog, R.id.txtSelectedTime))
        dialog.v<Button>(R.id.txtSubmit).performClick()
        // Stub stores and reports the date as year-month-day, unlike the day-first format the
        // patient list sends.
        val day = String.format("%d-%02d-%02d", tomorrow[Calendar.YEAR], tomorrow[Calendar.MONTH] + 1, tomorrow[Calendar.DAY_OF_MONTH])
        assertEquals("Follow-up scheduled for $day at 10:30 AM.", message(main, "the booking"))
        // The booking is stored on Stub under 5004 with that date.
        assertEquals(day, state("pms_appointments").map { it.asJsonObject }.single { it["patient_id"].asString == "5004" }["date"].asString)
        Stub.waitFor("the new appointment listed") { rows(details, R.id.rvPatientDetailsList) == 1 }
    }

    @Test
    fun job26_updateAnAppointmentsStatus() {
        val main = main()
        val details = details(main, "5001")
        historyRow(details, "appointment", "9001").findViewById<View>(R.id.rlAppointmentStatus).performClick()
        tapPopupItem(0) // Done
        assertEquals("Appointment marked done.", message(main, "the update"))
        // The Done entry stores the status as lower-case "done" on Stub, while the row shows it as
        // "Done".
        assertEquals("done", state("pms_appointments").map { it.asJsonObject }.single { it["appointment_id"].asString == "9001" }["appointment_status"].asString)
        Stub.waitFor("the row's new status") {
            historyRow(details, "appointment", "9001").findViewById<TextView>(R.id.txtAppointmentStatus).text.toString() == "Done"
        }
        // a done appointment has no status menu
        assertEquals(View.GONE, historyRow(details, "appointment", "9001").findViewById<View>(R.id.img_dots).visibility)
    }

    private fun report(main: MainActivity, visitId: String): TestReportsDetailFragment {
        val list = patients(main)
        // Opens the lab reports list from the patient list.
        list.v<View>(R.id.rlRedirect).performClick()
        idle()
        val reports = waitTop<TestReportsFragment>(main)
        Stub.waitFor("the reports") { rows(reports, R.id.rvPatientReports) == 2 }
        // newest first: the seed's 3002 (two days ago), then 3001
        row(reports, R.id.rvPatientReports, listOf("3002", "3001").indexOf(visitId)).performClick()
        idle()
        val details = waitTop<TestReportsDetailFragment>(main)
        // The member's name fills only once the report has loaded.
        Stub.waitFor("the report") { text(details, R.id.txtMemName).isNotEmpty() }
        return details
    }

    @Test
    fun job27_labReportsAndAReportsDetails() {
        val main = main()
        val details = report(main, "3001")
        assertEquals("Booking ID : V-3001", text(details, R.id.txtTitle))
        assertEquals("Chidi Eze", text(details, R.id.txtMemName))
        // Expects a three-letter month, then a two-digit day, a comma, the year, hh:mm and AM or
        // PM.
        assertTrue(text(details, R.id.txtDate), Regex("[A-Z][a-z]{2} \\d{2}, \\d{4} \\d{2}:\\d{2} [AP]M").matches(text(details, R.id.txtDate)))
        assertEquals(2, rows(details, R.id.rvBookedTests))
        // 3001 shows neither a cancel button nor a scan button.
        assertEquals(View.GONE, details.v<View>(R.id.btnCancel).visibility)
        assertEquals(View.GONE, details.v<View>(R.id.btnViewBiComImage).visibility)

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE)
        details.v<View>(R.id.btnViewReports).performClick()
        // The report file is saved as report-3001.pdf and its text names the booking.
        assertTrue("Test report V-3001" in openedReport(main, "report-3001.pdf").second)
        details.v<View>(R.id.imgCall).performClick()
        // The call button dials the patient's number straight away, since CALL_PHONE was granted
        // above.
        assertEquals("tel:8101112233", nextStarted(main, "the call") { it.action == Intent.ACTION_CALL }.dataString)

        // the list: each visit's date, and 3001's report (the one that opened) is ready
        main.supportFragmentManager.popBackStackImmediate()
        val reports = waitTop<TestReportsFragment>(main)
        Stub.waitFor("the reports") { rows(reports, R.id.rvPatientReports) == 2 }
        // For rows 0 and 1 this takes the date text and the status text.
        val shown = (0..1).map { i -> listOf(R.id.txtDate, R.id.txtReportStatus).map { row(reports, R.id.rvPatientReports, i).findViewById<TextView>(it).text.toString() } }
        assertTrue(shown.toString(), shown.all { Regex("[A-Z][a-z]{2} \\d{2}, \\d{4}").matches(it[0]) })
        // Row 0, for 3002, shows not ready, and row 1, for 3001, shows ready.
        assertEquals(listOf(R.string.report_status_not_ready, R.string.report_status_ready).map { main.getString(it) }, shown.map { it[1] })
    }

    @Test
    fun job28_cancelATestBooking() {
        val main = main()
        val details = report(main, "3002")
        // Only 3002 is seeded as cancellable, so its button shows.
        assertEquals(View.VISIBLE, details.v<View>(R.id.btnCancel).visibility)
        details.v<View>(R.id.btnCancel).performClick()
        pressYes()
        assertEquals("Booking V-3002 cancelled.", message(main, "the cancellation"))
        // A cancellation closes the details and goes back to the reports list.
        assertTrue(top(main) is TestReportsFragment)
        val r = state("test_reports").map { it.asJsonObject }.single { it["visit_id"].asString == "3002" }
        assertEquals("cancelled", r["status"].asString)
        // once cancelled it can't be cancelled again
        main.supportFragmentManager.popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // Reopened, the cancelled booking hides its cancel button.
        assertEquals(View.GONE, report(main, "3002").v<View>(R.id.btnCancel).visibility)
    }

    @Test
    fun job29_aReportsLabServiceRated() {
        val main = main()
        val details = report(main, "3001")
        details.v<View>(R.id.btnPatientFeedback).performClick()
        idle()
        val feedback = waitTop<FeedbackFragment>(main)
        assertEquals(PixelFormat.OPAQUE, feedback.requireView().background?.opacity) // the report beneath doesn't show through
        // satisfied 5, turnaround 2, quality 4, tapped as the user taps the smileys
        row(feedback, R.id.rvPatientSatisfied, 4).performClick()
        row(feedback, R.id.rvReportTurnAroundTime, 1).performClick()
        row(feedback, R.id.rvReportQuality, 3).performClick()
        // The spaces around the comment are trimmed before it is sent.
        feedback.v<EditText>(R.id.edtCommnent).setText(" Quick and clear. ")
        feedback.v<View>(R.id.btnSubmit).performClick()
        assertEquals("Thank you for your feedback.", message(main, "the thanks"))
        // single fails unless exactly one feedback record was stored.
        val f = state("feedback").single().asJsonObject
        assertEquals(listOf("3001", "5", "2", "4", "Quick and clear."),
            listOf("visit_id", "satisfied", "turn_around", "quality", "comment").map { f[it].asString })
        // After the thanks, the report's details are back on top.
        assertTrue(top(main) is TestReportsDetailFragment)
    }

    @Test
    fun job30_familyMembersWalletAndAddingOne() {
        val main = main()
        tile(main, "onPressFamilyHealth")
        val family = waitTop<MyFamilyFragment>(main)
        Stub.waitFor("the family") { rows(family, R.id.rcFamily) == 1 }
        // The seeded balance is shown with a thousands separator.
        Stub.waitFor("the wallet") { text(family, R.id.txtHealthCreditBalance) == "20,000" }

        family.v<View>(R.id.btnAddMember).performClick()
        idle()
        (main.supportFragmentManager.findFragmentByTag("generalDialogFragment") as DialogFragment)
            .requireView().findViewById<View>(R.id.txtContinue).performClick()
        idle()
        val add = waitTop<AddMemberFragment>(main)
        val relations = add.v<AppCompatSpinner>(R.id.spRelations)
        // Waits until the relations have loaded, six entries in all.
        Stub.waitFor("the relations") { (relations.adapter?.count ?: 0) == 6 }
        // no picture yet
        add.v<View>(R.id.btnSave).performClick()
        // A missing profile picture is the first thing refused.
        assertEquals("Please add profile picture", message(main, "the refusal"))

        add.v<View>(R.id.profilePic).performClick()
        // The next activity started for result is taken as the image picker.
        val pick = shadowOf(main).nextStartedActivityForResult
        val photo = File(main.cacheDir, "son.jpg").apply {
            outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        // The picker's answer is a file URI to the cached photo.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        idle()
        add.v<EditText>(R.id.edtFname).setText("Ike")
        add.v<EditText>(R.id.edtLname).setText("Okafor")
        relations.setSelection(2)
        add.v<View>(R.id.rlDate).performClick()
        pickDate(2012, 4, 9)
        add.v<EditText>(R.id.edtPhone).setText("8036667799")
        // Sets the radio button directly rather than tapping it.
        add.v<RadioButton>(R.id.rdMale).isChecked = true
        add.v<View>(R.id.btnSave).performClick()
        assertEquals("Ike has been added to your family.", message(main, "the addition"))
        val m = state("family").map { it.asJsonObject }.single { it["first_name"].asString == "Ike" }
        assertEquals("Son", m["relation"].asString)
        // The photo is uploaded, and the stored member holds its URL under Stub's s3 path.
        assertTrue(m["photo"].asString.startsWith(Stub.url + "/s3/"))
        // Saving returns to the family list, which is read again here.
        val family2 = waitTop<MyFamilyFragment>(main)
        Stub.waitFor("the new member listed") { rows(family2, R.id.rcFamily) == 2 }
    }
}
