/*
 * Binds drawer menu rows from a list of MenuModel items and reports taps by position to an
 * OnMenuClickListener. Each bind sets the icon and title, shows a notification count or a
 * calendar-event switch, and tints the row by its selected flag. The switch state is shared
 * through the FastSave flag "enable_calendar_event", so every row reads and writes the same stored
 * value.
 */
package com.solreren.doc.ui.activities.main

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.appizona.yehiahd.fastsave.FastSave
import com.solreren.doc.R
import com.solreren.doc.data.network.models.main.MenuModel
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Logger

class MenuAdapter(private val context: Context, private var menuModels: ArrayList<Any>,
                  private val onMenuClickListener: OnMenuClickListener) : RecyclerView.Adapter<MenuAdapter.MenuHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuHolder {
        return MenuHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false))
    }

    override fun getItemCount() = menuModels.size

    override fun onBindViewHolder(holder: MenuHolder, position: Int) {

        // Every item must be a MenuModel, since the list is typed Any and a different element
        // makes this cast throw.
        val model = menuModels[position] as MenuModel

        holder.imgMenu.setImageResource(model.img)
        holder.txtMenuTitle.setText(model.title)

        val notiCount = model.notiCount
        Logger.log("count $notiCount")
        // Both views are hidden first, so a recycled holder never keeps the previous row's state.
        holder.txtNotiCount.visibility = View.GONE
        holder.switchEvent.visibility = View.GONE
        // A null count leaves both the badge and the switch hidden.
        if (notiCount != null) {
            holder.txtNotiCount.setText("$notiCount New")

            // For example, a count of 3 shows "3 New"; a count of 0 hides the badge and reveals
            // the switch only on the calendar-event row.
            if ((notiCount.toInt()) > 0) {

                holder.txtNotiCount.visibility = View.VISIBLE
            } else {
                holder.txtNotiCount.visibility = View.GONE

                // The calendar row is recognised by comparing its title with the localized string
                // resource, so this depends on the title matching that text.
                if (model.title == context.resources.getString(R.string.drawer_calendar_event)) {
                    holder.switchEvent.visibility = View.VISIBLE
                } else {
                    holder.switchEvent.visibility = View.GONE
                }
            }
        }

        // The switch's checked state is set from the saved flag, and the listener is replaced on
        // every bind.
        holder.switchEvent.setOnCheckedChangeListener(null)
        // The listener is cleared before this assignment so that setting the stored value does not
        // fire the old listener and write the flag again; an unset flag reads as true.
        holder.switchEvent.isChecked = FastSave.getInstance().getBoolean("enable_calendar_event", true)
        holder.switchEvent.setOnCheckedChangeListener { compoundButton, isChecked ->
            FastSave.getInstance()
                    .saveBoolean("enable_calendar_event", isChecked)

            Logger.log("Checked $isChecked")
        }

        // Both the icon tint and the title color come from the same theme attribute, active or
        // inactive, so the two stay matched.
        if (model.selected) {
            ImageViewCompat.setImageTintList(holder.imgMenu, ColorStateList.valueOf(AppUtils.getAttributeColor(context, R.attr.drawerListItemTitleActive)))
            holder.txtMenuTitle.setTextColor(AppUtils.getAttributeColor(context, R.attr.drawerListItemTitleActive))
        } else {
            ImageViewCompat.setImageTintList(holder.imgMenu, ColorStateList.valueOf(AppUtils.getAttributeColor(context, R.attr.drawerListItemTitleInActive)))
            holder.txtMenuTitle.setTextColor(AppUtils.getAttributeColor(context, R.attr.drawerListItemTitleInActive))
        }

        holder.itemView.setOnClickListener {
            onMenuClickListener.onMenuClick(position)
        }
    }


    inner class MenuHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgMenu: ImageView = itemView.findViewById(R.id.imgMenu)
        val txtMenuTitle: TextView = itemView.findViewById(R.id.txtMenuTitle)
        val txtNotiCount: TextView = itemView.findViewById(R.id.txtNotiCount)
        val switchEvent: SwitchCompat = itemView.findViewById(R.id.switchEvent)
    }


}
