/*
 * onCreate turns each question in the quiz details into a ListItemQuizQuestion that keeps only the
 * non-empty options, then shows the first question. showQuestion draws a question and starts its
 * CountDownTimer. nextQuestion is reached from the Next button or from the timer's end; it appends
 * one answer object and either shows the next question or calls submitQuiz. currentIndex,
 * questionStartTime, timer and answers are shared by these steps, and the presenter's onQuizSubmit
 * or onActivityAPIError ends the flow.
 */
package com.solreren.doc.ui.activities.quizanswer

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.Glide
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.quiz.ModelQuizDetailsResponse
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.activity.BaseActivity
import com.solreren.doc.utils.Logger

import org.json.JSONArray
import org.json.JSONObject

/**
 * Asks the questions of the quiz in the "modelQuizDetailsResponse" extra one at a time, each with
 * time_per_question seconds, then submits every answer in one call. A question left unanswered
 * when its time runs out is sent with an empty answer.
 */
class QuizAnsweringActivity : BaseActivity() {
    private var token: String? = null
    private var doctorAppPresenter: DoctorAppPresenterImpl? = null
    internal lateinit var modelQuizDetailsResponse: ModelQuizDetailsResponse
    internal lateinit var list_questions: ArrayList<ListItemQuizQuestion>
    /**
     * Index of the question on screen; it equals list_questions.size once the last answer is
     * recorded.
     */
    private var currentIndex = 0
    /**
     * Wall-clock time in milliseconds when the current question was shown, used for time_taken.
     */
    private var questionStartTime = 0L
    private var timer: CountDownTimer? = null

    /**
     * One {"question_id", "answer", "time_taken"} object per question, in question order.
     */
    private val answers = JSONArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_answering)
        doctorAppPresenter = DoctorAppPresenterImpl(this)
        token = Pref.getString("TOKEN")
        modelQuizDetailsResponse = intent.getParcelableExtra<ModelQuizDetailsResponse>("modelQuizDetailsResponse")!!
        val quizDetails = modelQuizDetailsResponse.data.quiz_details
        findViewById<TextView>(R.id.txtTitle).text = quizDetails.title
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }

        list_questions = ArrayList()
        for (question in quizDetails.questions) {
            val options = arrayOf(
                question.option_1, question.option_2, question.option_3,
                question.option_4, question.option_5, question.option_6
            )
            val arrOptions = ArrayList<AnswerOption>()
            for (i in options.indices) {
                // Numbers follow the option's position, not its count: if option_2 is empty,
                // option_3 is still offered as "3".
                if (options[i].isNotEmpty()) {
                    arrOptions.add(AnswerOption((i + 1).toString(), options[i]))
                }
            }
            list_questions.add(
                ListItemQuizQuestion(
                    question.id, question.image, question.question,
                    question.option_1, question.option_2, question.option_3,
                    question.option_4, question.option_5, question.option_6,
                    arrOptions
                )
            )
        }

        findViewById<Button>(R.id.btnNext).setOnClickListener { nextQuestion() }

        // A quiz with no questions is submitted at once with an empty array, "[]".
        if (list_questions.isEmpty()) {
            submitQuiz()
        } else {
            showQuestion()
        }
    }

    private fun showQuestion() {
        val item = list_questions[currentIndex]
        findViewById<TextView>(R.id.txtQuestionCount).text =
            getString(R.string.quiz_question_count, currentIndex + 1, list_questions.size)
        findViewById<TextView>(R.id.txtQuestion).text = item.question
        val imgQuestion = findViewById<ImageView>(R.id.imgQuestion)
        if (item.pic.isNullOrEmpty()) {
            imgQuestion.visibility = View.GONE
        } else {
            imgQuestion.visibility = View.VISIBLE
            Glide.with(this).load(item.pic).into(imgQuestion)
        }

        val rgOptions = findViewById<RadioGroup>(R.id.rgOptions)
        rgOptions.removeAllViews()
        // Removing the buttons does not reset the group's checked id, so clearCheck is needed or
        // the previous question's choice would be read again.
        rgOptions.clearCheck()
        for (option in item.arrOptions) {
            val radioButton = RadioButton(this)
            // The option number doubles as the view id, so the checked id is the answer.
            radioButton.id = option.optionNo.toInt()
            radioButton.text = option.optionText
            rgOptions.addView(radioButton)
        }
        findViewById<Button>(R.id.btnNext).text =
            getString(if (currentIndex == list_questions.size - 1) R.string.quiz_submit else R.string.quiz_next)

        questionStartTime = System.currentTimeMillis()
        val timePerQuestion = modelQuizDetailsResponse.data.quiz_details.time_per_question
        timer?.cancel()
        // The timer runs time_per_question seconds and ticks each second; a new one is made per
        // question after the previous one is cancelled.
        timer = object : CountDownTimer(timePerQuestion * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // The shown count rounds up: with 2500 ms left, 2500 / 1000 + 1 shows 3, so the
                // last partial second reads 1 rather than 0.
                findViewById<TextView>(R.id.txtTimer).text =
                    getString(R.string.quiz_seconds_left, (millisUntilFinished / 1000).toInt() + 1)
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.txtTimer).text = getString(R.string.quiz_seconds_left, 0)
                nextQuestion()
            }
        }.start()
    }

    /**
     * Records the current question's answer and moves on; after the last question the quiz is
     * submitted.
     */
    private fun nextQuestion() {
        // Cancelling first keeps a pending onFinish from recording the same question a second time
        // after a tap.
        timer?.cancel()
        val checkedId = findViewById<RadioGroup>(R.id.rgOptions).checkedRadioButtonId
        val answer = JSONObject()
        answer.put("question_id", list_questions[currentIndex].id)
        // View.NO_ID means no option was chosen; the answer is then an empty string.
        answer.put("answer", if (checkedId == View.NO_ID) "" else checkedId.toString())
        // Integer division truncates: shown at 10000 ms and answered at 17400 ms gives 7 seconds.
        answer.put("time_taken", ((System.currentTimeMillis() - questionStartTime) / 1000).toInt())
        answers.put(answer)

        // Advanced only after the answer is stored, so answers stays in question order.
        currentIndex++
        if (currentIndex < list_questions.size) {
            showQuestion()
        } else {
            submitQuiz()
        }
    }

    private fun submitQuiz() {
        // Disabling the button stops a second tap from submitting again while the request is
        // pending.
        findViewById<Button>(R.id.btnNext).isEnabled = false
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        Logger.log("quiz answers: $answers")
        // The third argument is the array as text, shaped like [{"question_id": id, "answer": "2",
        // "time_taken": 7}].
        doctorAppPresenter!!.submitQuiz(
            token!!,
            modelQuizDetailsResponse.data.quiz_details.id,
            answers.toString()
        )
    }

    override fun onQuizSubmit(mobile_msg: String) {
        super.onQuizSubmit(mobile_msg)
        // The result may arrive after the activity has started finishing; no dialog is shown then.
        if (!isFinishing) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            // The dialog cannot be cancelled, so OK is the only way out and it closes the quiz.
            AlertDialog.Builder(this)
                .setTitle("Message")
                .setMessage(mobile_msg)
                .setCancelable(false)
                .setPositiveButton("OK") { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }.show()
        }
    }

    /**
     * The answers are kept, so the submit button is enabled again to retry.
     */
    override fun onActivityAPIError(s: String) {
        super.onActivityAPIError(s)
        if (!isFinishing) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            findViewById<Button>(R.id.btnNext).isEnabled = true
            // The listener is replaced because currentIndex is already past the last question, and
            // nextQuestion would index beyond list_questions.
            findViewById<Button>(R.id.btnNext).setOnClickListener { submitQuiz() }
            AlertDialog.Builder(this)
                .setTitle("Message")
                .setMessage(s)
                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    override fun onDestroy() {
        // Cancelling here keeps onFinish from calling nextQuestion after the activity is
        // destroyed.
        timer?.cancel()
        super.onDestroy()
    }
}
