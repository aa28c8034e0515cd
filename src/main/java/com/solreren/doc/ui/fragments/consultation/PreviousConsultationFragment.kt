/*
 * Shows one patient's past consultations, taking its data from a Parcelable that getInstance
 * stores in the fragment arguments. onViewCreated reads that Parcelable into responseData and then
 * fills the toolbar with the patient's initials, name, age and gender. It then converts each
 * previous consultation into a ConsultationAppointment, groups them by date, and flattens the
 * groups into upComingList. In that list each group starts with a marker item whose only field set
 * is status, which holds the date key. The adapter receives that list and clickItem as its
 * callback, and an eligible click stacks a details fragment on top.
 */
package com.solreren.doc.ui.fragments.consultation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentDetailsResponse
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentListResponse.ConsultationAppointmentData.ConsultationAppointment
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.consultation.adapter.ConsultationAppointmentAdapter
import com.solreren.doc.ui.fragments.consultation.adapter.PreviousConsultationAdapter
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants

class PreviousConsultationFragment : NewBaseFragment() {

    private var mLayoutManager: LinearLayoutManager? = null
    private var mPreviousConsultationAdapter: PreviousConsultationAdapter? = null
    /**
     * Stays null if the arguments lack a "data" entry, and setHeaderDetails then fails on its
     * non-null assertions.
     */
    private var responseData: ConsultationAppointmentDetailsResponse.Data? = null
    private var mConsultationList: ArrayList<ConsultationAppointmentDetailsResponse.Data> =
        arrayListOf()
    /**
     * Filled only by setRecyclerView, in display order: date markers, each followed by that date's
     * appointments.
     */
    private var upComingList: ArrayList<ConsultationAppointment> = arrayListOf()
    /**
     * Assigned only in setRecyclerView, so reading it before the view is set up throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var upComingConsultationAdapter: ConsultationAppointmentAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_previous_consultation, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The key is written by getInstance, and fragment arguments are kept when the framework
        // recreates the fragment.
        arguments?.let {
            if (arguments!!.containsKey("data")) {
                responseData =
                    (arguments!!.getParcelable<ConsultationAppointmentDetailsResponse.Data>("data"))
            }
        }

        // Popping the back stack removes this fragment and shows whatever fragment was beneath it.
        requireView().findViewById<ImageView?>(R.id.imgMenu)?.setOnClickListener {
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }

        // Both calls read responseData, so they must run after the arguments are read above.
        setHeaderDetails()
        setRecyclerView()
    }

    private fun setHeaderDetails() {
        // A null name part is rendered as the text "null" by the string template, and trimming
        // removes stray spaces, so " Ann " becomes "Ann".
        var userName = "${responseData?.patient_info?.first_name?.trim()} " +
                "${responseData?.patient_info?.last_name?.trim()}"
        requireView().findViewById<TextView?>(R.id.txtProfileInitial)?.visibility = View.VISIBLE
        requireView().findViewById<TextView?>(R.id.txtProfileInitial)?.text =
            AppUtils.getInitials(userName)
        var heading = "Consultation with ${responseData?.patient_info?.first_name} ${
            responseData?.patient_info?.last_name
        }"
        requireView().findViewById<TextView?>(R.id.txtToolbarTitle)?.text = heading
        // The !! assertions throw a NullPointerException if patient_info, dob or gender is null; a
        // gender of "female " becomes "Female".
        var patient = "${AppUtils.calculateAge(responseData?.patient_info?.dob!!,  "yyyy-MM-dd")} old, " +
                "${responseData?.patient_info?.gender!!.trim().capitalize()}"
        requireView().findViewById<TextView?>(R.id.txtToolbarSubTitle)?.text =
            patient
    }

    private fun setRecyclerView() {

        var consultationList = ArrayList<ConsultationAppointment>()
        // With a null or empty list nothing is added, so the RecyclerView shows no rows.
        if (!responseData?.previous_consultation.isNullOrEmpty()) {
            for (data in responseData?.previous_consultation!!) {
                // The patient_info assignments use safe calls, so they are skipped if the new
                // object's patient_info is null; user_id receives the doctor's id.
                var data1 = ConsultationAppointment()
                data1.id = data.id
                data1.user_id = data.doctor_id
                data1.msb_parent_id = data.patient_info.parent_id
                data1.patient_info?.id = data.patient_info.id
                data1.patient_info?.first_name = data.patient_info.first_name
                data1.patient_info?.last_name = data.patient_info.last_name
                data1.patient_info?.dob = data.patient_info.dob
                data1.patient_info?.gender = data.patient_info.gender
                data1.health_issue = data.health_issue
                data1.rating = data.rating
                data1.appointment_date = data.appointment_date
                data1.time = data.time
                data1.status = data.status
                data1.allow_cancel = data.allow_cancel
                data1.appointment_date_time = data?.appointment_date_time
                data1.call_type = data.call_type
                data1.consultation = data.consultation
                consultationList.add(data1)
            }
        }

        // Group by local date; fall back to the plain appointment date when no timestamp is set
        var mMap =
            consultationList.groupBy {
                if (it.appointment_date_time.isNullOrEmpty()) it.appointment_date
                else AppUtils.getMobileTimeStampFromUTC(
                    it.appointment_date_time!!, "dd-MM-yyyy")
            }
        // groupBy keeps keys in first-seen order, so appointments a(12-03), b(10-03), c(12-03)
        // become [marker 12-03, a, c, marker 10-03, b].
        for (data in mMap) {
            var item = ConsultationAppointment()
            item.status = data.key
            upComingList?.add(item)

            upComingList?.addAll(data.value!!)
        }

        mLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView?>(R.id.rvPreviousConsultation)?.layoutManager =
            mLayoutManager
        // The type passed here is the same type value that clickItem checks before opening details.
        upComingConsultationAdapter =
            ConsultationAppointmentAdapter(requireContext(), upComingList!!, Constants.APPOINTMENT_TYPE_PREVIOUS, ::clickItem)
        // Fixed size is safe here because the list is built once, before the adapter is attached.
        requireView().findViewById<RecyclerView?>(R.id.rvPreviousConsultation)
            ?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView?>(R.id.rvPreviousConsultation)?.adapter =
            upComingConsultationAdapter

    }

    private fun clickItem(model: ConsultationAppointment, type: Int) {

        // Only clicks reported with APPOINTMENT_TYPE_PREVIOUS open details, and never for "rejected" or "cancelled"
        // appointments.
        if (type == Constants.APPOINTMENT_TYPE_PREVIOUS && (model?.status != "rejected" && model?.status != "cancelled")) {
            // add, not replace, leaves this fragment's view underneath, and the back-stack entry
            // lets the back button remove the details screen.
            activity?.supportFragmentManager?.beginTransaction()
                ?.add(
                    R.id.rootLayout,
                    ConsultationAppointmentDetailsFragment.getInstance(model.id, false)
                )
                ?.addToBackStack("consultationAppointmentDetails")?.commit()
        }
    }

    companion object {
        /**
         * Only this factory puts "data" in the arguments, so creating the fragment any other way
         * leaves responseData null.
         */
        fun getInstance(data: ConsultationAppointmentDetailsResponse.Data): PreviousConsultationFragment {
            val fragment = PreviousConsultationFragment()
            val args = Bundle()
            args.putParcelable("data", data)
            fragment.arguments = args
            return fragment
        }
    }
}
