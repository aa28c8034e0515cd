/*
 * Robolectric tests that start MainActivity, or a screen it asks to start, and drive the quiz and
 * case-of-the-day screens through taps, typed text and pushed intents. They check the views, and
 * also the request log and state of the HTTP service at Stub.url, which is reset before each test.
 * Every activity is launched through open(), which records its controller so tearDown can destroy
 * it. Startups that need a login go through main(), which calls storeLogin before the launch.
 * Waits go through Stub.waitFor, which takes a description and a condition, rather than fixed
 * sleeps.
 */
package com.solreren.doc

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.ui.activities.quizanswer.QuizAnsweringActivity
import com.solreren.doc.ui.activities.quizanswer.QuizInstructionsActivity
import com.solreren.doc.ui.activities.quizanswer.QuizLeaderBoardActivity
import com.solreren.doc.ui.activities.quizanswer.ReviewAnswersActivity
import com.solreren.doc.ui.fragments.caseOfTheDayAccept.CaseOfTheDayAcceptFragment
import com.solreren.doc.ui.fragments.caseOfTheDayConversationFragment.CaseOfTheDayConversationFragment
import com.solreren.doc.ui.fragments.casesOfTheDay.CaseOfTheDayChangesFragment
import com.solreren.doc.ui.fragments.casesOfTheDay.CaseOfTheDayWebFragment
import com.solreren.doc.ui.fragments.casesOfTheDay.CasesOfTheDayBaseFragment
import com.solreren.doc.ui.fragments.casesOfTheDay.CasesOfTheDayFragment
import com.solreren.doc.ui.fragments.dashboard.DashBoardFragment
import com.solreren.doc.ui.fragments.docDirectory.DocProfileActivity
import com.solreren.doc.ui.fragments.notifications.NotificationsFragment
import com.solreren.doc.ui.fragments.postCaseOfTheDay.editCaseOfTheDay.EditCaseOfTheDayFragment
import com.solreren.doc.ui.fragments.postCaseOfTheDay.selectImages.SelectImagesFragment
import com.solreren.doc.ui.fragments.postCaseOfTheDay.step1.PostCaseOfTheDayFragment
import com.solreren.doc.ui.fragments.postCaseOfTheDay.step2.SubmitCaseStep2Fragment
import com.solreren.doc.ui.fragments.quiz.QuizFragment
import com.solreren.doc.ui.fragments.secondOpinion.SecondOpinionFragment
import com.tramsun.libs.prefcompat.Pref
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.vincent.filepicker.activity.ImagePickActivity
import com.vincent.filepicker.filter.entity.ImageFile
import java.io.File
import com.solreren.doc.utils.Constants
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Jobs 48-55 of shared/jobs.md: quizzes (list, instructions, answering, leaderboard, review) and cases of the day
 * (list, next quiz, case page, conversation, suggested changes, second opinions), each from the app's start.
 */
@RunWith(RobolectricTestRunner::class)
class QuizJobsTest {
    /**
     * Controllers of every activity launched through open(), in launch order. JUnit 4 makes a new
     * instance for each test, so the list only ever holds one test's screens.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() = Stub.reset().let { }

    /** Screens are closed so that their EventBus and database listeners don't outlive the test. */
    @After
    fun tearDown() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * The controller is added to opened before get() hands back the activity. A later failure in
     * the test still leaves the screen for tearDown to close.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T = launch(cls, intent).also { opened += it }.get()

    /**
     * storeLogin runs before the launch, so whatever it stores is in place when MainActivity is
     * created. job53 calls storeLogin itself and then uses open() directly, because it needs the
     * stored TOKEN before the app starts.
     */
    private fun main(intent: Intent? = null): MainActivity {
        storeLogin()
        return open(MainActivity::class.java, intent)
    }

    /**
     * Only string extras are carried, and the intent is always aimed at MainActivity. job49 uses
     * it as the launch intent, and job51 hands it to a running controller through newIntent. For
     * example, push("type" to "quiz", "id" to "11") gives the extras type=quiz and id=11.
     */
    private fun push(vararg extras: Pair<String, String>): Intent =
        Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).apply { extras.forEach { putExtra(it.first, it.second) } }

    /** The base screen's own add button (the pages in its pager have a hidden one of their own). */
    private fun addButton(f: Fragment): View = (f.requireView() as ViewGroup).let { root ->
        (0 until root.childCount).map { root.getChildAt(it) }.first { it.id == R.id.fabAddPost }
    }

    /**
     * Returns null both when no dialog has appeared and when the latest one has been dismissed.
     * waitFor { dialogText() != null } therefore waits for a dialog that is open now.
     */
    private fun dialogText(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * The match is a substring test over each logged request. "HD_quizDetails?id=12" is also
     * satisfied by a request carrying id=123.
     */
    private fun requested(part: String) = Stub.waitFor("a request with '$part'") { Stub.requests().any { part in it } }

    /**
     * Sends a GET straight to the service, without going through the app, with the stored TOKEN as
     * its header, and reads the whole body as one string. HttpURLConnection throws from
     * inputStream on status codes of 400 and above, so such an answer fails the test there.
     */
    private fun stubGet(path: String): String = (URL(Stub.url + path).openConnection() as HttpURLConnection).run {
        setRequestProperty("token", Pref.getString("TOKEN"))
        inputStream.bufferedReader().readText()
    }

    /**
     * Menu index 4 is the entry the tests expect to bring up QuizFragment. shown() is then asked
     * for that fragment, and its recycler is returned.
     */
    private fun quizList(main: MainActivity): RecyclerView {
        main.onMenuClick(4)
        return shown(main, QuizFragment::class.java).requireView().findViewById(R.id.recyclerview)
    }

    /**
     * Opens the cases screen from the dashboard tile and returns the list page whose
     * BUNDLE_CASE_TYPE argument equals tab. Tab 0 is the default list, and tab 1 is the one the
     * tests use for the user's own cases.
     */
    private fun caseList(main: MainActivity, tab: Int = 0): CasesOfTheDayFragment {
        shown(main, DashBoardFragment::class.java).onDashBoardClick("onPressCaseOfDay", Any())
        shown(main, CasesOfTheDayBaseFragment::class.java)
        // The wait holds until exactly two CasesOfTheDayFragment instances exist, one for each
        // tab, so that first() below can find the requested tab.
        Stub.waitFor("cases tab $tab") { all(main, CasesOfTheDayFragment::class.java).size == 2 }
        return all(main, CasesOfTheDayFragment::class.java).first { it.requireArguments().getInt(Constants.BUNDLE_CASE_TYPE) == tab }
    }

    @Test
    fun job48_drawerListsQuizzesAndAScheduledOneOpensItsInstructions() {
        val main = main()
        val list = quizList(main)
        val quiz = shown(main, QuizFragment::class.java)
        row(list, "Paediatrics Round").performClick()
        // The newest quiz (scheduled) drives the bottom card.
        assertEquals("Upcoming Quiz", quiz.requireView().findViewById<TextView>(R.id.txt_label1).text.toString())
        val intent = nextStarted(main, QuizInstructionsActivity::class.java)
        assertEquals("12", intent.getStringExtra("id"))
        val instructions = open(QuizInstructionsActivity::class.java, intent)
        // Id 12 comes from the extra checked above. The details request must be seen before the
        // progress-bar wait means anything.
        requested("HD_quizDetails?id=12")
        Stub.waitFor("details shown") { instructions.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        // A scheduled quiz can't be started yet.
        assertEquals(View.GONE, instructions.findViewById<View>(R.id.txt_start).visibility)
    }

    @Test
    fun job48_dashboardTileAndNotificationOpenTheQuizList() {
        val main = main()
        shown(main, DashBoardFragment::class.java).onDashBoardClick("onPressQuiz", Any())
        shown(main, QuizFragment::class.java)
        // Menu index 6 is the entry expected to show NotificationsFragment. The earlier quiz list
        // stays in the fragment manager, which is why a second one is counted next.
        main.onMenuClick(6)
        val notes = shown(main, NotificationsFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rvNotifications)
        row(notes, "Cardiology Basics has started.").performClick()
        Stub.waitFor("a second quiz list") { all(main, QuizFragment::class.java).size == 2 }
        // Each quiz list loads on its own, so two lists give at least two HD_quizListing requests.
        Stub.waitFor("the list loaded twice") { Stub.requests().count { "HD_quizListing" in it } >= 2 }
    }

    @Test
    fun job49_quizPushOpensTheLiveQuizAndTheStubScoresTheAnswers() {
        // The push extras ask MainActivity for quiz 11, and it must respond by asking to start
        // QuizAnsweringActivity. The test launches that screen from the recorded intent.
        val main = main(push("type" to "quiz", "id" to "11"))
        val answering = open(QuizAnsweringActivity::class.java, nextStarted(main, QuizAnsweringActivity::class.java))
        assertEquals("Cardiology Basics", answering.findViewById<TextView>(R.id.txtTitle).text.toString())
        for (option in listOf(1, 2, 3)) {
            Thread.sleep(1100) // each answer takes a second (the screen times them on the wall clock)
            answering.findViewById<RadioGroup>(R.id.rgOptions).check(option)
            answering.findViewById<Button>(R.id.btnNext).performClick()
        }
        Stub.waitFor("the score") { dialogText() != null }
        assertEquals("Your answers are in: 2 of 3 correct.", dialogText())
        // the leaderboard, as the list opens it once the quiz has ended: 2 of 3 right, a second or more an answer
        val board = open(QuizLeaderBoardActivity::class.java, Intent(main, QuizLeaderBoardActivity::class.java).putExtra("id", "11").putExtra("title", "Cardiology Basics"))
        Stub.waitFor("the leaderboard") { board.findViewById<TextView>(R.id.txtFirstTiming).text.isNotEmpty() }
        // The first argument is the failure message and carries the actual text. The pattern
        // accepts "2/3 (3 Sec)" but not "2/3 (0 Sec)", which is why each answer above waited more
        // than a second.
        assertTrue(board.findViewById<TextView>(R.id.txtFirstTiming).text.toString(),
            Regex("2/3 \\([1-9]\\d* Sec\\)").matches(board.findViewById<TextView>(R.id.txtFirstTiming).text))
    }

    @Test
    fun job49_aSecondSubmissionIsRefusedAndCanBeRetried() {
        val main = main()
        val list = quizList(main)
        // Pass 0 presses Next three times with nothing checked and gets a 0 of 3 score, which is
        // then confirmed. Pass 1 repeats the same quiz, is refused, and must leave Next enabled so
        // the submit can be tried again.
        repeat(2) {
            row(list, "Cardiology Basics").findViewById<View>(R.id.rl_main).performClick()
            val answering = open(QuizAnsweringActivity::class.java, nextStarted(main, QuizAnsweringActivity::class.java))
            repeat(3) { answering.findViewById<Button>(R.id.btnNext).performClick() }
            Stub.waitFor("the answer") { dialogText() != null }
            if (it == 1) {
                assertEquals("You have already submitted this quiz.", dialogText())
                assertTrue(answering.findViewById<Button>(R.id.btnNext).isEnabled)
            } else {
                assertEquals("Your answers are in: 0 of 3 correct.", dialogText())
                pressYes()
            }
        }
    }

    @Test
    fun job50_leaderboardReviewOfAnswersAndAWinnersProfile() {
        val main = main()
        // The row's rl_main area is what opens the quiz. For this quiz it leads to the leaderboard
        // rather than the answering screen.
        row(quizList(main), "Infectious Diseases").findViewById<View>(R.id.rl_main).performClick()
        val board = open(QuizLeaderBoardActivity::class.java, nextStarted(main, QuizLeaderBoardActivity::class.java))
        Stub.waitFor("the winners") { board.findViewById<TextView>(R.id.txtFirstName).text.isNotEmpty() }
        assertEquals("Emeka Nwosu", board.findViewById<TextView>(R.id.txtFirstName).text.toString())
        assertEquals("2/2 (12 Sec)", board.findViewById<TextView>(R.id.txtFirstTiming).text.toString())
        // The user's own standing is checked only by the substring "2nd position", not by the full
        // message.
        assertTrue(board.findViewById<TextView>(R.id.txtSelfMessage).text.contains("2nd position"))

        // The tap on first place is recorded on the board activity, not on main, so nextStarted is
        // asked of board. The DOC_ID extra must be that winner's id, 102.
        board.findViewById<View>(R.id.llPosition1).performClick()
        val profileIntent = nextStarted(board, DocProfileActivity::class.java)
        assertEquals("102", profileIntent.getStringExtra("DOC_ID"))
        val profile = open(DocProfileActivity::class.java, profileIntent)
        // Every text under the window's decor view is searched for "Cardiology", as a sign that
        // the profile data has arrived before the name is read.
        Stub.waitFor("the profile") { texts(profile.window.decorView).any { "Cardiology" in it } }
        assertEquals("Dr. Emeka Nwosu", profile.findViewById<TextView>(R.id.txt_username).text.toString())

        board.findViewById<View>(R.id.txtReviewAnswer).performClick()
        // The review screen is also started from board, so the board must still be the activity
        // that receives the start request.
        val review = open(ReviewAnswersActivity::class.java, nextStarted(board, ReviewAnswersActivity::class.java))
        val rows = review.findViewById<RecyclerView>(R.id.recyclerview)
        // The row lookup is called only for its check that this question is listed; its result is
        // dropped.
        row(rows, "Typhoid is caused by?")
        assertEquals(2, rows.adapter!!.itemCount)
    }

    @Test
    fun job51_caseTileListsCasesWithTheNextQuizAndOpensACase() {
        val main = main()
        val cases = caseList(main)
        row(cases.requireView().findViewById(R.id.rvCassesofTheweek), "A febrile child with a rash").performClick()
        val page = shown(main, CaseOfTheDayWebFragment::class.java)
        assertEquals("View 4 Conversations", page.requireView().findViewById<Button>(R.id.btnConversation).text.toString())
        // The next-quiz line is filled only after HD_nextQuiz has been sent. The expected
        // "Paediatrics Round" is the same scheduled quiz that job48 shows as upcoming.
        requested("HD_nextQuiz")
        Stub.waitFor("the next quiz") { cases.requireView().findViewById<TextView>(R.id.txtNextQuiz).text.contains("Paediatrics Round") }
    }

    @Test
    fun job51_dashboardCardAndPushesOpenACase() {
        val main = main()
        val dash = shown(main, DashBoardFragment::class.java)
        // The case card stays hidden until its data arrives, so the click waits for it to become
        // VISIBLE.
        Stub.waitFor("the case card") { dash.requireView().findViewById<View>(R.id.lnCaseOfTheDay).visibility == View.VISIBLE }
        dash.requireView().findViewById<View>(R.id.lnCaseOfTheDay).performClick()
        val page = shown(main, CaseOfTheDayWebFragment::class.java)
        assertEquals("21", page.requireArguments().getString("cod_id"))

        // MainActivity is the only activity opened in this test, so the last controller is its
        // own. newIntent hands each push to the running activity instead of starting a new one.
        val controller = opened.last()
        // A case push without its page details opens the list; with them, the case; "caseoftheday" opens its talk.
        controller.newIntent(push("type" to "case"))
        shown(main, CasesOfTheDayBaseFragment::class.java)
        controller.newIntent(push("type" to "case", "URL" to Stub.url + "/webview/case/20", "TITLE" to "Chest pain after a long flight",
            "cod_id" to "20", "channel_id" to "cod-20", "is_subscribed" to "0", "conversation_count" to "1"))
        // any() is used because the case-21 page opened earlier is still in the fragment manager
        // alongside the pushed case 20.
        Stub.waitFor("the pushed case") { all(main, CaseOfTheDayWebFragment::class.java).any { it.requireArguments().getString("cod_id") == "20" } }
        controller.newIntent(push("type" to "caseoftheday", "cod_id" to "20", "channel_id" to "cod-20", "is_subscribed" to "0"))
        assertEquals("cod-20", shown(main, CaseOfTheDayConversationFragment::class.java).requireArguments().getString("channel_id"))
    }

    @Test
    fun job52_discussACaseWithCommentsKudosAndChannelSubscription() {
        // The channel is cleared and then seeded with exactly one message, from doctor 102, so the
        // conversation starts with known content and no kudos.
        val channel = FirebaseDatabase.getInstance().reference.child("channel").child("cod-21")
        channel.removeValue()
        channel.push().setValue(mapOf("senderId" to "102", "senderName" to "Emeka Nwosu", "speciality" to "Cardiology",
            "profilepic" to "", "text" to "Think of measles.", "timestamp" to "0", "kudos" to ""))
        // With this flag false, the test expects the accept screen to come between the case page
        // and the conversation.
        Pref.putBoolean("cod_chat_accept", false)
        val main = main()
        row(caseList(main).requireView().findViewById(R.id.rvCassesofTheweek), "A febrile child with a rash").performClick()
        shown(main, CaseOfTheDayWebFragment::class.java).requireView().findViewById<Button>(R.id.btnConversation).performClick()
        shown(main, CaseOfTheDayAcceptFragment::class.java).requireView().findViewById<Button>(R.id.btnAccept).performClick()
        val talk = shown(main, CaseOfTheDayConversationFragment::class.java)
        val messages = talk.requireView().findViewById<RecyclerView>(R.id.rcMessages)

        talk.requireView().findViewById<EditText>(R.id.et_message).setText("Check Koplik spots.")
        talk.requireView().findViewById<ImageView>(R.id.imgSend).performClick()
        // The typed message must show up as its own row after the send tap.
        row(messages, "Check Koplik spots.")
        row(messages, "Think of measles.").findViewById<View>(R.id.rlKudos).performClick()
        // Kudos start empty in the seeded message, so a single tap must bring the count to "1".
        Stub.waitFor("the kudos") { row(messages, "Think of measles.").findViewById<TextView>(R.id.txtKudosCount).text.toString() == "1" }

        // The same control both subscribes and unsubscribes, each time behind a confirmation. The
        // first pass subscribes case 21 and the second undoes it.
        talk.requireView().findViewById<View>(R.id.imgOther).performClick()
        pressYes()
        requested("HD_subscribeCodChannel?cod_id=21")
        Stub.waitFor("subscribed") { dialogMessage(main) == "You will be notified of new comments." }
        // The exact text "is_subscribed": "1", with one space after the colon, is looked for in
        // the list JSON that the service returns.
        assertTrue(stubGet("/lambda/v1/HD_getCaseOfTheDayList?limit=10&page=0").contains("\"is_subscribed\": \"1\""))
        talk.requireView().findViewById<View>(R.id.imgOther).performClick()
        pressYes()
        Stub.waitFor("unsubscribed") { dialogMessage(main) == "You will no longer be notified." }
        assertTrue(!stubGet("/lambda/v1/HD_getCaseOfTheDayList?limit=10&page=0").contains("\"is_subscribed\": \"1\""))
    }

    @Test
    fun job53_suggestChangesToMyCaseNeedsText() {
        storeLogin()
        // The case is created directly through the service before the app opens, so it is already
        // there when the user's-cases tab at index 1 loads.
        val c = URL(Stub.url + "/lambda/v1/HD_addCaseTypewise").openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json"); c.setRequestProperty("token", Pref.getString("TOKEN"))
        c.outputStream.use { it.write("""{"title":"Jaundice in a newborn","description":"Day 3.","case_type":"case_of_the_day"}""".toByteArray()) }
        assertEquals(200, c.responseCode)
        val main = open(MainActivity::class.java)
        val mine = caseList(main, 1)
        val rows = mine.requireView().findViewById<RecyclerView>(R.id.rvCassesofTheweek)
        row(rows, "Jaundice in a newborn")
        // the screen asks for the next pages too; a page past the last adds nothing
        Stub.waitFor("page 1") { Stub.requests().any { "HD_getCaseOfTheDayList" in it && "page=1" in it } }
        Stub.settle()
        assertEquals(1, laidOut(rows).count { r -> texts(r).any { it.contains("Jaundice in a newborn", true) } })
        row(rows, "Jaundice in a newborn").findViewById<View>(R.id.txtAddUpdate).performClick()
        val changes = shown(main, CaseOfTheDayChangesFragment::class.java)
        // The first tap has an empty content field and must be refused with "Please fill the
        // form". The second tap, with text, must get the thank-you dialog and send a POST to
        // HD_addCaseOfTheDayEdit.
        changes.requireView().findViewById<Button>(R.id.btnAddContent).performClick()
        Stub.waitFor("the refusal") { dialogMessage(main) == "Please fill the form" }

        changes.requireView().findViewById<EditText>(R.id.edtContent).setText("Add the bilirubin level.")
        changes.requireView().findViewById<Button>(R.id.btnAddContent).performClick()
        Stub.waitFor("the answer") { dialogMessage(main) == "Thank you. Your suggestion has been sent to the author." }
        requested("POST /lambda/v1/HD_addCaseOfTheDayEdit")
    }

    /** Steps 1-3 of posting: speciality and title, content, patient details; the images step shows next. */
    private fun fillCase(main: MainActivity, title: String): SelectImagesFragment {
        val step1 = shown(main, PostCaseOfTheDayFragment::class.java).requireView()
        // The wait is for more than one entry because index 0 of the spinner holds a placeholder.
        // More than one entry means at least one speciality has arrived.
        Stub.waitFor("the specialities") { (step1.findViewById<AppCompatSpinner>(R.id.spCaseCategory).adapter?.count ?: 0) > 1 }
        // the doctor's own speciality is chosen
        assertEquals("General Practice", step1.findViewById<AppCompatSpinner>(R.id.spCaseCategory).selectedItem.toString())
        // Next with an empty title must raise the "Please enter title" toast and stay on step 1.
        step1.findViewById<Button>(R.id.btnNext).performClick()
        assertEquals("Please enter title", ShadowToast.getTextOfLatestToast())
        step1.findViewById<EditText>(R.id.edtTitle).setText(title)
        step1.findViewById<Button>(R.id.btnNext).performClick()
        val step2 = shown(main, EditCaseOfTheDayFragment::class.java).requireView()
        step2.findViewById<EditText>(R.id.edtContent).setText("A 4-week-old with jaundice since day 3.")
        step2.findViewById<Button>(R.id.btnAddContent).performClick()
        val step3 = shown(main, SubmitCaseStep2Fragment::class.java).requireView()
        // An age of 0 must be refused with validation_age_2. An age of 1 passes, and that same "1"
        // is later read back as patient_age in job54.
        step3.findViewById<EditText>(R.id.edtAge).setText("0")
        step3.findViewById<Button>(R.id.btnNext).performClick()
        assertEquals(main.getString(R.string.validation_age_2), ShadowToast.getTextOfLatestToast())
        step3.findViewById<EditText>(R.id.edtAge).setText("1")
        step3.findViewById<RadioGroup>(R.id.radioGroupGender).check(R.id.rdFemale)
        step3.findViewById<Button>(R.id.btnNext).performClick()
        return shown(main, SelectImagesFragment::class.java)
    }

    /** Step 1 of posting: a profile with no speciality preselects none, and Back before the answers come is harmless. */
    @Test
    fun job54_step1TakesAProfileWithoutSpecialityAndAnEarlyBack() {
        val main = main()
        caseList(main)
        addButton(shown(main, CasesOfTheDayBaseFragment::class.java)).performClick()
        val step1 = shown(main, PostCaseOfTheDayFragment::class.java)
        val spinner = step1.requireView().findViewById<AppCompatSpinner>(R.id.spCaseCategory)
        Stub.waitFor("the specialities") { (spinner.adapter?.count ?: 0) > 1 }
        // loaded counts the placeholder plus the specialities.
        val loaded = spinner.adapter.count
        // The stored LOGIN_DATA is parsed into the profile model. Its speciality is set to null,
        // and the result is fed straight to the screen's profile callback.
        val profile = com.google.gson.Gson().fromJson(Pref.getString("LOGIN_DATA", null), com.solreren.doc.data.network.models.login.Data::class.java)
        step1.onGetUserProfileResponse(profile.apply { userdata!!.speciality = null })
        // the list is added again (after the one placeholder), with the first speciality chosen
        Stub.waitFor("the specialities again") { spinner.adapter.count == 2 * loaded - 1 }
        assertEquals(1, spinner.selectedItemPosition)

        main.supportFragmentManager.popBackStackImmediate()
        // Counts the profile requests so far, so the loop below can tell whether the reopened step
        // 1 has sent a new one.
        val profiles = Stub.requests().count { "HD_getProfile" in it }
        addButton(shown(main, CasesOfTheDayBaseFragment::class.java)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one step-1 fragment must exist after reopening, so the one popped earlier is
        // gone.
        assertEquals(1, all(main, PostCaseOfTheDayFragment::class.java).size)
        main.supportFragmentManager.popBackStackImmediate()
        // the profile's answer comes to a screen that has gone
        val end = System.currentTimeMillis() + 2000
        // && binds tighter than ||. The loop therefore always runs for 2 s, then keeps going while
        // no new HD_getProfile request has been logged, for at most 10 s more. Each turn moves the
        // main looper 100 ms, so a late answer is delivered to the closed screen; the test passes
        // if nothing throws.
        while (System.currentTimeMillis() < end || Stub.requests().count { "HD_getProfile" in it } == profiles && System.currentTimeMillis() < end + 10000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun job54_postACaseWithAnImageUploadedThroughAws() {
        // Both storage permissions are granted before the images step, so the picker can be
        // reached from imgSelectImg.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = main()
        caseList(main)
        addButton(shown(main, CasesOfTheDayBaseFragment::class.java)).performClick()
        val images = fillCase(main, "Prolonged neonatal jaundice")
        images.requireView().findViewById<View>(R.id.imgSelectImg).performClick()
        val pick = nextStarted(main, ImagePickActivity::class.java)
        // The picked file is a real PNG fetched from the service and written to a temp file. Its
        // path goes back to the screen as an ImageFile in the "ResultPickImage" list, the same way
        // the picker's result would arrive.
        val photo = File.createTempFile("case", ".png").apply { writeBytes(URL(Stub.url + "/files/case-21.png").readBytes()) }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("ResultPickImage", arrayListOf(ImageFile(photo.path))))
        images.requireView().findViewById<Button>(R.id.btnNext).performClick()
        Stub.waitFor("the post") { dialogMessage(main) == "Your case has been submitted." }
        // The newest entry in the service's cases state is taken to be this post. Its title, case
        // type and patient age must match what fillCase entered.
        val case = state("cases").last().asJsonObject
        assertEquals("Prolonged neonatal jaundice", case["title"].asString)
        assertEquals("case_of_the_day", case["case_type"].asString)
        assertEquals("1", case["details"].asJsonObject["patient_age"].asString)
        // the image is where the case says
        assertEquals(200, (URL(case["image"].asString).openConnection() as HttpURLConnection).responseCode)
        // the case lists under My Cases
        row(caseList(main, 1).requireView().findViewById(R.id.rvCassesofTheweek), "Prolonged neonatal jaundice")
    }

    @Test
    fun job55_secondOpinionsListAndANewOneIsAsked() {
        val main = main()
        val dash = shown(main, DashBoardFragment::class.java)
        dash.onDashBoardClick("openSecondOpinion", Any())
        val opinions = shown(main, SecondOpinionFragment::class.java)
        row(opinions.requireView().findViewById(R.id.rvCassesofTheweek), "Second opinion: persistent cough")
        // The second-opinion screen's own add button starts the same three steps as the
        // case-of-the-day flow. Only case_type tells the two posts apart.
        opinions.requireView().findViewById<Button>(R.id.fabAddPost).performClick()
        fillCase(main, "Recurrent wheeze").requireView().findViewById<Button>(R.id.btnNext).performClick()
        Stub.waitFor("the post") { dialogMessage(main) == "Your case has been submitted." }
        assertEquals("second_opinion", state("cases").last().asJsonObject["case_type"].asString)
        // After a successful post the second-opinion list must close, leaving no instance. The
        // dashboard fragment captured earlier is then used to open a new list, which must show the
        // posted case.
        Stub.waitFor("the list closed") { all(main, SecondOpinionFragment::class.java).isEmpty() }
        dash.onDashBoardClick("openSecondOpinion", Any())
        row(shown(main, SecondOpinionFragment::class.java).requireView().findViewById(R.id.rvCassesofTheweek), "Recurrent wheeze")
    }
}
