/*
 * Binds a patient's history to a RecyclerView that mixes two kinds of row: scheduled appointments
 * and diagnosis visits. Each item's `type` string chooses both the layout (in `getItemViewType`
 * and `onCreateViewHolder`) and the binder (in `onBindViewHolder`), and any value that is not the
 * visit type falls back to the appointment row. Appointment rows show a status colour, a status
 * popup and the record thumbnails inflated into the row. Diagnosis rows list tests behind a view
 * more/less toggle capped at `TEST_LIST_THRESHOLD`. Every user action is passed to `onClick`, some
 * after a Firebase event is logged, and child views are cleared on each bind because holders are
 * recycled.
 */
package com.solreren.doc.ui.fragments.pmspatientdetails

import android.content.Context
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solreren.doc.R
import com.solreren.doc.data.network.models.patientHistory.PatientHistoryResponse
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.capitalizeWords
import com.solreren.doc.utils.tint
import java.util.Locale

/**
 * Each bind and each click lambda reads from `list` and `onClick`. A listener captures the item's
 * `data` at bind time rather than its position.
 */
class PatientDetailsListAdapter(
    private val context: Context,
    internal var list: ArrayList<PatientHistoryResponse.PatientDataList.PatientHistoryData>,
    internal var onClick: PatientDetailsFragment.OnClick
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The two string constants are compared against an item's `type`, and the two ints are what
     * `getItemViewType` returns for them.
     */
    companion object {
        private const val VIEW_TYPE_SCHEDULED_APPOINTMENT = 0
        private const val VIEW_TYPE_DIAGNOSYS = 1
        private const val SCHEDULED_APPOINTMENT = "appointment"
        private const val DIAGNOSYS = "visit"
    }

    /**
     * The largest number of tests a diagnosis row shows while it is collapsed.
     */
    private val TEST_LIST_THRESHOLD = 3

    /**
     * An unknown `viewType` inflates the appointment layout. This keeps every holder castable to
     * what `onBindViewHolder` expects, since that method sends unknown types to the appointment
     * binder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_SCHEDULED_APPOINTMENT -> {
                val view =
                    inflater.inflate(R.layout.item_pms_patient_scheduled_appointment, parent, false)
                ScheduledAppointmentViewHolder(view)
            }

            VIEW_TYPE_DIAGNOSYS -> {
                val view = inflater.inflate(R.layout.item_pms_patient_diagnosis, parent, false)
                DiagnosisViewHolder(view)
            }

            else -> {
                val view =
                    inflater.inflate(R.layout.item_pms_patient_scheduled_appointment, parent, false)
                ScheduledAppointmentViewHolder(view)
            }

        }
    }

    /**
     * The match is exact and case-sensitive. For example, "visit" gives 1, while "appointment",
     * "Visit", null or any other value gives 0.
     */
    override fun getItemViewType(position: Int): Int {
        return when (list[position].type) {
            SCHEDULED_APPOINTMENT -> VIEW_TYPE_SCHEDULED_APPOINTMENT
            DIAGNOSYS -> VIEW_TYPE_DIAGNOSYS
            else -> VIEW_TYPE_SCHEDULED_APPOINTMENT
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ScheduledAppointmentViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val txtDate: TextView = itemView.findViewById(R.id.txtDate)
        val txtTime: TextView = itemView.findViewById(R.id.txtTime)
        val txtAppointmentId: TextView = itemView.findViewById(R.id.txtAppointmentId)
        val txtType: TextView = itemView.findViewById(R.id.txtType)
        val rlRecords: LinearLayout = itemView.findViewById(R.id.llRecords)
        val txtUploadRecords: TextView = itemView.findViewById(R.id.txtUploadRecords)
        val txtUploadAudio: TextView = itemView.findViewById(R.id.txtUploadAudio)
        val txtAppointmentStatus: TextView = itemView.findViewById(R.id.txtAppointmentStatus)
        val img_dots: AppCompatImageView = itemView.findViewById(R.id.img_dots)
        val rlAppointmentStatus: RelativeLayout =
            itemView.findViewById(R.id.rlAppointmentStatus)
        val llUploadRecords: LinearLayout = itemView.findViewById(R.id.llUploadRecords)
        val llUploadAudio: LinearLayout = itemView.findViewById(R.id.llUploadAudio)
    }

    inner class DiagnosisViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtDate: TextView = itemView.findViewById(R.id.txtDate)
        val txtTime: TextView = itemView.findViewById(R.id.txtTime)
        val txtAppointmentId: TextView = itemView.findViewById(R.id.txtAppointmentId)
        val txtType: TextView = itemView.findViewById(R.id.txtType)
        val llTests: LinearLayout = itemView.findViewById(R.id.llTests)
        val txtViewMoreLess: TextView = itemView.findViewById(R.id.txtViewMoreLess)
        val txtViewReport: TextView = itemView.findViewById(R.id.txtViewReport)
        val txtViewDiComImage: TextView = itemView.findViewById(R.id.txtViewDiComImage)
        val llViewReport: LinearLayout = itemView.findViewById(R.id.llViewReport)
        val llViewDiComImage: LinearLayout = itemView.findViewById(R.id.llViewDiComImage)
    }

    /**
     * This dispatch must match `getItemViewType`. If the two ever disagree, the cast to the holder
     * class throws a ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = list[position].type
        when (type) {
            SCHEDULED_APPOINTMENT -> {
                bindScheduledAppointmentHolder(
                    (holder as ScheduledAppointmentViewHolder),
                    position
                )
            }

            DIAGNOSYS -> {
                bindDiagnosisViewHolder((holder as DiagnosisViewHolder), position)
            }

            else -> {
                bindScheduledAppointmentHolder(
                    (holder as ScheduledAppointmentViewHolder),
                    position
                )
            }
        }
    }

    private fun bindScheduledAppointmentHolder(
        holder: ScheduledAppointmentViewHolder,
        position: Int
    ) {
        val data = list[position]
        holder.txtDate.text = data.appointment_date
        holder.txtTime.text = data.time_slot
        holder.txtAppointmentId.text = "ID: ${data.appointment_id}"

        // `capitalize` uppercases only the first character, so "pending" becomes "Pending". A null
        // status leaves the text null.
        holder.txtAppointmentStatus.text = data.appointment_status?.capitalize()
        // The listeners are replaced on every bind, so a recycled holder reports the item it
        // currently shows.
        holder.llUploadRecords.setOnClickListener {
            FirebaseEventsLogUtil.firebaseLogEvent(context, "pms_appointment_record_upload")
            onClick.onUploadRecordClick(data)
        }

        holder.llUploadAudio.setOnClickListener {
            FirebaseEventsLogUtil.firebaseLogEvent(context, "pms_appointment_upload_audio")
            onClick.onUploadAudioClick(data)
        }

        // The container is cleared first because a recycled holder still holds the previous item's
        // record views.
        holder.rlRecords.removeAllViews()
        if (data.images.size > 0) {
            addLayoutAppointmentRecord(holder.rlRecords, data.images)
        }
        // The status is lowercased before comparison, so "Cancelled" or "DONE" also match.
        val status = data.appointment_status?.lowercase(Locale.getDefault())
        // Cancelled and done are treated as final. The status area stops taking clicks and the
        // dots icon is hidden, so the popup cannot be reached.
        if (status == "cancelled") {
            holder.txtAppointmentStatus.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color6
                )
            )
            holder.rlAppointmentStatus.isClickable = false
            holder.img_dots.visibility = View.GONE
        } else if (status == "done") {
            holder.txtAppointmentStatus.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color1
                )
            )
            holder.rlAppointmentStatus.isClickable = false
            holder.img_dots.visibility = View.GONE
        } else {

            // Every other status, null included, gets the popup. Calling `setOnClickListener` also
            // makes the view clickable again, which undoes the `false` left by an earlier
            // cancelled or done item on a recycled holder.
            holder.rlAppointmentStatus.setOnClickListener {
                showPopup(
                    it,
                    data.appointment_id.toString()
                )
            }
            holder.txtAppointmentStatus.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color2
                )
            )
            holder.img_dots.tint(R.color.color2)
            holder.img_dots.visibility = View.VISIBLE
        }


        // The spotlight request is posted to the view's queue, so it runs after binding returns
        // rather than during it. It is posted again on every appointment bind.
        holder.txtUploadRecords.post {
            onClick.getSpotlightView(holder.llUploadRecords,holder.llUploadAudio)
        }
    }

    /**
     * Visit rows use `visit_date` and `visit_unique_id` in place of the appointment date and id.
     */
    private fun bindDiagnosisViewHolder(holder: DiagnosisViewHolder, position: Int) {
        val data = list[position]
        holder.txtDate.text = data.visit_date
        holder.txtTime.text = data.time_slot
        holder.txtAppointmentId.text = "ID: ${data.visit_unique_id}"

        holder.llViewReport.setOnClickListener {
            FirebaseEventsLogUtil.firebaseLogEvent(context, "pms_report_view")
            onClick.onViewReportClick(data)
        }

        holder.llViewDiComImage.setOnClickListener {
            onClick.onViewDiComImageClick(data)
        }

        // Both the test list and the toggle are reset here. `addLayoutDiagnosisTest` shows the
        // toggle again only when there are more than `TEST_LIST_THRESHOLD` tests.
        holder.llTests.removeAllViews()
        holder.txtViewMoreLess.visibility = View.GONE
        if (data.test_list.size > 0) {
            addLayoutDiagnosisTest(holder, data.test_list)
            // The label is reset to "view more" so that a holder left expanded by an earlier item
            // starts collapsed, which matches the shortened list just added.
            holder.txtViewMoreLess.text = context.resources.getString(R.string.view_more)
        }

        // Only an exactly empty string hides the report link. Any other value shows it.
        if (data.report_url == "") {
            holder.llViewReport.visibility = View.GONE
        } else {
            holder.llViewReport.visibility = View.VISIBLE
        }



        // The DICOM link needs three things: a non-null flag, a non-zero flag and a non-empty URL.
        // For example, a flag of 1 with a URL of "" still hides it.
        if (data.is_dicom_image_available == null || data.is_dicom_image_available == 0 || data.dicom_image_url.isNullOrEmpty()) {
            holder.llViewDiComImage.visibility = View.GONE
        } else {
            holder.llViewDiComImage.visibility = View.VISIBLE
            holder.txtViewDiComImage.post {

            }
        }




        holder.txtViewReport.post {

        }
    }

    /**
     * A new popup is built on each tap. Its three entries send "done", "pending" or "cancelled",
     * which are the lowercase values that `bindScheduledAppointmentHolder` compares against. The
     * listener returns true for every item, marking the click as handled.
     */
    private fun showPopup(anchor: View, appointment_id: String) {
        val menu = PopupMenu(anchor.context, anchor)
        menu.menu.add(0, R.id.id1, 0, "Done")
        menu.menu.add(0, R.id.id2, 0, "Pending")
        menu.menu.add(0, R.id.id3, 0, "Cancel")
        menu.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                R.id.id1 -> {
                    FirebaseEventsLogUtil.firebaseLogEvent(context, "pms_done_appointment")
                    onClick.selectStatus(
                        "done",
                        appointment_id
                    )
                }

                R.id.id2 -> {
                    onClick.selectStatus("pending", appointment_id)
                }

                R.id.id3 -> {
                    FirebaseEventsLogUtil.firebaseLogEvent(context, "pms_cancel_appointment")
                    onClick.selectStatus(
                        "cancelled",
                        appointment_id
                    )
                }
            }
            true
        }
        menu.show()
    }

    /**
     * One view is inflated per record and appended in list order. The caller clears `view`
     * beforehand.
     */
    private fun addLayoutAppointmentRecord(
        view: LinearLayout,
        records: ArrayList<PatientHistoryResponse.PatientDataList.PatientHistoryData.PMSPatientAppointmentImages>
    ) {
        for (images in records) {
            val inflater = LayoutInflater.from(context)
            // The view is inflated without a parent, so layout params are set in code.
            // `setMargins` takes pixels, so each side gets 7 px.
            val recordView: View = inflater.inflate(R.layout.item_pms_appointment_record_image, null, false)
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(7, 7, 7, 7)
            recordView.layoutParams = params

            val imgRecord = recordView.findViewById<ImageView>(R.id.imgRecord)
            val txtRemoveRecord = recordView.findViewById<TextView>(R.id.txtRemoveRecord)
            val imgAudio = recordView.findViewById<AppCompatImageView>(R.id.imgAudio)

            // The extension is the text after the last dot. For example, "a.b.mp3" splits to [a,
            // b, mp3] and "mp3" is compared with `Constants.PMS_AUDIO_FILE_FORMAT`. A name with no
            // dot is compared as a whole.
            var splitValues = images.image_name?.split(".")
            if (splitValues!![splitValues.size - 1] == Constants.PMS_AUDIO_FILE_FORMAT) {
                imgAudio.visibility = View.VISIBLE
                imgRecord.visibility = View.GONE
                Glide.with(context)
                    .load(R.drawable.ic_play_button)
                    .apply(
                        RequestOptions()
                            .placeholder(R.drawable.ic_play_button)
                            .error(R.drawable.ic_play_button)
                    )
                    .into(imgRecord)
            } else {
                imgAudio.visibility = View.GONE
                imgRecord.visibility = View.VISIBLE
                // For any other extension, `image_name` itself is the Glide source. The
                // placeholder logo shows while the image loads and again if it fails.
                Glide.with(context)
                    .load(images.image_name)
                    .apply(
                        RequestOptions()
                            .placeholder(R.drawable.ic_placeholder_logo)
                            .error(R.drawable.ic_placeholder_logo)
                    )
                    .into(imgRecord)
            }

            view.addView(recordView)
            // Removal reports only the tapped record. Opening, from either the image or the audio
            // icon, passes the whole record list together with the tapped entry.
            txtRemoveRecord.setOnClickListener {
                onClick.onRemoveRecordClick(images)
            }

            imgRecord.setOnClickListener {
                onClick.showRecords(
                    records, images
                )
            }


            imgAudio.setOnClickListener {
                onClick.showRecords(records, images)
            }
        }
    }

    /**
     * The collapsed list holds the first three tests. With five tests, three are shown under "view
     * more", a tap shows all five under "view less", and another tap returns to three. With
     * exactly three, all are shown and the toggle stays hidden.
     */
    private fun addLayoutDiagnosisTest(
        holder: DiagnosisViewHolder,
        tests: ArrayList<PatientHistoryResponse.PatientDataList.PatientHistoryData.PMSTestReport>
    ) {
        val llTests = holder.llTests
        val list = tests.take(TEST_LIST_THRESHOLD)
        if (tests.size > TEST_LIST_THRESHOLD) {
            addRemoveDiagnosisItems(llTests, list)
            holder.txtViewMoreLess.visibility = View.VISIBLE
            holder.txtViewMoreLess.setOnClickListener {
                FirebaseEventsLogUtil.firebaseLogEvent(context, "pms_view_more_less")
                holder.llTests.removeAllViews()
                // The expanded state is stored only in the toggle's text, compared against the
                // string resource. Because rebinding resets that text, each new bind starts
                // collapsed.
                if (holder.txtViewMoreLess.text.toString() == context.resources.getString(R.string.view_more)) {
                    addRemoveDiagnosisItems(llTests, tests)
                    holder.txtViewMoreLess.text = context.resources.getString(R.string.view_less)
                } else {
                    addRemoveDiagnosisItems(llTests, list)
                    holder.txtViewMoreLess.text = context.resources.getString(R.string.view_more)
                }
            }
        } else {
            addRemoveDiagnosisItems(llTests, tests)
            holder.txtViewMoreLess.visibility = View.GONE
        }
    }

    /**
     * This method only appends and never clears. Both callers empty the container before calling
     * it, so tests are not duplicated.
     */
    private fun addRemoveDiagnosisItems(
        view: LinearLayout,
        newTests: List<PatientHistoryResponse.PatientDataList.PatientHistoryData.PMSTestReport>
    ) {
        for (report in newTests) {
            val inflater = LayoutInflater.from(context)
            val testView: View = inflater.inflate(R.layout.item_pms_diagnosys_test, null, false)
            val txtTestName = testView.findViewById<TextView>(R.id.txtTestName)
            val txtTestStatus = testView.findViewById<TextView>(R.id.txtTestStatus)

            // The name is lowercased before being passed to `capitalizeWords`. The status is
            // passed as it arrives.
            txtTestName.text = report.test_name?.lowercase(Locale.getDefault())?.capitalizeWords()
            txtTestStatus.text = report.test_status?.capitalizeWords()
            // The status is matched case-insensitively against "report ready". Other statuses keep
            // the layout's default colour, and no stale colour can remain because each view is
            // freshly inflated.
            if (report.test_status?.lowercase(Locale.getDefault()) == "report ready") {
                txtTestStatus.setTextColor(ContextCompat.getColor(context, R.color.color1))
            }
            view.addView(testView)
        }
    }
}
