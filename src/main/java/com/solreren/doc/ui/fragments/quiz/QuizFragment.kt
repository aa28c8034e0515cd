/*
 * Shows the user's quizzes in a RecyclerView and a bottom card that features the first quiz in the
 * list. The card's button and countdown depend on that quiz's status code. onResume and
 * pull-to-refresh ask the presenter for the list. onQuizList then refills list_quiz, which the
 * adapter reads as the same instance. It also fills the bottom card, schedules a reload for each
 * quiz with a positive diffInSec, and opens any quiz whose id was stored earlier by setID. Active
 * quizzes go through getQuizDetails, and onQuizDetials then opens the answering, leaderboard or
 * instructions screen. The card's countdown runs on one CountDownTimer held in timer.
 */
package com.solreren.doc.ui.fragments.quiz

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.bannersList.BannerListData
import com.solreren.doc.data.network.models.quiz.ModelQuizDetailsResponse
import com.solreren.doc.data.network.models.quiz.QuizList
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.activities.quizanswer.QuizAnsweringActivity
import com.solreren.doc.ui.activities.quizanswer.QuizInstructionsActivity
import com.solreren.doc.ui.activities.quizanswer.QuizLeaderBoardActivity
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.fragments.membership.ClubLoyltyFragment
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger
import com.yy.mobile.rollingtextview.RollingTextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class QuizFragment : BaseFragment() {
    /**
     * Status codes are strings compared with QuizList.status_code and the details status_code. In
     * the click handlers, a code other than active or declared falls to the else branch, which
     * opens the instructions screen.
     */
    companion object {
        internal var QUIZ_SCHEDULED = "0"
        internal var QUIZ_ACTIVE = "1"
        internal var QUIZ_RESULT_PENDING = "2"
        internal var QUIZ_DECLARED = "3"
    }

    /**
     * Only one countdown is kept. setCountDown cancels the previous timer before it starts a new
     * one.
     */
    var timer: CountDownTimer? = null

    /**
     * Bound to the main looper, so the posted reloads run on the UI thread and can touch views.
     */
    private val reloadHandler = Handler(Looper.getMainLooper())

    /**
     * This same list object is handed to AdapterQuiz. onQuizList changes it in place with clear
     * and addAll, then calls notifyDataSetChanged, and no new adapter is built.
     */
    internal lateinit var list_quiz: MutableList<QuizList>
    internal var item_quiz: QuizList? = null
    /**
     * Assigned only by setQuizAtBottom, from the first item of a non-empty list. The btnAction
     * handler reads it, so it holds a value only after such a list has arrived.
     */
    lateinit var bottomQuiz: QuizList
    internal lateinit var mLayoutManager: RecyclerView.LayoutManager
    internal lateinit var mAdapter: RecyclerView.Adapter<*>
    private var doctorAppPresenter: DoctorAppPresenterImpl? = null
    private var root: View? = null
    /**
     * Empty means no quiz is waiting to be opened. setID fills it, and onQuizList clears it once a
     * quiz with that id appears, so the quiz opens only once.
     */
    private var clicked_quiz_id = ""
    /**
     * These four fields are written by getQuizDetails from its arguments before the detail request
     * is sent.
     */
    internal var timeavailable = ""
    internal var title = ""
    internal var url = ""
    internal var quizid = ""
    /**
     * Read once here in onViewCreated. getQuizList and getQuizDetails both use it with !!, so they
     * depend on onViewCreated having run first.
     */
    private var token: String? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {


        root = inflater.inflate(R.layout.fragment_quiz, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        root!!.findViewById<TextView>(R.id.txtTitle).text = "Quiz"
        // The presenter gets this fragment as its view, and its results come back through
        // onQuizList, onQuizDetials and onError.
        doctorAppPresenter = DoctorAppPresenterImpl(this)
        token = Pref.getString("TOKEN")

        list_quiz = ArrayList()

        mLayoutManager = LinearLayoutManager(activity)

        requireView().findViewById<RecyclerView>(R.id.recyclerview)?.layoutManager = mLayoutManager
        mAdapter = AdapterQuiz(requireActivity(), list_quiz, this)

        requireView().findViewById<RecyclerView>(R.id.recyclerview)?.adapter = mAdapter


        // The swipe spinner is stopped at once. The progressBar shown by getQuizList is what marks
        // the load instead.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.setOnRefreshListener {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.isRefreshing = false
            getQuizList()
        }


        // Banner data comes from the BANNERS object stored in preferences. A missing object or an
        // empty quiz_image_url sets the image to GONE.
        val banners = Pref.getObject("BANNERS", BannerListData::class.java)

        if (banners != null) {
            if (banners.quiz_image_url!!.isNotEmpty()) {
                Glide.with(requireActivity()).load(banners.quiz_image_url)
                    .into(requireView().findViewById<ImageView>(R.id.imgTuts)!!)
                requireView().findViewById<ImageView>(R.id.imgTuts).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.imgTuts).visibility = View.GONE
            }
        } else {
            requireView().findViewById<ImageView>(R.id.imgTuts).visibility = View.GONE
        }

        requireView().findViewById<ImageView>(R.id.imgTuts).visibility =  View.GONE

        // Back pops this fragment off the fragment back stack.
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }

        // Logs the click event, then adds ClubLoyltyFragment over rootLayout on the back stack, so
        // Back returns to this screen.
        requireView().findViewById<ImageView>(R.id.imgTuts).setOnClickListener {
            if (fragmentManager != null) {
                FirebaseEventsLogUtil.firebaseLogEvent (requireContext(), "quiz_banner_clicked")
                val transaction = fragmentManager?.beginTransaction()?.add(R.id.rootLayout,
                    ClubLoyltyFragment()
                )?.addToBackStack(null)
                transaction?.commit()

            }
        }

        // A declared quiz opens the leaderboard with only its id and title. An active quiz first
        // fetches fresh details through getQuizDetails. Any other code opens the instructions
        // screen with the list's fields for the quiz.
        requireView().findViewById<Button>(R.id.btnAction).setOnClickListener {
            if (bottomQuiz.status_code == QUIZ_DECLARED) {
                val intent = Intent(activity, QuizLeaderBoardActivity::class.java)
                intent.putExtra("id", bottomQuiz.id)
                intent.putExtra("title", bottomQuiz.title)
                startActivity(intent)
            } else if (bottomQuiz.status_code == QUIZ_ACTIVE) {
                getQuizDetails(bottomQuiz.id, bottomQuiz.time_per_question, bottomQuiz.title, bottomQuiz.url)
            } else {
                val intent = Intent(activity, QuizInstructionsActivity::class.java)
                intent.putExtra("id", bottomQuiz.id)
                intent.putExtra("timeavailable", bottomQuiz.time_per_question)
                intent.putExtra("data", bottomQuiz.questions)
                intent.putExtra("desc", bottomQuiz.description)
                intent.putExtra("title", bottomQuiz.title)
                intent.putExtra("url", bottomQuiz.url)
                startActivity(intent)
            }
        }

    }

    /**
     * Reloads every time the fragment resumes, so statuses are refreshed after the user returns
     * from a quiz screen.
     */
    override fun onResume() {
        super.onResume()
        getQuizList()

    }

    override fun onPause() {
        super.onPause()
        // Pending reloads are dropped here. onResume loads the list again and reposts them.
        reloadHandler.removeCallbacksAndMessages(null)
    }

    /**
     * The progress bar shown here is hidden again by onQuizList or onError.
     */
    private fun getQuizList() {

        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
        doctorAppPresenter?.getQuizList(token!!)
    }

    /**
     * Stores the quiz's fields, shows progress and requests the details. The screen to open is
     * decided only when onQuizDetials receives the answer.
     */
    fun getQuizDetails(quizid: String, timeavailable: String, title: String, url: String) {
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
        this.quizid = quizid
        this.timeavailable = timeavailable
        this.title = title
        this.url = url

        doctorAppPresenter?.getQuizDetail(token!!, quizid)
    }


    /**
     * Routes by the status code in the fresh details, not the list's code. For example, if the
     * list said "1" but the details now say "3", the leaderboard opens. toLowerCase leaves digit
     * codes unchanged. Any exception here is logged, no screen opens, and the progress bar has
     * already been hidden.
     */
    override fun onQuizDetials(modelQuizDetailsResponse: ModelQuizDetailsResponse) {
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE

        try {
            val status = modelQuizDetailsResponse.data.quiz_details.status.toLowerCase()
            val status_code = modelQuizDetailsResponse.data.quiz_details.status_code.toLowerCase()
            if (status_code == QUIZ_ACTIVE) {
                val intent = Intent(activity, QuizAnsweringActivity::class.java)
                // The whole response goes to the next screen as a Parcelable extra. The cast
                // throws if the model does not implement Parcelable, and the catch below handles
                // that.
                intent.putExtra("modelQuizDetailsResponse", modelQuizDetailsResponse as Parcelable)
                startActivity(intent)
            } else if (status_code == QUIZ_DECLARED) {
                val intent = Intent(activity, QuizLeaderBoardActivity::class.java)
                intent.putExtra("modelQuizDetailsResponse", modelQuizDetailsResponse as Parcelable)
                startActivity(intent)
            } else {
                val intent = Intent(activity, QuizInstructionsActivity::class.java)
                intent.putExtra("modelQuizDetailsResponse", modelQuizDetailsResponse as Parcelable)
                startActivity(intent)
            }
        } catch (e: Exception) {
            Logger.log(e.toString())
        }

    }

    /**
     * The list can arrive after the view is destroyed. The early return keeps requireView from
     * being called then.
     */
    override fun onQuizList(quizLists: ArrayList<QuizList>) {
        super.onQuizList(quizLists)
        if (view == null) {
            return
        }

        list_quiz.clear()
        list_quiz.addAll(quizLists)
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        // A non-empty list shows the bottom card and hides the "no quiz" layout. An empty list
        // does the reverse.
        if (list_quiz.size > 0) {
            requireView().findViewById<RelativeLayout>(R.id.rl_noquiz)?.visibility = View.GONE
            requireView().findViewById<CardView>(R.id.cardBottom)?.visibility = View.VISIBLE
        }
        else {
            requireView().findViewById<RelativeLayout>(R.id.rl_noquiz)?.visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.cardBottom)?.visibility = View.GONE
        }
        if (list_quiz.isNotEmpty()) {
            setQuizAtBottom(list_quiz.get(0))
        }

        // For each quiz that has not started yet, a reload is posted for its start time. For
        // example, diffInSec 90 posts a reload 90 * 1000 = 90000 ms later. Two upcoming quizzes
        // post two reloads, and each reload may post more for quizzes still pending.
        for (i in 0 until list_quiz.size) {
            val timeStart = list_quiz[i].diffInSec
            if (timeStart > 0) {
                // Reload the list once this quiz starts
                reloadHandler.postDelayed({
                    // The view check stops a reload that fires after the view is gone.
                    if (view != null) getQuizList()
                    Logger.log("reloading")
                }, timeStart * 1000)
                Logger.log("Next Quiz starts in: " + timeStart + " sec")
            }
            Logger.log("starts in: " + timeStart + " sec")

        }

        mAdapter.notifyDataSetChanged()

        // Matches the id stored by setID against the new list and routes it the same way as
        // btnAction. When no quiz matches, the id stays set and is checked again on the next load.
        if (clicked_quiz_id.isNotEmpty()) {
            for (k in quizLists.indices) {
                val quizObj = quizLists.get(k)
                if (quizObj.id == clicked_quiz_id) {
                    clicked_quiz_id = ""
                    val id = quizObj.id
                    val timeavailable = quizObj.time_per_question
                    val data = quizObj.questions
                    val desc = quizObj.description
                    val status_code = quizObj.status_code
                    val title = quizObj.title
                    val url = quizObj.url

                    if (status_code == QUIZ_ACTIVE) {
                        getQuizDetails(id, timeavailable, title, url)
                    } else if (status_code == QUIZ_DECLARED) {
                        val intent = Intent(activity, QuizLeaderBoardActivity::class.java)
                        intent.putExtra("id", id)
                        intent.putExtra("title", title)
                        startActivity(intent)

                    } else {
                        val intent = Intent(activity, QuizInstructionsActivity::class.java)
                        intent.putExtra("id", id)
                        intent.putExtra("timeavailable", timeavailable)
                        intent.putExtra("data", data)
                        intent.putExtra("desc", desc)
                        intent.putExtra("title", title)
                        intent.putExtra("url", url)
                        startActivity(intent)
                    }
                }
            }
        }


    }

    /**
     * The isAdded check protects requireView when an error arrives after detach. The dialog is
     * shown only while an activity is attached.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        if (isAdded) {
            requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        }
        if (activity != null) {
            messageDialogue("Message", msg)
        }
    }

    /**
     * Only stores the id. The quiz is opened when the next onQuizList call finds it.
     */
    fun setID(id: String) {
        clicked_quiz_id = id
        Logger.log("quiz id = $id")
    }

    /**
     * Each known status code sets the label, title, button and timer layout. For example, "0"
     * shows "Upcoming Quiz", "<title> will begin in ", hides the button and counts down to
     * start_on. "2" counts down to end_on instead. Codes "1" and "3" show the button and hide the
     * timer. An unknown code leaves the card as it was, but bottomQuiz still changes.
     */
    fun setQuizAtBottom(quiz: QuizList) {
        bottomQuiz = quiz
        if (quiz.status_code == QUIZ_ACTIVE) {
            requireView().findViewById<TextView>(R.id.txt_label1).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.quizTimerTitle).text = quiz.title
            requireView().findViewById<Button>(R.id.btnAction).text = "PLAY QUIZ"
            requireView().findViewById<Button>(R.id.btnAction).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llQuizerTimerLayout).visibility = View.GONE

        } else if (quiz.status_code == QUIZ_RESULT_PENDING) {
            requireView().findViewById<TextView>(R.id.txt_label1).text = "Previous Quiz"
            requireView().findViewById<TextView>(R.id.quizTimerTitle).text =
                quiz.title + " Results will be announced in "
            requireView().findViewById<Button>(R.id.btnAction).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llQuizerTimerLayout).visibility = View.VISIBLE
            setCountDown(quiz.end_on)
        } else if (quiz.status_code == QUIZ_DECLARED) {
            requireView().findViewById<TextView>(R.id.txt_label1).text = "Previous Quiz"
            requireView().findViewById<TextView>(R.id.quizTimerTitle).text = quiz.title
            requireView().findViewById<Button>(R.id.btnAction).text = "VIEW RESULTS"
            requireView().findViewById<Button>(R.id.btnAction).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llQuizerTimerLayout).visibility = View.GONE
        } else if (quiz.status_code == QUIZ_SCHEDULED) {
            requireView().findViewById<TextView>(R.id.txt_label1).text = "Upcoming Quiz"
            requireView().findViewById<TextView>(R.id.quizTimerTitle).text =
                quiz.title + " will begin in "
            requireView().findViewById<Button>(R.id.btnAction).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llQuizerTimerLayout).visibility = View.VISIBLE
            setCountDown(quiz.start_on)
        }


    }

    /**
     * The argument must match the UTC pattern with milliseconds and a literal Z. The duration is
     * that instant minus the current time, ticking every 1000 ms. For example, a start time 183845
     * s away shows 02 DAYS, 03 HOURS, 04 MINS, 05 SECS.
     */
    fun setCountDown(startsOn: String) {
        val sdf = SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val date = sdf.parse(startsOn)
        if (timer != null) {
            timer!!.cancel()
        }
        timer = object : CountDownTimer((date.time - Calendar.getInstance().timeInMillis), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Ticks can continue after the fragment is detached, and this guard keeps them
                // from touching views.
                if (isAdded) {

                    // Each unit is a total from integer division. The display takes the remainder
                    // within its unit, for example hours % 24 and minutes % 60.
                    val seconds = millisUntilFinished / 1000
                    val minutes = seconds / 60
                    val hours = minutes / 60
                    val days = hours / 24
                    var finalTime = ""

                    // finalTime only builds the text for the log line at the end of the tick.
                    if (days == 1L) {
                        finalTime = days.toString() + " Day "
                    } else {
                        finalTime = days.toString() + " Days "
                    }

                    // Days are padded to two digits, so 3 becomes "03". Values of two or more
                    // digits are kept as they are.
                    val daysStr: String
                    if (days.toString().length > 1) {
                        daysStr = days.toString()
                    } else {
                        daysStr = 0.toString() + days
                    }

                    requireView().findViewById<RollingTextView>(R.id.quizTimerDaysValue).setText(daysStr)

                    if (days == 1L) {
                        requireView().findViewById<TextView>(R.id.quizTimerDaysLable).text = "DAY"
                    } else {
                        requireView().findViewById<TextView>(R.id.quizTimerDaysLable).text = "DAYS"
                    }

                    // Hours within the day are padded to two digits, so 5 becomes "05".
                    var hoursStr = (hours % 24).toString()

                    if (hoursStr.length <= 1) {
                        hoursStr = 0.toString() + hoursStr
                    }

                    if (hoursStr.length == 2) {
                        finalTime = finalTime + hoursStr + ":"
                    } else {
                        finalTime = finalTime + 0.toString() + hoursStr + ":"
                    }

                    requireView().findViewById<RollingTextView>(R.id.quizTimerHoursValue).setText(hoursStr)
                    Logger.log("HOUR = " + (hours % 24))

                    // Singular labels are used only when the unit's value is exactly 1, as with
                    // the days label.
                    if (hours % 24 == 1L) {
                        requireView().findViewById<TextView>(R.id.quizTimerHoursLable).text = "HOUR"
                    } else {
                        requireView().findViewById<TextView>(R.id.quizTimerHoursLable).text = "HOURS"
                    }

                    var minutesStr = (minutes % 60).toString()
                    if (minutesStr.length <= 1) {
                        minutesStr = 0.toString() + minutesStr
                    }

                    if (minutesStr.length == 2) {
                        finalTime = finalTime + minutesStr + ":"
                    } else {
                        finalTime = finalTime + 0.toString() + minutesStr + ":"
                    }

                    requireView().findViewById<RollingTextView>(R.id.quizTimerMinutesValue).setText(minutesStr)

                    if (minutes % 60 == 1L) {
                        requireView().findViewById<TextView>(R.id.quizTimerMinutesLable).text = "MIN"
                    } else {
                        requireView().findViewById<TextView>(R.id.quizTimerMinutesLable).text = "MINS"
                    }

                    // Seconds within the minute get a leading zero whenever they are not two
                    // characters long, so 7 becomes "07".
                    var secondsStr = (seconds % 60).toString()
                    if (secondsStr.length != 2) {
                        secondsStr = 0.toString() + secondsStr
                    }
                    finalTime = finalTime + secondsStr

                    requireView().findViewById<RollingTextView>(R.id.quizTimerSecondsValue).setText(secondsStr)
                    requireView().findViewById<RollingTextView>(R.id.quizTimerSecondsValue).setAnimationInterpolator(
                        AccelerateDecelerateInterpolator()
                    )

                    Logger.log("SEC = " + (seconds % 60))
                    if (seconds % 60 == 1L) {
                        requireView().findViewById<TextView>(R.id.quizTimerSecondsLable).text = "SEC"
                    } else {
                        requireView().findViewById<TextView>(R.id.quizTimerSecondsLable).text = "SECS"
                    }
                    Logger.log("Timer: Days: $finalTime")
                }
            }

            // Only logs. The reload at a quiz's start comes from the reloadHandler posts made in
            // onQuizList.
            override fun onFinish() {
                Logger.log("onFinish -> Quiz timer finished")
            }
        }.start()
    }
}
