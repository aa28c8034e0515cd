/*
 * Shows the questions of one quiz with the correct option and the chosen answer for each. onCreate
 * reads the quiz id and title from the intent, logs an analytics event, and binds a RecyclerView
 * to an adapter over list_quiz. It then calls getQuizDetails, which shows the progress bar and
 * asks the presenter for the review. Results come back through the overridden onQuizReview,
 * onActivityAPIError and onAuthFail, and each hides the bar unless the activity is finishing. The
 * list and adapter must exist before the request starts, because onQuizReview fills that same list
 * in place.
 */
package com.solreren.doc.ui.activities.quizanswer

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.activity.BaseActivity
import com.solreren.doc.ui.base.activity.DoctorActivitesMVP
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger

import io.github.inflationx.viewpump.ViewPumpContextWrapper

class ReviewAnswersActivity : BaseActivity() {
    internal lateinit var mLayoutManager: RecyclerView.LayoutManager
    internal lateinit var mAdapter: RecyclerView.Adapter<*>
    internal lateinit var list_quiz: MutableList<ListItemQuizAnswerReview>
    internal lateinit var id: String
    internal lateinit var title: String
    private var token: String? = null
    private var doctorAppPresenter: DoctorAppPresenterImpl? = null

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_answers)
        doctorAppPresenter = DoctorAppPresenterImpl(this as DoctorActivitesMVP)
        // getQuizDetails asserts this token with !!, so a missing stored token throws there rather
        // than here.
        token = Pref.getString("TOKEN")
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        // Both extras are required: !! throws at startup if the launching intent omits either one.
        id = intent.getStringExtra("id")!!
        title = intent.getStringExtra("title")!!
        val params = Bundle()
        params.putString("id", id)
        params.putString("name", title)
        FirebaseEventsLogUtil.firebaseLogEvent(
            this,
            "quiz_view_answers",
            params
        )
        val txt_title = findViewById<TextView>(R.id.txtTitle)
        txt_title!!.text = title
        // The adapter gets this exact list object. onQuizReview adds to it in place, so
        // reassigning the field later would leave the adapter showing the old list.
        list_quiz = ArrayList()
        mLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview)!!.layoutManager = mLayoutManager
        mAdapter = AdapterQuizReview(this, list_quiz)
        findViewById<RecyclerView>(R.id.recyclerview)!!.adapter = mAdapter
        // This runs last so the list and adapter are in place before a response can arrive.
        getQuizDetails()
    }

    fun getQuizDetails() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        doctorAppPresenter!!.getQuizReview(token!!, id)
    }

    override fun onQuizReview(jo_quiz: JsonObject) {
        super.onQuizReview(jo_quiz)
        // Skips all view updates once the activity is closing.
        if (!isFinishing) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            try {
                // Keys are read exactly as the response spells them. A missing or null question
                // field is read as an empty string; other parse failures are only logged.
                val questionArray = jo_quiz.get("qustions").getAsJsonArray()
                // list_quiz is never cleared, so each response appends its questions after any
                // already shown.
                val length = questionArray.size()
                for (k in 0 until length) {
                    val questionObject = questionArray.get(k).getAsJsonObject()
                    val question_id = fieldOrEmpty(questionObject, "id")
                    val question_text = fieldOrEmpty(questionObject, "question")
                    val option1_text = fieldOrEmpty(questionObject, "option_1")
                    val option2_text = fieldOrEmpty(questionObject, "option_2")
                    val option3_text = fieldOrEmpty(questionObject, "option_3")
                    val option4_text = fieldOrEmpty(questionObject, "option_4")
                    val option5_text = fieldOrEmpty(questionObject, "option_5")
                    val option6_text = fieldOrEmpty(questionObject, "option_6")
                    val correct_answer = fieldOrEmpty(questionObject, "right_option")
                    val your_answer = fieldOrEmpty(questionObject, "answer")
                    // The second constructor argument is an empty string for every item.
                    list_quiz.add(
                        ListItemQuizAnswerReview(
                            question_id, "",
                            question_text, option1_text, option2_text, option3_text, option4_text,
                            option5_text, option6_text, correct_answer, your_answer
                        )
                    )
                }
                mAdapter.notifyDataSetChanged()
            } catch (e: Exception) {
                Logger.log(e.toString())
                // Items added before the failure stay in the list and are shown. For example, if
                // the third array entry is not an object, the first two questions still appear.
                mAdapter.notifyDataSetChanged()
            }

        }
    }

    /**
     * Returns "" for an absent key or a JSON null. A primitive value becomes its text, so the
     * number 3 gives "3". A nested object value makes getAsString throw, which is caught in
     * onQuizReview.
     */
    private fun fieldOrEmpty(obj: JsonObject, key: String): String {
        val element = obj.get(key)
        return if (element == null || element.isJsonNull) "" else element.getAsString()
    }

    /**
     * On an API error only the progress bar is hidden, and the list keeps whatever it already
     * held.
     */
    override fun onActivityAPIError(s: String) {
        super.onActivityAPIError(s)
        if (!isFinishing) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        }
    }

    /**
     * The same applies to an auth failure: only the progress bar is hidden here.
     */
    override fun onAuthFail() {
        super.onAuthFail()
        if (!isFinishing) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        }
    }
}
