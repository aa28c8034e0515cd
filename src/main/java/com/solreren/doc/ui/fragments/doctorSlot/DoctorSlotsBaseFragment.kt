/*
 * Shows a doctor's consultation slots as one tab per date and lets the doctor move an appointment
 * to a chosen minute. On view creation it reads the appointment id and optional patient info from
 * its arguments, attaches a ConsultationAppointmentPresenter and requests slots. The success
 * callback fills doctorSlots, builds TabsAdapter over that list and fills the patient header. A
 * DoctorSlotsEvent.OnTimeSlotClick on the default EventBus carries the tapped minute, and is
 * received only between onStart and onStop. Confirm opens a reason dialog that sends the
 * reschedule request; on success a refresh event is posted and the back stack is popped.
 */
package com.solreren.doc.ui.fragments.doctorSlot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.solreren.doc.R
import com.solreren.doc.data.network.models.common.CommonResponse
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentDetailsResponse
import com.solreren.doc.data.network.models.consultation.GetDoctorSlotResponse
import com.solreren.doc.data.network.models.consultation.RescheduleAppointmentRequest
import com.solreren.doc.events.ConsultationAppointmentEvent
import com.solreren.doc.events.DoctorSlotsEvent
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.consultation.ConsultationAppointmentPresenter
import com.solreren.doc.ui.fragments.consultation.ConsultationAppointmentView
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.Logger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DoctorSlotsBaseFragment : NewBaseFragment(), ConsultationAppointmentView {
    /**
     * TabsAdapter is given this same list object, so clearing and refilling it changes what the
     * pager shows once notifyDataSetChanged runs.
     */
    private val doctorSlots = ArrayList<GetDoctorSlotResponse.Data.Slot>()
    /**
     * Assigned only in setDoctorSlots, and onEvent uses it, so slots must have loaded before a
     * time-slot event is handled.
     */
    private lateinit var tabsAdapter: TabsAdapter
    private var appointmentId = ""
    /**
     * Updated by the page-change listener so onEvent can put the pager back on the same date after
     * rebuilding its pages.
     */
    private var pagerPosition = 0
    /**
     * Null until a time-slot event arrives; it is then sent in the reschedule request.
     */
    private var selectedTimeSlot: GetDoctorSlotResponse.Data.Slot.Time.Minute? = null
    /**
     * Stays null when no patient info was passed; setPatientDetails then leaves the title and
     * details text unchanged.
     */
    private var patientInfo: ConsultationAppointmentDetailsResponse.Data.PatientInfo? = null
    private var mPresenter: ConsultationAppointmentPresenter<ConsultationAppointmentView>? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(R.layout.fragment_doctor_slots_base, container, false)
        return root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // getInstance always stores a non-null id under this key, which the force unwrap
            // relies on.
            if (bundle.containsKey(Constants.BUNDLE_ID)) {
                appointmentId = bundle.getString(Constants.BUNDLE_ID)!!
            }
            // getInstance always writes this key, possibly with a null value, in which case
            // patientInfo stays null.
            if (bundle.containsKey("data")) {
                patientInfo = bundle.getParcelable("data")
            }
        }
        // The presenter is attached before getDoctorSlots is called so that its results can reach
        // this view's callbacks.
        mPresenter = ConsultationAppointmentPresenter()
        mPresenter?.onAttach(this)
        mPresenter?.getDoctorSlots()

        requireView().findViewById<ImageView>(R.id.imgMenu).setOnClickListener {
            fragmentManager?.popBackStack()
        }
        requireView().findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            // Confirm only opens the reason dialog; the request itself is sent from the dialog's
            // positive button.
            reschedulePopUp()
        }
        requireView().findViewById<ViewPager>(R.id.viewPager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                }

                // Only the final selected page is recorded; the scroll callbacks do nothing.
                override fun onPageSelected(position: Int) {
                    pagerPosition = position
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })
    }

    /**
     * Both steps use requireView, so they depend on the view still existing when the result
     * arrives.
     */
    override fun onGetDoctorSlotsSuccess(response: GetDoctorSlotResponse) {
        setDoctorSlots(response)
        setPatientDetails()
    }

    override fun onGetDoctorSlotsError(response: GetDoctorSlotResponse) {
        // isAdded skips the dialog if the fragment is no longer attached when the error comes
        // back.
        if (isAdded) {
            showMsg("Error", response.mobile_msg)
        }
    }

    override fun onRescheduleAppointmentSuccess(response: CommonResponse) {
        Logger.log("RESCHEDULE SUCCESS - $response")
        // A message is shown only if the server sent one, but the refresh and navigation below
        // happen either way.
        if (response.mobile_msg != null) {
            showMsg("Success", response.mobile_msg!!)
        }
        // Posted so any subscriber to RefreshAppointmentListEvent can reload the appointment list.
        EventBus.getDefault().post(ConsultationAppointmentEvent.RefreshAppointmentListEvent())
        fragmentManager?.popBackStack()
        // With POP_BACK_STACK_INCLUSIVE this also removes the entry named
        // consultationAppointmentFragment itself, not just the entries above it.
        fragmentManager?.popBackStack("consultationAppointmentFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)

    }

    /**
     * On failure the fragment stays open so the doctor can pick another slot or retry.
     */
    override fun onRescheduleAppointmentError(response: CommonResponse) {
        Logger.log("RESCHEDULE ERROR - $response")
        if (response.mobile_msg != null) {
            showMsg("Error", response.mobile_msg!!)
        }
    }

    override fun showLoading() {
        super.showLoading()
        // Uses requireView and so throws without a view, whereas hideLoading uses view? and
        // tolerates a destroyed view.
        val mProgressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        mProgressBar?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        val mProgressBar = view?.findViewById<ProgressBar>(R.id.progressBar)
        mProgressBar?.visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()
        // Registration is tied to onStart and onStop, so slot-click events sent while the fragment
        // is stopped are not received.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    private fun setDoctorSlots(response: GetDoctorSlotResponse) {
        // Clearing first means a repeated success replaces the tabs instead of appending duplicate
        // dates.
        doctorSlots.clear()
        // Copy each slot's date and time of day onto its minute entries
        response.data.slots.map { slot ->
            val date = slot.date
            slot.time.map { time ->
                val timeOfDay = time.dayTime
                // The results of these map calls are discarded. Only the in-place change made
                // through apply matters, so the response's own minute objects now carry the date
                // and time of day.
                time.minute.map {
                    it.apply {
                        this.date = date
                        this.dateTime = timeOfDay
                    }
                }
            }
        }
        // The same, now mutated, slot objects are added, not copies.
        doctorSlots.addAll(response.data.slots)
        // Even when dates are returned, drInfo.is_available equal to 0 still shows the
        // not-available notice and hides rlBottomSection.
        if (doctorSlots.size == 0 || response.data.drInfo.is_available == 0) {
            requireView().findViewById<TextView>(R.id.txtDocNotAvailable)?.text =
                "Dear Doctor, your availability for consultation is not set. Kindly go to your Profile page and " +
                        "enable Consultation and set your available slots"
            requireView().findViewById<TextView>(R.id.txtDocNotAvailable)?.visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlBottomSection)?.visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.txtDocNotAvailable)?.visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rlBottomSection)?.visibility = View.VISIBLE
        }



        // Each success creates a new adapter that replaces the old one; setupWithViewPager then
        // rebuilds the tabs from its page titles.
        requireView().findViewById<TabLayout>(R.id.tabLayout)?.visibility = View.VISIBLE
        tabsAdapter = TabsAdapter(childFragmentManager, doctorSlots)
        requireView().findViewById<ViewPager>(R.id.viewPager)?.adapter = tabsAdapter
        requireView().findViewById<TabLayout>(R.id.tabLayout)
            ?.setupWithViewPager(requireView().findViewById(R.id.viewPager))
    }

    private fun setPatientDetails() {
        if (patientInfo == null) {
            requireView().findViewById<TextView>(R.id.txtPatientDetails)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorPrimary,
                ),
            )
            return
        }
        requireView().findViewById<TextView>(R.id.txtPatientDetails)
            ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        // String templates render a missing first or last name as the text null.
        val name = "${patientInfo?.first_name?.trim()} ${patientInfo?.last_name?.trim()}"
        val gender = patientInfo?.gender?.capitalize()
        requireView().findViewById<TextView>(R.id.txtToolbarTitle)
            ?.text = "Rescheduling Appointment with $name"
        // dob is force-unwrapped, so patient info without a date of birth throws here. The age is
        // shown only when calculateAge returns a non-empty string.
        val age = AppUtils.calculateAge(patientInfo?.dob!!, "yyyy-MM-dd")
        if (age.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.txtPatientDetails)
                ?.text = "$name ($age old, $gender)"
        } else {
            requireView().findViewById<TextView>(R.id.txtPatientDetails)
                ?.text = "$name ($gender)"
        }
    }

    private fun reschedulePopUp() {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = LayoutInflater.from(context)
        builder.setTitle("Kindly specify reason for rescheduling appointment")
        val dialogRescheduleAppointment =
            inflater.inflate(R.layout.alert_dialog_appointment_rejection_reason, null)
        val edtMessage = dialogRescheduleAppointment.findViewById<TextView>(R.id.edtComment)
        edtMessage.hint = "Type here..."
        edtMessage.requestFocus()
        builder.setView(dialogRescheduleAppointment)
        // The null listener is replaced after show() with one that closes the dialog only when a
        // reason is entered, so an empty reason keeps the dialog open.
        builder.setPositiveButton(
            getString(R.string.button_reschedule),
            null,
        )
        builder.setNegativeButton(
            getString(R.string.cancel_label),
        ) { dialog1, _ -> dialog1.dismiss() }
        // Not cancellable, so only Cancel or a valid reschedule closes the dialog.
        builder.setCancelable(false)
        val dialog = builder.show()
        // getButton returns the button only after show(), which is why the listener is attached
        // here.
        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        positiveButton.setOnClickListener {
            if (edtMessage.text.toString().trim().isNotEmpty()) {
                val rescheduleAppointmentRequest = RescheduleAppointmentRequest()
                rescheduleAppointmentRequest.appointment_id = appointmentId
                // If no minute was tapped, selectedTimeSlot is null and this sends the text null.
                rescheduleAppointmentRequest.appointment_date_time =
                    selectedTimeSlot?.appointment_date_time.toString()
                rescheduleAppointmentRequest.comment = edtMessage.text.toString().trim()
                mPresenter?.rescheduleAppointment(rescheduleAppointmentRequest)
                dialog.dismiss()
            } else {
                AppUtils.showToast(context, "Please enter reason for rescheduling")
            }
        }
    }


    /**
     * One page per date in slots; BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible
     * page resumed.
     */
    inner class TabsAdapter internal constructor(
        fm: FragmentManager,
        private val slots: ArrayList<GetDoctorSlotResponse.Data.Slot>,
    ) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Each page is created from its index and its date's slot object, which is shared with
         * doctorSlots, so selection flags set in onEvent reach newly built pages.
         */
        override fun getItem(i: Int): Fragment {
            return DoctorSlotsFragment.getInstance(i, slots[i])
        }

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages,
         * which is how updated selection flags get redrawn.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        override fun getCount(): Int {
            return slots.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Converts the yyyy-MM-dd slot date into a day and short month title using the dd MMM
            // pattern.
            return AppUtils.getRequiredDateFormat(slots[position].date, "yyyy-MM-dd", "dd MMM")
        }
    }

    /**
     * Matching covers every date, and the previous pick is cleared. If the clicked time is null,
     * every minute whose time is also null becomes selected.
     */
    @Subscribe
    fun onEvent(event: DoctorSlotsEvent.OnTimeSlotClick) {
        selectedTimeSlot = event.data
        val appointmentDateTime = selectedTimeSlot?.appointment_date_time
        // The copy holds the same slot objects, so the flags set below also change doctorSlots,
        // and clearing and re-adding leaves its contents as they were.
        val list = ArrayList<GetDoctorSlotResponse.Data.Slot>()
        list.addAll(doctorSlots)
        // Mark only the minute matching the clicked slot as selected
        list.map { slot ->
            slot.time.map { time ->
                time.minute.map { minute ->
                    minute.apply {
                        selected = (this.appointment_date_time == appointmentDateTime)
                    }
                }
            }
        }
        doctorSlots.clear()
        doctorSlots.addAll(list)
        tabsAdapter.notifyDataSetChanged()
        Logger.log("SELECTED ITEM LIST  = $doctorSlots")
        // Rebuilding the pages can move the pager, so the stored position returns the doctor to
        // the date they were viewing.
        requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = pagerPosition

    }

    companion object {

        /**
         * Stores the id under Constants.BUNDLE_ID and the patient info under "data", the keys
         * onViewCreated reads back.
         */
        fun getInstance(
            appointmentId: String,
            patientInfo: ConsultationAppointmentDetailsResponse.Data.PatientInfo? = null,
        ): DoctorSlotsBaseFragment {
            val fragment = DoctorSlotsBaseFragment()
            val bundle = Bundle()
            bundle.putString(Constants.BUNDLE_ID, appointmentId)
            bundle.putParcelable("data", patientInfo)
            fragment.arguments = bundle
            return fragment
        }
    }
}
