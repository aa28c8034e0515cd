/*
 * Shows benefit entries in a RecyclerView, each row with an HTML-rendered description, a title and
 * an image loaded by Glide. The adapter reads the caller's list instance by position, so the
 * caller must change that list in place and then notify this adapter. Each bound row slides its
 * three views in from the left, and a tap hands that row's BenefitDetail to the
 * OnBenefitClickListener.
 */
package com.solreren.doc.ui.fragments.membership

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.github.florent37.viewanimator.ViewAnimator
import com.solreren.doc.R
import com.solreren.doc.data.network.models.membershipDetails.BenefitDetail

class BenefitItemAdapter(private val context: Context, private val benefitDetails: ArrayList<BenefitDetail>,
                         private val onBenefitClickListener: OnBenefitClickListener
) : RecyclerView.Adapter<BenefitItemAdapter.BenefitItemHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenefitItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_benefits, parent, false)
        return BenefitItemHolder(view)
    }

    override fun onBindViewHolder(holder: BenefitItemHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: BenefitItemHolder, position: Int) {

        holder.txtBenefitDesc.text = Html.fromHtml(benefitDetails[position].content)
        holder.txtBenefitTitle.text = benefitDetails[position].title

        Glide.with(context).load(benefitDetails[position].image).into(holder.imgBenefit)

        // The lambda captures the position given at bind time and looks the entry up only when the
        // row is tapped.
        holder.itemView.setOnClickListener { onBenefitClickListener.onBenefitClick(benefitDetails[position]) }

        // Posted so it runs after layout, when widths are measured; each view starts shifted left
        // by its own width and slides to 0 over 800 ms, e.g. a view 300 px wide starts at -300.
        holder.itemView.post {
            ViewAnimator.animate(holder.txtBenefitDesc).duration(800).translationX(-holder.txtBenefitDesc.width.toFloat(), 0F).start()
            ViewAnimator.animate(holder.txtBenefitTitle).duration(800).translationX(-holder.txtBenefitTitle.width.toFloat(), 0F).start()
            ViewAnimator.animate(holder.imgBenefit).duration(800).translationX(-holder.imgBenefit.width.toFloat(), 0F).start()
        }

    }

    override fun getItemCount(): Int {
        return benefitDetails.size
    }

    class BenefitItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val imgBenefit = itemView.findViewById<ImageView>(R.id.imgBenefit)!!
        val txtBenefitTitle = itemView.findViewById<TextView>(R.id.txtBenefitTitle)!!
        val txtBenefitDesc = itemView.findViewById<TextView>(R.id.txtBenefitDesc)!!

    }
}
