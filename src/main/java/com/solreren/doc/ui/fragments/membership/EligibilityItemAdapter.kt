/*
 * Lists eligibility criteria as plain text rows, one TextView each, read directly from the list
 * instance the caller passes in. Rows update only when the caller changes that list in place and
 * calls notifyDataSetChanged. Each bind slides the text in from the left.
 */
package com.solreren.doc.ui.fragments.membership

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.viewanimator.ViewAnimator
import com.solreren.doc.R
import com.solreren.doc.data.network.models.membershipDetails.EligibileDetail

class EligibilityItemAdapter(private val context: Context, internal var eligibileDetails : ArrayList<EligibileDetail>) : RecyclerView.Adapter<EligibilityItemAdapter.MembershipItemHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MembershipItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_eligiblity, parent, false)
        return MembershipItemHolder(view)
    }

    override fun onBindViewHolder(holder: MembershipItemHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: MembershipItemHolder, position: Int) {
        holder.txtEligibilityCriteria.text = eligibileDetails[position].content
        // Because .dp() makes the animator treat values as dp, the pixel width is divided by
        // density first; e.g. 600 px at density 3 gives -200 dp, which is -600 px, one full width.
        ViewAnimator.animate(holder.txtEligibilityCriteria).duration(800).dp().translationX(-holder.txtEligibilityCriteria.width.toFloat() / context.resources.displayMetrics.density, 0F).start()
    }

    override fun getItemCount(): Int {
        return eligibileDetails.size
    }

    class MembershipItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val txtEligibilityCriteria = itemView.findViewById<TextView>(R.id.txtEligibilityCriteria)!!

    }
}
