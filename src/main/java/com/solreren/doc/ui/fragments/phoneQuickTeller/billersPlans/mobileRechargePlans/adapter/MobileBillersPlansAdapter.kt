/*
 * Shows biller payment items as rows of name and price, and reports a tapped row's item to an
 * OnPlansClickListener. RecyclerView creates rows in onCreateViewHolder and fills them through
 * onBindViewHolder, which delegates to bindViews. Rows are read by position from the list passed
 * to the constructor, and the size of that list sets the row count.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.billersPlans.mobileRechargePlans.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.quickteller.billerItems.Paymentitem
import com.solreren.doc.utils.AppUtils

class MobileBillersPlansAdapter(
    private val context: Context,
    private var paymentitems: List<Paymentitem>,
    private val plansClickListener: OnPlansClickListener
) :
    RecyclerView.Adapter<MobileBillersPlansAdapter.MobileBillersHolder>() {


    class MobileBillersHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtBillerPlan: TextView = itemView.findViewById(R.id.txtBillerPlan)
        val txtBillerPlanAmount: TextView = itemView.findViewById(R.id.txtBillerPlanAmount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MobileBillersHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_biller_plan_item, parent,false)
        return MobileBillersHolder(view)
    }


    override fun onBindViewHolder(holder: MobileBillersHolder, position: Int) {

        bindViews(holder, position)
    }

    @SuppressLint("SetTextI18n")
    private fun bindViews(holder: MobileBillersHolder, position: Int) {
        val paymentitem = paymentitems[position]
        holder.txtBillerPlan.text = paymentitem.paymentitemname
        // A "0" amount shows a prompt instead of a price, and a null amount throws here.
        if ((paymentitem.amount!!).equals("0",true)){
            holder.txtBillerPlanAmount.text = "" + context.resources.getString(R.string.recharge_specify_amount)
        }else{
            // Whole-number division by 100 means "150000" and "150099" both show as 1500 after the
            // naira sign.
            try { holder.txtBillerPlanAmount.text = "\u20a6 " +AppUtils.separateByComma(paymentitem.amount!!.toLong()/100)
            }catch (e:NumberFormatException){
                // Amounts that fail to parse as Long, such as "1500.50", are passed unscaled as
                // the raw string.
                holder.txtBillerPlanAmount.text = "\u20a6 " +AppUtils.separateByComma(paymentitem.amount!!)
            }
        }

        holder.itemView.setOnClickListener{
            plansClickListener.onPlanClick(paymentitem)
        }
    }

    override fun getItemCount(): Int {
        return paymentitems.size
    }
}
