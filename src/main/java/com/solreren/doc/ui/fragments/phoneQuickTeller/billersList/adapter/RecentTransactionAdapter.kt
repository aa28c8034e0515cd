/*
 * Shows each biller record as a recent-payment card in a RecyclerView, pairing the record's
 * optional payment item and recent transaction. onCreateViewHolder inflates the card layout,
 * ViewHolder looks up its child views once, and onBindViewHolder fills the logo, title, date and
 * amount and picks one of five card styles by position. The adapter reads the list only by index
 * and size and never changes it. A tap on the action text hands that row's record back through
 * adapterOnClick.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.billersList.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solreren.doc.R
import com.solreren.doc.data.network.models.quickteller.BillersDetailsModel
import com.solreren.doc.data.network.models.quickteller.RecentTransactionModel
import com.solreren.doc.data.network.models.quickteller.ServiceProviderData
import com.solreren.doc.data.network.models.quickteller.billerItems.Paymentitem
import com.solreren.doc.utils.AppUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * serviceProviderData is passed to the logo lookup for every row, and adapterOnClick receives the
 * record of the row whose action text was tapped.
 */
class RecentTransactionAdapter(
    val mContext: Context,
    val list: List<BillersDetailsModel>,
    private val serviceProviderData: ServiceProviderData,
    val adapterOnClick: (data: BillersDetailsModel) -> Unit,
) :
    RecyclerView.Adapter<RecentTransactionAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val clRecentPaymentCard: ConstraintLayout =
            view.findViewById(R.id.clRecentPaymentCard)
        val rlRecentPaymentCard: RelativeLayout = view.findViewById(R.id.rlRecentPaymentCard)
        val imgRecentPaymentCard: ImageView = view.findViewById(R.id.imgRecentPaymentCard)
        /**
         * Looked up as a CircleImageView but held as an ImageView, which is the type Glide loads
         * into below.
         */
        val imgBiller: ImageView = view.findViewById<CircleImageView>(R.id.imgBiller)
        val txtRecentTransactionTitle: TextView =
            view.findViewById(R.id.txtRecentTransactionTitle)
        val txtRecentTransactionSubTitle: TextView =
            view.findViewById(R.id.txtRecentTransactionSubTitle)
        val txtBillerName: TextView = view.findViewById(R.id.txtBillerName)
        val txtTransactionTimeStamp: TextView = view.findViewById(R.id.txtTransactionTimeStamp)
        val txtAmountValue: TextView = view.findViewById(R.id.txtAmountValue)
        val txtAction: TextView = view.findViewById(R.id.txtAction)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recent_payment, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position stays within list.size because getItemCount returns that size.
        val data = list[position]
        val paymentItem: Paymentitem? = data.paymentitem
        val transaction: RecentTransactionModel? = data.recentTransactionModel
        val user = transaction?.user


        // Calling toString on a null biller name or category id gives the text "null", so the
        // lookup always receives a string.
        val logo = AppUtils.getBrandLogoUrlFromText(
            brandTitle = data.biller?.billername.toString(),
            categoryId = data.biller?.categoryid.toString(),
            serviceProviderData = serviceProviderData
        )


        // A null or empty lookup result falls back to a fixed remote icon, so every row gets some
        // image.
        val finalLogo =
            if (logo.isNullOrEmpty()) "https://cdn3.iconfinder.com/data/icons/communication-glyph-white-with-multicolor-backgrou/2048/8_-_Telecom_Tower-512.png" else logo

        Glide.with(mContext).asBitmap()
            .load(finalLogo)
            .into(holder.imgBiller)

        // Read only in the non-null branch below; trim strips the edge spaces left when code or
        // number is empty.
        val subtitle = "${user?.code} ${user?.number}".trim()

        // With a user, the card shows the name plus code and number; without one, it shows the
        // transaction's number and sets the subtitle to GONE so it takes no space.
        if (user != null) {
            holder.txtRecentTransactionTitle.text = user.name
            holder.txtRecentTransactionSubTitle.visibility = View.VISIBLE
            holder.txtRecentTransactionSubTitle.text = subtitle
        } else {
            holder.txtRecentTransactionTitle.text = transaction?.specificNumber
            holder.txtRecentTransactionSubTitle.visibility = View.GONE
        }

        holder.txtBillerName.text = data.biller?.billername

        // The pattern gives a two-digit day, a short month name and a four-digit year in the
        // device locale.
        val dateFormat = SimpleDateFormat("dd MMM, yyyy", Locale.getDefault())
        val date = dateFormat.format(transaction?.transactionDate?.time)
        holder.txtTransactionTimeStamp.text = date

        // A null amount fails this check and reaches the else branch, where nairaValue is null and
        // the text is left empty.
        if (paymentItem?.amount.equals("0", ignoreCase = true)) {
            holder.txtAmountValue.text =
                "\u20A6 " + AppUtils.separateByComma(transaction?.specificAmount!!)
        } else {
            try {
                // Integer division drops the remainder, so "150050" becomes 1500 before comma
                // grouping.
                val nairaValue = paymentItem?.amount?.toLong()?.div(100)
                holder.txtAmountValue.text =
                    if (nairaValue != null) "\u20A6 " + AppUtils.separateByComma(nairaValue) else ""
            } catch (ex: NumberFormatException) {
                holder.txtAmountValue.text =
                    "\u20A6 " + AppUtils.separateByComma(paymentItem?.amount!!)
            }
        }


        var cardBg = R.drawable.bg_recent_transaction_1
        var bgColor = R.color.colorRecentTransactionBg1

        // Styles repeat every five rows, so position 7 gives 7 % 5 = 2 and uses the third
        // background and color.
        when (position % 5) {
            0 -> {
                cardBg = R.drawable.bg_recent_transaction_1
                bgColor = R.color.colorRecentTransactionBg1
            }
            1 -> {
                cardBg = R.drawable.bg_recent_transaction_2
                bgColor = R.color.colorRecentTransactionBg2
            }
            2 -> {
                cardBg = R.drawable.bg_recent_transaction_3
                bgColor = R.color.colorRecentTransactionBg3
            }
            3 -> {
                cardBg = R.drawable.bg_recent_transaction_4
                bgColor = R.color.colorRecentTransactionBg4
            }
            4 -> {
                cardBg = R.drawable.bg_recent_transaction_5
                bgColor = R.color.colorRecentTransactionBg5
            }
        }
        holder.imgRecentPaymentCard.setImageResource(cardBg)
        // The action text takes the color that matches its card's background.
        holder.txtAction.setTextColor(
            ContextCompat.getColor(
                mContext,
                bgColor
            )
        )

        // Only the action text is clickable, and each bind replaces the listener so it carries the
        // record now shown in this holder.
        holder.txtAction.setOnClickListener {
            adapterOnClick(data)
        }

    }

}
