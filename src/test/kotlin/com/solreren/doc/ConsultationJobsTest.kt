/*
 * Robolectric tests that drive the doctor app's consultation screens through their views and then
 * check two things: what those views show, and the server-side state read back through api() and
 * Stub.requests(). The helpers build on each other. main() opens MainActivity, consultations()
 * opens the tab host from it, tab() picks a tab's list fragment, and row(), details() and
 * request() act on that list's rows. Each helper waits for the view it needs before it returns.
 * Every activity opened through open() is kept in `started`, so tearDown can end them in reverse
 * order. Pushes reach the app either as intents handed to started[0] or through the messaging
 * service built in push().
 */
package com.solreren.doc

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.chip.ChipGroup
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.solreren.doc.events.VideoCallTrackLocalEvent
import com.solreren.doc.fcm.MyFirebaseMessagingService
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.ui.activities.fullscreen.FullScreenActivity
import com.solreren.doc.ui.fragments.consultation.ConsultationAppointmentBaseFragment
import com.solreren.doc.ui.fragments.consultation.ConsultationAppointmentDetailsFragment
import com.solreren.doc.ui.fragments.consultation.ConsultationAppointmentListFragment
import com.solreren.doc.ui.fragments.dashboard.DashBoardFragment
import com.solreren.doc.ui.fragments.doctorSlot.DoctorSlotsBaseFragment
import com.solreren.doc.utils.MainApplication
import com.solreren.doc.voip.BoundTwilioCallService
import com.solreren.doc.voip.ConsultationChatActivity
import com.solreren.doc.voip.IncomingCallNotificationService
import com.solreren.doc.voip.VideoCallingActivity
import com.solreren.doc.voip.VoiceActivity
import com.tramsun.libs.prefcompat.Pref
import com.twilio.voice.Call
import com.vincent.filepicker.filter.entity.ImageFile
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Jobs 13-20 of shared/jobs.md: consultation appointments (tabs, accept/reject, reschedule, conduct and cancel),
 * audio and video calls with the patient, the chat with the patient and an incoming call.
 */
@RunWith(RobolectricTestRunner::class)
class ConsultationJobsTest {
    /**
     * A getter rather than a stored value, so the application is read again each time it is used.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Stub.reset()
        // the consultation screens ask for these first (a device user grants them once)
        shadowOf(app).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR
        )
    }

    /**
     * Controllers in the order open() launched them. Tests that call main() first rely on
     * started[0] being the MainActivity, and they deliver pushed intents to it with newIntent.
     */
    private val started = ArrayList<org.robolectric.android.controller.ActivityController<*>>()

    /** Ends the screens a test started, so their EventBus subscriptions don't reach the next test. */
    @After
    fun tearDown() {
        // Stub.settle() runs before any screen is torn down.
        Stub.settle()
        // Newest first, so screens opened on top are ended before the ones beneath them.
        // runCatching swallows failures, such as from a controller the test already destroyed
        // itself (job20 does this), so the remaining controllers are still ended.
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // Runs the work that destruction posted to the main looper before the next test begins.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The controller is recorded before get() returns the activity, so tearDown ends it even if
     * the test fails later.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T = launch(cls, intent).also { started.add(it) }.get()

    /**
     * storeLogin() runs before the launch, so the stored login is already present when
     * MainActivity starts.
     */
    private fun main(): MainActivity {
        storeLogin()
        val main = open(MainActivity::class.java)
        // The returned activity is usable for navigation only once its dashboard fragment is
        // attached.
        Stub.waitFor("the dashboard") { dashboard(main) != null }
        return main
    }

    /**
     * Null until the dashboard fragment is attached, which is the condition main() waits on.
     */
    private fun dashboard(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<DashBoardFragment>().firstOrNull()

    /**
     * The safe cast gives null when the container holds a different screen. Waits can therefore
     * test both for a screen appearing and for it closing, as the == null checks do.
     */
    private inline fun <reified T : Fragment> top(main: MainActivity): T? =
        main.supportFragmentManager.findFragmentById(R.id.rootLayout) as? T

    /** The dashboard's online-consultation tile. */
    private fun consultations(main: MainActivity): ConsultationAppointmentBaseFragment {
        // Calls the dashboard's click handler directly with the tile's key and a placeholder
        // payload, instead of tapping a view.
        dashboard(main)!!.onDashBoardClick("openOnlineConsultation", Any())
        // The fragment is returned only once its view exists, because tab() reads the ViewPager
        // from that view.
        Stub.waitFor("the consultation tabs") { top<ConsultationAppointmentBaseFragment>(main)?.view != null }
        return top(main)!!
    }

    /**
     * Setting currentItem only selects the page. The matching list fragment is looked up
     * afterwards.
     */
    private fun tab(base: ConsultationAppointmentBaseFragment, position: Int): ConsultationAppointmentListFragment {
        base.requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = position
        var list: ConsultationAppointmentListFragment? = null
        Stub.waitFor("tab $position") {
            // The pager can keep neighbouring pages alive. Matching the "data" argument against
            // the position picks the right one: for example, position 1 returns the list created
            // with data 1 even while pages 0 and 2 also exist.
            list = base.childFragmentManager.fragments.filterIsInstance<ConsultationAppointmentListFragment>()
                .firstOrNull { it.requireArguments().getInt("data") == position && it.view != null }
            list != null
        }
        return list!!
    }

    /**
     * Measures the view at exactly w by h and lays it out at the origin. Rows can then be bound
     * under Robolectric, where nothing else gives the view a size.
     */
    private fun layout(v: View, w: Int, h: Int) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, w, h)
    }

    /**
     * Rows without a patient-name view, such as date rows, are dropped by mapNotNull, so only
     * patients are listed.
     */
    private fun names(list: Fragment, rv: Int): List<String> =
        laidOut(list.requireView().findViewById(rv)).mapNotNull { it.findViewById<TextView?>(R.id.txtPatientName)?.text?.toString() }

    /**
     * The names are read again on each check, so the condition sees rows bound after earlier
     * checks.
     */
    private fun waitForNames(list: Fragment, rv: Int, what: String, cond: (List<String>) -> Boolean) =
        Stub.waitFor(what) { cond(names(list, rv)) }

    /**
     * first() throws when no row carries the name, so callers wait for the name with waitForNames
     * first.
     */
    private fun row(list: Fragment, rv: Int, name: String): View =
        laidOut(list.requireView().findViewById(rv)).first { it.findViewById<TextView?>(R.id.txtPatientName)?.text == name }

    /** The message dialog the fragment shows (showMsg puts it in the fragment's own manager). */
    private fun message(f: Fragment): String? = f.parentFragmentManager.findFragmentByTag("dialogFrag")?.arguments?.getString("MSG")

    /** Picks an item of the list dialog showing (setItems / setSingleChoiceItems). */
    private fun pickItem(label: String) {
        // Acts on whichever dialog opened last, so it must be called right after the step that
        // shows the list.
        val d: Dialog = ShadowDialog.getLatestDialog()
        // Both AlertDialog types expose their ListView, and the screens may use either one.
        val lv: ListView = when (d) {
            is androidx.appcompat.app.AlertDialog -> d.listView
            else -> (d as android.app.AlertDialog).listView
        }
        // Matches on the adapter item's toString and throws if the label is absent, so a renamed
        // option fails here.
        val i = (0 until lv.adapter.count).first { lv.adapter.getItem(it).toString() == label }
        // A null view is enough for the click listener. Idling afterwards runs the work the click
        // posts.
        lv.performItemClick(null, i, i.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types into the reason dialog showing and presses its positive button. */
    private fun giveReason(text: String) {
        // Reads the comment field of the latest dialog. Blank or whitespace text is used by tests
        // to provoke the refusal toast.
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.edtComment).setText(text)
        pressYes()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the appointment back from the server side, so tests check the stored status instead of
     * what the screen shows.
     */
    private fun appointment(id: String): JsonObject = api("HD_eclinicAppointmentDetail?appointment_id=$id")["data"].asJsonObject

    /** Opens an appointment from the Upcoming tab's list, as the doctor taps it. */
    private fun details(main: MainActivity, name: String): ConsultationAppointmentDetailsFragment {
        // Upcoming is tab position 0. The row is tapped only after its name has appeared in the
        // list.
        val list = tab(consultations(main), 0)
        waitForNames(list, R.id.rvAppointmentList, "the upcoming list") { name in it }
        row(list, R.id.rvAppointmentList, name).performClick()
        return loaded(main)
    }

    /** Taps a request in the Upcoming tab's request list, and gives the tab. */
    private fun request(main: MainActivity, name: String): ConsultationAppointmentListFragment {
        // Returns the tab instead of the request, because callers read the tab's message dialog
        // and lists afterwards.
        val upcoming = tab(consultations(main), 0)
        waitForNames(upcoming, R.id.rvAppointmentRequest, "the requests") { name in it }
        row(upcoming, R.id.rvAppointmentRequest, name).performClick()
        return upcoming
    }

    private fun loaded(main: MainActivity): ConsultationAppointmentDetailsFragment {
        // The details count as loaded once imgCall carries a tag.
        Stub.waitFor("the appointment details") {
            top<ConsultationAppointmentDetailsFragment>(main)?.view?.findViewById<ImageView>(R.id.imgCall)?.tag != null
        }
        // The whole window is laid out at 1080 by 1920 so the RecyclerViews inside the details
        // bind rows for laidOut.
        return top<ConsultationAppointmentDetailsFragment>(main)!!.also { layout(main.window.decorView, 1080, 1920) }
    }

    private fun push(data: Map<String, String>) {
        // A fresh service is built for each push and given the data map directly, with no server
        // involved.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("doctor@fcm.googleapis.com").setData(data).build())
        // Idles so the work the message handler posted, such as an intent or a service start,
        // happens before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun job13_tabsFromTheTileAndFromAPush() {
        // Starts from the dashboard, as the doctor does.
        val main = main()
        val upcoming = tab(consultations(main), 0)
        // The request list is compared as a set, so its order is not checked.
        waitForNames(upcoming, R.id.rvAppointmentRequest, "the requests") { it.toSet() == setOf("Chidi Eze", "Amaka Obi") }
        // One patient appears both here and among the requests, so a name can sit in both lists at
        // once.
        waitForNames(upcoming, R.id.rvAppointmentList, "the upcoming list") { it.toSet() == setOf("Tunde Adebayo", "Ngozi Eze", "Chidi Eze") }
        // Upcoming loads its first page of 50 with status pending and an empty search.
        assertTrue(Stub.requests().any { "HD_getDoctorAppointment?limit=50&page=0&search=&status=pending" in it })

        // top's type is inferred from tab's parameter, so this is the consultation tab host.
        val done = tab(top(main)!!, 1)
        waitForNames(done, R.id.rvAppointmentList, "the completed list") { it == listOf("Ngozi Eze") }
        // Only the Upcoming tab fills the request list. The completed tab leaves it empty.
        assertTrue(names(done, R.id.rvAppointmentRequest).isEmpty())

        // a push about a cancelled appointment opens the list on the Cancelled tab
        started[0].newIntent(Intent(main, MainActivity::class.java).putExtra("type", "eclinic_appointment").putExtra("appointment_status", "cancelled"))
        // The "cancelled" status selects ViewPager page 2.
        Stub.waitFor("the pushed tab") { top<ConsultationAppointmentBaseFragment>(main)?.view?.findViewById<ViewPager>(R.id.viewpager)?.currentItem == 2 }
        val cancelled = tab(top(main)!!, 2)
        waitForNames(cancelled, R.id.rvAppointmentList, "the cancelled list") { it == listOf("Amaka Obi") }

        // a push naming an appointment opens its details
        started[0].newIntent(Intent(main, MainActivity::class.java).putExtra("type", "eclinic_appointment").putExtra("element_id", "7002"))
        // An element_id opens that appointment. The toolbar shows its patient's name.
        Stub.waitFor("the pushed appointment") {
            top<ConsultationAppointmentDetailsFragment>(main)?.view?.findViewById<TextView>(R.id.txtToolbarTitle)?.text == "Tunde Adebayo"
        }

        // the notification about a new request opens the list too
        main.onMenuClick(6)
        // Holds the first notification row whose texts mention a new consultation request. The
        // check below tests whether one was found.
        var request: View? = null
        Stub.waitFor("the notification") {
            request = top<Fragment>(main)?.view?.findViewById<RecyclerView>(R.id.rvNotifications)?.let { laidOut(it) }
                ?.firstOrNull { "New consultation request" in texts(it) }
            request != null
        }
        // Tapping that row is expected to reopen the consultation tabs.
        request!!.performClick()
        Stub.waitFor("the list from the notification") { top<ConsultationAppointmentBaseFragment>(main)?.view != null }
    }

    @Test
    fun job13_theListsEndLoadsTheNextPageUntilAllAreShown() {
        // 50 more completed consultations (the seed has one, Ngozi Eze's, the oldest): two pages of 50
        Stub.post("/_stub/consultations", (0 until 50).joinToString(",", "[", "]") {
            """{"id":"${7100 + it}","doctor_id":101,"patient_id":"5001","msb_user_id":"U-8002","msb_parent_id":"U-8001",
               "day_offset":-1,"time":"10:00","status":"completed","doctor_approval":false,"call_type":"audio","health_issue":"Follow-up"}"""
        })
        // The posted consultations exist before login, so the completed tab's first load already
        // includes them.
        val main = main()
        val done = tab(consultations(main), 1)
        val list = done.requireView().findViewById<RecyclerView>(R.id.rvAppointmentList)
        // All 50 added entries share one day, so the first page shows one date row and then 50
        // rows, which makes 51 items.
        Stub.waitFor("the first page") { list.adapter!!.itemCount == 1 + 50 } // a date row, then the day's 50
        val scroll = done.requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)
        // Idling first applies pending binds and layout. The scroll to Int.MAX_VALUE then moves to
        // the end of the content, which is what triggers the next page.
        fun toTheEnd() {
            shadowOf(Looper.getMainLooper()).idle()
            scroll.scrollTo(0, Int.MAX_VALUE)
        }
        toTheEnd()
        // With 51 completed in total and 50 per page, page 1 holds only the older entry. It adds
        // its own date row and its row, giving 1 + 50 + 2 items.
        Stub.waitFor("the second page") { list.adapter!!.itemCount == 1 + 50 + 2 }
        assertTrue(Stub.requests().any { "HD_getDoctorAppointment?limit=50&page=1&search=&status=completed" in it })
        // all 51 shown: the end loads nothing more
        scroll.scrollTo(0, 0)
        toTheEnd()
        // This wait is expected to run out after 2 seconds. runCatching absorbs that, and the
        // assertion below makes the actual check.
        runCatching { Stub.waitFor("no third page", seconds = 2) { Stub.requests().any { "page=2" in it } } }
        assertTrue(Stub.requests().none { "page=2" in it })
    }

    @Test
    fun job14_acceptAddsTheCalendarEventAndRejectNeedsAReason() {
        // The tapped request offers acceptance, and pressYes confirms it.
        val main = main()
        val upcoming = request(main, "Chidi Eze")
        pressYes()
        Stub.waitFor("the acceptance") { message(upcoming) == "Appointment accepted." }
        // The accepted request is appointment 7001 on the server.
        assertEquals("accepted", appointment("7001")["status"].asString)
        // The calendar entry can be written because setUp granted the calendar permissions.
        assertEquals("Online Consultation details added in your calendar", ShadowToast.getTextOfLatestToast())
        // An accepted request leaves the request list, so only the other one remains.
        waitForNames(upcoming, R.id.rvAppointmentRequest, "the requests to follow") { it == listOf("Amaka Obi") }

        // a request without the approval flag is rescheduled or rejected; a rejection needs its reason
        row(upcoming, R.id.rvAppointmentRequest, "Amaka Obi").performClick()
        // Tapping this request showed the list of choices, and the reject choice opens the reason
        // dialog.
        pickItem("Reject Appointment")
        // Whitespace only counts as no reason.
        giveReason("  ")
        assertEquals("Please enter reason for rejection", ShadowToast.getTextOfLatestToast())
        // A refused reason sends nothing, so the appointment stays pending.
        assertEquals("pending", appointment("7006")["status"].asString)
        giveReason("Not my speciality")
        Stub.waitFor("the rejection") { message(upcoming) == "Appointment rejected." }
        // A rejected appointment is listed under the cancelled status while keeping its own
        // status, "rejected".
        val cancelledTab = api("HD_getDoctorAppointment?limit=50&page=0&search=&status=cancelled")["data"].asJsonObject["list"].asJsonArray
        assertTrue(cancelledTab.any { it.asJsonObject["id"].asString == "7006" && it.asJsonObject["status"].asString == "rejected" })
        waitForNames(upcoming, R.id.rvAppointmentRequest, "the requests to follow") { it.isEmpty() }
    }

    /** Picks the first free slot of the slots screen and confirms it with a reason. */
    private fun pickSlot(slots: DoctorSlotsBaseFragment): String {
        // The first time cell found. The check below tests whether one exists.
        var cell: View? = null
        Stub.waitFor("the doctor's slots") {
            // Takes the first slot page that has a view, which is the page that is showing.
            val page = slots.childFragmentManager.fragments.firstOrNull { it.view != null }
            // Goes through the day rows and takes the first cell of the first day whose inner time
            // list has one. firstNotNullOfOrNull skips days without free times.
            cell = page?.view?.findViewById<RecyclerView>(R.id.rvDoctorSlots)?.let { laidOut(it) }?.firstNotNullOfOrNull { day ->
                laidOut(day.findViewById(R.id.rv_appointment_time_slot)).firstOrNull()
            }
            cell != null
        }
        val time = cell!!.findViewById<TextView>(R.id.txt_time_slot).text.toString()
        // The click listener is on the cell's rl_doctor_time_slot view, not on the cell itself.
        cell!!.findViewById<View>(R.id.rl_doctor_time_slot).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return time
    }

    @Test
    fun job15_rescheduleToAFreeSlotFromTheListAndFromTheDetails() {
        val main = main()
        // Kept so the reschedule can be recognised later by a change of time on the server.
        val before = appointment("7006")["appointment_date_time"].asString
        request(main, "Amaka Obi")
        pickItem("Reschedule Appointment")
        Stub.waitFor("the slots screen") { top<DoctorSlotsBaseFragment>(main)?.view != null }
        val slots = top<DoctorSlotsBaseFragment>(main)!!

        // confirming before a slot is picked: the stub refuses the missing time
        slots.requireView().findViewById<TextView>(R.id.btnConfirm).performClick()
        // The reason dialog checks for an empty reason before anything is sent.
        giveReason("")
        assertEquals("Please enter reason for rescheduling", ShadowToast.getTextOfLatestToast())
        // With a reason given but no slot picked, the request is made and refused by the stub.
        giveReason("Clinic closed")
        // The refusal arrives as the slots fragment's message dialog.
        Stub.waitFor("the refusal") { message(slots) == "Please choose a future time slot." }

        // The returned time is not needed, because the check below compares against the earlier
        // date instead.
        pickSlot(slots)
        slots.requireView().findViewById<TextView>(R.id.btnConfirm).performClick()
        giveReason("Clinic closed")
        // Waits on the stored date, not on the screen, so the check proves the server accepted the
        // new slot.
        Stub.waitFor("the new time") { appointment("7006")["appointment_date_time"].asString != before }
        // Once the slots screen closes, the consultation tabs are on top again.
        Stub.waitFor("the slots to close") { top<ConsultationAppointmentBaseFragment>(main) != null }

        // from the details: More Action -> Reschedule names the patient
        val d = details(main, "Ngozi Eze")
        // In the details, this button is the "More Action" menu, as job16 asserts.
        d.requireView().findViewById<TextView>(R.id.btnCancel).performClick()
        pickItem("Reschedule Appointment")
        // The toolbar title names the patient of the appointment being moved.
        Stub.waitFor("the slots screen") {
            top<DoctorSlotsBaseFragment>(main)?.view?.findViewById<TextView>(R.id.txtToolbarTitle)?.text == "Rescheduling Appointment with Ngozi Eze"
        }
    }

    @Test
    fun job15_slotsRefusedForAnEndedSessionStopLoading() {
        // Reaches the request whose menu offers rescheduling.
        val main = main()
        request(main, "Amaka Obi")
        // the slots screen starts with a token the server no longer knows: HD_getDrSlots answers 401
        val token = Pref.getString("TOKEN")
        // The token is swapped only around pickItem, so only the requests the slots screen sends
        // while opening carry it. Later requests use the restored token.
        Pref.putString("TOKEN", "ended")
        pickItem("Reschedule Appointment")
        Pref.putString("TOKEN", token)
        // The 401 must still end the loading state. Waiting for the progress bar to hide checks
        // that.
        Stub.waitFor("the loading to stop") { top<DoctorSlotsBaseFragment>(main)?.view?.findViewById<View>(R.id.progressBar)?.visibility == View.GONE }
        // Searches the logged request lines for HD_getDrSlots followed by a 401 status.
        assertTrue(Stub.requests().any { "HD_getDrSlots" in it && "\" 401 " in it })
    }

    @Test
    fun job16_conductAConsultationWithMedicinesTestsAndAPrescriptionPhoto() {
        // The details opened here are appointment 7005.
        val main = main()
        val d = details(main, "Ngozi Eze")
        val v = d.requireView()
        // The notes section shows because this appointment can still be conducted.
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.rlDoctorNotesSection).visibility)

        // submit without notes is refused
        v.findViewById<TextView>(R.id.btnSubmit).performClick()
        // Idling lets the refusal dialog be added, so message(d) can find it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Please enter doctor notes before submitting appointment", message(d))

        // a medicine: name, duration and a dosage chip
        v.findViewById<View>(R.id.rlAddMedicineSection).also { assertTrue(it.isShown) }.performClick()
        // Idles so the medicine dialog fragment is attached before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val med = d.parentFragmentManager.findFragmentByTag("addMedicineDialogFragment")!!.requireView()
        med.findViewById<EditText>(R.id.edtMedicine).setText("Paracetamol 500mg")
        med.findViewById<EditText>(R.id.edtDuration).setText("5")
        med.findViewById<View>(R.id.txtSubmit).performClick()
        // Name and duration alone are refused until a dosage chip is checked.
        assertEquals("Select Dosage", ShadowToast.getTextOfLatestToast())
        // Checks the Morning and Night chips. The dosage saved later joins them with "-".
        val chips = med.findViewById<ChipGroup>(R.id.chipGroup)
        (0 until chips.childCount).map { chips.getChildAt(it) as com.google.android.material.chip.Chip }
            .filter { it.text == "Morning" || it.text == "Night" }.forEach { it.isChecked = true }
        med.findViewById<View>(R.id.txtSubmit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The medicine list section appears once it holds an entry.
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.llMedicineListSection).visibility)

        // a diagnostic test
        v.findViewById<View>(R.id.rlAddDiagnosticSection).also { assertTrue(it.isShown) }.performClick()
        // Idles so the diagnostic dialog is attached before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val test = d.parentFragmentManager.findFragmentByTag("addDiagnosticTestDialogFragment")!!.requireView()
        test.findViewById<EditText>(R.id.edtDiagnosticTest).setText("Throat swab")
        test.findViewById<View>(R.id.txtSubmit).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // a prescription photo from the gallery, uploaded to S3 and shown full screen
        val photo = File.createTempFile("prescription", ".png").apply {
            // Writes a real 40 by 40 PNG so the picked file can be read as an image.
            outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Cell 0 of the prescriptions list starts picking. Uploaded photos follow it from index 1.
        laidOut(v.findViewById(R.id.rvPrescriptions))[0].findViewById<View>(R.id.rlConsultationPrescription).performClick()
        // Choosing the gallery starts the image picker activity.
        pickItem("Gallery")
        // Matches the picker by the end of its class name.
        val pick = nextStarted(main, "the image picker") { it.component?.className?.endsWith("ImagePickActivity") == true }
        // Hands the picker's result back to MainActivity as if the doctor had chosen the file.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("ResultPickImage", arrayListOf(ImageFile(photo.path))))
        var uploaded: View? = null
        Stub.waitFor("the uploaded prescription") {
            // Once the upload finishes, the uploaded photo shows as the second cell.
            uploaded = laidOut(v.findViewById(R.id.rvPrescriptions)).getOrNull(1)
            uploaded != null
        }
        // The upload went out as a request whose line contains "/s3/".
        assertTrue(Stub.requests().any { "/s3/" in it })
        uploaded!!.findViewById<View>(R.id.rlConsultationPrescription).performClick()
        // Tapping the uploaded photo opens it full screen. Its image_url is the address that was
        // stored.
        val full = nextStarted(main, FullScreenActivity::class.java)
        val url = full.getStringExtra("image_url")!!
        // The URL must actually serve the image. A 200 response shows that it does.
        assertEquals(200, (URL(url).openConnection() as HttpURLConnection).responseCode)

        v.findViewById<EditText>(R.id.edtDoctorNotes).setText("Viral pharyngitis; rest and fluids.")
        v.findViewById<TextView>(R.id.btnSubmit).performClick()
        // Submitting with notes asks for confirmation, and pressYes gives it.
        pressYes()
        // An empty note means the submission has not been stored yet.
        Stub.waitFor("the submission") { appointment("7005")["consultation"].asJsonObject["overall_consultation_note"].asString.isNotEmpty() }
        val c = appointment("7005")["consultation"].asJsonObject
        assertEquals("Viral pharyngitis; rest and fluids.", c["overall_consultation_note"].asString)
        assertEquals("Paracetamol 500mg", c["medicines"].asJsonArray[0].asJsonObject["name"].asString)
        // The dosage is compared as a set of "-"-separated parts, so chip order does not matter.
        assertEquals(setOf("Morning", "Night"), c["medicines"].asJsonArray[0].asJsonObject["dosage"].asString.split("-").toSet())
        assertEquals(1, c["diagnostics"].asJsonArray.size())
        // The prescription stored is exactly the URL the full-screen view was given.
        assertEquals(listOf(url), c["prescriptions"].asJsonArray.map { it.asString })

        // submitted, it can't be changed: it moves to DONE and opens read-only
        Stub.waitFor("the details to close") { top<ConsultationAppointmentDetailsFragment>(main) == null }
        // The submitted appointment leaves Upcoming.
        waitForNames(tab(top(main)!!, 0), R.id.rvAppointmentList, "the pending list") { "Ngozi Eze" !in it }
        val done = tab(top(main)!!, 1)
        // Completed now lists two entries for the same patient: the earlier completed one and this
        // one.
        waitForNames(done, R.id.rvAppointmentList, "the done list") { it == listOf("Ngozi Eze", "Ngozi Eze") }
        // Reopening through a push checks that a submitted appointment opens read-only.
        started[0].newIntent(Intent(main, MainActivity::class.java).putExtra("type", "eclinic_appointment").putExtra("element_id", "7005"))
        Stub.waitFor("the read-only details") {
            top<ConsultationAppointmentDetailsFragment>(main)?.view?.findViewById<View>(R.id.llBottomSection)?.visibility == View.GONE
        }
        // The notes field no longer takes focus, so it cannot be edited.
        assertFalse(top<ConsultationAppointmentDetailsFragment>(main)!!.requireView().findViewById<EditText>(R.id.edtDoctorNotes).isFocusable)
    }

    @Test
    fun job16_cancelAnAppointmentWithAReason() {
        // Works on appointment 7005.
        val main = main()
        val d = details(main, "Ngozi Eze")
        assertEquals("More Action", d.requireView().findViewById<TextView>(R.id.btnCancel).text)
        d.requireView().findViewById<TextView>(R.id.btnCancel).performClick()
        pickItem("Cancel Appointment")
        // An empty reason is refused and nothing is sent.
        giveReason("")
        assertEquals("Please enter reason for cancellation", ShadowToast.getTextOfLatestToast())
        giveReason("Patient asked to cancel")
        // Cancelling is checked on the server's status.
        Stub.waitFor("the cancellation") { appointment("7005")["status"].asString == "cancelled" }
        // After cancelling, the details screen closes by itself.
        Stub.waitFor("the details to close") { top<ConsultationAppointmentDetailsFragment>(main) == null }
    }

    @Test
    fun job17_audioCallWithTheGlobalCallBar() {
        // the device runs the bound call service in process
        val service = Robolectric.buildService(BoundTwilioCallService::class.java).create().get()
        // Makes bindService to that component return this service's binder, so the app binds to it
        // inside the test process.
        shadowOf(app).setComponentNameAndServiceForBindService(
            android.content.ComponentName(app, BoundTwilioCallService::class.java), service.onBind(Intent()))
        val main = main()
        val d = details(main, "Ngozi Eze")
        d.requireView().findViewById<ImageView>(R.id.imgCall).performClick()
        // Waits for the call object on MainActivity to reach the connected state.
        Stub.waitFor("the connected call") { main.activeCall?.state == Call.State.CONNECTED }
        // The voice token is requested with the appointment id as identity.
        assertTrue(Stub.requests().any { "GET /twilio/voice/accessToken?identity=7005" in it })
        // The bound service must hold the same call object as MainActivity, checked by identity.
        Stub.waitFor("the bound service") { MainApplication.getInstance().boundedService?.activeCall === main.activeCall }

        // leaving the appointment shows the call bar; tapping it reopens the appointment
        main.supportFragmentManager.popBackStack()
        // Idles so leaving the details updates the call bar.
        shadowOf(Looper.getMainLooper()).idle()
        val bar = main.findViewById<RelativeLayout>(R.id.globalVoipCallStatus)
        // The call bar is visible while a call runs and its appointment is not showing.
        assertEquals(View.VISIBLE, bar.visibility)
        bar.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping the bar reopens the appointment, and the bar hides again.
        val again = loaded(main)
        assertEquals(View.GONE, bar.visibility)
        // The call remembers which appointment it belongs to. The property name is used as
        // spelled.
        assertEquals("7005", main.activeApppointmentID)

        // hang up from the reopened appointment
        again.requireView().findViewById<ImageView>(R.id.imgCall).performClick()
        // A second tap on imgCall during a call hangs up and clears the active call.
        Stub.waitFor("the hang-up") { main.activeCall == null }
        assertEquals("Call Disconnected", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun job18_videoCallNotifiesThePatientAndEndsOnTheirReject() {
        val main = main()
        // Appointment 7007 takes the video path.
        val d = details(main, "Chidi Eze")
        d.requireView().findViewById<ImageView>(R.id.imgCall).performClick()
        // Details do not show video themselves. They start VideoCallingActivity, which the test
        // then opens with that intent.
        val intent = nextStarted(main, VideoCallingActivity::class.java)
        assertEquals("7007", intent.getStringExtra("appointmentId"))
        val video = open(VideoCallingActivity::class.java, intent)
        // the device grants the camera and microphone it asks for (granted before)
        val asked = shadowOf(video).lastRequestedPermission
        // An IntArray of zeros reports every permission as PERMISSION_GRANTED, which has the value
        // 0.
        video.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        // The patient is notified through HD_sendVoipNotification.
        Stub.waitFor("the notification to the patient") { Stub.requests().any { "POST /lambda/v1/HD_sendVoipNotification" in it } }
        // The video token request names the identity vd101.
        assertTrue(Stub.requests().any { "GET /twilio/video/?identity=vd101" in it })
        // The call screen stays open while waiting for the patient.
        assertFalse(video.isFinishing)

        // A videocallrejected push for the same appointment finishes the call screen.
        push(mapOf("title" to "", "body" to "", "type" to "videocallrejected", "element_id" to "7007"))
        Stub.waitFor("the call to end") { video.isFinishing }
        assertEquals("Patient rejected your call", ShadowToast.getTextOfLatestToast())

        // after three calls cut short (this one and two more), a tap offers a video or a voice call;
        // the choice closes the offer
        repeat(2) { EventBus.getDefault().post(VideoCallTrackLocalEvent(10)) }
        // After the earlier calls were cut short, this tap shows the offer dialog instead of
        // calling straight away.
        d.requireView().findViewById<ImageView>(R.id.imgCall).performClick()
        val offer = ShadowDialog.getLatestDialog()
        // Choosing video closes the offer and starts another video call for the same appointment.
        offer.findViewById<View>(R.id.llVideo).performClick()
        assertFalse(offer.isShowing)
        assertEquals("7007", nextStarted(main, VideoCallingActivity::class.java).getStringExtra("appointmentId"))
    }

    @Test
    fun job19_chatWithThePatientFromTheDetailsAndFromAPush() {
        val main = main()
        val d = details(main, "Ngozi Eze")
        // The chat action starts ConsultationChatActivity, which the test opens with that intent.
        d.requireView().findViewById<View>(R.id.actionConsultationChat).performClick()
        val intent = nextStarted(main, ConsultationChatActivity::class.java)
        // The chat extra key is lower case, unlike the video call's "appointmentId".
        assertEquals("7005", intent.getStringExtra("appointmentid"))
        val chat = open(ConsultationChatActivity::class.java, intent)
        chat.findViewById<EditText>(R.id.edtMessage).setText("How is the throat today?")
        chat.findViewById<View>(R.id.imgSend).performClick()
        // Idles so the send request goes out and the list updates.
        shadowOf(Looper.getMainLooper()).idle()
        val rv = chat.findViewById<RecyclerView>(R.id.rvChat)
        // The sent message must appear in the chat list.
        Stub.waitFor("the message") { laidOut(rv).any { v -> texts(v).contains("How is the throat today?") } }

        // the patient's reply arrives as a push: it opens the same conversation
        started[0].newIntent(Intent(main, MainActivity::class.java).putExtra("type", "eclinic_chat").putExtra("element_id", "7005")
            .putExtra("msbuserid", "5002").putExtra("doctorid", "101").putExtra("patientname", "Ngozi Eze"))
        // The eclinic_chat push starts a new chat activity instead of reusing the open one.
        val fromPush = nextStarted(main, ConsultationChatActivity::class.java)
        val chat2 = open(ConsultationChatActivity::class.java, fromPush)
        // The title comes from the push's patientname extra.
        assertEquals("Ngozi Eze", chat2.findViewById<TextView>(R.id.txtTitle).text)
        // The earlier message shows in the new screen, so the history comes from the server and
        // not from the first screen.
        Stub.waitFor("the earlier message") { laidOut(chat2.findViewById(R.id.rvChat)).any { v -> texts(v).contains("How is the throat today?") } }
    }

    @Test
    fun job20_incomingCallIsShownAndCanBeAnsweredOrDeclined() {
        // Only a stored login is set up. No screen is open when the invite arrives.
        storeLogin()
        // A voice invite push starts IncomingCallNotificationService instead of opening a screen.
        push(mapOf("twi_message_type" to "twilio.voice.call", "twi_call_sid" to "CA1", "twi_from" to "client:vpU-8001"))
        val invite = shadowOf(app).nextStartedService
        assertEquals(IncomingCallNotificationService::class.java.name, invite.component!!.className)
        // The service is started with the very intent the push produced.
        val ringing = Robolectric.buildService(IncomingCallNotificationService::class.java, invite).create().startCommand(0, 1).get()
        val n = shadowOf(ringing).lastForegroundNotification!!
        // The ringing notification names the caller from twi_from.
        assertTrue(shadowOf(n).contentText.toString().contains("client:vpU-8001"))
        // The order is fixed, so index 0 is Decline and index 1 is Answer below.
        assertEquals(listOf("Decline", "Answer"), n.actions.map { it.title.toString() })

        // Answer: the service hands the invite to VoiceActivity, which connects it
        val answer = shadowOf(n.actions[1].actionIntent).savedIntent
        // Starting the service again with the Answer intent makes it open VoiceActivity.
        Robolectric.buildService(IncomingCallNotificationService::class.java, answer).create().startCommand(0, 2)
        val voice = shadowOf(app).nextStartedActivity
        assertEquals(VoiceActivity::class.java.name, voice.component!!.className)
        val call = open(VoiceActivity::class.java, voice)
        // The label shows that the answered invite connected.
        Stub.waitFor("the answered call") { call.findViewById<TextView>(R.id.txtCallingLabel).text == "Call Connected" }

        // Decline: a second invite is rejected from its notification and nothing opens
        push(mapOf("twi_message_type" to "twilio.voice.call", "twi_call_sid" to "CA2", "twi_from" to "client:vpU-8004"))
        // A second invite gets its own service and notification.
        val second = Robolectric.buildService(IncomingCallNotificationService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 3).get()
        // The Decline action's intent comes from the second notification, not from the first.
        val decline = shadowOf(shadowOf(second).lastForegroundNotification!!.actions[0].actionIntent).savedIntent
        val declined = Robolectric.buildService(IncomingCallNotificationService::class.java, decline).create().startCommand(0, 4).get()
        // Declining stops the foreground notification.
        assertTrue(shadowOf(declined).isForegroundStopped)
        // Declining opens no screen.
        assertEquals(null, shadowOf(app).nextStartedActivity)

        // back closes the answered call's screen and ends the call with it, rather than leaving it running unseen
        call.onBackPressedDispatcher.onBackPressed()
        // A back press alone does not advance a Robolectric controller's lifecycle, so the screen
        // is driven through to destroy here. tearDown tolerates ending this controller again.
        started.last().pause().stop().destroy()
        // Destroying the call screen ends the call, which the disconnect toast confirms.
        Stub.waitFor("the hang-up") { ShadowToast.getTextOfLatestToast() == "Call Disconnected" }
    }
}
