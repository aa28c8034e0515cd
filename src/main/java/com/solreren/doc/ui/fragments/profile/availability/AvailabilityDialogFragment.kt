/*
 * Lets a user pick days, time ranges and one slot interval from lists carried in a Data argument,
 * then hands that Data back. getExtras reads the Data, and initizlization wires three grids to
 * adapters that share its lists. Adapter taps flow back through the three listener methods, which
 * keep those lists and Data in step. Day and timing selections toggle freely, while the interval
 * list keeps a single selection. The confirm button checks the three groups in order and calls
 * onClick only when each has at least one selected item.
 */
package com.solreren.doc.ui.fragments.profile.availability

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.callBacks.OnConsultationAvailabilityClickListener
import com.solreren.doc.data.network.models.docProfile.AvailableDaysModel
import com.solreren.doc.data.network.models.docProfile.AvailableTimesModel
import com.solreren.doc.data.network.models.docProfile.TimeSlotOptionModel
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.ui.base.dialogFragment.BaseDialog
import com.solreren.doc.utils.Logger

/**
 * Full-screen dialog for choosing available days, timings and one slot interval. Selections are
 * written into the passed Data, and onClick receives that same Data. Only the back icon dismisses
 * the dialog here; after a successful confirm, closing is up to the callback. Re-created by the
 * system, the dialog has no onClick and closes at once.
 */
class AvailabilityDialogFragment(
    val onClick: ((BaseDialog, Data) -> Unit)? = null,
) : BaseDialog(), OnConsultationAvailabilityClickListener {
    private var availableDaysAdapter: AvailableDaysAdapter? = null
    private var availableTimingsAdapter: AvailableTimingsAdapter? = null
    private var timeSlotOptionsAdapter: TimeSlotOptionsAdapter? = null

    /**
     * Null until getExtras reads it; initizlization dereferences it with !!, so the dialog needs
     * arguments holding a Data under the key "data".
     */
    private var data: Data? = null
    private var availableDaysList = arrayListOf<AvailableDaysModel>()
    private var availableTimesList = arrayListOf<AvailableTimesModel>()
    /**
     * Filled in initizlization with the same model objects as data's time_slot_options, but held
     * in a separate list.
     */
    private var timeSlotOptions = arrayListOf<TimeSlotOptionModel>()

    override fun getLayout(): Int {
        return R.layout.dialog_fragment_availability
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (onClick == null) dismiss()
    }

    override fun getExtras() {
        if (arguments != null) {
            val bundle = arguments
            // The key "data" must match the one used when the arguments Bundle was built.
            data = bundle!!.getParcelable("data")
        }
    }

    override fun initizlization() {
        // Day and timing lists are taken by reference, so the adapters, this fragment and data
        // each share one list per group, and a toggle in an adapter changes data directly. Each !!
        // throws if data or that list is null.
        availableDaysList = data?.available_days!!
        availableTimesList = data?.available_times!!
        // Intervals are copied into the existing list rather than assigned, which is why
        // onTimeSlotOptionClickListener writes this list back into data.
        timeSlotOptions.addAll(data?.time_slot_options!!)

        // Each grid shows three cells per row; setHasFixedSize tells RecyclerView that item
        // changes will not resize the view itself.
        requireView().findViewById<RecyclerView>(R.id.rvAvailableDays)?.layoutManager =
            GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(R.id.rvAvailableDays)?.setHasFixedSize(true)
        availableDaysAdapter =
            AvailableDaysAdapter(requireActivity(), availableDaysList, this@AvailabilityDialogFragment)
        requireView().findViewById<RecyclerView>(R.id.rvAvailableDays)?.adapter =
            availableDaysAdapter

        requireView().findViewById<RecyclerView>(R.id.rvAvailableTimings)?.layoutManager =
            GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(R.id.rvAvailableTimings)?.setHasFixedSize(true)
        availableTimingsAdapter = AvailableTimingsAdapter(
            requireActivity(),
            availableTimesList,
            this@AvailabilityDialogFragment
        )
        requireView().findViewById<RecyclerView>(R.id.rvAvailableTimings)?.adapter =
            availableTimingsAdapter

        requireView().findViewById<RecyclerView>(R.id.rvTimeSlotOptions)?.layoutManager =
            GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(R.id.rvTimeSlotOptions)?.setHasFixedSize(true)
        timeSlotOptionsAdapter =
            TimeSlotOptionsAdapter(
                requireActivity(),
                timeSlotOptions,
                this@AvailabilityDialogFragment
            )
        requireView().findViewById<RecyclerView>(R.id.rvTimeSlotOptions)?.adapter =
            timeSlotOptionsAdapter

        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            // A row counts as chosen only when is_selected is exactly 1.
            val availableDays = availableDaysList.filter { it.is_selected == 1 }
            val availableTimings = availableTimesList.filter { it.is_selected == 1 }
            val availableIntervals = timeSlotOptions.filter { it.is_selected == 1 }

            // Checks run days, then timings, then intervals, and only the first empty group's
            // message is shown; for example, no day and no interval shows just the day message.
            if (availableDays.isEmpty())
                showMsg("Message", getString(R.string.validation_tele_consultation_availability_day))
            else if (availableTimings.isEmpty())
                showMsg("Message", getString(R.string.validation_tele_consultation_availability_timing))
            else if (availableIntervals.isEmpty())
                showMsg("Message", getString(R.string.validation_tele_consultation_time_slot_options))
            else onClick?.invoke(
                this@AvailabilityDialogFragment,
                data!!
            )
        }

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Sized in onStart, after super.onStart has shown the dialog and its window exists.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onAvailableDaysClickListener(model: AvailableDaysModel) {
        // The adapter passes an item from this very list with is_selected already flipped. The
        // lookup by id therefore finds that object, or the first item with the same id, and the
        // assignment keeps it in step.
        val item = availableDaysList.firstOrNull { it.id == model.id }
        item?.is_selected = model.is_selected
        // Writes the list back into data; because initizlization took it from data, this is
        // normally the same list.
        data?.available_days = availableDaysList
        Logger.log("List - $availableDaysList")
    }

    override fun onAvailableTimingsClickListener(model: AvailableTimesModel) {
        // Same sync as for days: matched by id, and only the first matching item is updated.
        val item = availableTimesList.firstOrNull { it.id == model.id }
        item?.is_selected = model.is_selected
        data?.available_times = availableTimesList
        Logger.log("List - $availableTimesList")
    }

    override fun onTimeSlotOptionClickListener(model: TimeSlotOptionModel) {
        // Single choice by time value: every option whose time equals the tapped one becomes 1 and
        // all others become 0. For example, times 15, 30 and 45 with 30 tapped give flags 0, 1, 0.
        timeSlotOptions.forEach { it.is_selected = if (it.time == model.time) 1 else 0 }
        // The whole list is redrawn because rows other than the tapped one may have lost their
        // selection.
        timeSlotOptionsAdapter?.notifyDataSetChanged()
        // Puts the copied list back into data so the confirmed Data carries the new flags.
        data?.time_slot_options = timeSlotOptions
        Logger.log("List - $timeSlotOptions")
    }

    private fun addRadioButtons() {
        // Dynamically add RadioButtons
        val radioGroup = requireView().findViewById<RadioGroup>(R.id.radioGroupIntervalOptions)
        radioGroup.orientation = LinearLayout.HORIZONTAL // Set orientation to horizontal

        // One button is added per option, labelled with the option's string form followed by mins.
        // generateViewId gives each button a distinct id so the RadioGroup can tell them apart.
        for (option in timeSlotOptions) {
            val radioButton = RadioButton(context).apply {
                id = View.generateViewId()
                text = "$option mins"
            }
            requireView().findViewById<RadioGroup>(R.id.radioGroupIntervalOptions).addView(radioButton)
        }
    }
}
