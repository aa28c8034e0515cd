/*
 * End-to-end UI tests for reference books, news, obituaries, the notifications inbox and push
 * handling, run under Robolectric. Each test resets Stub, stores a login and launches
 * MainActivity. It drives screens by clicks or direct fragment calls, then polls with
 * Stub.waitFor, because the app's server calls finish asynchronously. Results are checked in the
 * UI and in the server-side data read through state, api and Stub.requests. Every launched
 * controller is kept in opened so that tearDown can destroy the screens in reverse order.
 */
package com.solreren.doc

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.freshchat.consumer.sdk.ConversationDetailActivity
import com.freshchat.consumer.sdk.Freshchat
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.solreren.doc.data.network.models.referencebooks.ReferenceBooksViewedByData
import com.solreren.doc.fcm.MyFirebaseMessagingService
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.ui.fragments.WebFragment
import com.solreren.doc.ui.fragments.casesOfTheDay.CaseOfTheDayWebFragment
import com.solreren.doc.ui.fragments.consultation.ConsultationAppointmentBaseFragment
import com.solreren.doc.ui.fragments.dashboard.DashBoardFragment
import com.solreren.doc.ui.fragments.docDirectory.docProfile.DocProfileFragment
import com.solreren.doc.ui.fragments.myHealthies.MyHealthiesFragment
import com.solreren.doc.ui.fragments.news.AddNewsFragment
import com.solreren.doc.ui.fragments.news.NewsListFragment
import com.solreren.doc.ui.fragments.notifications.NotificationsFragment
import com.solreren.doc.ui.fragments.obituary.ObituaryDetailsFragment
import com.solreren.doc.ui.fragments.obituary.ObituaryListFragment
import com.solreren.doc.ui.fragments.quiz.QuizFragment
import com.solreren.doc.ui.fragments.referencebooks.ReferenceBookDetailsFragment
import com.solreren.doc.ui.fragments.referencebooks.ReferenceBooksFragment
import com.solreren.doc.ui.fragments.referencebooks.ReferenceBooksUploadFragment
import com.solreren.doc.ui.fragments.referencebooks.referenceBookViewedBy.ReferenceBooksViewListFragment
import com.solreren.doc.voip.ConsultationChatActivity
import com.vincent.filepicker.activity.ImagePickActivity
import com.vincent.filepicker.filter.entity.ImageFile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * Jobs 56-64 of shared/jobs.md: reference books (read, report, viewers, upload), news (read, delete, post),
 * obituaries, the notifications inbox and push messages, each from the app's start.
 */
@RunWith(RobolectricTestRunner::class)
class BooksNewsJobsTest {
    /**
     * Filled by mainController, so main() and tests that use the controller directly both get torn
     * down.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() = Stub.reset().let { }

    /** Screens are closed so that their EventBus and broadcast receivers don't outlive the test. */
    @After
    fun tearDown() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    private fun mainController(): ActivityController<MainActivity> {
        // The login is stored before launch so that it is already in place when MainActivity is
        // created.
        storeLogin()
        return launch(MainActivity::class.java).also { opened += it }
    }

    private fun main(): MainActivity = mainController().get()

    /**
     * Opens a dashboard tile by its handler name, such as "onPressNews", by calling the fragment's
     * click handler rather than clicking a view.
     */
    private fun tile(main: MainActivity, method: String) = shown(main, DashBoardFragment::class.java).onDashBoardClick(method, Any())

    private fun rowTexts(rv: RecyclerView): List<String> = laidOut(rv).flatMap { texts(it) }

    private fun message(main: MainActivity, expected: String) =
        Stub.waitFor("the message \"$expected\"") { dialogMessage(main) == expected }

    /**
     * Throws when no book has this id, which fails the test.
     */
    private fun book(id: Int): JsonObject = state("books").map { it.asJsonObject }.first { it["id"].asInt == id }

    /**
     * Reads the server's current unread count from data.count in the answer.
     */
    private fun unread(): Int = api("HD_unreadNotificationCount")["data"].asJsonObject["count"].asInt

    /**
     * Matches by substring, so a call name also counts requests that carry a query string.
     */
    private fun count(call: String) = Stub.requests().count { call in it }

    /** The reference books from the dashboard tile, and the details of the book with this title. */
    private fun bookDetails(main: MainActivity, title: String): ReferenceBookDetailsFragment {
        tile(main, "onPressRefrenceBook")
        val grid = shown(main, ReferenceBooksFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rvBooksUploaded)
        row(grid, title).findViewById<View>(R.id.ll_root).performClick()
        return shown(main, ReferenceBookDetailsFragment::class.java)
    }

    @Test
    fun job56_booksTileListsTheBooksAndReadingOneMarksItViewed() {
        val main = main()
        val details = bookDetails(main, "Paediatric Emergencies")
        // The seeded book had no views, so opening its details counts the first one.
        assertEquals("1 Views", details.requireView().findViewById<TextView>(R.id.txtViews).text.toString())
        // added 12 days ago (the seed's days_ago), by Halima Bello
        assertEquals(LocalDate.now(ZoneOffset.UTC).minusDays(12).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")),
            details.requireView().findViewById<TextView>(R.id.txtDateName).text.toString())
        assertEquals("Dr. Halima Bello", details.requireView().findViewById<TextView>(R.id.txtUploadedBy).text.toString())
        details.requireView().findViewById<View>(R.id.fabReadBook).performClick()
        val reader = shown(main, WebFragment::class.java)
        assertTrue(reader.requireArguments().getString("URL")!!.contains("/files/book-42.pdf"))
        // Reading appends the signed-in doctor, id 101, after the earlier viewer 103. That 101 is
        // this user also shows in job57's report and job64's own-message push.
        Stub.waitFor("the view counted") { book(42)["viewers"].asJsonArray.map { it.asInt } == listOf(103, 101) }
    }

    @Test
    fun job57_aBookIsReportedFromItsMenu() {
        val main = main()
        val details = bookDetails(main, "ECG Made Practical")
        details.requireView().findViewById<View>(R.id.imgOther).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.copyInfringe))
        message(main, "Thank you. We will review this book.")
        val report = book(43)["reports"].asJsonArray.single().asJsonObject
        // That entry is stored as status "3", and it is stored against the signed-in doctor.
        assertEquals("3", report["report_status"].asString)
        assertEquals(101, report["doctor_id"].asInt)
    }

    @Test
    fun job58_viewersOfABookAndAViewersProfile() {
        val main = main()
        // a book nobody has viewed opens no list
        val unread = bookDetails(main, "ECG Made Practical")
        unread.requireView().findViewById<View>(R.id.txtViews).performClick()
        // Pending main-looper work runs so that a fragment the click might add would exist before
        // the check.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(all(main, ReferenceBooksViewListFragment::class.java).isEmpty())
        // Leaves the details, and the next bookDetails opens the list again from the tile.
        main.supportFragmentManager.popBackStackImmediate()

        val details = bookDetails(main, "Clinical Medicine Handbook")
        details.requireView().findViewById<View>(R.id.txtViews).performClick()
        val viewers = shown(main, ReferenceBooksViewListFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rll_viewedBy)
        // The row lookup comes first so the list holds its rows before rowTexts reads them.
        // Filtering on "Dr" keeps only the viewer names, in list order.
        row(viewers, "Halima Bello")
        assertEquals(listOf("Dr. Halima Bello", "Dr. Emeka Nwosu"), rowTexts(viewers).filter { it.startsWith("Dr") })
        row(viewers, "Emeka Nwosu").performClick()
        val profile = shown(main, DocProfileFragment::class.java)
        assertEquals("Dr. Emeka Nwosu", profile.requireView().findViewById<TextView>(R.id.txt_username).text.toString())
        // The profile is fetched from the server by the viewer's id, 102.
        Stub.waitFor("the profile") { Stub.requests().any { "HD_getDrProfileById?id=102" in it } }
        // a viewer that came with no photo or name opens a profile too
        main.supportFragmentManager.popBackStackImmediate()
        shown(main, ReferenceBooksViewListFragment::class.java).openDocProfile(ReferenceBooksViewedByData(name = null, user_id = 102, photo = null))
        // An identity check proves that a new profile fragment opened, even with no name or photo.
        assertTrue(shown(main, DocProfileFragment::class.java) !== profile)
    }

    @Test
    fun job59_aBookIsUploadedWithItsCoverAndFileAndThenLists() {
        val main = main()
        tile(main, "onPressRefrenceBook")
        val books = shown(main, ReferenceBooksFragment::class.java)
        books.requireView().findViewById<View>(R.id.fabAddBook).performClick()
        val form = shown(main, ReferenceBooksUploadFragment::class.java).requireView()
        fun upload() = form.findViewById<Button>(R.id.btnUpload).performClick()
        // each field is asked for in turn, before anything is sent
        upload()
        message(main, "Please enter the title of the book")
        form.findViewById<EditText>(R.id.edtBookTitle).setText("Renal Physiology Notes")
        upload()
        message(main, "Please enter a description of the book")
        form.findViewById<EditText>(R.id.edtBookDescription).setText("Lecture notes on the nephron.")
        upload()
        message(main, "Please choose a cover image")

        form.findViewById<View>(R.id.imgCover).performClick()
        val pick = nextStarted(main, ImagePickActivity::class.java)
        // The cover is copied from the server into a temp file so that the picker's result holds a
        // real path.
        val cover = File.createTempFile("cover", ".png").apply { writeBytes(URL(Stub.url + "/files/book-41.png").readBytes()) }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("ResultPickImage", arrayListOf(ImageFile(cover.path))))
        upload()
        message(main, "Please choose the book's PDF file")
        // No upload request is sent until all four fields are filled.
        assertEquals(0, count("HD_addReferenceBook"))

        form.findViewById<View>(R.id.txtBookFile).performClick()
        // The PDF chooser is recognised by its ACTION_GET_CONTENT action.
        val choose = nextStarted(main, "the PDF chooser") { it.action == Intent.ACTION_GET_CONTENT }
        val pdf = File.createTempFile("renal", ".pdf").apply { writeBytes(URL(Stub.url + "/files/book-41.pdf").readBytes()) }
        shadowOf(main).receiveResult(choose, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pdf)))
        assertEquals(pdf.name, form.findViewById<TextView>(R.id.txtBookFile).text.toString())
        upload()
        message(main, "Your book has been uploaded.")
        val added = state("books").map { it.asJsonObject }.single { it["title"].asString == "Renal Physiology Notes" }
        // Both the book file and the cover must be served by the server after the upload.
        assertEquals(200, (URL(added["book_url"].asString).openConnection() as HttpURLConnection).responseCode)
        assertEquals(200, (URL(added["image_url"].asString).openConnection() as HttpURLConnection).responseCode)
        // the form closes and the list, told by the upload, shows the book
        Stub.waitFor("the form closed") { all(main, ReferenceBooksUploadFragment::class.java).isEmpty() }
        // The books fragment from before the upload now lists the new book, without being
        // reopened.
        row(books.requireView().findViewById(R.id.rvBooksUploaded), "Renal Physiology Notes")
    }

    /** The news pager's pages, laid out. */
    private fun newsPages(main: MainActivity): List<View> {
        val pager = shown(main, NewsListFragment::class.java).requireView().findViewById<ViewPager>(R.id.vPager)
        // The adapter fills only after the news arrives, so the count is polled first.
        Stub.waitFor("the news") { (pager.adapter?.count ?: 0) > 0 }
        // Measuring and laying out the pager at 1080x1920 makes it add its page views as children,
        // and the lookups below read those children.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 1920)
        // Only the pages the pager has created are returned, so page() can fail for a title
        // further on.
        return (0 until pager.childCount).map { pager.getChildAt(it) }
    }

    private fun newsCount(main: MainActivity): Int =
        all(main, NewsListFragment::class.java).lastOrNull()?.view?.findViewById<ViewPager>(R.id.vPager)?.adapter?.count ?: 0

    private fun page(main: MainActivity, title: String): View =
        newsPages(main).first { it.findViewById<TextView>(R.id.txtNewsTitle).text.toString() == title }

    @Test
    fun job60_newsTileShowsTheNewsAndOnlyMyOwnCanBeDeleted() {
        val main = main()
        tile(main, "onPressNews")
        assertEquals(View.GONE, page(main, "New malaria vaccine rollout").findViewById<View>(R.id.imgDeleteNews).visibility)
        assertEquals(PixelFormat.OPAQUE, page(main, "New malaria vaccine rollout").background?.opacity) // the next page doesn't show through
        val mine = page(main, "CME week announced").findViewById<View>(R.id.imgDeleteNews)
        assertEquals(View.VISIBLE, mine.visibility)
        mine.performClick()
        message(main, "News deleted.")
        // Two loads: the first opening and the reload after the delete.
        Stub.waitFor("the list reloaded") { count("HD_getNewsList") == 2 }
        Stub.waitFor("one news left") { newsCount(main) == 1 }
        // Only id 61, which belongs to someone else, remains.
        assertEquals(listOf("61"), state("news").map { it.asJsonObject["id"].asString })
    }

    @Test
    fun job61_newsIsPostedFromALinksPreview() {
        val main = main()
        tile(main, "onPressNews")
        shown(main, NewsListFragment::class.java).requireView().findViewById<View>(R.id.imgAddNews).performClick()
        val form = shown(main, AddNewsFragment::class.java).requireView()
        fun next() = form.findViewById<Button>(R.id.btnContinue).performClick()
        val title = form.findViewById<TextView>(R.id.txtNewsTitle)
        // no link: nothing is fetched
        next()
        message(main, "Enter news link and proceed")
        // Without a link, no preview is fetched.
        assertEquals(0, count("HD_getNewsFeed"))
        // a link the server can't read is refused
        form.findViewById<EditText>(R.id.edtNewsLink).setText("not a link")
        next()
        message(main, "Please paste a valid link.")
        // the preview fills the form, then the news is confirmed and posted
        form.findViewById<EditText>(R.id.edtNewsLink).setText("https://health.example/news/new-dialysis-centre-opens")
        next()
        Stub.waitFor("the preview") { title.text.toString() == "New dialysis centre opens" }
        assertEquals("Shared from health.example", form.findViewById<TextView>(R.id.txtNewsDesc).text.toString())
        // The second Continue asks for confirmation, and pressYes posts the news.
        next()
        pressYes()
        message(main, "Your news has been posted.")
        val posted = state("news").map { it.asJsonObject }.single { it["title"].asString == "New dialysis centre opens" }
        assertEquals("https://health.example/news/new-dialysis-centre-opens", posted["source_link"].asString)
        // The preview's image is stored on the server under /files/news-.
        assertTrue(posted["images"].asString.contains("/files/news-"))
        // back in the news, it lists first and is mine to delete
        Stub.waitFor("the form closed") { all(main, AddNewsFragment::class.java).isEmpty() }
        main.supportFragmentManager.popBackStackImmediate()
        tile(main, "onPressNews")
        // Three items: the two seeded news plus the new one, in a list loaded fresh from the tile.
        Stub.waitFor("the news reloaded") { newsCount(main) == 3 }
        assertEquals(View.VISIBLE, page(main, "New dialysis centre opens").findViewById<View>(R.id.imgDeleteNews).visibility)
    }

    @Test
    fun job62_obituaryCardOpensTheListAndOneObituarysDetails() {
        val main = main()
        val dash = shown(main, DashBoardFragment::class.java)
        // The card shows only after the dashboard's data arrives.
        Stub.waitFor("the obituary card") { dash.view?.findViewById<View>(R.id.llObituary)?.visibility == View.VISIBLE }
        dash.requireView().findViewById<View>(R.id.rlObituaryMain).performClick()
        val list = shown(main, ObituaryListFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rvCassesofTheweek)
        row(list, "Samuel Ige").performClick()
        val details = shown(main, ObituaryDetailsFragment::class.java).requireView()
        Stub.waitFor("the details") { details.findViewById<TextView>(R.id.txtObituaryDesc).text.isNotEmpty() }
        assertEquals("A founding member of the state medical association.", details.findViewById<TextView>(R.id.txtObituaryDesc).text.toString())
        // The details are fetched by the obituary's id, 71.
        assertTrue(Stub.requests().any { "HD_obituryDetails?id=71" in it })
    }

    private fun inbox(main: MainActivity): RecyclerView {
        main.onMenuClick(6)
        return shown(main, NotificationsFragment::class.java).requireView().findViewById(R.id.rvNotifications)
    }

    @Test
    fun job63_inboxMarksOneReadThenAll() {
        val main = main()
        val list = inbox(main)
        // The seed has two unread notifications.
        assertEquals(2, unread())
        row(list, "Chidi Eze booked a video consultation.").performClick()
        Stub.waitFor("one marked read") { unread() == 1 }
        // At least two loads: the first one and the reload after the tap.
        Stub.waitFor("the inbox reloaded") { count("HD_notificationList") >= 2 }
        shown(main, NotificationsFragment::class.java).requireView().findViewById<View>(R.id.imgMarkAll).performClick()
        pressYes()
        Stub.waitFor("all marked read") { unread() == 0 }
        // Three loads: the first, the one after a single read, and the one after marking all.
        reloaded(main, 3)
    }

    /** Waits until the inbox has asked for its list this many times and shown the answer. */
    private fun reloaded(main: MainActivity, loads: Int) {
        val swipe = shown(main, NotificationsFragment::class.java).requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)
        // A finished refresh means the answer to the latest load has been shown.
        Stub.waitFor("the inbox reloaded") { count("HD_notificationList") >= loads && !swipe.isRefreshing }
    }

    @Test
    fun job63_eachNotificationTypeOpensItsScreen() {
        val main = main()
        val opens = listOf(
            "Chidi Eze booked a video consultation." to ConsultationAppointmentBaseFragment::class.java,
            "Full Blood Count is ready." to WebFragment::class.java,
            "Cardiology Basics has started." to QuizFragment::class.java,
            "A febrile child with a rash" to CaseOfTheDayWebFragment::class.java,
            "You received 50 healthies." to MyHealthiesFragment::class.java,
        )
        val list = inbox(main)
        // Waits for the first load so that the rows exist before they are tapped.
        reloaded(main, 1)
        for ((text, screen) in opens) {
            // A baseline for each row; its tap must cause exactly one more load.
            val loads = count("HD_notificationList")
            row(list, text).performClick()
            val opened = shown(main, screen)
            if (opened is WebFragment) assertTrue(opened.requireArguments().getString("URL")!!.contains("/files/report-3001.pdf"))
            // the tap marks it read and the inbox reloads underneath
            reloaded(main, loads + 1)
            // Returns to the inbox so that the next row can be tapped.
            main.supportFragmentManager.popBackStackImmediate()
        }
    }

    private fun push(vararg data: Pair<String, String>) {
        // A freshly created messaging service receives the data payload directly. Idling then runs
        // any work it posted to the main looper.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build())
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private val notifications get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))

    /** The notification a push posts, and the intent tapping it sends. */
    private fun pushed(vararg data: Pair<String, String>): Intent? {
        // Clearing first lets singleOrNull see only this push's notification. The result is null
        // when nothing was posted or when more than one notification was.
        RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java).cancelAll()
        push(*data)
        val n = notifications.allNotifications.singleOrNull() ?: return null
        // The intent stored in the tapped PendingIntent, read through its shadow.
        return shadowOf(n.contentIntent).savedIntent
    }

    @Test
    fun job64_eachPushTypeBecomesANotificationThatOpensItsScreen() {
        val controller = mainController()
        val main = controller.get()
        // Hands the intent to the running MainActivity as a new intent, as a tap on the
        // notification does.
        fun tap(intent: Intent?) = controller.newIntent(intent!!)
        val base = arrayOf("title" to "", "body" to "")

        val quiz = pushed(*base, "type" to "quiz", "element_id" to "11")!!
        // The element id reaches the intent as "id". With an empty push title, the notification's
        // title is "Quiz".
        assertEquals("quiz" to "11", quiz.getStringExtra("type") to quiz.getStringExtra("id"))
        assertEquals("Quiz", notifications.allNotifications.single().extras.getString("android.title"))
        tap(quiz)
        shown(main, QuizFragment::class.java)

        // an appointment opens the inbox
        val appointment = pushed(*base, "type" to "eclinic_appointment", "element_id" to "7001", "appointment_status" to "accepted")!!
        assertEquals("OPEN_NOTIFICATION", appointment.getStringExtra("type"))
        tap(appointment)
        shown(main, NotificationsFragment::class.java)

        val case = pushed("title" to "A febrile child with a rash", "body" to "New answers", "type" to "case", "element_id" to "21",
            "cod_id" to "21", "channel_id" to "cod-21", "URL" to Stub.url + "/webview/case/21", "conversationCount" to "3")!!
        tap(case)
        shown(main, CaseOfTheDayWebFragment::class.java)

        val pms = pushed(*base, "type" to "pms", "element_id" to "5002")!!
        // For this type, the element id reaches the intent as "patient_id".
        assertEquals("pms" to "5002", pms.getStringExtra("type") to pms.getStringExtra("patient_id"))

        val chat = pushed("title" to "Chidi Eze", "body" to "Good morning doctor", "type" to "eclinic_chat", "element_id" to "7001",
            "msbuserid" to "u-5001", "doctorid" to "101", "patientname" to "Chidi Eze", "doctorname" to "Ada Okafor", "timestamp" to "1700000000")
        tap(chat)
        val conversation = nextStarted(main, ConsultationChatActivity::class.java)
        assertEquals("7001" to "Good morning doctor", conversation.getStringExtra("appointmentid") to conversation.getStringExtra("body"))

        // my own message in a case conversation posts nothing; a message without an element id still posts
        assertEquals(null, pushed(*base, "type" to "caseoftheday", "element_id" to "21", "sender_id" to "101", "cod_id" to "21"))
        assertEquals("quiz", pushed("title" to "t", "body" to "b", "type" to "quiz")!!.getStringExtra("type"))
        // any other type opens the inbox
        assertEquals("OPEN_NOTIFICATION", pushed(*base, "type" to "general", "element_id" to "0")!!.getStringExtra("type"))
        // a picture that can't be loaded leaves the notification without it
        RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java).cancelAll()
        push(*base, "type" to "quiz", "element_id" to "11", "big_image" to Stub.url + "/images/gone.png")
        // The picture loads asynchronously, so the test waits until the notification is posted
        // without it.
        Stub.waitFor("the notification without its picture") { notifications.allNotifications.size == 1 }
    }

    @Test
    fun job64_chatPushGoesToTheChatAndATokenRefreshReachesTheServer() {
        val main = main()
        Stub.waitFor("the start's token") { count("HD_updateFcm") >= 1 }
        // Start-up sends settle first, so that the baseline count doesn't move on its own.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        val sent = count("HD_updateFcm")
        // A token refresh must send one more token update to the server.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("fcm-refreshed")
        Stub.waitFor("the refreshed token sent") { count("HD_updateFcm") > sent }

        fun unreadChats(): Int {
            // -1 marks that the asynchronous callback hasn't answered yet.
            var n = -1
            Freshchat.getInstance(main).getUnreadCountAsync { _, count -> n = count }
            Stub.waitFor("the unread chat count") { n >= 0 }
            return n
        }
        val before = unreadChats()
        val chat = pushed("source" to "freshchat_user", "title" to "Support", "body" to "How can we help?")!!
        // A Freshchat push opens the SDK's conversation screen rather than MainActivity, and it
        // adds one unread chat.
        assertEquals(ConversationDetailActivity::class.java.name, chat.component!!.className)
        assertEquals(before + 1, unreadChats())
    }
}
