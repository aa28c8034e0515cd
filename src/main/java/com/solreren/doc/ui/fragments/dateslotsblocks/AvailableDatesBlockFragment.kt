/*
 * Shows a zone's available dates with their time slots, lets the user pick one, and submits a
 * visit request for it. onViewCreated reads the address and user values from the arguments and
 * binds slotsListItems to a SlotsAdapter. Each onResume shows a progress dialog and asks the
 * presenter for dates, and onAvailableDatesResponse rebuilds the list in place. The adapter
 * reports a tap through setSelectedSlotActive, and the schedule button then sends the chosen date
 * and slot. onVisitScheduledResponse shows the server message, and on success it leaves the flow
 * and posts RefreshReferrals.
 */
package com.solreren.doc.ui.fragments.dateslotsblocks

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.AvailableDatesData
import com.solreren.doc.data.network.models.availableDates.AvailableDatesList
import com.solreren.doc.data.network.models.schedulevisit.ScheduleVisitModel
import com.solreren.doc.events.RefreshReferrals
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.utils.Logger
import org.greenrobot.eventbus.EventBus

class AvailableDatesBlockFragment : BaseFragment() {

    private var doctorAppPresenter: DoctorAppPresenterImpl? = null
    internal lateinit var token: String
    internal var myReferralsData = ArrayList<AvailableDatesData>()
    private var adapter: SlotsAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Handed to SlotsAdapter by reference, so it is cleared and refilled in place rather than
     * replaced, or the adapter would keep showing the old list.
     */
    internal var slotsListItems: ArrayList<SlotsListItem> = ArrayList()
    /**
     * Shown in onResume and dismissed by onPause, onError or a dates response, whichever comes
     * first.
     */
    private var dialog: ProgressDialog? = null

    internal var zoneid: String? = ""
    internal var zonename: String? = ""
    internal var addressline1: String? = ""
    internal var addressline2: String? = ""
    internal var landmark: String? = ""
    internal var alternatenumber: String? = ""
    internal var userid: String? = ""

    /**
     * Set by setSelectedSlotActive and read by callScheduleVisit, and isSlotSelected decides
     * whether the schedule button sends anything. A reload of the list does not reset it.
     */
    internal var selecteddate: String = ""
    internal var selectedtime: String = ""
    internal var isSlotSelected: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_availabledatesblocks, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        doctorAppPresenter = DoctorAppPresenterImpl(this)
        // The fragment's own presenter and token are used only by callScheduleVisit.
        token = Pref.getString("TOKEN")
        // arguments!! throws if the fragment was added without a Bundle, and a missing key leaves
        // the field null, which the !! in getReferrals or callScheduleVisit then turns into an
        // exception.
        zoneid = arguments!!.getString("zoneid")
        zonename = arguments!!.getString("zonename")
        addressline1 = arguments!!.getString("addressline1")
        addressline2 = arguments!!.getString("addressline2")
        landmark = arguments!!.getString("landmark")
        alternatenumber = arguments!!.getString("alternatenumber")
        userid = arguments!!.getString("userid")
        // Needs requireView(), so it can only run once the view exists.
        initAdapter()

        requireView().findViewById<ImageView>(R.id.imgMenu).setOnClickListener {
            if (fragmentManager != null) {
                fragmentManager!!.popBackStack()
            }
        }

        requireView().findViewById<Button>(R.id.btnSchedule).setOnClickListener {
            if (isSlotSelected) {
                callScheduleVisit()
            } else {
                if (activity != null) {
                    Toast.makeText(activity, "Please select slot", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // The dialog and the refetch run on every resume, so the slots are reloaded when the user
        // comes back from the back stack.
        dialog = ProgressDialog.show(
            activity, "",
            "Please Wait..."
        );
        getReferrals()
    }

    override fun onPause() {
        // Dismissed here so the dialog window is not left attached while the fragment is paused.
        if (dialog != null && dialog!!.isShowing()) {
            dialog!!.dismiss()
        }
        super.onPause()
    }

    private fun getReferrals() {
        // Uses a separate presenter instance; the fragment's presenter stays untouched
        val doctorAppPresenter =
            DoctorAppPresenterImpl(this)
        val token = Pref.getString("TOKEN")
        // The result comes back through onAvailableDatesResponse or onError, and both dismiss the
        // dialog.
        doctorAppPresenter.getAvailableDates(token, zoneid!!)
    }

    private fun initAdapter() {
        linearLayoutManager = LinearLayoutManager(activity)
        val mRecyclerView =
            requireView().findViewById<View>(R.id.mRecyclerView) as RecyclerView
        mRecyclerView.layoutManager = linearLayoutManager
        adapter = SlotsAdapter(
            requireActivity(), slotsListItems,
            this
        )
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.adapter = adapter
    }

    /**
     * Walks every slot of every date, and it marks only the entries that match both date and slot
     * text. For date "D" and slot "S", only that entry becomes true and all others become false.
     * isSlotSelected is set to true whether or not a match was found.
     */
    fun setSelectedSlotActive(date: String, timeslot: String) {
        for (x in 0 until slotsListItems.size) {
            val itemDate = slotsListItems.get(x).date
            for (y in 0 until slotsListItems.get(x).slots.size) {
                val slot = slotsListItems.get(x).slots.get(y).slot
                if (itemDate == date && slot == timeslot) {
                    slotsListItems.get(x).slots.get(y).isSelected = true
                    selecteddate = date
                    selectedtime = timeslot
                } else {
                    slotsListItems.get(x).slots.get(y).isSelected = false
                }
            }
        }
        isSlotSelected = true
        adapter!!.notifyDataSetChanged()
    }

    override fun onError(msg: String) {
        super.onError(msg)
        if (dialog != null && dialog!!.isShowing()) {
            dialog!!.dismiss()
        }
    }

    override fun onAvailableDatesResponse(data: ArrayList<AvailableDatesList>) {
        super.onAvailableDatesResponse(data)

        // Cleared first so that a repeated response replaces the slots instead of adding to them.
        slotsListItems.clear()
        if (dialog != null && dialog!!.isShowing()) {
            dialog!!.dismiss()
        }
        for (x in 0 until data.size) {
            val date = data.get(x).date
            val slotTimeItemArrayList = ArrayList<SlotTimeItem>()
            // slots!! throws if any date in the response has a null slot list.
            for (y in 0 until data.get(x).slots!!.size) {
                val slot = data.get(x).slots!!.get(y).slot
                // String concatenation turns a null status into the text "null" rather than
                // failing.
                val status = "" + data.get(x).slots!!.get(y).status
                val count = data.get(x).slots!!.get(y).slot
                // The first and third constructor parameters are count and slot, and both get the
                // response's slot value, so the two fields hold the same text.
                slotTimeItemArrayList.add(SlotTimeItem(slot!!, status, count!!, false))
            }
            slotsListItems.add(SlotsListItem(date!!, slotTimeItemArrayList))
        }
        adapter!!.notifyDataSetChanged()
    }

    override fun onVisitScheduledResponse(body: JsonElement) {
        super.onVisitScheduledResponse(body)
        // The cast throws if the body is not a JSON object, and success is taken to mean that
        // "status" is the string "1".
        val response = body as JsonObject
        val status = response.get("status").asString
        if(status.equals("1")){
            if (activity != null) {
                val mobile_msg = response.get("mobile_msg").asString
                messageDialogue("Success", mobile_msg)
            }
            // Runs even when the fragment is detached from its activity and no message was shown.
            // This pops the current entry, then the named entries inclusively, and then tells
            // subscribers to reload referrals.
            fragmentManager!!.popBackStack();
            fragmentManager!!.popBackStack("schedule", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager!!.popBackStack("refferal", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager!!.popBackStack("scheduleVisit", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            EventBus.getDefault().post(RefreshReferrals());
        }else{
            if (activity != null) {
                val mobile_msg = response.get("mobile_msg").asString
                messageDialogue("Message", mobile_msg)
            }
        }
    }

    fun callScheduleVisit() {
        val visitModel = ScheduleVisitModel()
        // Each !! throws if the matching argument was absent.
        visitModel.user_id = userid!!
        visitModel.address1 = addressline1!!
        visitModel.address2 = addressline2!!
        visitModel.landmark = landmark!!
        visitModel.zone = zoneid!!
        visitModel.date = selecteddate
        visitModel.time_slot = selectedtime
        visitModel.alternate_mobile = alternatenumber!!

        // The JSON is built only for the log, and the presenter receives the model object itself.
        val postData = Gson().toJson(visitModel)
        Logger.log(postData)
        doctorAppPresenter!!.scheduleVisit(visitModel, token)
    }

}
