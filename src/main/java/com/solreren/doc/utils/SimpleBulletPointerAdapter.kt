package com.solreren.doc.utils

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BulletSpan
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.data.network.models.healthPackages.HealthPackageList
import com.solreren.doc.events.SimpleBulletPointerEvent
import org.greenrobot.eventbus.EventBus

/**
 * Lists a health package's tests, one bullet each. The list takes the taps on the package card,
 * so a tapped row posts a SimpleBulletPointerEvent for the package, which books it.
 */
class SimpleBulletPointerAdapter(
    private val context: Context,
    private val items: ArrayList<String>,
    private val healthPackageItem: HealthPackageList
) : RecyclerView.Adapter<SimpleBulletPointerAdapter.BulletHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BulletHolder {
        val textView = TextView(context)
        textView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return BulletHolder(textView)
    }

    override fun onBindViewHolder(holder: BulletHolder, position: Int) {
        val text = SpannableString(items[position])
        text.setSpan(BulletSpan(BULLET_GAP), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.txtItem.text = text
        holder.itemView.setOnClickListener {
            EventBus.getDefault().post(SimpleBulletPointerEvent(healthPackageItem))
        }
    }

    override fun getItemCount(): Int = items.size

    class BulletHolder(val txtItem: TextView) : RecyclerView.ViewHolder(txtItem)

    companion object {
        // Pixels between the bullet and its text.
        private const val BULLET_GAP = 20
    }
}
