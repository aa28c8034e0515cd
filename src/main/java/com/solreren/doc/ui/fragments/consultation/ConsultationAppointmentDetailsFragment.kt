/*
 * Shows one consultation appointment to the doctor and lets them record the outcome. onViewCreated
 * asks the presenter for the appointment details, and the reply fills the patient header, medical
 * concern, reports and previous-consultation link. It then shows either a countdown, until the
 * start time minus the buffer, or the editable notes, medicines, diagnostics and prescriptions.
 * Edits live in doctorNotes and the three lists, which the adapters display by reference. The
 * lists are cached in FastSave under "APPOINTMENT_DETAILS_CACHE" when the fragment is destroyed,
 * restored for accepted appointments, and sent as JSON on submit. The call button drives the
 * inherited VoIP flow, which reports back through setCallUI and resetUI.
 */
package com.solreren.doc.ui.fragments.consultation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Chronometer
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.appizona.yehiahd.fastsave.FastSave
import com.github.florent37.viewanimator.ViewAnimator
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.timqi.sectorprogressview.ColorfulRingProgressView
import com.tramsun.libs.prefcompat.Pref
import com.twilio.audioswitch.AudioDevice
import com.twilio.voice.Call
import com.vincent.filepicker.activity.ImagePickActivity
import com.vincent.filepicker.filter.entity.ImageFile
import com.solreren.doc.R
import com.solreren.doc.callBacks.UploadPicToAWSListenera
import com.solreren.doc.data.network.models.common.CalendarEventData
import com.solreren.doc.data.network.models.common.InformativeDialogModel
import com.solreren.doc.data.network.models.consultation.AppointmentDetailsCacheModel
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentDetailsRequest
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentDetailsResponse
import com.solreren.doc.data.network.models.consultation.SubmitConsultationAppointmentDetailsRequest
import com.solreren.doc.data.network.models.consultation.SubmitConsultationAppointmentDetailsResponse
import com.solreren.doc.data.network.models.consultation.UpdateConsultationAppointmentRequest
import com.solreren.doc.data.network.models.consultation.UpdateConsultationAppointmentResponse
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.events.ConsultationAppointmentEvent
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.ui.activities.fullscreen.FullScreenActivity
import com.solreren.doc.ui.base.dialogFragment.BaseDialog
import com.solreren.doc.ui.dialogFragments.InformativeDialogFragment
import com.solreren.doc.ui.dialogFragments.consultation.AddDiagnosticTestDialogFragment
import com.solreren.doc.ui.dialogFragments.consultation.AddMedicineDialogFragment
import com.solreren.doc.ui.fragments.consultation.adapter.ConsultationDiagnosticAdapter
import com.solreren.doc.ui.fragments.consultation.adapter.ConsultationMedicineAdapter
import com.solreren.doc.ui.fragments.consultation.adapter.ConsultationPrescriptionAdapter
import com.solreren.doc.ui.fragments.consultation.adapter.ImageShowCaseAdapter
import com.solreren.doc.ui.fragments.doctorSlot.DoctorSlotsBaseFragment
import com.solreren.doc.utils.AWSUtil
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.PermissionManager
import com.solreren.doc.voip.ConsultationChatActivity
import com.solreren.doc.voip.SoundPoolManager
import com.wooplr.spotlight.SpotlightView

import id.zelory.compressor.Compressor

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class ConsultationAppointmentDetailsFragment : ConsultationVoipFragment(),
    ConsultationAppointmentView {
    /**
     * Created and attached in onViewCreated. Until then it is null, so every ?. call on it does
     * nothing.
     */
    private var consultationAppointmentPresenter: ConsultationAppointmentPresenter<ConsultationAppointmentView>? =
        null

    /**
     * Each adapter is created in onViewCreated around one of the lists below by reference.
     * Handlers therefore change the list in place and then call notifyDataSetChanged.
     */
    private lateinit var mAdapter: ImageShowCaseAdapter
    private lateinit var medicineAdapter: ConsultationMedicineAdapter
    private lateinit var diagnosticAdapter: ConsultationDiagnosticAdapter
    private lateinit var prescriptionAdapter: ConsultationPrescriptionAdapter

    /**
     * Latest appointment details from the server. The previous-consultation click and the
     * countdown's onFinish read it after the reply has been handled.
     */
    var responseData: ConsultationAppointmentDetailsResponse.Data? = null

    /**
     * Set in setDoctorNotesDetails when the status is "completed". While true, onDestroy does not
     * write the cache.
     */
    private var statusCompleted = false

    /**
     * Taken from call_type in the reply. The value "video" selects the video icon and the video
     * call flow; any other value is treated as a voice call.
     */
    private var callType: String = ""
    /**
     * Starts as the "data" argument and is replaced by the server's id in setDoctorNotesDetails.
     * It keys the cache entries and is parsed with toInt when cancelling.
     */
    private var appointmentId: String = ""

    private var patientInfo: ConsultationAppointmentDetailsResponse.Data.PatientInfo? = null

    /**
     * Only one countdown runs at a time: setTimer cancels the old one before starting another, and
     * onDestroy cancels it so onFinish cannot touch a dead view.
     */
    private var appointmentTimer: CountDownTimer? = null

    /**
     * When false, the previous-consultation link stays hidden and setDoctorNotesDetails forces
     * canEdit to 0, making the page read-only.
     */
    private var enablePreviousConsultationTicker = true

    /**
     * Set from the reply's status. Only "accepted" lets setDoctorNotesDetails restore the cache
     * and lets removeCache delete the entry.
     */
    private var appointmentStatus: String = ""
    /**
     * Cleared by the submit and update success handlers so the onDestroy that follows the
     * back-stack pop does not write the entry back.
     */
    private var enableStoringCache: Boolean = true

    /**
     * Set by captureFromCamera. The capture callback uploads only when this is non-null, although
     * the upload itself uses currentPhotoPath.
     */
    var currentPhotoPathUri: Uri? = null

    /**
     * True until the notes section is shown. onDestroy saves the cache only when this is false, so
     * a fragment closed during the countdown or before the reply saves nothing.
     */
    private var isTimerUI = true;

    /**
     * Kept equal to the notes field by the TextWatcher in registerEvents. saveCache stores it
     * trimmed.
     */
    private var doctorNotes: String = ""

    private var documentPath: String = ""
    /**
     * 1 means editable and 0 read-only. It comes from can_edit and can be lowered to 0 by
     * enablePreviousConsultationTicker.
     */
    private var canEdit = 1

    /**
     * Flags of 1 or 0 from the reply. Together with allowReschedule they choose the label of the
     * two action buttons in setActionButtonLabels.
     */
    private var allowCancel = 1
    private var allowReschedule = 1

    /**
     * Rows shown by medicineAdapter. The list is cached and submitted as it stands.
     */
    private val medicineList = ArrayList<ConsultationAppointmentDetailsResponse.Data.Consultation.Medicine>()
    /**
     * Rows shown by diagnosticAdapter. The list is cached and submitted as it stands.
     */
    private val diagnosticList = ArrayList<ConsultationAppointmentDetailsResponse.Data.Consultation.Diagnostic>()
    /**
     * Uploaded prescription URLs. When editable, the marker "ADD_PRESCRIPTION" is put first;
     * clicking it opens the picker, and it is removed before caching or submitting.
     */
    private val prescriptionList = ArrayList<String>()

    /**
     * Full report objects from the reply. The txtPatientReport click joins their report_url values
     * for the full-screen viewer.
     */
    private val appointmentReportList = ArrayList<ConsultationAppointmentDetailsResponse.Data.PatientReport>()

    /**
     * Only the report URLs, in reply order, for ImageShowCaseAdapter. A delete in the slide view
     * removes a URL here alone.
     */
    private val displayAppointmentReportList = ArrayList<String>()

    companion object {
        // Puts the id under "data" and the flag under "enable_previous_consultation", the two keys
        // onViewCreated reads back. The flag defaults to true.
        fun getInstance(
            appointmentId: String,
            enablePreviousConsultation: Boolean = true
        ): ConsultationAppointmentDetailsFragment {
            val fragment = ConsultationAppointmentDetailsFragment()
            val arg = Bundle()
            arg.putString("data", appointmentId)
            arg.putBoolean("enable_previous_consultation", enablePreviousConsultation)
            fragment.arguments = arg
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_consultation_appointment_details, container, false)

    /**
     * Fires the details request first, then wires listeners and adapters. The success handler
     * notifies the adapters created further down, so the reply must be handled after this method
     * returns.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getString with a default gives null only when there is no arguments bundle. A missing
        // key yields "", which is still published to MainActivity.activeApppointmentID.
        if (arguments?.getString("data", "") != null) {
            appointmentId = arguments?.getString("data", "")!!
            (activity as MainActivity).activeApppointmentID = appointmentId

        }

        // The flag changes only when the key is present; otherwise the field keeps its default of
        // true.
        arguments?.apply {
            if (this.containsKey("enable_previous_consultation"))
                enablePreviousConsultationTicker =
                    this.getBoolean("enable_previous_consultation")
        }

        consultationAppointmentPresenter =
            ConsultationAppointmentPresenter<ConsultationAppointmentView>()
        consultationAppointmentPresenter?.onAttach(this)

        consultationAppointmentPresenter?.getConsultationAppointmentDetails(
            ConsultationAppointmentDetailsRequest(
                appointmentId
            )
        )

        // Listeners only reach the adapters when clicked, so registering them before the adapters
        // exist is fine.
        registerEvents()

        // The reports row scrolls horizontally. Its adapter shows displayAppointmentReportList,
        // which is filled once the reply arrives.
        requireView().findViewById<RecyclerView>(R.id.rvReports)?.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        val reportList = displayAppointmentReportList
        mAdapter = ImageShowCaseAdapter(
            requireContext(),
            reportList, false
        ) { item, isDeleteClick ->
            onClickImageSlideViewItem(
                item,
                isDeleteClick
            )
        }
        requireView().findViewById<RecyclerView>(R.id.rvReports)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvReports).adapter = mAdapter

        // Medicines are listed vertically. A row click is passed to onClickMedicineItem, which
        // deletes it when the page is editable.
        requireView().findViewById<RecyclerView>(R.id.rvMedicines)?.layoutManager =
            LinearLayoutManager(context)
        val medicines = medicineList
        medicineAdapter = ConsultationMedicineAdapter(
            medicines
        ) { item ->
            onClickMedicineItem(item)
        }

        requireView().findViewById<RecyclerView>(R.id.rvMedicines)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvMedicines).adapter = medicineAdapter

        // Diagnostic tests are listed vertically, and row clicks go to onClickDiagnosticTestItem.
        requireView().findViewById<RecyclerView>(R.id.rvDiagnosticTests)?.layoutManager =
            LinearLayoutManager(context)
        val diagnostics = diagnosticList
        diagnosticAdapter = ConsultationDiagnosticAdapter(
            diagnostics
        ) { item ->
            onClickDiagnosticTestItem(item)
        }
        requireView().findViewById<RecyclerView>(R.id.rvDiagnosticTests)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvDiagnosticTests).adapter = diagnosticAdapter

        // Prescriptions scroll horizontally. The adapter reports the clicked URL or marker and
        // whether its delete control was hit.
        requireView().findViewById<RecyclerView>(R.id.rvPrescriptions)?.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val prescriptions = prescriptionList
        prescriptionAdapter = ConsultationPrescriptionAdapter(
            requireContext(),
            prescriptions
        ) { item, isDeleteClick ->
            onClickPrescriptionItem(
                item,
                isDeleteClick
            )
        }
        requireView().findViewById<RecyclerView>(R.id.rvPrescriptions)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvPrescriptions).adapter = prescriptionAdapter

        Logger.log("onViewCreated")

        // Sets up the VoIP state inherited from ConsultationVoipFragment; the call button and the
        // audio-device controls rely on it.
        voipInit()

        // Initialising cache object for first time use
        if (FastSave.getInstance()
                .getObject("APPOINTMENT_DETAILS_CACHE", AppointmentDetailsCacheModel::class.java) == null
        ) {
            // Seeds an empty AppointmentDetailsCacheModel so later reads of the key find an object
            // and saveCache can add to its data list.
            FastSave.getInstance().saveObject("APPOINTMENT_DETAILS_CACHE", AppointmentDetailsCacheModel())
        }
    }

    /**
     * Fills the page from the reply and finally calls checkAppointmentTimeAndDisplayPage. The
     * reply must carry data, call_type and patient dob, because the !! operators throw without
     * them. The chat button becomes visible only here.
     */
    override fun onConsultationAppointmentDetailsSuccessResponse(response: ConsultationAppointmentDetailsResponse) {
        responseData = response.data
        requireView().findViewById<FloatingActionButton>(R.id.actionConsultationChat)?.visibility = View.VISIBLE
        patientInfo = response.data?.patient_info
        callType = response.data?.call_type!!

        // A missing first or last name shows up as the text "null", because Kotlin concatenates a
        // null String? as that word.
        val patientName =
            patientInfo?.first_name?.trim() + " " + patientInfo?.last_name?.trim()
        requireView().findViewById<TextView>(R.id.txtProfileInitial)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.txtProfileInitial)?.text =
            AppUtils.getInitials(patientName)
        requireView().findViewById<TextView>(R.id.txtToolbarTitle)?.text = patientName
        // The age comes from dob in yyyy-MM-dd form. The subtitle reads the age, then " old, ",
        // then the trimmed gender with its first letter raised, so " female " becomes "Female".
        val age: String = AppUtils.calculateAge(patientInfo?.dob!!, "yyyy-MM-dd")
        val patientDetails =
            age + " old, " + patientInfo?.gender?.trim()?.capitalize()
        requireView().findViewById<TextView>(R.id.txtToolbarSubTitle)?.text = patientDetails

        val medicalConcern = response.data?.health_issue
        if (medicalConcern.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.llMedicalConcernSection)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txtMedicalConcern)?.text = "-"
            requireView().findViewById<TextView>(R.id.txtMedicalConcernViewMore)?.visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llMedicalConcernSection)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txtMedicalConcern)?.text = medicalConcern

            // lineCount is only known after the TextView has been laid out, so it is read in a
            // posted runnable.
            requireView().findViewById<TextView>(R.id.txtMedicalConcern)?.post {
                val noOfLines: Int = requireView().findViewById<TextView>(R.id.txtMedicalConcern).lineCount
                Logger.log("LINE COUNT $noOfLines")

                CoroutineScope(Dispatchers.Main).launch {
                    // Offer "view more" only when the concern fills all visible lines
                    val txtMedicalConcern = requireView().findViewById<TextView>(R.id.txtMedicalConcern)
                    // For example, with maxLines of 3, a concern that wraps to 3 or more lines
                    // shows the link, and a 2-line concern hides it.
                    requireView().findViewById<TextView>(R.id.txtMedicalConcernViewMore)?.visibility =
                        if (noOfLines >= txtMedicalConcern.maxLines) View.VISIBLE else View.GONE
                }
            }
            // The text itself and the "view more" link open the same dialog with the full concern
            // and log the same analytics event.
            val informativeDialogModel = InformativeDialogModel("Medical Concern", medicalConcern)
            requireView().findViewById<TextView>(R.id.txtMedicalConcern)?.setOnClickListener {
                FirebaseEventsLogUtil.firebaseLogEvent(requireContext(), "medical_concern_view_more_clicked")
                openInformativeDialog(informativeDialogModel)
            }
            requireView().findViewById<TextView>(R.id.txtMedicalConcernViewMore)?.setOnClickListener {
                FirebaseEventsLogUtil.firebaseLogEvent(requireContext(), "medical_concern_view_more_clicked")
                openInformativeDialog(informativeDialogModel)
            }
        }
        // With no reports the whole patient-details section is hidden and both report lists stay
        // as they were.
        if (response.data!!.appointment_reports.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.llPatientDetailsSection)?.visibility =
                View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llPatientDetailsSection)?.visibility =
                View.VISIBLE
            // The display list is rebuilt from the reply, but appointmentReportList is appended to
            // without being cleared.
            displayAppointmentReportList.clear()
            for (appointmentReport in response.data!!.appointment_reports) {
                displayAppointmentReportList.add(appointmentReport.report_url)
            }

            appointmentReportList.addAll(response.data!!.appointment_reports)
            mAdapter.notifyDataSetChanged()
        }

        // Hidden when there is no history or when the fragment was opened with the flag off.
        if (responseData?.previous_consultation.isNullOrEmpty() || !enablePreviousConsultationTicker) {
            requireView().findViewById<RelativeLayout>(R.id.llPreviousConsultation)?.visibility =
                View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.llPreviousConsultation)?.visibility =
                View.VISIBLE
            // For example, three previous consultations give "This patient had 3 consultation(s)
            // with you".
            val noOfConsultation = responseData?.previous_consultation?.size
            requireView().findViewById<TextView>(R.id.txtPreviousConsultation)?.text = "This patient had $noOfConsultation consultation(s) with you"

            // The history fragment is added on top of rootLayout rather than replacing this one,
            // and it goes on the back stack as "previousConsultation" so Back returns here.
            requireView().findViewById<RelativeLayout>(R.id.llPreviousConsultation)?.setOnClickListener {
                if (responseData != null) {
                    FirebaseEventsLogUtil.firebaseLogEvent(requireContext(), "show_previous_consultation_clicked")
                    activity?.let { parentFm ->
                        parentFm.supportFragmentManager.beginTransaction()
                            .add(
                                R.id.rootLayout,
                                PreviousConsultationFragment.getInstance(responseData!!)
                            )
                            .addToBackStack("previousConsultation")
                            .commit()
                    }
                }
            }

        }

        // Check appointment time: once it has started (minus the buffer time) show doctor notes
        // and other details, otherwise show the countdown to the appointment.

        checkAppointmentTimeAndDisplayPage(response.data)

    }

    /**
     * Passes the model as the parcelable "data" argument. Nothing is shown when the fragment has
     * no fragmentManager.
     */
    private fun openInformativeDialog(informativeDialogModel: InformativeDialogModel) {
        val informativeDialogFragment = InformativeDialogFragment()
        val bundle = Bundle()
        bundle.putParcelable("data", informativeDialogModel)
        informativeDialogFragment.arguments = bundle
        fragmentManager?.let { fm ->
            informativeDialogFragment.show(fm, Constants.TAG_INFORMATIVE_DIALOG_FRAGMENT)
        }
    }

    override fun onConsultationAppointmentDetailsErrorResponse(response: ConsultationAppointmentDetailsResponse) {
        // mobile_msg must be present in an error reply; !! throws otherwise.
        showMsg("Message", response.mobile_msg!!)
    }

    /**
     * Asks other screens to refresh their appointment list, then leaves this page.
     */
    override fun onSubmitConsultationAppointmentDetailsSuccessResponse(response: SubmitConsultationAppointmentDetailsResponse) {
        EventBus.getDefault()
            .post(ConsultationAppointmentEvent.RefreshAppointmentListEvent())
        if (isAdded) {
            response.mobile_msg?.let { showMsg("Success", it) }
        }
        // popBackStack is queued, so the two lines after it run before onDestroy. Clearing
        // enableStoringCache there stops onDestroy from rewriting the entry that removeCache
        // deletes.
        fragmentManager?.popBackStack()
        enableStoringCache = false
        removeCache()
    }

    override fun onSubmitConsultationAppointmentDetailsErrorResponse(response: SubmitConsultationAppointmentDetailsResponse) {
        response.mobile_msg?.let { showMsg("Message", it) }
    }

    /**
     * Reached after onCancelAppointment succeeds. It does what submit success does and also
     * deletes the device calendar event for this appointment id.
     */
    override fun onUpdateConsultationAppointmentSuccessResponse(response: UpdateConsultationAppointmentResponse) {
        EventBus.getDefault()
            .post(ConsultationAppointmentEvent.RefreshAppointmentListEvent())
        if (isAdded) {
            response.mobile_msg?.let { showMsg("Success", it) }
        }
        fragmentManager?.popBackStack()
        enableStoringCache = false
        removeCache()

        AppUtils.deleteCalendarEvent(requireContext(), CalendarEventData(appointmentId = appointmentId))

    }

    override fun onError(msg: String) {
        showMsg("Message", msg)
    }

    /**
     * Uses requireView, so it must only be called while the view exists. hideLoading uses view?
     * and does nothing once the view is gone.
     */
    override fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
    }

    /**
     * Request code 256 matches selectFromGallery. Each picked image is compressed and uploaded in
     * turn by loadImage.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 256 && resultCode == Activity.RESULT_OK && null != data) {

            val picList = data.getParcelableArrayListExtra<ImageFile>("ResultPickImage")

            for (image in picList!!) {
                loadImage(image.path)
            }
        }
    }

    /**
     * isGranted ends as the first result that is not granted, or as the last result. For example,
     * [0, -1] gives -1 and the notice. An empty array keeps the starting -1, the denied value, so
     * it also shows the notice.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            PermissionManager.CAMERA_STORAGE_PERMISSION_RC -> {
                var isGranted = -1

                for (grantResult in grantResults) {
                    isGranted = grantResult
                    if (isGranted != PackageManager.PERMISSION_GRANTED) {
                        break
                    }
                }

                if (isGranted == PackageManager.PERMISSION_GRANTED) {
                    // With the camera and storage permissions granted, the doctor chooses between
                    // Gallery and Camera.
                    showOptions()
                } else {
                    if (isAdded) showMsg("Notice", "We require this permission to upload your document!")
                }
            }
        }
    }

    /**
     * Edits are saved only for an appointment that is not completed, was not just submitted or
     * cancelled, and had reached the notes view.
     */
    override fun onDestroy() {
        super.onDestroy()
        appointmentTimer?.cancel()
        if (!statusCompleted && enableStoringCache && !isTimerUI)
            saveCache()
    }

    /**
     * Treats the cache key as a plain list of Consultation entries instead of an
     * AppointmentDetailsCacheModel. If a list exists, it only updates this appointment's entry and
     * saves; when the appointment has no entry, nothing is written. A new list holding just this
     * appointment is created only when nothing is stored. The marker is not stripped from
     * prescriptions here.
     */
    private fun saveCacheX() {
        var appointmentDetailsCacheModel: MutableList<ConsultationAppointmentDetailsResponse.Data.Consultation>? =
            FastSave.getInstance().getObjectsList(
                "APPOINTMENT_DETAILS_CACHE",
                ConsultationAppointmentDetailsResponse.Data.Consultation::class.java
            )

        // Checking not null because to check if previous cache object exists or not
        if (appointmentDetailsCacheModel != null) {

            // Only update the details if the current appointment already has a cache entry
            val existingModel =
                appointmentDetailsCacheModel.find { it.appointment_id == appointmentId }

            if (existingModel != null) {
                appointmentDetailsCacheModel.forEach {
                    if (it.appointment_id == appointmentId) {
                        it.overall_consultation_note = doctorNotes.trim()
                        it.medicines = medicineList
                        it.diagnostics = diagnosticList
                        it.prescriptions = prescriptionList
                    }
                }

                FastSave.getInstance().saveObjectsList(
                    "APPOINTMENT_DETAILS_CACHE",
                    appointmentDetailsCacheModel
                )
            }
        } else {
            appointmentDetailsCacheModel = mutableListOf()

            appointmentDetailsCacheModel.add(
                ConsultationAppointmentDetailsResponse.Data.Consultation(
                    appointmentId,
                    doctorNotes.trim(),
                    medicineList,
                    diagnosticList,
                    prescriptionList
                )
            )

            FastSave.getInstance().saveObjectsList(
                "APPOINTMENT_DETAILS_CACHE",
                appointmentDetailsCacheModel
            )
        }
        Logger.log("CONSULTATION = $appointmentDetailsCacheModel")
    }

    /**
     * Updates or adds this appointment's entry in the cache model and writes it back. The entry
     * keeps references to the live lists, so the stored content is what they hold when saveObject
     * serialises it.
     */
    private fun saveCache() {

        val appointmentDetailsCacheModel =
            FastSave.getInstance().getObject(
                "APPOINTMENT_DETAILS_CACHE",
                AppointmentDetailsCacheModel::class.java
            )

        // Checking not null because to check if previous cache object exists or not
        if (appointmentDetailsCacheModel != null) {

            // This local shadows the field of the same name; it is the cached entry list, not the
            // server reply.
            val responseData = appointmentDetailsCacheModel.data

            // Checking if current appointment with ID exists or not, if not exists then
            // create a new entry otherwise only update details
            val existingModel =
                responseData.find { it.appointment_id == appointmentId }

            if (existingModel != null) {
                responseData.forEach {
                    if (it.appointment_id == appointmentId) {
                        it.overall_consultation_note = doctorNotes.trim()
                        it.medicines = medicineList
                        it.diagnostics = diagnosticList
                        // removeDefaultPrescription changes prescriptionList itself, so the marker
                        // also leaves the live list, not just the cached copy.
                        it.prescriptions = removeDefaultPrescription(prescriptionList)
                    }
                }

                appointmentDetailsCacheModel.data = responseData
                FastSave.getInstance().saveObject(
                    "APPOINTMENT_DETAILS_CACHE",
                    appointmentDetailsCacheModel
                )
            } else {
                responseData.add(
                    ConsultationAppointmentDetailsResponse.Data.Consultation(
                        appointment_id = appointmentId,
                        overall_consultation_note = doctorNotes.trim(),
                        medicines = medicineList,
                        diagnostics = diagnosticList,
                        prescriptions = removeDefaultPrescription(prescriptionList)
                    )
                )

                appointmentDetailsCacheModel.data = responseData
                FastSave.getInstance().saveObject(
                    "APPOINTMENT_DETAILS_CACHE",
                    appointmentDetailsCacheModel
                )
            }
        } else {
            // When no model is stored, only an empty model is written, and the current notes and
            // lists are not saved in this call.
            FastSave.getInstance().saveObject(
                "APPOINTMENT_DETAILS_CACHE",
                AppointmentDetailsCacheModel()
            )
        }
        Logger.log("CONSULTATION = $appointmentDetailsCacheModel")
    }

    /**
     * Runs only for accepted appointments, the same status under which setDoctorNotesDetails
     * restores the cache.
     */
    private fun removeCache() {
        if (appointmentStatus.equals("accepted")) {
            val appointmentDetailsCacheModel =
                FastSave.getInstance().getObject(
                    "APPOINTMENT_DETAILS_CACHE",
                    AppointmentDetailsCacheModel::class.java
                )

            if (appointmentDetailsCacheModel != null) {
                val responseData = appointmentDetailsCacheModel.data

                // Checking if current appointment with ID exists remove its cache
                val existingModel =
                    responseData.find { it.appointment_id == appointmentId }

                // When no entry matches, find returns null and remove(null) changes nothing, but
                // the model is still saved back.
                responseData.remove(existingModel)

                FastSave.getInstance()
                    .saveObject("APPOINTMENT_DETAILS_CACHE", appointmentDetailsCacheModel)
            }
        }
    }

    /**
     * Removes only the first "ADD_PRESCRIPTION" and returns the same list object it was given. For
     * example, ["ADD_PRESCRIPTION", "u1"] becomes ["u1"].
     */
    private fun removeDefaultPrescription(prescriptionList: ArrayList<String>): ArrayList<String> {
        val index =
            prescriptionList.indexOf("ADD_PRESCRIPTION")
        if (prescriptionList.size > 0 && index != -1) {
            prescriptionList.removeAt(index)
        }

        return prescriptionList
    }

    /**
     * Wires every click and text listener on views that exist from inflation. Handlers that depend
     * on the reply check state such as the call tag or canEdit when clicked.
     */
    private fun registerEvents() {

        requireView().findViewById<ImageView>(R.id.imgMenu)?.setOnClickListener {
            if (fragmentManager != null)
                fragmentManager?.popBackStack()
        }

        // The empty-state panel and the add link in the list header both open the medicine dialog,
        // which refuses to open unless canEdit is 1.
        requireView().findViewById<RelativeLayout>(R.id.rlAddMedicineSection)?.setOnClickListener {
            openMedicineDialog()
        }

        requireView().findViewById<LinearLayout>(R.id.llMedicineAdd)?.setOnClickListener {
            openMedicineDialog()
        }

        requireView().findViewById<RelativeLayout>(R.id.rlAddDiagnosticSection)?.setOnClickListener {
            openDiagnosticDialog()
        }

        requireView().findViewById<LinearLayout>(R.id.llDiagnosticTestAdd)?.setOnClickListener {
            openDiagnosticDialog()
        }

        requireView().findViewById<ImageView>(R.id.imgCall)?.setOnClickListener {

            // The call button acts only when its tag equals tag_call_enabled.
            // setDoctorNotesDetails sets that tag only when the page is editable, so clicks in
            // read-only or countdown state are ignored.
            if (requireView().findViewById<ImageView>(R.id.imgCall).tag is String && (requireView().findViewById<ImageView>(
                    R.id.imgCall
                ).tag as String).equals(getString(R.string.tag_call_enabled))
            ) {
                if (patientInfo != null) {
                    val patientName =
                        patientInfo?.first_name?.trim() + " " + patientInfo?.last_name?.trim()
                    // The patient is called under "vp" plus the patient's parent_id. For example,
                    // parent_id 42 gives "vp42".
                    val patientCallerId = "vp" + patientInfo?.parent_id
                    val patientParentId = patientInfo?.parent_id
                    val patientId = patientInfo?.id!!

                    // The doctor's own name, photo and id come from the login JSON stored under
                    // "LOGIN_DATA". The !! operators throw if it or any of those fields is
                    // missing.
                    val accessTokenResponse = Pref.getString("LOGIN_DATA", null)
                    val accessToken =
                        Gson().fromJson(accessTokenResponse, Data::class.java)

                    val doctorFullName = accessToken!!.userdata!!.first_name!!.trim() + " " +
                            accessToken.userdata!!.last_name!!.trim()
                    val doctorProfilePicUrl = accessToken.userdata!!.photo!!
                    val doctorId = accessToken.userdata!!.id
                    // With no active call the click starts one; with a call in progress the same
                    // button hangs up.
                    if (activeCall == null) {

                        // A snapshot of the profile-initials view is passed to the call.
                        // createBitmap rejects a zero width or height, so the view must already be
                        // laid out.
                        val bitmap: Bitmap = Bitmap.createBitmap(
                            requireView().findViewById<LinearLayout>(R.id.llProfilePic).width,
                            requireView().findViewById<LinearLayout>(R.id.llProfilePic).height,
                            Bitmap.Config.ARGB_8888
                        )
                        val canvas = Canvas(bitmap)
                        requireView().findViewById<LinearLayout>(R.id.llProfilePic)
                            .draw(canvas)

                            if (callType == "video") {
                                // When the inherited videoCallTrackCount is above 2, a dialog lets
                                // the doctor pick video or voice; otherwise the video call starts
                                // directly.
                                if (videoCallTrackCount > 2) {
                                    // Let the doctor choose between a video and a voice call
                                    val dialogBuilder = AlertDialog.Builder(requireContext())
                                    val inflater = LayoutInflater.from(context)
                                    val dialogView =
                                        inflater.inflate(R.layout.dialog_videocalltovoicecall, null)

                                    dialogBuilder.setView(dialogView)
                                    // choiceDialog is assigned only after show, but the click
                                    // lambdas read it when clicked, so they dismiss the shown
                                    // dialog.
                                    var choiceDialog: AlertDialog? = null

                                    val llVideo = dialogView.findViewById<LinearLayout>(R.id.llVideo)
                                    val llAudio = dialogView.findViewById<LinearLayout>(R.id.llAudio)
                                    llVideo.setOnClickListener {
                                        choiceDialog?.dismiss()
                                        initiateVideoCall(
                                            appointmentId,
                                            patientCallerId,
                                            patientName,
                                            doctorFullName,
                                            doctorProfilePicUrl,
                                            doctorId.toString(),
                                            patientId,
                                            bitmap,
                                            patientParentId.toString()
                                        )
                                    }

                                    llAudio.setOnClickListener {
                                        choiceDialog?.dismiss()
                                        // The audio choice uses the same voice path as a non-video
                                        // appointment.
                                        retrieveAccessToken(
                                            appointmentId,
                                            patientCallerId,
                                            patientName,
                                            doctorFullName,
                                            doctorProfilePicUrl,
                                            doctorId.toString(),
                                            patientId,
                                            bitmap,
                                            patientParentId.toString()
                                        )
                                    }
                                    // Not cancelable, so the doctor must pick video or audio to
                                    // close it.
                                    dialogBuilder.setCancelable(false)
                                    choiceDialog = dialogBuilder.show()
                                } else {
                                    initiateVideoCall(
                                        appointmentId,
                                        patientCallerId,
                                        patientName,
                                        doctorFullName,
                                        doctorProfilePicUrl,
                                        doctorId.toString(),
                                        patientId,
                                        bitmap,
                                        patientParentId.toString()
                                    )
                                    }
                            } else {
                                // Any callType other than "video" starts a voice call.
                                retrieveAccessToken(
                                    appointmentId,
                                    patientCallerId,
                                    patientName,
                                    doctorFullName,
                                    doctorProfilePicUrl,
                                    doctorId.toString(),
                                    patientId,
                                    bitmap,
                                    patientParentId.toString()
                                )
                            }
                    } else {
                        // Plays the disconnect sound and restores the button before ending the
                        // inherited call.
                        SoundPoolManager.getInstance(requireContext()).playDisconnect()
                        resetUI()
                        disconnect()
                    }

                } else {
                    AppUtils.showToast(context, "Something went wrong")
                }
            }
        }

        requireView().findViewById<TextView>(R.id.btnSubmit)?.setOnClickListener {
            // Submission needs non-blank notes. The confirm dialog warns that the details cannot
            // be changed afterwards.
            if (requireView().findViewById<EditText>(R.id.edtDoctorNotes).text.toString().trim().isNotEmpty()) {
                android.app.AlertDialog.Builder(context)
                    .setMessage("Once appointment details are submitted they cannot be changed. Please confirm submit")
                    .setPositiveButton(R.string.button_confirm) { _, _ ->
                        onSubmitAppointment()
                    }
                    .setNegativeButton(android.R.string.no, null).show()

            } else {
                showMsg("Notice", "Please enter doctor notes before submitting appointment")
            }
        }

        // The flags still hold their defaults of 1 here, so the buttons read "More Action" until
        // setDoctorNotesDetails runs again with the server values.
        setActionButtonLabels()

        // Both buttons open the same pop-up. It offers both reschedule and cancel whatever label
        // the buttons show.
        requireView().findViewById<TextView>(R.id.btnCancel)?.setOnClickListener {
            optionPopUp()
        }
        requireView().findViewById<TextView>(R.id.btnCancelAppointment)?.setOnClickListener {
            optionPopUp()
        }
        // Programmatic setText also fires this watcher, so notes restored from the server or cache
        // reach doctorNotes too.
        requireView().findViewById<EditText>(R.id.edtDoctorNotes).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    doctorNotes = s.toString()
                }

                override fun afterTextChanged(s: Editable?) {
                }

            }
        )

        // joinToString uses its default ", " separator, so two reports reach FullScreenActivity as
        // "url1, url2" in a single "image_url" extra.
        requireView().findViewById<TextView>(R.id.txtPatientReport)?.setOnClickListener {
            if (appointmentReportList.isNotEmpty()) {
                val reportUrls: String = appointmentReportList.joinToString { it.report_url }
                Logger.log("REPORT_URL, $reportUrls")
                val intent = Intent(activity as Context, FullScreenActivity::class.java)
                intent.putExtra("image_url", reportUrls)
                startActivity(intent)
            }
        }

        // Opens the chat screen for this appointment. The patient name uses !!, so patientInfo
        // must be loaded; the button becomes visible only once the details reply has set it.
        val consultationChatActionFab = requireView().findViewById<FloatingActionButton>(R.id.actionConsultationChat)
        consultationChatActionFab.setOnClickListener {
            val accessTokenResponse = Pref.getString("LOGIN_DATA", null)
            val accessToken =
                Gson().fromJson(accessTokenResponse, Data::class.java)

            val doctorFullName = accessToken!!.userdata!!.first_name!!.trim() + " " + accessToken.userdata!!.last_name!!.trim()
            val doctorId = accessToken.userdata!!.id
            val doctorProfilePicUrl = accessToken.userdata!!.photo!!
            val patientFullName = patientInfo?.first_name!!.trim() + " " + patientInfo?.last_name!!.trim()

            // The chat screen reads the appointment, patient id, doctor id and both names from
            // these extras.
            val intent = Intent(activity as Context, ConsultationChatActivity::class.java)
            intent.putExtra("appointmentid", appointmentId)
            intent.putExtra("msbuserid", patientInfo?.id.toString())
            intent.putExtra("doctorid", doctorId.toString())
            intent.putExtra("doctorname", doctorFullName)
            intent.putExtra("patientname", patientFullName)
            startActivity(intent)


        }

    }

    /**
     * Maps the two flags to one label shared by both buttons. For example, 1 and 1 give "More
     * Action", 1 and 0 give "Cancel", 0 and 1 give "Reschedule", and 0 and 0 leave the label
     * empty.
     */
    private fun setActionButtonLabels() {
        if (allowCancel == 1 && allowReschedule == 1) {

            requireView().findViewById<TextView>(R.id.btnCancel)?.text = "More Action"
            requireView().findViewById<TextView>(R.id.btnCancelAppointment)?.text = "More Action"

        } else if (allowCancel == 1 && allowReschedule == 0) {
            requireView().findViewById<TextView>(R.id.btnCancel)?.text = "Cancel"
            requireView().findViewById<TextView>(R.id.btnCancelAppointment)?.text = "Cancel"

        } else if (allowCancel == 0 && allowReschedule == 1) {
            requireView().findViewById<TextView>(R.id.btnCancel)?.text = "Reschedule"
            requireView().findViewById<TextView>(R.id.btnCancelAppointment)?.text = "Reschedule"

        } else {
            requireView().findViewById<TextView>(R.id.btnCancel)?.text = ""
            requireView().findViewById<TextView>(R.id.btnCancelAppointment)?.text = ""

        }
    }

    /**
     * Chooses between the countdown and the notes view. It is called by the details reply and
     * again by the countdown's onFinish.
     */
    fun checkAppointmentTimeAndDisplayPage(responseData: ConsultationAppointmentDetailsResponse.Data?) {
        val appointmentDate = responseData?.appointment_date
        val time = responseData?.time
        val appointmentBufferTime = responseData?.appointment_buffer_time
        val appointmentDateTime = responseData?.appointment_date_time

        // To handle old APIs where date time service wasn't there
        val dateTimeString: String?
        if (appointmentDateTime.isNullOrEmpty()) {
            // Older replies carry only a date and a time. For example, "12 Mar 2024" and "10:30
            // AM" are joined with a space to match the pattern below.
            dateTimeString = "$appointmentDate $time"
        } else {
            dateTimeString = responseData?.appointment_date_time
        }

        // To handle old APIs where date time service wasn't there
        val dateFormat: SimpleDateFormat
        val date: Date?
        if (appointmentDateTime.isNullOrEmpty()) {
            dateFormat =
                SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.getDefault())
            // Without an explicit zone, SimpleDateFormat reads this text in the device's zone.
            // Month names and AM/PM follow the device locale, and a mismatch makes parse throw
            // ParseException.
            date = dateFormat.parse(dateTimeString)
        } else {
            dateFormat =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // appointment_date_time is read as UTC, so the resulting Date is the same instant
            // whatever the device zone.
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            date = dateFormat.parse(responseData?.appointment_date_time)
        }

        // This is simply the current instant; the zone passed to Calendar does not change the
        // millisecond value compared below.
        val currentTime = Calendar.getInstance(TimeZone.getDefault()).time

        // The result is milliseconds until the start; it is negative once the start has passed.
        var timeDifference = date!!.time - currentTime.time

        if (appointmentBufferTime != null && appointmentBufferTime > 0) {
            // Moves the switch-over earlier by the buffer, given in minutes. For example, 20
            // minutes to the start with a 15-minute buffer leaves 300000 ms of countdown; with 10
            // minutes to go the result is negative and the notes appear.
            timeDifference += -(appointmentBufferTime * 60 * 1000)  // Subtract appointment buffer time in MS
        }

        // A positive value keeps the notes hidden and starts a countdown for exactly that many
        // milliseconds.
        if (timeDifference > 0) {
            // show timer UI
            // freeze doctor notes
            requireView().findViewById<RelativeLayout>(R.id.rlDoctorNotesSection)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llTimerSection)?.visibility = View.VISIBLE
            setTimerUIDetails(responseData, timeDifference)
            isTimerUI = true

        } else {
            // show doctor notes
            // disable timer section
            requireView().findViewById<RelativeLayout>(R.id.rlDoctorNotesSection)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llTimerSection)?.visibility = View.GONE
            setDoctorNotesDetails(responseData)
            // The notes view is now active, so onDestroy may cache edits from this point on.
            isTimerUI = false
        }
    }

    /**
     * Writes the appointment time above the countdown and starts the timer for the given
     * difference.
     */
    private fun setTimerUIDetails(
        responseData: ConsultationAppointmentDetailsResponse.Data?,
        timeDifference: Long = 0
    ) {

        val appointmentDate = responseData?.appointment_date
        val time = responseData?.time
        val appointmentDateTime = responseData?.appointment_date_time

        var appointmentTime = ""

        // To handle old APIs where date time service wasn't there
        if (appointmentDateTime.isNullOrEmpty()) {
            // Older replies are shown as "<time> on <date>" using the raw server strings.
            appointmentTime = "$time on $appointmentDate"
        } else {
            // The UTC value is turned into device-local time and formatted with the quoted literal
            // " on " between time and date.
            val localTime = AppUtils.getMobileTimeStampFromUTC(
                responseData?.appointment_date_time!!,
                "hh:mm a 'on' dd MMM yyyy"
            )
            appointmentTime = localTime
        }

        requireView().findViewById<TextView>(R.id.txtAppointmentTiming)?.text = appointmentTime

        setTimer(timeDifference)
    }

    /**
     * The countdown ticks every second but does nothing per tick; its only effect is onFinish,
     * which re-runs the time check so the page switches to the notes view.
     */
    private fun setTimer(timeDifference: Long) {
        if (timeDifference > 0) {
            appointmentTimer?.cancel()
            appointmentTimer = object : CountDownTimer(timeDifference, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                // Switch to the doctor notes once the appointment starts
                override fun onFinish() {
                    // Uses the responseData field, not the parameter passed to setTimerUIDetails,
                    // and skips the work when the fragment is no longer added.
                    if (isAdded) checkAppointmentTimeAndDisplayPage(responseData)
                }
            }.start()
        }
    }


    /**
     * Loads the editable or read-only consultation state. status, consultation and its medicines
     * must be present, because the !! operators throw otherwise. It also refreshes the flags,
     * labels, cache restore, lists and rating.
     */
    private fun setDoctorNotesDetails(responseData: ConsultationAppointmentDetailsResponse.Data?) {

        val appointmentDate = responseData?.appointment_date
        val time = responseData?.time
        appointmentStatus = responseData?.status!!
        // From here the server id replaces the argument id for caching, cancelling and calendar
        // removal.
        appointmentId = responseData.id

        canEdit = responseData.can_edit

        allowCancel = responseData.allow_cancel

        allowReschedule = responseData.allow_reschedule
        setActionButtonLabels()

        // If canEdit flag is comes as 1 from the API then based on PreviousConsultationTicker hide or show
        if (canEdit == 1) {
            // For example, can_edit 1 from the server with the flag off still gives 0, so a
            // consultation opened from the history is read-only.
            canEdit = if (enablePreviousConsultationTicker) 1 else 0
        }

        // add appointment timing with appointment date at the beginning and also handle time stamp according to timezone
        val appointmentDateTime = responseData?.appointment_date_time
        // Same two formats as setTimerUIDetails, with "Appointment scheduled at" in front, shown
        // under the notes.
        var appointmentTime = ""

        // To handle old APIs where date time service wasn't there
        if (appointmentDateTime.isNullOrEmpty()) {
            appointmentTime = "Appointment scheduled at $time on $appointmentDate"
        } else {
            val localTime = AppUtils.getMobileTimeStampFromUTC(
                responseData?.appointment_date_time!!,
                "'Appointment scheduled at' hh:mm a 'on' dd MMM yyyy"
            )
            appointmentTime = localTime
        }

        requireView().findViewById<TextView>(R.id.txtAppointmentTimingBottom)?.text = appointmentTime

        // Visibility follows allow_cancel alone, so with allow_cancel 0 both buttons are hidden
        // whatever allowReschedule is.
        if (responseData?.allow_cancel == 1) {
            requireView().findViewById<TextView>(R.id.btnCancel)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.btnCancelAppointment)?.visibility =
                View.VISIBLE

        } else {
            requireView().findViewById<TextView>(R.id.btnCancel)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.btnCancelAppointment)?.visibility =
                View.GONE
        }


        // handle where doctor notes edit text should come
        val consultation = responseData?.consultation

        // The server's note is written first so that a non-empty cached note, restored next, takes
        // its place.
        if (!consultation?.overall_consultation_note.isNullOrEmpty()) {
            requireView().findViewById<EditText>(R.id.edtDoctorNotes)?.setText(consultation?.overall_consultation_note)
        }

        // Retrieving cache based on appointment ID
        if (appointmentStatus.equals("accepted")) {
            // The cached entry for this appointment is matched by the server id.
            val appointmentDetailsCacheModel =
                FastSave.getInstance().getObject(
                    "APPOINTMENT_DETAILS_CACHE",
                    AppointmentDetailsCacheModel::class.java
                )

            if (appointmentDetailsCacheModel != null) {
                val data = appointmentDetailsCacheModel.data

                // Restore the cached details of the current appointment, if any
                val existingModel =
                    data.find { it.appointment_id == responseData.id }

                if (existingModel != null) {
                    // An empty cached note leaves the server note in place.
                    if (existingModel.overall_consultation_note.isNotEmpty())
                        requireView().findViewById<EditText>(R.id.edtDoctorNotes)?.setText(existingModel.overall_consultation_note)

                    // Cached medicines, diagnostics and prescriptions are appended after the
                    // server's items in the reply's consultation lists, which are copied into the
                    // adapter lists below.
                    if (existingModel.medicines.isNotEmpty() && consultation != null) {
                        consultation.medicines?.addAll(existingModel.medicines)
                    }

                    if (existingModel.diagnostics.isNotEmpty() && consultation != null) {
                        consultation.diagnostics?.addAll(existingModel.diagnostics)
                    }
                    if (existingModel.prescriptions.isNotEmpty() && consultation != null) {
                        consultation.prescriptions?.addAll(existingModel.prescriptions)
                    }
                }
            }
            // Shows a one-off spotlight on the call button 200 ms later on the UI thread, skipped
            // if the fragment has been removed by then.
            GlobalScope.launch {
                delay(200)
                activity?.apply { this.runOnUiThread {
                    if (isAdded)
                        SpotlightView.Builder(this)
                            .setConfiguration(getSpotlightConfig())
                            .headingTvText(getString(R.string.spotlight_consultation_call_title))
                            .subHeadingTvText(getString(R.string.spotlight_consultation_call_subtext))
                            .dismissOnBackPress(true)
                            .dismissOnTouch(true)
                            .target(requireView().findViewById<ImageView>(R.id.imgCall))
                            .usageId(getString(R.string.spotlight_consultation_call_uniqueid))
                            .show()
                }
                }
            }


        }

        // The adapter lists are refilled in place so the adapters, which hold these same objects,
        // see the new rows.
        medicineList.clear()
        medicineList.addAll(consultation?.medicines!!)

        // Deleting rows is allowed only when editable; checkMedicineList then toggles between the
        // empty panel and the list.
        medicineAdapter.canDelete = canEdit == 1
        medicineAdapter.notifyDataSetChanged()
        checkMedicineList()

        diagnosticList.clear()
        diagnosticList.addAll(consultation.diagnostics)

        diagnosticAdapter.canDelete = canEdit == 1
        diagnosticAdapter.notifyDataSetChanged()
        checkDiagnosticTestList()

        // The list is rebuilt with the marker first when editable, then the server's
        // prescriptions, including any appended from the cache.
        prescriptionList.clear()
        statusCompleted = false
        if (responseData.status == "completed") {
            statusCompleted = true
        }

        // In read-only mode an empty note shows "Not Mentioned". The field cannot take focus, but
        // a click opens its text in a dialog. The call button and every add control are hidden;
        // the call tag is not set, so the call click stays inactive.
        if (canEdit == 0) {
            if (consultation?.overall_consultation_note!!.isEmpty()) {
                requireView().findViewById<EditText>(R.id.edtDoctorNotes)?.setText("Not Mentioned")
            }
            requireView().findViewById<LinearLayout>(R.id.llBottomSection)?.visibility = View.GONE
            requireView().findViewById<EditText>(R.id.edtDoctorNotes)?.isFocusable = false
            requireView().findViewById<EditText>(R.id.edtDoctorNotes)?.isClickable = true

            // The dialog text is captured now, so it shows the notes as they are at this point.
            val informativeDialogModel = InformativeDialogModel(
                "Your Notes",
                requireView().findViewById<EditText>(R.id.edtDoctorNotes)?.text.toString()
            )
            requireView().findViewById<EditText>(R.id.edtDoctorNotes)?.setOnClickListener {
                FirebaseEventsLogUtil.firebaseLogEvent(requireContext(), "doctor_notes_view_more_data_clicked")
                openInformativeDialog(informativeDialogModel)
            }
            requireView().findViewById<ImageView>(R.id.imgCall)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llMedicineAdd)?.visibility = View.GONE
            // These run after checkMedicineList and checkDiagnosticTestList, so in read-only mode
            // the empty-state panels stay hidden even when a list is empty.
            requireView().findViewById<RelativeLayout>(R.id.rlAddMedicineSection)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.llDiagnosticTestAdd)?.visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rlAddDiagnosticSection)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.llPrescriptionUpload)?.visibility =
                View.GONE

        } else {
            // In editable mode the call icon follows callType, and the tag set below is what lets
            // the call click handler act.
            requireView().findViewById<EditText>(R.id.edtDoctorNotes)?.isEnabled = true
            requireView().findViewById<EditText>(R.id.edtDoctorNotes)?.isClickable = true

            requireView().findViewById<ImageView>(R.id.imgCall)?.visibility = View.VISIBLE
            when (callType) {
                "video" -> {
                    requireView().findViewById<ImageView>(R.id.imgCall)
                        ?.setImageResource(R.drawable.ic_videocall_enabled)
                }
                else -> {
                    requireView().findViewById<ImageView>(R.id.imgCall)
                        ?.setImageResource(R.drawable.ic_call_enabled)
                }
            }

            requireView().findViewById<ImageView>(R.id.imgCall)?.tag =
                getString(R.string.tag_call_enabled)
            // The marker goes in before the server prescriptions, so it is the first item in the
            // row.
            prescriptionList.add("ADD_PRESCRIPTION")
        }

        prescriptionList.addAll(consultation.prescriptions)

        prescriptionAdapter.canDelete = canEdit == 1
        prescriptionAdapter.notifyDataSetChanged()
        // Editable pages always hold the marker, so the prescription section is visible; read-only
        // pages show it only when prescriptions exist.
        checkPrescriptionList()

        // handle patient rating view here if rating is present in response.
        val rating = responseData.rating
        // The rating section appears only when star is non-empty. A star that is not a number
        // shows as 0 instead of throwing, and a blank comment becomes an empty string.
        if (rating.star.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.llPatientRatingSection)?.visibility = View.VISIBLE
            requireView().findViewById<RatingBar>(R.id.ratingBarPatient)?.rating =
                try {rating.star.toFloat()} catch (e: Exception) {0F}
            requireView().findViewById<TextView>(R.id.txtPatientRatingComment)?.text = rating.comment?.ifBlank { "" }
        } else {
            requireView().findViewById<LinearLayout>(R.id.llPatientRatingSection)?.visibility = View.GONE
        }
    }

    /**
     * Does nothing unless editable. The dialog hands back itself and the new medicine to
     * onAddMedicineClick, which closes it.
     */
    private fun openMedicineDialog() {
        if (canEdit == 1) {
            val addMedicineDialogFragment = AddMedicineDialogFragment { baseDialog, medicine ->
                onAddMedicineClick(baseDialog, medicine)
            }
            if (fragmentManager != null)
                addMedicineDialogFragment.show(requireFragmentManager(), "addMedicineDialogFragment")
        }
    }

    /**
     * Same pattern as the medicine dialog: diagnostic tests are added only when editable.
     */
    private fun openDiagnosticDialog() {
        if (canEdit == 1) {
            val addDiagnosticTestDialogFragment = AddDiagnosticTestDialogFragment { baseDialog, diagnosticTest ->
                onAddDiagnosticTest(baseDialog, diagnosticTest)
            }
            if (fragmentManager != null)
                addDiagnosticTestDialogFragment.show(
                    requireFragmentManager(),
                    "addDiagnosticTestDialogFragment"
                )
        }
    }

    /**
     * A delete removes the URL from displayAppointmentReportList only, so the txtPatientReport
     * viewer, which reads appointmentReportList, still includes it. Any other click opens the
     * image full screen.
     */
    private fun onClickImageSlideViewItem(item: String, isDeleteClick: Boolean) {
        if (isDeleteClick) {
            android.app.AlertDialog.Builder(context)
                .setMessage("Do you want to delete this prescription?")
                .setPositiveButton(android.R.string.yes) { _, _ ->
                    displayAppointmentReportList.remove(item)
                    mAdapter.notifyDataSetChanged()
                }
                .setNegativeButton(android.R.string.no, null).show()

        } else {
            val intent = Intent(activity as Context, FullScreenActivity::class.java)
            intent.putExtra("image_url", item)
            startActivity(intent)
        }

    }

    /**
     * A click removes the row at once, without confirmation, and only when editable.
     */
    private fun onClickMedicineItem(item: ConsultationAppointmentDetailsResponse.Data.Consultation.Medicine) {
        if (canEdit == 1) {
            medicineList.remove(item)
            medicineAdapter.notifyDataSetChanged()
            checkMedicineList()
        }
    }

    /**
     * A click removes the row at once, without confirmation, and only when editable.
     */
    private fun onClickDiagnosticTestItem(item: ConsultationAppointmentDetailsResponse.Data.Consultation.Diagnostic) {
        if (canEdit == 1) {
            diagnosticList.remove(item)
            diagnosticAdapter.notifyDataSetChanged()
            checkDiagnosticTestList()
        }
    }

    /**
     * The marker item opens the Gallery/Camera choice. For real URLs, a delete asks first and only
     * when editable, and any other click opens the image full screen.
     */
    private fun onClickPrescriptionItem(item: String, isDeleteClick: Boolean) {
        if (item.equals("ADD_PRESCRIPTION")) {
            if (canEdit == 1) showOptions()
        } else {
            if (isDeleteClick) {
                if (canEdit == 1) android.app.AlertDialog.Builder(context)
                    .setMessage("Do you want to delete this prescription?")
                    .setPositiveButton(android.R.string.yes) { _, _ ->
                        prescriptionList.remove(item)
                        prescriptionAdapter.notifyDataSetChanged()
                    }
                    .setNegativeButton(android.R.string.no, null).show()

            } else {
                val intent = Intent(activity as Context, FullScreenActivity::class.java)
                intent.putExtra("image_url", item)
                startActivity(intent)
            }
        }
    }

    /**
     * Closes the dialog, adds the row, refreshes the empty or list state, and hides the soft
     * keyboard left open by the dialog.
     */
    fun onAddMedicineClick(
        baseDialog: BaseDialog,
        medicine: ConsultationAppointmentDetailsResponse.Data.Consultation.Medicine
    ) {
        baseDialog.dismiss()
        medicineList.add(medicine)
        medicineAdapter.notifyDataSetChanged()
        checkMedicineList()

        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * Closes the dialog, adds the test, refreshes the empty or list state, and hides the soft
     * keyboard.
     */
    fun onAddDiagnosticTest(
        baseDialog: BaseDialog,
        diagnosticTest: ConsultationAppointmentDetailsResponse.Data.Consultation.Diagnostic
    ) {
        baseDialog.dismiss()
        diagnosticList.add(diagnosticTest)
        diagnosticAdapter.notifyDataSetChanged()
        checkDiagnosticTestList()

        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * The empty panel and the list section are shown one at a time: one or more medicines shows
     * the list, none shows the add panel.
     */
    private fun checkMedicineList() {
        if (medicineList.size > 0) {
            requireView().findViewById<RelativeLayout>(R.id.rlAddMedicineSection)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.llMedicineListSection)?.visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlAddMedicineSection)?.visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llMedicineListSection)?.visibility =
                View.GONE
        }
    }

    /**
     * One or more tests shows the list, and none shows the add panel.
     */
    private fun checkDiagnosticTestList() {
        if (diagnosticList.size > 0) {
            requireView().findViewById<RelativeLayout>(R.id.rlAddDiagnosticSection)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.llDiagnosticTestListSection)?.visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlAddDiagnosticSection)?.visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llDiagnosticTestListSection)?.visibility =
                View.GONE
        }
    }

    /**
     * The section is hidden only when the list is empty, including when there is no marker.
     */
    private fun checkPrescriptionList() {
        if (prescriptionList.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.llPrescriptionSection)?.visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llPrescriptionSection)?.visibility =
                View.GONE
        }
    }

    /**
     * Reached from the marker click and after the camera/storage permission is granted. The two
     * choices start the gallery picker or the camera capture.
     */
    private fun showOptions() {
        val itemList = ArrayList<String>()

        itemList.add("Gallery")
        itemList.add("Camera")

        val alertDialogBuilder =
            android.app.AlertDialog.Builder(activity)
        alertDialogBuilder.setTitle("Select Option below")

        val adapter = ArrayAdapter(
            requireActivity(),
            android.R.layout.simple_list_item_1,
            itemList
        )

        // No item is pre-selected (-1), and the dialog closes on the first choice before the
        // action starts.
        alertDialogBuilder.setSingleChoiceItems(adapter, -1) { dialog, which ->
            dialog.dismiss()

            if (itemList[which].equals("Gallery")) {
                selectFromGallery()
            } else if (itemList[which].equals("Camera")) {
                captureFromCamera()
            }
        }

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    /**
     * Opens the picker without its camera button and allows at most 5 images. The result arrives
     * in onActivityResult under request code 256.
     */
    private fun selectFromGallery() {
        val intent = Intent(activity as Context, ImagePickActivity::class.java)
        intent.putExtra("IsNeedCamera", false)
        intent.putExtra("MaxNumber", 5)
        startActivityForResult(intent, 256)
    }

    /**
     * Registered in a property initializer, so registration happens while the fragment is being
     * created, as the Activity Result API requires. The camera writes to the file given in
     * EXTRA_OUTPUT, so the upload reads currentPhotoPath rather than any returned data.
     */
    val imageCaptureLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {

            Logger.log("ImagePicker: Image:  $currentPhotoPathUri")
            if (currentPhotoPathUri != null) {
                loadImage(currentPhotoPath)
            }
        }

    }

    /**
     * File-system path of the file the camera writes to, taken from the second part of the pair
     * returned by AppUtils.createImageFile.
     */
    var currentPhotoPath = ""

    /**
     * If the image file cannot be created, the IOException is logged and no camera is launched.
     */
    private fun captureFromCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        var photoFile: Pair<File, String>? = null
        try {
            photoFile = AppUtils.createImageFile(requireContext())
        } catch (ex: IOException) {
            Logger.log("Take Picture: $ex")
        }


        if (photoFile != null) {
            val photoURI: Uri? = photoFile.let {
                currentPhotoPath = it.second
                // The authority is the package name plus ".provider"; it must match the
                // FileProvider declared for the app or getUriForFile throws.
                FileProvider.getUriForFile(
                    requireContext(),
                    "${requireContext().packageName}.provider",
                    it.first
                )
            }
            currentPhotoPathUri = photoURI
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            // Grants the camera app access to the content URI it writes into.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            imageCaptureLauncher.launch(takePictureIntent)
        }
    }

    /**
     * Skipped once the fragment is detached, because the upload callbacks need the view.
     */
    private fun loadImage(imagePath: String) {
        if (isAdded) {
            requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
            uploadImgAWS(imagePath)
        }
    }

    /**
     * Uploads to "/hello_doc/consultation/" followed by the doctor's id. A missing id gives the
     * path segment "null".
     */
    private fun uploadImgAWS(filePath: String?) {

        val accessTokenResponse = Pref.getString("LOGIN_DATA", null)
        val accessToken =
            Gson().fromJson(accessTokenResponse, Data::class.java)
        val userid = accessToken?.userdata?.id
        val path = "/hello_doc/consultation/$userid"

        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE

        var upload: File
        if (activity != null && filePath != null) {
            try {
                // Compression is tried first; on any exception the original file is uploaded
                // unchanged.
                upload = Compressor(requireActivity() as Context).compressToFile(
                    File(
                        filePath
                    )
                )

            } catch (e: java.lang.Exception) {
                upload = File(filePath)
            }

            AWSUtil.uploadFile(
                requireActivity(),
                upload,
                path,
                object : UploadPicToAWSListenera {
                    // Errors show a message and hide the spinner, but only while the fragment is
                    // still added.
                    override fun onError(error: String) {
                        if (isAdded) {
                            Logger.log(error)
                            showMsg("Message", error)
                            requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                                View.GONE
                        }
                    }

                    override fun onSuccess(url: String) {
                        Logger.log("Upload success")
                        if (isAdded) {
                            requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                                View.GONE
                            // The new URL is appended after the marker and any earlier uploads,
                            // and the row scrolls to it.
                            prescriptionList.add(url)
                            prescriptionAdapter.notifyDataSetChanged()

                            requireView().findViewById<RecyclerView>(R.id.rvPrescriptions)
                                .smoothScrollToPosition(prescriptionList.size - 1)
                        }
                    }

                    override fun onProgress(progress: Float) {
                    }
                })
        }
    }

    /**
     * Shows upload progress on the prescription row child at index prescriptionList.size.
     * getChildAt counts only attached children, so when that index is out of range it returns null
     * and the method exits. Any exception while finding the views is logged.
     */
    private fun updateSingleView(progress: Float) {

        if (isAdded) {
            try {
                val layoutManager =
                    requireView().findViewById<RecyclerView>(R.id.rvPrescriptions)?.layoutManager as LinearLayoutManager
                val child = requireView().findViewById<RecyclerView>(R.id.rvPrescriptions)
                    ?.getChildAt(prescriptionList.size)
                    ?: return

                val rlProgress = child.findViewById<RelativeLayout>(R.id.rlProgress)
                rlProgress.visibility = View.VISIBLE

                val uploadProgress = child.findViewById<ColorfulRingProgressView>(R.id.uploadProgress)
                uploadProgress.setPercent(progress)

            } catch (e: java.lang.Exception) {
                Logger.log("ERROR = ${e.message}")
            }

        }
    }


    /*
    PopUp for Cancel and  reschedule appointment
    */
    private fun optionPopUp() {
        // Offers both reschedule and cancel whatever allowCancel and allowReschedule say; only the
        // button labels reflect those flags.
        val options = arrayOf<CharSequence>("Reschedule Appointment", "Cancel Appointment")
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Choose one - ")
        builder.setItems(options) { _, item ->
            if (options[item] == "Reschedule Appointment") {
                // The slot picker is added on top of rootLayout under the back-stack name
                // "doctorSlots" and gets this appointment's id and patient.
                activity?.let { parentFm ->
                    parentFm.supportFragmentManager.beginTransaction()
                        .add(
                            R.id.rootLayout,
                            DoctorSlotsBaseFragment.getInstance(appointmentId, patientInfo)
                        )
                        .addToBackStack("doctorSlots")
                        .commit()
                }
            } else if (options[item] == "Cancel Appointment") {
                cancelAppointmentReasonPopUp()
            }
        }
        builder.setNegativeButton(
            "Close"
        ) { dialog, _ -> dialog.dismiss() }

        builder.show()
    }

    private fun cancelAppointmentReasonPopUp() {
        // Asks for a cancellation reason before sending the cancel request.
        val dialogBuilder = AlertDialog.Builder(requireContext())
        val inflater = LayoutInflater.from(context)
        dialogBuilder.setTitle("Please specify Appointment cancellation reason")
        val dialogView = inflater.inflate(R.layout.alert_dialog_appointment_rejection_reason, null)
        val edt = dialogView.findViewById<TextView>(R.id.edtComment)
        edt?.hint = "Type here..."
        edt.requestFocus()
        dialogBuilder.setView(dialogView)
        dialogBuilder.setPositiveButton(getString(R.string.button_submit), null)
        dialogBuilder.setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
        dialogBuilder.setCancelable(false)
        val b = dialogBuilder.show()
        // The submit listener is replaced after show, so a blank reason leaves the dialog open
        // with a toast instead of closing it.
        val positiveButton = b.getButton(AlertDialog.BUTTON_POSITIVE)
        positiveButton.setOnClickListener(View.OnClickListener {
            val commentTxt = edt.text.toString().trim()
            if (commentTxt.isNotEmpty()) {
                onCancelAppointment(commentTxt)
                b.dismiss()
            } else {
                AppUtils.showToast(context, "Please enter reason for cancellation")
            }
        })
    }

    /**
     * Removes the marker from the live list, then sends the notes and the three lists, each as a
     * JSON array string. For example, prescriptions ["ADD_PRESCRIPTION", "u1"] are sent as ["u1"].
     */
    private fun onSubmitAppointment() {
        val noteTxt = requireView().findViewById<EditText>(R.id.edtDoctorNotes)?.text.toString().trim()
        val medicines = Gson().toJsonTree(medicineList).asJsonArray
        val diagnostic = Gson().toJsonTree(diagnosticList).asJsonArray
        prescriptionList.remove("ADD_PRESCRIPTION")

        val prescriptions = Gson().toJsonTree(prescriptionList).asJsonArray
        val request = SubmitConsultationAppointmentDetailsRequest(
            appointmentId,
            noteTxt,
            medicines.toString(),
            diagnostic.toString(),
            prescriptions.toString()
        )
        consultationAppointmentPresenter?.submitConsultationAppointmentDetails(request)
    }

    /*
   Api Call for the cancelled appointment
   */
    private fun onCancelAppointment(cancellationReason: String) {
        // appointmentId must be numeric, since toInt throws NumberFormatException otherwise. The
        // status "cancelled" and the reason go to the presenter; success is handled in
        // onUpdateConsultationAppointmentSuccessResponse.
        val request = UpdateConsultationAppointmentRequest()
        request.id = appointmentId.toInt()
        request.status = "cancelled"
        request.comment = cancellationReason

        consultationAppointmentPresenter?.updateConsultationAppointment(request)
    }

    /**
     * Called by the VoIP flow while a call is active. It shrinks the call button over 500 ms,
     * swaps in the hang-up icon, then grows it back.
     */
    override fun setCallUI() {

        ViewAnimator.animate(requireView().findViewById(R.id.imgCall)).scaleX(1.0F, 0.0F)
            .scaleY(1.0F, 0.0F).duration(500).start().onStop {
                requireView().findViewById<ImageView>(R.id.imgCall)?.setImageResource(R.drawable.ic_call_hangup)
                ViewAnimator.animate(requireView().findViewById(R.id.imgCall)).scaleX(0.0F, 1.0F)
                    .scaleY(0.0F, 1.0F).duration(500).start()
            }

        requireView().findViewById<CardView>(R.id.rlVoipCalling)?.visibility = View.VISIBLE
        requireView().findViewById<Chronometer>(R.id.chronometer)?.visibility = View.VISIBLE

        // The chronometer starts from MainActivity's chronometerStartTime, so the elapsed time
        // keeps counting from the same start when the fragment is rebuilt during a call.
        requireView().findViewById<Chronometer>(R.id.chronometer)?.base =
            (activity as MainActivity).chronometerStartTime

        requireView().findViewById<Chronometer>(R.id.chronometer)?.start()

        // The status label follows the call's current state; any other state leaves it unchanged.
        if (activeCall != null) {
            when (activeCall?.state) {
                Call.State.CONNECTED -> {
                    changeCallStatusText("Connected")
                }
                Call.State.CONNECTING -> {
                    changeCallStatusText("Connecting...")
                }
                Call.State.RINGING -> {
                    changeCallStatusText("Ringing...")
                }
                Call.State.RECONNECTING -> {
                    changeCallStatusText("Reconnecting...")
                }
                Call.State.DISCONNECTED -> {
                    changeCallStatusText("Disconnected")
                }
                else -> {}
            }
        }
        // audioSwitch must already exist, because !! throws otherwise; activating it routes call
        // audio to the selected device.
        audioSwitch!!.activate()
    }

    /**
     * The icon animation back to the video or voice icon runs only if the calling card was
     * visible; the card is hidden and the chronometer stopped either way.
     */
    override fun resetUI() {
        if (requireView().findViewById<CardView>(R.id.rlVoipCalling)?.visibility == View.VISIBLE) {

            ViewAnimator.animate(requireView().findViewById(R.id.imgCall)).scaleX(1.0F, 0.0F)
                .scaleY(1.0F, 0.0F).duration(500).start().onStop {
                    requireView().findViewById<ImageView>(R.id.imgCall)?.setImageResource(
                        if (callType == "video") R.drawable.ic_videocall_enabled else R.drawable.ic_call_enabled
                    )
                    ViewAnimator.animate(requireView().findViewById(R.id.imgCall)).scaleX(0.0F, 1.0F)
                        .scaleY(0.0F, 1.0F).duration(500).start()
                }
        }

        requireView().findViewById<CardView>(R.id.rlVoipCalling)?.visibility = View.GONE
        requireView().findViewById<Chronometer>(R.id.chronometer)?.stop()
        audioSwitch!!.deactivate()
    }

    /**
     * Starts device monitoring so each change of selected audio device updates the icon. The
     * audio-device button opens the picker.
     */
    override fun manageAudio() {
        audioSwitch?.start { audioDevices, audioDevice ->
            updateAudioDeviceIcon(audioDevice)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_audiodevice_action_fab).setOnClickListener {
            showAudioDevices()
        }
    }

    override fun updateAudioDeviceIcon(selectedAudioDevice: AudioDevice?) {
        // Each device type gets its own icon; with no device selected the earpiece icon is shown.
        val audioDeviceMenuIcon: Int = when (selectedAudioDevice) {
            is AudioDevice.BluetoothHeadset -> {
                R.drawable.ic_bluetooth_white_24dp
            }
            is AudioDevice.WiredHeadset -> {
                R.drawable.ic_headset_mic_white_24dp
            }
            is AudioDevice.Earpiece -> {
                R.drawable.ic_phonelink_ring_white_24dp
            }
            is AudioDevice.Speakerphone -> {
                R.drawable.ic_volume_up_white_24dp
            }
            null -> {
                R.drawable.ic_phonelink_ring_white_24dp
            }
        }
        requireView().findViewById<AppCompatImageView>(R.id.audiodevice_action_fab)?.visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.audiodevice_action_fab)?.setImageResource(audioDeviceMenuIcon)
    }

    /**
     * The picker opens only when a device is currently selected, and that device is pre-checked by
     * its index in the available list.
     */
    override fun showAudioDevices() {
        val selectedDevice = audioSwitch!!.selectedAudioDevice
        val availableAudioDevices = audioSwitch!!.availableAudioDevices

        if (selectedDevice != null) {
            val selectedDeviceIndex = availableAudioDevices.indexOf(selectedDevice)

            val audioDeviceNames = ArrayList<CharSequence>()
            for (a in availableAudioDevices) {
                audioDeviceNames.add(a.name)
            }

            android.app.AlertDialog.Builder(requireActivity())
                .setTitle(R.string.select_device)
                .setSingleChoiceItems(
                    audioDeviceNames.toTypedArray<CharSequence>(),
                    selectedDeviceIndex
                ) { dialog, audioDeviceIndex ->
                    dialog.dismiss()
                    // The chosen index maps back into the same list used to build the names, so
                    // the icon and the routing both follow the tapped entry.
                    val selectedAudioDevice =
                        availableAudioDevices[audioDeviceIndex]
                    updateAudioDeviceIcon(selectedAudioDevice)
                    audioSwitch!!.selectDevice(selectedAudioDevice)
                }.create().show()
        }
    }

    override fun changeCallStatusText(status: String) {
        requireView().findViewById<TextView>(R.id.txtCallingLabel)?.text = status
    }

    override fun showCallingLoader() {
        requireView().findViewById<ProgressBar>(R.id.voipCallProgressBar)?.visibility = View.VISIBLE
    }

    override fun hideCallingLoader() {
        requireView().findViewById<ProgressBar>(R.id.voipCallProgressBar)?.visibility = View.GONE
    }
}
