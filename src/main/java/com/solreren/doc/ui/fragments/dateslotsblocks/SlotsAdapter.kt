/*
 * A RecyclerView adapter that shows one card per SlotsListItem, with the date reformatted and a
 * FlowLayout of tappable time-slot tags. onBindViewHolder sets the date text and then calls
 * addSlots, which clears the layout and builds one tag per SlotTimeItem through addItem. Each tag
 * stores its date, time and status as view tags. Its click handler reads these back and passes the
 * date and time to the fragment's setSelectedSlotActive when the status is "1". Any other status
 * shows a toast.
 */
package com.solreren.doc.ui.fragments.dateslotsblocks

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.solreren.doc.R
import com.solreren.doc.utils.Logger
import com.wefika.flowlayout.FlowLayout

import java.text.SimpleDateFormat
import java.util.Calendar

class SlotsAdapter(
    var mContext: Context,
    var mItems: List<SlotsListItem>,
    var availableDatesBlockFragment: AvailableDatesBlockFragment
) : RecyclerView.Adapter<SlotsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val mView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.itemcard_datetimeslot, viewGroup, false)
        return ViewHolder(mView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = mItems[position]

        try {
            // The "dd-MM-yyyy" input is re-emitted as "dd MMM yyyy", with a month abbreviation
            // taken from the default locale. If parsing fails, the exception is only logged and
            // txt_date keeps its previous text, which can come from a recycled row.
            val formatter = SimpleDateFormat("dd-MM-yyyy")
            val date = formatter.parse(item.date)

            //Converting the input String to date
            val cal = Calendar.getInstance()
            cal.time = date

            //Displaying the new Date format
            val sdf = SimpleDateFormat("dd MMM yyyy")

            viewHolder.txt_date.text = sdf.format(cal.time)
        }
        catch (e: Exception){
            Logger.log(e.toString())
        }

        // Slots are rebuilt even when date parsing failed. The raw item.date is passed, so tag
        // clicks report the unformatted "dd-MM-yyyy" string.
        addSlots(viewHolder.flowlayout, item.slots, item.date)

    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txt_date: TextView = itemView.findViewById(R.id.txt_date)
        val flowlayout: FlowLayout = itemView.findViewById(R.id.flowlayout)

    }

    fun addSlots(flowLayout: FlowLayout, arraySlotimes : ArrayList<SlotTimeItem>, date : String){

        // Holders are recycled, so without this the tags of an earlier bound date would pile up.
        flowLayout.removeAllViews()

        // A null slot or status throws at !! and is caught here. Tags added before that entry
        // stay, and later ones are skipped.
        try {
            val size = arraySlotimes.size
            for (i in 0 until size) {
                addItem(flowLayout,
                    arraySlotimes[i].slot!!,
                    arraySlotimes[i].status!!,
                    date,
                    arraySlotimes[i].isSelected
                )
            }
        }
        catch (e:Exception){
            Logger.log(e.toString())
        }

    }

    fun addItem(flowLayout: FlowLayout, text: String, slotstatus: String, date : String, isSelected: Boolean) {
        val scale = mContext.resources.displayMetrics.density
        val inflater =
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_tag, null)

        val lp = FlowLayout.LayoutParams(
                FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT)
        // Converts 2dp to pixels with rounding. For example, at density 3.0, 2*3+0.5 = 6.5, which
        // becomes a 6px margin on each side.
        val pad = (2 * scale + 0.5f).toInt()
        lp.setMargins(pad, pad, pad, pad)
        view.layoutParams = lp


        val rl_main = view.findViewById<RelativeLayout>(R.id.rl_main)
        val txt_tag = view.findViewById<TextView>(R.id.txt_tag)

        //Set tag with datetime & status
        rl_main.setTag(R.id.id1, date)
        rl_main.setTag(R.id.id2, text)
        rl_main.setTag(R.id.id3, slotstatus)

        // The listener reads values from the view tags instead of the method parameters. Only the
        // exact string "1" counts as available.
        rl_main!!.setOnClickListener { v ->
            val slotDate = v.getTag(R.id.id1).toString()
            val slotTime = v.getTag(R.id.id2).toString()
            val slotStatus = v.getTag(R.id.id3).toString()

            if(slotStatus.equals("1")){

                availableDatesBlockFragment!!.setSelectedSlotActive(slotDate, slotTime)

            }
            else{
                //This slot is not available, show some message
                Toast.makeText(mContext, "This slot is not available", Toast.LENGTH_LONG).show()
            }

        }

        when {
            // Any other status, including empty, gets the not-available background.
            slotstatus.equals("1") -> {
                rl_main.setBackgroundResource(R.drawable.bg_tag_available)
            }
            else -> {
                rl_main.setBackgroundResource(R.drawable.bg_tag_not_available)
            }
        }

        //If the slot is in seleted state, Modify background and tag text color
        if(isSelected){
            // Selection overrides the availability background, even for a slot whose status is not
            // "1".
            rl_main.setBackgroundResource(R.drawable.bg_tag_selected)
            txt_tag.setTextColor(Color.WHITE)
        }

        txt_tag.setText(text)
        // The tag was inflated with a null parent, which is why its layout params were set
        // explicitly above.
        flowLayout.addView(view)

        //Force the flow layout to redraw with the newly added tag
        flowLayout.invalidate()
    }


}
