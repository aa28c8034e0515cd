/*
 * Shows each MembershipData as a row with its image loaded by Glide and its name. onBindViewHolder
 * hands off to bindViews, which also animates the image by activation state. Activated items scale
 * back to full size and spin, while other items shrink. bindViews then wires a row click to the
 * listener given in the constructor. Item count and every binding read the same list field by
 * position, so rows follow whatever that list holds.
 */
package com.solreren.doc.ui.fragments.membership

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.github.florent37.viewanimator.ViewAnimator
import com.solreren.doc.R
import com.solreren.doc.data.network.models.membershipDetails.MembershipData

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class MembershipItemAdapter(
    private val context: Context,
    internal var memberShipItemModels: ArrayList<MembershipData>,
    private val onMemberShipTabClickListener: OnMemberShipTabClickListener
) :
    RecyclerView.Adapter<MembershipItemAdapter.MembershipItemHolder>() {


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MembershipItemHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Passing parent with attachToRoot false lets the row's layout params resolve against the
        // RecyclerView, which attaches the row itself.
        val listItem = layoutInflater.inflate(
            R.layout.item_membership,
            parent, false
        )
        return MembershipItemHolder(listItem)

    }


    override fun onBindViewHolder(holder: MembershipItemHolder, position: Int) {
        bindViews(holder, position)
    }

    /**
     * Sets the image, title, scale/rotation animation and click handler for one position; each
     * call resets all of them, so a recycled holder carries nothing over from its previous item.
     */
    private fun bindViews(holder: MembershipItemHolder, position: Int) {
        Glide.with(context).load(memberShipItemModels.get(position).getImage())
            .into(holder.imgMembership)
        holder.txtMemberShipTitle.setText(memberShipItemModels.get(position).getName())

        // An activated item gets two animations on the same view: a 500 ms scale back to 1, and a
        // 2000 ms rotation from 0 to 720 degrees, which is two full turns.
        if (memberShipItemModels[position].isActivated) {
            ViewAnimator.animate(holder.imgMembership).scaleX(1f).scaleY(1f).duration((500).toLong()).start();
            ViewAnimator
                .animate(holder.imgMembership)
                .duration(2000)
                .rotation(0f, 720f)
                .start();
        } else {
            // Inactive items settle at 0.8 scale; the activated branch restores 1, so each bind
            // moves the view to the state of its current item.
            ViewAnimator.animate(holder.imgMembership).scaleX(.8f).scaleY(.8f).duration((500).toLong()).start();
        }

        // The lambda captures the position passed to this bind and reads the list at that index
        // when the row is clicked.
        holder.itemView.setOnClickListener {
            onMemberShipTabClickListener.onMemberShipTabClick(memberShipItemModels[position])
        }
    }

    /**
     * Looks up the row's views once at creation so binding doesn't repeat findViewById.
     */
    class MembershipItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgMembership: CircleImageView = itemView.findViewById(R.id.imgMembership)
        val txtMemberShipTitle: TextView = itemView.findViewById(R.id.txtMemberShipTitle)
        val rlMain: RelativeLayout = itemView.findViewById(R.id.rlMain)
    }


    override fun getItemCount(): Int {
        return memberShipItemModels.size
    }


}
