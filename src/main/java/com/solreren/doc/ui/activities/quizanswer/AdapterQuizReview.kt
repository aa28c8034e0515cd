/*
 * Binds each ListItemQuizAnswerReview to one row: the question is numbered from its position, and
 * its six option strings fill six fixed TextViews in the same order. An option's index i becomes
 * the option number i + 1, which is compared as a String with rightOption and yourAnswer to pick
 * its colour, and a label marks questions with no recorded answer.
 */
package com.solreren.doc.ui.activities.quizanswer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R

/**
 * Shows each question with its options. The right option is green; a chosen option that is not
 * the right one is red.
 */
class AdapterQuizReview(
    internal var mContext: Context,
    internal var mItems: List<ListItemQuizAnswerReview>
) :
    RecyclerView.Adapter<AdapterQuizReview.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(
            viewGroup.context
        ).inflate(R.layout.item_quiz_review, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = mItems[position]
        viewHolder.txtQuestion.text = (position + 1).toString() + ". " + item.question
        // This array and txtOptions both hold six entries in the same order, so options[i] always
        // belongs in txtOptions[i].
        val options = arrayOf(item.opt1, item.opt2, item.opt3, item.opt4, item.opt5, item.opt6)
        for (i in options.indices) {
            val txtOption = viewHolder.txtOptions[i]
            // Example: the third option has i = 2, so optionNo is "3" and it matches a rightOption
            // of "3".
            val optionNo = (i + 1).toString()
            // Questions may have fewer than six options; the empty ones are hidden.
            if (options[i].isNullOrEmpty()) {
                txtOption.visibility = View.GONE
                continue
            }
            txtOption.visibility = View.VISIBLE
            txtOption.text = options[i]
            // Every branch sets the colour, because holders are recycled.
            when (optionNo) {
                // Branches are tried in order, so when yourAnswer equals rightOption the chosen
                // option shows green, not red.
                item.rightOption -> txtOption.setTextColor(
                    ContextCompat.getColor(mContext, android.R.color.holo_green_dark)
                )
                item.yourAnswer -> txtOption.setTextColor(
                    ContextCompat.getColor(mContext, android.R.color.holo_red_dark)
                )
                else -> txtOption.setTextColor(
                    ContextCompat.getColor(mContext, android.R.color.black)
                )
            }
        }
        // Shown only when yourAnswer is null or empty; in that case no option number can match it,
        // so no option is red.
        viewHolder.txtNotAnswered.visibility =
            if (item.yourAnswer.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtQuestion: TextView = itemView.findViewById(R.id.txtQuestion)
        var txtNotAnswered: TextView = itemView.findViewById(R.id.txtNotAnswered)
        /**
         * Order must match opt1 to opt6 in onBindViewHolder.
         */
        var txtOptions: Array<TextView> = arrayOf(
            itemView.findViewById(R.id.txtOption1),
            itemView.findViewById(R.id.txtOption2),
            itemView.findViewById(R.id.txtOption3),
            itemView.findViewById(R.id.txtOption4),
            itemView.findViewById(R.id.txtOption5),
            itemView.findViewById(R.id.txtOption6)
        )
    }
}
