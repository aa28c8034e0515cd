/*
 * Shows a quiz's results screen. On creation it reads the quiz id and title from the launching
 * intent, logs a view event, wires the navigation buttons and requests the leaderboard through the
 * presenter with the stored token. The leaderboard arrives in onQuizLeaderBoard, or
 * onActivityAPIError on failure. The success path hides the spinner, puts the first three winners
 * on fixed podium slots, appends every later winner to the list behind the RecyclerView adapter
 * and fills the current user's banner. The podium and self-row click listeners are set before any
 * data arrives, so they check the availability flags and read the id, photo and name fields that
 * the callback stores.
 */
package com.solreren.doc.ui.activities.quizanswer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.appInfo.AppVersionData
import com.solreren.doc.data.network.models.quiz.ModelQuizDetailsResponse
import com.solreren.doc.data.network.models.quiz.ModelQuizLeaderboardResponse
import com.solreren.doc.data.network.models.quiz.QuizParticipants
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.activity.BaseActivity
import com.solreren.doc.ui.fragments.docDirectory.DocProfileActivity
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger

import de.hdodenhof.circleimageview.CircleImageView

import io.github.inflationx.viewpump.ViewPumpContextWrapper

class QuizLeaderBoardActivity : BaseActivity() {
    /**
     * Both id and title come from required intent extras; the !! in onCreate throws if the
     * launching screen omits either one.
     */
    internal lateinit var id: String
    internal lateinit var title: String
    /**
     * Built in onCreate with this activity; getQuizLeaderBoard sends the request through it.
     */
    private var doctorAppPresenter: DoctorAppPresenterImpl? = null
    lateinit var modelQuizDetailsResponse: ModelQuizDetailsResponse
    private var token: String? = null
    internal lateinit var mLayoutManager: LinearLayoutManager
    internal lateinit var mAdapter: RecyclerView.Adapter<*>
    /**
     * Holds winners from the fourth one onward. It is handed to the adapter in onCreate and filled
     * in onQuizLeaderBoard, which then calls notifyDataSetChanged so the rows appear.
     */
    internal lateinit var list_participants: ArrayList<QuizParticipants>

    /**
     * Wrapping the base context lets ViewPump intercept view inflation for every layout this
     * activity inflates.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_leaderboard)
        doctorAppPresenter = DoctorAppPresenterImpl(this)
        // The token is read once here, and getQuizLeaderBoard asserts it is non-null with !!.
        token = Pref.getString("TOKEN")
        id = intent.getStringExtra("id")!!
        title = intent.getStringExtra("title")!!
        // The analytics bundle reports the quiz id and title, with the title stored under the key
        // "name".
        val screenImpression = Bundle()
        screenImpression.putString("id", id)
        screenImpression.putString("name", title)
        FirebaseEventsLogUtil.firebaseLogEvent(this, "quiz_view_winners", screenImpression)

        findViewById<TextView>(R.id.txtTitle)?.text = title
        // Review Answers is opened with the same id and title extras this screen received.
        findViewById<Button>(R.id.txtReviewAnswer)?.setOnClickListener {
            val intent = Intent(baseContext, ReviewAnswersActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("title", title)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.imgBack)?.setOnClickListener {
            finish()
        }
        // The list and adapter must exist before getQuizLeaderBoard runs, because the response
        // callback adds to list_participants and notifies mAdapter, and lateinit fields throw if
        // they are read unset.
        list_participants = ArrayList<QuizParticipants>()
        mLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview)?.setLayoutManager(mLayoutManager)
        mAdapter = AdapterQuizParticipants(this, list_participants)
        findViewById<RecyclerView>(R.id.recyclerview)?.setAdapter(mAdapter)
        getQuizLeaderBoard()
        // All the podium flags start false, so a tap before the response arrives does nothing.
        // They never hold null, so the !! cannot throw.
        findViewById<RelativeLayout>(R.id.llPosition1)?.setOnClickListener {
            if (isFirstAvailable!!) {
                val intent = Intent(this, DocProfileActivity::class.java)
                intent.putExtra("DOC_ID", firstUserid)
                intent.putExtra("PHOTO", firstPhoto)
                intent.putExtra("NAME", firstName)
                startActivity(intent)
            }
        }

        findViewById<RelativeLayout>(R.id.llPosition2)?.setOnClickListener {
            if (isSecondAvailable!!) {
                val intent = Intent(this, DocProfileActivity::class.java)
                intent.putExtra("DOC_ID", secondUserid)
                intent.putExtra("PHOTO", secondPhoto)
                intent.putExtra("NAME", secondName)
                startActivity(intent)
            }
        }
        findViewById<RelativeLayout>(R.id.llPosition3)?.setOnClickListener {
            if (isThirdAvailable!!) {
                val intent = Intent(this, DocProfileActivity::class.java)
                intent.putExtra("DOC_ID", thirdUserid)
                intent.putExtra("PHOTO", thirdPhoto)
                intent.putExtra("NAME", thirdName)
                startActivity(intent)
            }
        }
        // The self row follows the same rule: the profile opens only after the response reports a
        // non-empty user id for the current user.
        findViewById<RelativeLayout>(R.id.rlSelf)?.setOnClickListener {
            if (isSelfAvailable!!) {
                val intent = Intent(this, DocProfileActivity::class.java)
                intent.putExtra("DOC_ID", selfUserid)
                intent.putExtra("PHOTO", selfPhoto)
                intent.putExtra("NAME", selfName)
                startActivity(intent)
            }
        }
    }

    /**
     * These flags and the profile fields below are written only by onQuizLeaderBoard and read only
     * by the click listeners. The strings stay empty until a matching winner or self entry
     * arrives.
     */
    internal var isFirstAvailable: Boolean? = false
    internal var isSecondAvailable: Boolean? = false
    internal var isThirdAvailable: Boolean? = false
    internal var isSelfAvailable: Boolean? = false
    internal var firstUserid = ""
    internal var firstPhoto = ""
    internal var firstName = ""
    internal var secondUserid = ""
    internal var secondPhoto = ""
    internal var secondName = ""
    internal var thirdUserid = ""
    internal var thirdPhoto = ""
    internal var thirdName = ""
    internal var selfUserid = ""
    internal var selfPhoto = ""
    internal var selfName = ""

    /**
     * Shows the spinner, which is hidden again by either onQuizLeaderBoard or onActivityAPIError.
     */
    private fun getQuizLeaderBoard() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        doctorAppPresenter?.getQuizLeaderBoard(token!!, id)
    }

    /**
     * Each winner's podium slot or list position follows its index in the response, not its rank
     * field. With five winners, for example, indices 0 to 2 fill the podium and indices 3 and 4
     * become list rows. If there are fewer than three winners, the unused slots keep their layout
     * defaults and their flags stay false.
     */
    override fun onQuizLeaderBoard(modelQuizLeaderboardResponse: ModelQuizLeaderboardResponse) {
        super.onQuizLeaderBoard(modelQuizLeaderboardResponse)
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        try {
            // The first three winners fill the podium, the rest go into the list
            for (i in 0 until modelQuizLeaderboardResponse.data.winners.size) {
                val user_id = modelQuizLeaderboardResponse.data.winners[i].user_id
                val rank = modelQuizLeaderboardResponse.data.winners[i].rank
                val name = modelQuizLeaderboardResponse.data.winners[i].name
                val photo = modelQuizLeaderboardResponse.data.winners[i].photo
                val title = modelQuizLeaderboardResponse.data.winners[i].title
                val avg_time = modelQuizLeaderboardResponse.data.winners[i].avg_time
                val self = modelQuizLeaderboardResponse.data.winners[i].self
                val rightAnswers = modelQuizLeaderboardResponse.data.winners[i].rightAnswers
                val questions = modelQuizLeaderboardResponse.data.winners[i].questions
                // The index picks the destination: 0, 1 and 2 go to the first, second and third
                // podium views, and any larger index goes to the adapter list with all nine
                // fields, including rank and self.
                when (i) {
                    0 -> {
                        isFirstAvailable = true
                        firstName = name
                        firstUserid = user_id
                        firstPhoto = photo
                        findViewById<TextView>(R.id.txtFirstName)?.text = name
                        // An empty photo skips Glide, so the image view keeps whatever the layout
                        // set.
                        if (photo != "") {
                            Glide.with(baseContext).load(photo).into(findViewById<CircleImageView>(R.id.imgFirst)!!)
                        }
                        // Values of 8 right answers, 10 questions and 12 average seconds give
                        // "8/10 (12 Sec)".
                        findViewById<TextView>(R.id.txtFirstTiming)?.text =
                            rightAnswers + "/" + questions + " (" + avg_time + " Sec)"
                    }
                    1 -> {
                        isSecondAvailable = true
                        secondName = name
                        secondUserid = user_id
                        secondPhoto = photo
                        findViewById<TextView>(R.id.txtSecondName)?.text = name
                        if (photo != "") {
                            Glide.with(baseContext).load(photo).into(findViewById<CircleImageView>(R.id.imgSecond)!!)
                        }
                        findViewById<TextView>(R.id.txtSecondTiming)?.text = rightAnswers + "/" + questions + " (" + avg_time + " Sec)"
                    }
                    2 -> {
                        isThirdAvailable = true
                        thirdName = name
                        thirdUserid = user_id
                        thirdPhoto = photo
                        findViewById<TextView>(R.id.txtThirdName)?.text = name
                        if (photo != "") {
                            Glide.with(baseContext).load(photo).into(findViewById<CircleImageView>(R.id.imgThird)!!)
                        }
                        findViewById<TextView>(R.id.txtThirdTiming)?.text = rightAnswers + "/" + questions + " (" + avg_time + " Sec)"
                    }
                    else -> {
                        list_participants.add(
                            QuizParticipants(
                                user_id,
                                rank,
                                name,
                                photo,
                                title,
                                avg_time,
                                self,
                                rightAnswers,
                                questions
                            )
                        )
                    }
                }
            }
            // A single notify after the loop refreshes all the rows appended above.
            mAdapter.notifyDataSetChanged()

            // An empty user id in the self entry means the current user has no placing, so the
            // banner is hidden.
            if (modelQuizLeaderboardResponse.data.self.user_id != "") {
                isSelfAvailable = true
                findViewById<RelativeLayout>(R.id.rlSelf)?.visibility = View.VISIBLE
                val user_id = modelQuizLeaderboardResponse.data.self.user_id
                val rank = modelQuizLeaderboardResponse.data.self.rank
                val name = modelQuizLeaderboardResponse.data.self.name
                val photo = modelQuizLeaderboardResponse.data.self.photo
                val avg_time = modelQuizLeaderboardResponse.data.self.avg_time
                val rightAnswers = modelQuizLeaderboardResponse.data.self.rightAnswers
                val questions = modelQuizLeaderboardResponse.data.self.questions
                selfName = name
                selfPhoto = photo
                selfUserid = user_id
                findViewById<TextView>(R.id.txtSelfMessage)?.text = name
                // Html.fromHtml renders the line break and the bold position. A rank of "22"
                // becomes "22nd". A rank that is not a number makes toInt throw, which the catch
                // below logs after the banner is already visible.
                findViewById<TextView>(R.id.txtSelfMessage)?.text = Html.fromHtml("Thank you for participating in the Quiz.<br>You have secured <b>" + ordinal_suffix_of(rank.toInt()) + " position.</b> " + rightAnswers + "/" + questions + " (" + avg_time + " Sec)")
            } else {
                findViewById<RelativeLayout>(R.id.rlSelf)?.visibility = View.GONE
            }
        } catch (e: Exception) {
            // Any exception raised while the response is read is only logged, and the remaining
            // steps are skipped. This includes a missing field or a failed !! view lookup. The
            // spinner is already hidden by then.
            Logger.log(e.toString())
        }
    }

    /**
     * The last digit picks the suffix, and the last two digits exclude the teens. For example, 1
     * gives "1st", 11 gives "11th", 23 gives "23rd" and 112 gives "112th".
     */
    private fun ordinal_suffix_of(id: Int): String {
        return if (id % 10 == 1 && id % 100 != 11)
            id.toString() + "st"
        else if (id % 10 == 2 && id % 100 != 12)
            id.toString() + "nd"
        else if (id % 10 == 3 && id % 100 != 13)
            id.toString() + "rd"
        else
            id.toString() + "th"
    }

    override fun onActivityAPIError(s: String) {
        super.onActivityAPIError(s)
        // On an API error only the spinner is hidden; the podium, the list and the self banner
        // keep their current contents.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * App-info responses get no handling on this screen.
     */
    override fun onGetAppInfoResponse(data: AppVersionData) {

    }

    /**
     * App-info errors are likewise ignored here.
     */
    override fun onGetAppInfoError(mobileMsg: String) {

    }
}
