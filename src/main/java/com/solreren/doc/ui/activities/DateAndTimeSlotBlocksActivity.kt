/*
 * Shows bookable dates as a list, with each date's time slots laid out as tags that wrap across
 * rows, and keeps track of the slot the user picks. The zone and address details arrive as intent
 * extras in onCreate. The adapter draws one tag per SlotTimeItem, and a tag's click calls
 * setSelectedSlotActive. That method marks the matching slot, clears the rest, stores the chosen
 * date and time and redraws the list. The schedule button passes the stored pair to submitSchedule
 * only when both values are set.
 */
package com.solreren.doc.ui.activities

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.utils.Logger
import com.wefika.flowlayout.FlowLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DateAndTimeSlotBlocksActivity : AppCompatActivity() {

    internal lateinit var mAdapter: RecyclerView.Adapter<*>
    internal lateinit var mLayoutManager: RecyclerView.LayoutManager
    var transaction_id: String= ""
    var zoneid: String= ""
    internal var zonename: String= ""
    internal var addressline1: String= ""
    internal var addressline2: String= ""
    internal var landmark: String= ""
    internal var alternate_no: String= ""
    internal var selecteddate: String= ""
    internal var selectedtime: String= ""
    internal lateinit var btnSchedule: TextView
    internal lateinit var imgBack: ImageView
    internal lateinit var rowItemsList:  List<SlotsListItem>
    internal lateinit var ctx: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_date_and_time_slot_blocks)
        ctx = this
        // Each extra is forced non-null with !!, so starting this screen without any one of these
        // seven keys throws a NullPointerException here.
        transaction_id  = intent.getStringExtra("transaction_id")!!
        zoneid          = intent.getStringExtra("zoneid")!!
        zonename        = intent.getStringExtra("zonename")!!
        addressline1    = intent.getStringExtra("addressline1")!!
        addressline2    = intent.getStringExtra("addressline2")!!
        landmark        = intent.getStringExtra("landmark")!!
        alternate_no    = intent.getStringExtra("alternate_no")!!

        btnSchedule     = findViewById(R.id.btnSchedule)
        imgBack         = findViewById(R.id.imgBack)
        rowItemsList    = ArrayList()
        mLayoutManager  =  LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView)!!.layoutManager = mLayoutManager
        // The adapter holds this same list object, so the isSelected changes made by
        // setSelectedSlotActive show up after notifyDataSetChanged.
        mAdapter = SlotsAdapter(this, rowItemsList)
        findViewById<RecyclerView>(R.id.mRecyclerView)!!.adapter = mAdapter
        imgBack.setOnClickListener { finish() }

        btnSchedule.setOnClickListener {
            // An empty string means no slot has been chosen yet; setSelectedSlotActive always sets
            // both values together.
            if (selecteddate == "" || selectedtime == "") {
                Toast.makeText(
                    ctx,
                    "Please select timeslot and continue",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                submitSchedule(selecteddate, selectedtime)
            }
        }
    }

    /**
     * Walks every date and every slot under it. A slot whose date and slot text both equal the
     * arguments is flagged and becomes the stored selection, and every other slot is unflagged, so
     * one tag stays highlighted across all dates.
     */
    fun setSelectedSlotActive(date: String, timeslot: String) {
        for (i in rowItemsList.indices) {
            val timeslotdate = rowItemsList[i].date
            for (j in rowItemsList[i].slots.indices) {
                val slot = rowItemsList[i].slots[j].slot
                if (timeslotdate == date && slot == timeslot) {
                    rowItemsList[i].slots[j].isSelected = true
                    selecteddate = date
                    selectedtime = timeslot
                } else rowItemsList[i].slots[j].isSelected = false
            }
        }
        // A full refresh is needed because the slot selected before may sit in a different date
        // row from the new one.
        mAdapter.notifyDataSetChanged()
    }

    fun submitSchedule(date: String, timeslot: String) {
    }

    inner class SlotsListItem(var date: String, var slots: ArrayList<SlotTimeItem>)
    /**
     * addItem treats a status of "1" as bookable. isSelected decides whether the tag gets the
     * selected background.
     */
    inner class SlotTimeItem(var count: String, var status: String, var slot: String, var isSelected: Boolean)
    inner class SlotsAdapter(
        var mContext: Context,
        var mItems:List<SlotsListItem>):RecyclerView.Adapter<SlotsAdapter.ViewHolder>() {

        inner class ViewHolder(itemView : View): RecyclerView.ViewHolder(itemView) {

            val txt_date: TextView
            val flowlayout: FlowLayout

            init {
                txt_date = itemView.findViewById(R.id.txt_date)
                flowlayout = itemView.findViewById(R.id.flowlayout)
            }
        } // end of inner class

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SlotsAdapter.ViewHolder {
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.itemcard_datetimeslot, viewGroup, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(viewHolder: SlotsAdapter.ViewHolder, i: Int) {
            val timeslot = mItems[i]
            try {
                // Dates are read as dd-MM-yyyy and shown as dd MMM yyyy. If parsing fails, the
                // error is logged and the date text keeps whatever the recycled row showed before,
                // while the slots below are still drawn.
                val date = SimpleDateFormat("dd-MM-yyyy").parse(timeslot.date)
                val calendar = Calendar.getInstance()
                calendar.time = date
                val formatdate = SimpleDateFormat("dd MMM yyyy")
                val datestr = formatdate.format(calendar.time)
                viewHolder.txt_date.text = datestr
            } catch (e: Exception) { Logger.log(e.toString()) }

            addSlots(viewHolder.flowlayout, timeslot.slots, timeslot.date)
        }

        override fun getItemCount(): Int {
            return mItems.size
        }

        fun addSlots(flowLayout: FlowLayout, arraySlotimes: ArrayList<SlotTimeItem>, date: String) {
            // Row views are reused by RecyclerView, so old tags must be removed first or they
            // would pile up with the new ones.
            flowLayout.removeAllViews()
            try {
                for (index in arraySlotimes.indices) {
                    addItem(flowLayout,
                        arraySlotimes[index].slot,
                        arraySlotimes[index].status,
                        date,
                        arraySlotimes[index].isSelected)
                }
            } catch (e: Exception) { Logger.log(e.toString()) }
        }

        @SuppressLint("ClickableViewAccessibility")
        fun addItem(flowLayout: FlowLayout, text: String, slotstatus: String, date: String, isSelected: Boolean) {
            // The density turns the 2dp margin below into pixels, rounding down after adding 0.5.
            // At density 3.0 this gives 2*3+0.5 = 6.5, so 6 px; at density 1.5 it gives 3.5, so 3
            // px.
            val scale = resources.displayMetrics.density
            val inflater = this@DateAndTimeSlotBlocksActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The tag is inflated without a parent, so its layout params are set by hand before it
            // is added to the FlowLayout.
            val layout = inflater.inflate(R.layout.item_tag, null)
            val layoutparams = FlowLayout.LayoutParams(
                FlowLayout.LayoutParams.WRAP_CONTENT,
                FlowLayout.LayoutParams.WRAP_CONTENT)
            val margin = (2 * scale + 0.5f).toInt()
            layoutparams.setMargins(margin, margin, margin, margin)
            layout.layoutParams = layoutparams

            val rlMain = layout.findViewById<RelativeLayout>(R.id.rl_main)
            val txt = layout.findViewById<TextView>(R.id.txt_tag)

            // The date, slot text and status are stored on the view as tags, so the click listener
            // reads the values of the tag that was tapped.
            rlMain.setTag(R.id.id1, date)
            rlMain.setTag(R.id.id2, text)
            rlMain.setTag(R.id.id3, slotstatus)

            // creating onclick Listener
            val onclick =   View.OnClickListener { view ->
                val vdate = view.getTag(R.id.id1).toString()
                val vslot = view.getTag(R.id.id2).toString()
                val vslotstatus = view.getTag(R.id.id3).toString()
                // Only a status of "1" can be selected; any other value just shows a toast, and
                // the current selection stays as it was.
                if (vslotstatus == "1") {
                    setSelectedSlotActive(vdate, vslot)
                } else {
                    Toast.makeText(ctx, "This slot is not available", Toast.LENGTH_LONG).show()
                }
            }
            rlMain.setOnClickListener(onclick)

            // seting background colors
            if (slotstatus == "1")  rlMain.setBackgroundResource(R.drawable.bg_tag_available)
            else rlMain.setBackgroundResource(R.drawable.bg_tag_not_available)
            // This check comes last so the selected background replaces the available or
            // unavailable colour set above.
            if (isSelected) rlMain.setBackgroundResource(R.drawable.bg_tag_selected)

            txt.text = text
            flowLayout.addView(layout)
            flowLayout.invalidate()
        }
    }

}
