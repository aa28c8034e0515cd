/*
 * Shows quiz participants in a RecyclerView list, one row per entry of mItems, with name, rank,
 * score and average answer time, plus a photo loaded with Glide when one is given. Tapping a row
 * opens DocProfileActivity for that participant, passing the user id, photo and name as extras.
 */
package com.solreren.doc.ui.activities.quizanswer

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solreren.doc.R
import com.solreren.doc.data.network.models.quiz.QuizParticipants
import com.solreren.doc.ui.fragments.docDirectory.DocProfileActivity

class AdapterQuizParticipants(
    internal var mContext: Context,
    internal var mItems: List<QuizParticipants>
) :
    RecyclerView.Adapter<AdapterQuizParticipants.ViewHolder>() {

    /**
     * Inflates against the parent so its layout params apply, with attachToRoot false because
     * RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(
            viewGroup.context
        ).inflate(R.layout.item_quiz_participants, viewGroup, false)
        return ViewHolder(view)
    }

   override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val participants = mItems[position]
        viewHolder.txtParticipantName.text = participants.name
        viewHolder.txtRank.text = participants.rank
        // Builds text such as "7/10 (12 Sec)" from rightAnswers, questions and avg_time.
        viewHolder.txtParticipantStatus.text = participants.rightAnswers +"/"+ participants.questions +" ("+participants.avg_time +" Sec)"
        // An empty photo string skips the Glide load.
        if(participants.photo!="")
            Glide.with(mContext).load(participants.photo).into(viewHolder.imgParticipant);

        // The listener captures this row's participants object, so the extras match the tapped
        // item.
        viewHolder.itemView.setOnClickListener {
            val intent = Intent(mContext, DocProfileActivity::class.java)
            intent.putExtra("DOC_ID", participants.user_id)
            intent.putExtra("PHOTO", participants.photo)
            intent.putExtra("NAME", participants.name)
            mContext.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    /**
     * Looks up the four row views once when the holder is created, so binding does not repeat
     * findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtParticipantName: TextView = itemView.findViewById(R.id.txtParticipantName)
        var txtParticipantStatus: TextView = itemView.findViewById(R.id.txtParticipantStatus)
        var txtRank: TextView = itemView.findViewById(R.id.txtRank)
        var imgParticipant: ImageView = itemView.findViewById(R.id.imgParticipant)
    }
}
