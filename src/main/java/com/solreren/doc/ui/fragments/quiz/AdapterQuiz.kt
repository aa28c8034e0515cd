/*
 * Lists quizzes as cards with a coloured date badge, a title and a status, and sends a tap to the
 * screen that fits the quiz's status code. onBindViewHolder copies the quiz fields onto the card's
 * root view as keyed tags, and the click listener reads them back as strings. Code "3" opens the
 * leaderboard, "1" hands the quiz to QuizFragment.getQuizDetails, and any other code opens the
 * instructions screen. An exception while binding is logged, and the fields not yet set stay
 * empty.
 */
package com.solreren.doc.ui.fragments.quiz

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.quiz.QuizList
import com.solreren.doc.ui.activities.quizanswer.QuizInstructionsActivity
import com.solreren.doc.ui.activities.quizanswer.QuizLeaderBoardActivity
import com.solreren.doc.utils.Logger
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class AdapterQuiz(internal var mContext: Context, internal var mItems: List<QuizList>, internal var quizFragment: QuizFragment) : RecyclerView.Adapter<AdapterQuiz.ViewHolder>() {

    class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txt_date: TextView
        var txt_month: TextView
        var txt_title: TextView
        var txt_status: TextView
        var rl_main: RelativeLayout
        var rl_date: RelativeLayout
        var rl_2: RelativeLayout

        init {

            txt_date = itemView.findViewById(R.id.txt_date)
            txt_month = itemView.findViewById(R.id.txt_month)
            txt_title = itemView.findViewById(R.id.txt_title)
            txt_status = itemView.findViewById(R.id.txt_status)
            rl_main = itemView.findViewById(R.id.rl_main)
            rl_date = itemView.findViewById(R.id.rl_date)
            rl_2 = itemView.findViewById(R.id.rl_2)
        }
    }

    /**
     * Status code strings that the click handler compares with each quiz's status_code.
     */
    companion object {
        internal var QUIZ_SCHEDULED = "0"
        internal var QUIZ_ACTIVE = "1"
        internal var QUIZ_RESULT_PENDING = "2"
        internal var QUIZ_DECLARED = "3"
    }

    internal val RESULTS_DECLARED = "RESULTS DECLARED"

    /**
     * Seven badge colours, picked by position modulo 7, so the sequence repeats down the list:
     * position 9 uses index 2, colorQuizDateBg3.
     */
    var colorarray = arrayListOf(R.color.colorQuizDateBg1, R.color.colorQuizDateBg2, R.color.colorQuizDateBg3, R.color.colorQuizDateBg4, R.color.colorQuizDateBg5, R.color.colorQuizDateBg6, R.color.colorQuizDateBg7)

override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_quiz, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        val list = mItems[i]
        // The badge background in item_quiz must be a GradientDrawable. This cast sits outside the
        // try block, so any other drawable makes binding throw uncaught.
        val drawable = viewHolder.rl_date.background as GradientDrawable
        drawable.setColor(ContextCompat.getColor(mContext, colorarray[i % 7]))
        // Clears the text and the click listener first because holders are recycled. If a later
        // step throws, the row shows nothing stale from an earlier quiz and does nothing when
        // tapped.
        viewHolder.txt_status.text = ""
        viewHolder.txt_date.text = ""
        viewHolder.txt_month.text = ""
        viewHolder.rl_main.setOnClickListener(null)
        try {
            viewHolder.txt_title.text = list.title

            // Capitalises only the first letter and lowercases the rest, so "ACTIVE" becomes
            // "Active". An empty quizstatus makes substring throw and lands in the catch.
            val status = (list.quizstatus.substring(0, 1).uppercase(Locale.getDefault()) + list.quizstatus.substring(1).lowercase(Locale.getDefault())).toString()

            viewHolder.txt_status.text = status
            val start_on = list.start_on
            // Expects a UTC timestamp with milliseconds and a literal Z; any other shape makes
            // parse throw.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val dt = sdf.parse(start_on)
            // The day and month formatters have no time zone set, so they use the device default
            // and can show a different day than the UTC timestamp.
            val date = SimpleDateFormat("dd")
            val month = SimpleDateFormat("MMM")
            val dateformat = date.format(dt)
            val monthformat = month.format(dt)
            viewHolder.txt_date.text = dateformat
            viewHolder.txt_month.text = monthformat
            // The listener reads these tags back from the clicked view, and a null field comes
            // back as the string "null".
            viewHolder.rl_main.setTag(R.id.id1, list.id)
            viewHolder.rl_main.setTag(R.id.id2, list.time_per_question)
            viewHolder.rl_main.setTag(R.id.id3, list.questions)
            viewHolder.rl_main.setTag(R.id.id4, list.description)
            viewHolder.rl_main.setTag(R.id.id5, list.quizstatus)
            viewHolder.rl_main.setTag(R.id.id6, list.title)
            viewHolder.rl_main.setTag(R.id.id7, list.url)
            viewHolder.rl_main.setTag(R.id.id8, list.status_code)
            viewHolder.rl_main.setOnClickListener { view ->
                val quiz_id = view.getTag(R.id.id1).toString()
                val timeperquestion = view.getTag(R.id.id2).toString()
                val totalquestions = view.getTag(R.id.id3).toString()
                val description = view.getTag(R.id.id4).toString()
                val title = view.getTag(R.id.id6).toString()
                val url = view.getTag(R.id.id7).toString()
                val stat_code = view.getTag(R.id.id8).toString()
                // Declared results go to the leaderboard with only the id and title. Every code
                // other than "3" and "1", including "0" and "2", opens the instructions screen.
                if (stat_code == QUIZ_DECLARED) {

                    val intent = Intent(mContext, QuizLeaderBoardActivity::class.java)
                    intent.putExtra("id", quiz_id)
                    intent.putExtra("title", title)
                    mContext.startActivity(intent)
                } else if (stat_code == QUIZ_ACTIVE) {
                    quizFragment.getQuizDetails(quiz_id, timeperquestion, title, url)
                } else {
                    val intent = Intent(mContext, QuizInstructionsActivity::class.java)
                    intent.putExtra("id", quiz_id)
                    intent.putExtra("timeavailable", timeperquestion)
                    intent.putExtra("data", totalquestions)
                    intent.putExtra("desc", description)
                    intent.putExtra("title", title)
                    intent.putExtra("url", url)
                    mContext.startActivity(intent)
                }
            }
        } catch (ex: Exception) {
            Logger.log(ex.toString())
        }

    }

    override fun getItemCount(): Int {
        return mItems.size
    }
}
