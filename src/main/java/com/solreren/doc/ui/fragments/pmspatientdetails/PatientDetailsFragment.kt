/*
 * Shows one patient's history in a paged list and lets the doctor act on each entry: change
 * appointment status, attach photos or audio, remove records, open reports and DICOM scans,
 * schedule an appointment or call the patient. Server work goes through PatientDetailsPresenter.
 * Its four success callbacks each show the server message, reset page to 0 and reload the list.
 * The list adapter reports taps through the nested OnClick interface. Files to upload collect in
 * selectedImagesArrayList from the camera, the gallery picker or an UploadAudioEvent.
 * uploadFileToAWSS3 then sends them one at a time and hands the joined URLs to the presenter.
 * EventBus events reach this fragment only between onStart and onStop, and a chain of
 * SpotlightView hints guides first use.
 */
package com.solreren.doc.ui.fragments.pmspatientdetails

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appizona.yehiahd.fastsave.FastSave
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.vincent.filepicker.activity.ImagePickActivity
import com.vincent.filepicker.filter.entity.ImageFile
import com.solreren.doc.R
import com.solreren.doc.callBacks.UploadPicToAWSListeneraWithIndex
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.patientHistory.BookAppointmentResponse
import com.solreren.doc.data.network.models.patientHistory.DeletePrescriptionRequest
import com.solreren.doc.data.network.models.patientHistory.DeletePrescriptionResponse
import com.solreren.doc.data.network.models.patientHistory.PatientHistoryResponse
import com.solreren.doc.data.network.models.patientHistory.PatientHistoryResponse.PatientDataList
import com.solreren.doc.data.network.models.patientHistory.PatientHistoryResponse.PatientDataList.PatientHistoryData
import com.solreren.doc.data.network.models.patientHistory.PatientHistoryResponse.PatientDataList.PatientHistoryData.PMSPatientAppointmentImages
import com.solreren.doc.data.network.models.patientHistory.UpdateAppointmentStatusRequest
import com.solreren.doc.data.network.models.patientHistory.UpdateAppointmentStatusResponse
import com.solreren.doc.data.network.models.patientHistory.UploadImagesForAppointmentResponse
import com.solreren.doc.data.network.models.patientHistory.UploadImagesForAppoitmentRequest
import com.solreren.doc.data.network.models.remoteConfig.DiComVideoTutorialConfiguration
import com.solreren.doc.events.DiComReportEvent
import com.solreren.doc.events.PMScheduleAppointmentSuccessEvent
import com.solreren.doc.events.RefreshPmsGetPatientListEvent
import com.solreren.doc.events.RefreshReferrals
import com.solreren.doc.events.UploadAudioEvent
import com.solreren.doc.ui.activities.fullscreen.FullScreenActivity
import com.solreren.doc.ui.activities.player.VideoPlayerActivity
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.dialogFragments.FragmentAudioRecord
import com.solreren.doc.ui.fragments.specialWebContent.SpecialWebFragment
import com.solreren.doc.utils.AWSUtil
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.EndlessRecyclerViewScrollListener
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.PermissionManager
import com.wooplr.spotlight.SpotlightView
import id.zelory.compressor.Compressor
import java.io.File
import java.io.IOException
import kotlinx.android.synthetic.main.fragment_pms_patient_details.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

class PatientDetailsFragment : NewBaseFragment(), PatientDetailsView {

    /**
     * Created and attached in onViewCreated. Every server request goes through it, and the
     * null-safe calls elsewhere simply skip the request while it is unset.
     */
    private var patientDetailsPresenter: PatientDetailsPresenter<PatientDetailsView>? = null
    /**
     * Built in onViewCreated over the same list instance that onPatientHistoryResponse fills, so
     * notifyDataSetChanged there is enough to show new rows.
     */
    lateinit var adapter: PatientDetailsListAdapter
    /**
     * Set the first time the adapter hands over the upload and audio views. It stops the
     * upload-records hint from starting twice, and it stops the report hint from starting once the
     * upload hint chain has begun.
     */
    var isAppointmentView = false
    var isDiagnosisView = false
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    /**
     * Handles to the hints built by the show*Spotlight methods, one per hint in the chain.
     */
    var spotLight1: SpotlightView? = null
    var spotLight2: SpotlightView? = null
    var spotLight3: SpotlightView? = null
    var spotLightAudio: SpotlightView? = null
    var spotLightViewReport: SpotlightView? = null
    var spotLightViewScans: SpotlightView? = null
    /**
     * Target views for the hints. Until the adapter calls getSpotlightView or
     * getSpotlightReportView they hold fresh views created in onViewCreated.
     */
    lateinit var spotlightView1: View
    lateinit var spotlightView2: View
    lateinit var spotlightView3: View
    lateinit var spotlightView4: View
    /**
     * Rows shared with the adapter. Page 0 replaces the contents and later pages append to them.
     */
    lateinit var list: ArrayList<PatientDataList.PatientHistoryData>

    /**
     * The entry the current upload, audio or DICOM action belongs to. It is set on each tap before
     * use, and it is read later by the upload success path and the sticky DICOM event; reading
     * this lateinit before any tap has set it throws.
     */
    lateinit var selectedModel: PatientDataList.PatientHistoryData

    /**
     * Keeps showScheduleAppointmentSpotlight to a single hint per fragment instance, even though
     * both the list response and the audio hint can call it.
     */
    var isScheduleApptButtonSpotlight = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pms_patient_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter must be attached before getPatientDetails at the end of this method, since
        // that is the first request it sends.
        patientDetailsPresenter = PatientDetailsPresenter()
        patientDetailsPresenter!!.onAttach(this)
        // Comes from the getInstance arguments. getPatientDetails forces it non-null, so the
        // fragment must be created through getInstance.
        patient_id = arguments?.getString("patient_id")
        // The logged-in user is stored as JSON under LOGIN_DATA. The doctor id taken from it
        // becomes part of every upload folder path in uploadFileToAWSS3.
        val data: Data = Gson().fromJson(
            Pref.getString("LOGIN_DATA", ""),
            Data::class.java
        )
        doctorid = data.userdata?.id.toString()


        // Give the hint targets an initial value so showViewScansSpotlight can reference
        // spotlightView1 and spotlightView2 before the adapter has supplied real ones.
        spotlightView1 = View(context)
        spotlightView2 = View(context)
        spotlightView3 = View(context)
        spotlightView4 = View(context)
        list = ArrayList()

        val layoutManager = LinearLayoutManager(context)
        rvPatientDetailsList.layoutManager = layoutManager
        // The adapter calls back into these handlers. Each upload, audio or DICOM action first
        // records the tapped entry in selectedModel, because later asynchronous steps read it from
        // there.
        adapter =
            PatientDetailsListAdapter(
                context!!,
                list,
                object : OnClick {

                    // Keeps the report and scan views for later. The report hint chain starts only
                    // while the upload hint has not started, and that chain ends by starting the
                    // upload hint with the stored views.
                    override fun getSpotlightReportView(view3: View, view4: View) {
                        spotlightView3 = view3
                        spotlightView4 = view4
                        isDiagnosisView = true
                        if (!isAppointmentView) {
                            showViewReportsScansSpotlight(view3, view4)
                        }
                    }

                    // Always refreshes the stored targets, but starts the upload-records hint only
                    // the first time, because isAppointmentView is flipped before the hint is
                    // shown.
                    override fun getSpotlightView(view1: View, view2: View) {
                        Logger.log("Spotlight: getSpotlightView")
                        spotlightView1 = view1
                        spotlightView2 = view2

                        if (!isAppointmentView) {
                            isAppointmentView = true
                            showUploadRecordsSpotlight(view1, view2)
                        }
                    }

                    // A status picked in a row goes straight to the server.
                    override fun selectStatus(selectedStatus: String, appointmentid: String) {
                        selectAppointmentStatus(selectedStatus, appointmentid)
                    }

                    // Clearing the pending list makes each new upload start from an empty
                    // selection.
                    override fun onUploadRecordClick(model: PatientDataList.PatientHistoryData) {
                        selectedModel = model
                        selectedImagesArrayList.clear()
                        // The options open only when all three permissions are held. Otherwise the
                        // request uses CAMERA_STORAGE_PERMISSION_RC, so onRequestPermissionsResult
                        // opens the options once every permission is granted.
                        if (
                            checkPermission(Manifest.permission.CAMERA) &&
                            checkPermission(Manifest.permission.RECORD_AUDIO) &&
                            checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        ) {
                            showUploadOptions()
                        } else {
                            requestSpecifiedPermissions(
                                arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO,
                                ), PermissionManager.CAMERA_STORAGE_PERMISSION_RC
                            )
                        }
                    }

                    // Skips the camera permission check here; showUploadAudio checks its own
                    // storage and audio permissions.
                    override fun onUploadAudioClick(
                        model: PatientHistoryData
                    ) {
                        selectedModel = model
                        selectedImagesArrayList.clear()
                        showUploadAudio()
                    }

                    // Removal asks for confirmation first. image_id must be non-null, and the
                    // result arrives in onDeletePrescription, which reloads the list.
                    override fun onRemoveRecordClick(
                        model: PMSPatientAppointmentImages
                    ) {
                        AlertDialog.Builder(requireActivity()).setTitle("Message")
                            .setMessage("Are you sure you want to remove this record from appointment?")
                            .setPositiveButton("YES, REMOVE") { dialog, _ ->
                                dialog.dismiss()
                                patientDetailsPresenter?.deletePrescription(
                                    DeletePrescriptionRequest().apply {
                                        image_id = model.image_id!!
                                    }
                                )
                            }
                            .setNegativeButton("CANCEL") { dialog, _ ->
                                dialog.dismiss()
                            }.show()
                    }

                    override fun onViewReportClick(
                        model: PatientDataList.PatientHistoryData
                    ) {
                        // An empty report URL does nothing. A missing permission is requested
                        // under READ_WRITE_STORAGE_PERMISSION_RC, which onRequestPermissionsResult
                        // here does not act on, so the user taps again after granting it.
                        if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (model.report_url != "") {
                                download(
                                    model.report_url!!,
                                    requireView().findViewById(R.id.progressBar)
                                )
                            }
                        } else {
                            requestSpecifiedPermissions(
                                arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                ), PermissionManager.READ_WRITE_STORAGE_PERMISSION_RC
                            )
                        }
                    }

                    override fun onViewDiComImageClick(model: PatientHistoryData) {
                        selectedModel = model

                        // The video tutorial is shown once before the first scan is opened
                        val fastSave = FastSave.getInstance()
                        if (fastSave.getBoolean("DICOM_TUTORIAL", false)) {
                            openDiComScan(model)
                        } else {
                            // Logged only when the tutorial has not been marked as seen, that is,
                            // on the path that may show the video.
                            FirebaseEventsLogUtil
                                .firebaseLogEvent(
                                    context!!,
                                    "pms_report_dicom_tutorial"
                                )

                            // Tutorial settings are JSON held in remote config. A null parse
                            // result or a disabled config means nothing opens at all, neither the
                            // video nor the scan.
                            val remoteConfig = FirebaseRemoteConfig.getInstance()
                            val diComVideoTutorialConfigStr: String = remoteConfig.getString("dicom_video_tutorial_config")
                            val diComVideoTutorialConfiguration = Gson().fromJson(
                                diComVideoTutorialConfigStr,
                                DiComVideoTutorialConfiguration::class.java
                            )

                            if (diComVideoTutorialConfiguration != null) {
                                if (diComVideoTutorialConfiguration.enable) {

                                    val url = diComVideoTutorialConfiguration.url
                                    val title = diComVideoTutorialConfiguration.title
                                    // With an empty URL a toast shows and the flag stays unset, so
                                    // the tutorial is tried again on the next tap.
                                    if (!url.isNullOrEmpty()) {
                                        // The flag is saved before the player starts, so the
                                        // tutorial is not offered again even if the player is left
                                        // early. The scan itself opens when a DiComReportEvent
                                        // arrives.
                                        fastSave.saveBoolean("DICOM_TUTORIAL", true)
                                        val intent = Intent(
                                            activity,
                                            VideoPlayerActivity::class.java
                                        )
                                        intent.putExtra("url", url)
                                        intent.putExtra("title", title)
                                        intent.putExtra("navigate_on_video_stop", true)
                                        startActivity(intent)
                                    } else {
                                        AppUtils.showToast(
                                            context!!,
                                            "Something went wrong"
                                        )
                                    }
                                }
                            }
                        }
                    }

                    override fun showRecords(
                        arr: ArrayList<PMSPatientAppointmentImages>,
                        model: PMSPatientAppointmentImages
                    ) {

                        // The extension is the text after the last dot. For example, "scan.v2.jpg"
                        // splits into [scan, v2, jpg] and gives jpg. A name with no dot yields the
                        // whole name.
                        val modelSoundArray = model.image_name!!.split(".")
                        val extensionOfModelSound = modelSoundArray[modelSoundArray.size - 1]

                        // An audio record plays alone in the recorder dialog in "play" mode, using
                        // its stored name as the file URL.
                        if (extensionOfModelSound == Constants.PMS_AUDIO_FILE_FORMAT) {
                            val fragmentAudioRecord =
                                FragmentAudioRecord()
                            val bundle = Bundle()
                            bundle.putString("type", "play")
                            bundle.putString("fileurl", model.image_name)
                            fragmentAudioRecord.arguments = bundle
                            fragmentAudioRecord.show(
                                fragmentManager!!,
                                "RECCORDAUDIO"
                            )
                        } else {
                            // Builds the viewer list from every non-audio record of the entry, not
                            // only the tapped one. For example, a.jpg, b plus the audio extension,
                            // and c.png become "a.jpg,c.png".
                            val urlList = ArrayList<String>()

                            arr.forEach {
                                val modelSoundArr = it.image_name!!.split(".")
                                val extensionOfModelNameAudio = modelSoundArr[modelSoundArr.size - 1]

                                if(extensionOfModelNameAudio != Constants.PMS_AUDIO_FILE_FORMAT){
                                    urlList.add(it.image_name!!)
                                }
                            }

                            val listOfUrl = TextUtils.join(",", urlList)
                            val intent = Intent(activity, FullScreenActivity::class.java)
                            intent.putExtra("image_url", listOfUrl)
                            startActivity(intent)
                        }

                    }

                    // Resends the entry's current status and appointment id through the same
                    // request as selectStatus.
                    override fun updateAppointmentStatus(
                        model: PatientDataList.PatientHistoryData
                    ) {
                        selectAppointmentStatus(model.appointment_status.toString(), model.appointment_id.toString())
                    }
                })
        // Declares that item changes do not alter the RecyclerView's own size, so it can skip
        // relayout on adapter updates.
        rvPatientDetailsList?.setHasFixedSize(true)
        rvPatientDetailsList.adapter = adapter

        // Loads the next page only while fewer rows are held than the server total. With a total
        // of 120 and a limit of 50, loading continues at 50 and 100 rows and stops at 120.
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                if (list.size < xTotalCount.toInt()) {
                    // The listener's page number becomes the fragment's page, and
                    // getPatientDetails sends that value.
                    this@PatientDetailsFragment.page = page
                    Logger.log("Nested page=$page")
                    getPatientDetails()
                }
            }
        }
        rvPatientDetailsList?.addOnScrollListener(scrollListener!!)

        // The call button logs an analytics event, then dials if CALL_PHONE is held or asks for
        // it. onRequestPermissionsResult completes the call once it is granted.
        ll_call!!.setOnClickListener {
            FirebaseEventsLogUtil.firebaseLogEvent(
                context!!,
                "pms_call"
            )
            if (mobile != null) {

                if (checkPermission(Manifest.permission.CALL_PHONE)) {
                    makeCall()
                } else {
                    requestSpecifiedPermissions(
                        arrayOf(Manifest.permission.CALL_PHONE),
                        PermissionManager.CALL_PHONE_PERMISSION_RC
                    )
                }

            }
        }
        // Opens the schedule dialog. The PMScheduleAppointmentSuccessEvent subscriber below
        // reloads the list when that event arrives.
        schedule_appointment!!.setOnClickListener {
            openDialogScheduleAppointment()
        }

        // Popping the back stack returns to the previous screen, and RefreshReferrals is posted
        // for any subscriber that lists referrals.
        imgBack!!.setOnClickListener {
            fragmentManager?.popBackStack()
            EventBus.getDefault().post(RefreshReferrals())
        }

        // First load. page starts at 0, so this also re-enables paginate.
        getPatientDetails()
    }

    /**
     * Opens the entry's DICOM viewer URL in a SpecialWebFragment, or shows a toast when the scan
     * cannot be opened.
     */
    private fun openDiComScan(model: PatientHistoryData) {

        FirebaseEventsLogUtil.firebaseLogEvent(
            context!!,
            "pms_report_dicom_view"
        )

        // A null availability flag counts as available; only an explicit 0 blocks the scan.
        if(
            model.is_dicom_image_available == null
            || model.is_dicom_image_available != 0
        ){
            if(!model.dicom_image_url.isNullOrEmpty()){
                // The web fragment is added on top of rootLayout rather than replacing this one,
                // and the back stack entry lets Back return here.
                fragmentManager?.beginTransaction()
                    ?.add(R.id.rootLayout,
                        SpecialWebFragment.getInstance(
                            model.dicom_image_url!!,
                            getString(R.string.report_pdf_title)
                        )
                    )
                    ?.addToBackStack(null)
                    ?.commit()
            }else{
                AppUtils.showToast(
                    context!!,
                    "Something went wrong"
                )
            }
        }else{
            AppUtils.showToast(
                context!!,
                "Something went wrong"
            )
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Set from each history response; makeCall dials this number.
     */
    var mobile: String = ""
    /**
     * ACTION_CALL places the call without a dialer confirmation, which is why both callers check
     * CALL_PHONE first.
     */
    private fun makeCall() {
        FirebaseEventsLogUtil.firebaseLogEvent(
            context!!,
            "my_patient_details_call"
        )
        val callIntent = Intent(Intent.ACTION_CALL)
        callIntent.data = Uri.parse("tel:$mobile")
        activity?.startActivity(callIntent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        // Handles the request made from onUploadRecordClick. Other request codes besides the call
        // code get no handling here.
        if (requestCode == PermissionManager.CAMERA_STORAGE_PERMISSION_RC) {
            // Starting at -1 makes an empty grantResults, as from an interrupted request, count as
            // denied.
            var permissionCheck: Int = -1

            // Stops at the first permission that was not granted
            for (result in grantResults) {
                permissionCheck = result
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    break
                }
            }

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                showUploadOptions()
            } else {
                showMsg("Notice", "We require this permission to upload your document!")
            }
        } else if (requestCode == PermissionManager.CALL_PHONE_PERMISSION_RC) {
            // Only the first result matters because the call request asks for CALL_PHONE alone.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                makeCall()
            } else {
                // The dialog needs an attached fragment, since the answer can arrive after the
                // user has left the screen.
                if (isAdded) {
                    showMsg("Notice", "We require this permission to make this call!")
                }
            }
        }
    }


    /**
     * Sends the status change as a request; the server reply arrives in onUpdateAppointmentStatus,
     * which reloads the list.
     */
    private fun selectAppointmentStatus(appointment_status: String, appointment_id: String) {

        patientDetailsPresenter?.updateAppointmentStatus(
            UpdateAppointmentStatusRequest().apply {
                this.appointment_id = appointment_id
                this.appointment_status = appointment_status
            }
        )
    }

    /**
     * Builds a menu titled Update Appointment Status with one Retry item.
     */
    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        menu.setHeaderTitle("Update Appointment Status")
        menu.add("Retry")
    }


    /**
     * Paging state. page is the index sent to the server, limit is the page size, and xTotalCount
     * is the server total kept as text from the first page.
     */
    var page: Int = 0
    var limit: Int = 50
    var xTotalCount: String = "0"
    var paginate: Boolean = true
    /**
     * Sends page and limit as strings. Setting page to 0 re-enables paginate, so every reload path
     * that resets page to 0 always reaches the presenter.
     */
    fun getPatientDetails() {
        if (page == 0) {
            paginate = true
        }
        if (paginate) {
            patientDetailsPresenter?.getPatientDetails(page.toString(), limit.toString(), patient_id!!)
        }
    }

    companion object {
        /**
         * Packs the patient id into the arguments that onViewCreated reads back.
         */
        fun getInstance(patient_id: String): PatientDetailsFragment {
            val fragment = PatientDetailsFragment()
            val bundle = Bundle()
            bundle.putString("patient_id", patient_id)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Callbacks the list adapter uses to report taps and to hand over the row views that the
     * first-use hints point at.
     */
    interface OnClick {
        fun getSpotlightView(view1: View, view2: View)
        fun getSpotlightReportView(view3: View, view4: View)
        fun selectStatus(selectedStatus: String, appointmentid: String)
        fun onUploadRecordClick(model: PatientDataList.PatientHistoryData)
        fun onUploadAudioClick(model: PatientHistoryData)
        fun onViewDiComImageClick(model: PatientHistoryData)
        fun onRemoveRecordClick(model: PMSPatientAppointmentImages)
        fun onViewReportClick(model: PatientDataList.PatientHistoryData)
        fun showRecords(arr: ArrayList<PMSPatientAppointmentImages>, model: PMSPatientAppointmentImages)
        fun updateAppointmentStatus(model: PatientHistoryData)
    }

    /**
     * Passes the patient id and the name taken from the last history response, so the name is
     * empty until the first response arrives.
     */
    private fun openDialogScheduleAppointment() {
        FirebaseEventsLogUtil.firebaseLogEvent(
            context!!,
            "pms_schedule_appointment"
        )
        val scheduleAppoinmentDialogFragment =
            ScheduleAppoinmentDialogFragment()
        val bundle = Bundle()
        bundle.putString("patient_id", patient_id)
        bundle.putString("patient_name", patient_name)
        scheduleAppoinmentDialogFragment.arguments = bundle
        // The dialog cannot be dismissed by tapping outside or by Back; it has to close itself.
        scheduleAppoinmentDialogFragment.isCancelable = false
        fragmentManager?.let {
            scheduleAppoinmentDialogFragment.show(
                it,
                Constants.TAG_SCHEDULE_APPOINTMENT_DIALOG_FRAGMENT
            )
        }
    }

    /**
     * The progress bar is hidden even when the fragment is detached, but the message dialog only
     * shows while an activity exists.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        progressBar?.visibility = View.GONE

        if (activity != null) {
            showMsg("Message", msg)
        }

    }

    /**
     * Fills the header from the patient data, merges the page into the list and toggles the empty
     * view. When no appointment rows are present it starts the schedule hint.
     */
    override fun onPatientHistoryResponse(response: PatientHistoryResponse) {
        Logger.log("x_total_count Nested " + response.x_total_count)
        // The total is captured only from the first page, and the scroll listener compares the row
        // count against it.
        if (page == 0)
            xTotalCount = response.x_total_count
        txtPatientName?.text = response.data?.name
        patient_name = response.data?.name

        val gender = response.data?.gender?.capitalize()
        val age = response.data?.age
        // Forces data non-null, so a response without data fails here before the list is touched.
        mobile = response.data!!.patient_mobile

        if (response.data?.patient_mobile.isNullOrEmpty()) {
            imgCall?.visibility = View.GONE
            txt_patient_contact?.visibility = View.GONE
        } else {
            imgCall?.visibility = View.VISIBLE
            txt_patient_contact?.visibility = View.VISIBLE
            txt_patient_contact?.text = response.data?.patient_mobile
        }

        // Age is derived from the ISO-style birth date. An empty result falls back to the age
        // field, so gender "male" with age "34" shows "Male - 34".
        val dob = AppUtils.calculateAge(response.data?.date_of_birth!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

        if (dob.isEmpty()) {
            txtPatientAgeAndGender?.text = "$gender - $age"
        } else {
            txtPatientAgeAndGender?.text = "$gender - $dob old"
        }

        // Page 0 replaces the rows; other pages append to the existing ones.
        if (page == 0) {
            list.clear()
        }
        list.addAll(response.data?.list!!)
        adapter.notifyDataSetChanged()

        if (list.size > 0) {
            rl_nodata?.visibility = View.GONE
        } else {
            rl_nodata?.visibility = View.VISIBLE
        }

        // Counts rows typed "appointment" across every loaded page; the schedule hint starts only
        // when there are none.
        var apptCount = 0
        for (i in 0 until list.size) {
            if (list[i].type == "appointment") {
                apptCount++
            }
        }

        if (apptCount == 0) {
            showScheduleAppointmentSpotlight()
        }
    }


    /**
     * Upload-records hint, then upload-audio hint on dismiss, then the schedule hint, which itself
     * leads to the call hint.
     */
    fun showUploadRecordsSpotlight(view1: View, view2: View) {
        spotLight1 = SpotlightView.Builder(activity)
            .setConfiguration(getSpotlightConfig())
            .headingTvText(getString(R.string.spotlight_upload_records_title))
            .subHeadingTvText(getString(R.string.spotlight_upload_records_subtext))
            .target(view1)
            .usageId(getString(R.string.spotlight_upload_records_uniqueid))
            .setListener {
                spotLightAudio = SpotlightView.Builder(activity)
                    .setConfiguration(getSpotlightConfig())
                    .headingTvText(getString(R.string.spotlight_upload_audio_title))
                    .subHeadingTvText(getString(R.string.spotlight_upload_audio_subtext))
                    .target(view2)
                    .usageId(getString(R.string.spotlight_upload_audio_uniqueid))
                    .setListener {
                        showScheduleAppointmentSpotlight()
                    }
                    .show()
            }.show()
    }

    /**
     * Report hint, then scan hint on dismiss. Its end leads into the upload-records chain.
     */
    fun showViewReportsScansSpotlight(view3: View, view4: View) {
        spotLightViewReport = SpotlightView.Builder(activity)
            .setConfiguration(getSpotlightConfig())
            .headingTvText(getString(R.string.spotlight_view_reports_title))
            .subHeadingTvText(getString(R.string.spotlight_view_reports_subtext))
            .target(view3)
            .usageId(getString(R.string.spotlight_view_report_uniqueid))
            .setListener {
                showViewScansSpotlight(view4)
            }
            .show()
    }

    /**
     * Ends the report chain by starting the upload-records hint on the views stored from
     * getSpotlightView.
     */
    fun showViewScansSpotlight(view4: View) {
        spotLightViewScans = SpotlightView.Builder(activity)
            .setConfiguration(getSpotlightConfig())
            .headingTvText(getString(R.string.spotlight_view_scans_title))
            .subHeadingTvText(getString(R.string.spotlight_view_scans_subtext))
            .target(view4)
            .usageId(getString(R.string.spotlight_view_scans_uniqueid))
            .setListener {
                showUploadRecordsSpotlight(spotlightView1, spotlightView2)
            }
            .show()
    }

    /**
     * Runs only while attached, because the builder needs the activity and string resources.
     */
    private fun showScheduleAppointmentSpotlight() {
        if (activity != null && isAdded) {
            if (!isScheduleApptButtonSpotlight) {
                isScheduleApptButtonSpotlight = true
                spotLight2 = SpotlightView.Builder(activity)
                    .setConfiguration(getSpotlightConfig())
                    .headingTvText(getString(R.string.spotlight_scheduleapt_title))
                    .subHeadingTvText(getString(R.string.spotlight_scheduleapt_subtext))
                    .target(schedule_appointment)
                    .usageId(getString(R.string.spotlight_scheduleapt_uniqueid))
                    .setListener {
                        // The listener can fire after the user has left the screen, so attachment
                        // is checked again before the call hint.
                        if(isAdded && activity !=  null){
                            showCallSpotlight()
                        }
                    }
                    .show()
            }
        }
    }

    /**
     * Last hint in the chain; its empty listener ends the sequence.
     */
    private fun showCallSpotlight() {
        spotLight3 = SpotlightView.Builder(activity)
            .setConfiguration(getSpotlightConfig())
            .headingTvText(getString(R.string.spotlight_callpatient_title))
            .subHeadingTvText(getString(R.string.spotlight_callpatient_subtext))
            .target(ll_call)
            .usageId(getString(R.string.spotlight_callpatient_uniqueid))
            .setListener {  }
            .show()
    }

    /**
     * Shows the server message and reloads from page 0; unlike the other success callbacks it
     * posts no list refresh event.
     */
    override fun onBookAppoinment(response: BookAppointmentResponse) {
        if (activity != null) {
            showMsg("Message", response.mobile_msg!!)
        }
        page = 0
        getPatientDetails()
    }

    /**
     * Reloads from page 0, hides the upload counter and asks the patient list elsewhere to refresh
     * through RefreshPmsGetPatientListEvent.
     */
    override fun onUploadImagesForAppointment(response: UploadImagesForAppointmentResponse) {
        if (activity != null) {
            showMsg("Message", response.mobile_msg!!)
        }
        page = 0
        getPatientDetails()
        uploadprogress?.visibility = View.GONE
        EventBus.getDefault().post(RefreshPmsGetPatientListEvent())

    }

    /**
     * Same reload and refresh event as after an upload, so a removed record disappears from both
     * lists.
     */
    override fun onDeletePrescription(response: DeletePrescriptionResponse) {
        if (activity != null) {
            showMsg("Message", response.mobile_msg!!)
        }
        page = 0
        getPatientDetails()
        EventBus.getDefault().post(RefreshPmsGetPatientListEvent())


    }

    /**
     * Reloads so the new status shows, and posts the refresh event for the patient list.
     */
    override fun onUpdateAppointmentStatus(response: UpdateAppointmentStatusResponse) {
        if (activity != null) {
            showMsg("Message", response.mobile_msg!!)
        }
        page = 0
        getPatientDetails()
        EventBus.getDefault().post(RefreshPmsGetPatientListEvent())


    }


    override fun showLoading() {
        progressBar?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progressBar?.visibility = View.GONE
    }


    var doctorid: String = ""
    var patient_id: String? = ""
    var patient_name: String? = ""
    var defaultPath: String = ""

    var clicked_patient_details_id: String? = ""

    /**
     * Bottom sheet with camera, gallery, audio and cancel. Each choice dismisses the sheet before
     * starting its flow.
     */
    private fun showUploadOptions() {
        val view = layoutInflater.inflate(R.layout.bottom_upload_options, null)
        val uploadDialog = BottomSheetDialog(requireActivity())
        uploadDialog.setContentView(view)

        val openCamera = view.findViewById<View>(R.id.txtOpenCamera) as TextView
        val uploadFromGallery = view.findViewById<View>(R.id.txtUploadFromGallery) as TextView
        val uploadAudioRecord = view.findViewById<View>(R.id.txtUploadAudioRecord) as TextView
        val cancelUpload = view.findViewById<View>(R.id.txtCancelUpload) as TextView

        openCamera.setOnClickListener {
            uploadDialog.dismiss()
            launchCamera()
        }

        uploadFromGallery.setOnClickListener {
            uploadDialog.dismiss()
            launchGallery()
        }

        uploadAudioRecord.setOnClickListener {
            uploadDialog.dismiss()
            showUploadAudio()
        }

        cancelUpload.setOnClickListener {
            uploadDialog.dismiss()
        }

        uploadDialog.show()
    }

    /**
     * Opens the recorder when storage and audio permissions are held. Otherwise the request uses
     * READ_WRITE_STORAGE_PERMISSION_RC, which onRequestPermissionsResult here does not act on.
     */
    fun showUploadAudio() {
        if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            && checkPermission(Manifest.permission.RECORD_AUDIO)
            && checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            val fragmentAudioRecord = FragmentAudioRecord()
            fragmentAudioRecord.show(fragmentManager!!, "RECCORDAUDIO")
        } else {
            requestSpecifiedPermissions(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO
                ),
                PermissionManager.READ_WRITE_STORAGE_PERMISSION_RC
            )
        }

    }

    /**
     * Local paths waiting for upload, in upload order. It is cleared on each upload or audio tap,
     * and uploadFileToAWSS3 indexes into it.
     */
    var selectedImagesArrayList: ArrayList<String> = ArrayList()
    /**
     * Uploaded URLs in the same order as the paths; joined with commas for the appointment
     * request.
     */
    var listItemUploadedFilesUrls: ArrayList<String> = ArrayList()

    /**
     * Shows a thumbnail for each pending path with a remove button, plus Add more and Start
     * upload. Removing a path rebuilds the sheet, or closes it when none are left.
     */
    private fun showSelectedImagesBottomsheet() {
        val view = layoutInflater.inflate(R.layout.bottom_selectedimages, null)
        val selectedImagesDialog = BottomSheetDialog(requireActivity())
        selectedImagesDialog.setContentView(view)

        val llSelectedImages = view.findViewById<View>(R.id.llSelectedImages) as LinearLayout
        val startUpload = view.findViewById<View>(R.id.txtStartUpload) as TextView
        val addMore = view.findViewById<View>(R.id.txtAddMore) as TextView

        for (path in selectedImagesArrayList) {
            val itemView = LayoutInflater.from(context).inflate(
                R.layout.item_pms_appointment_record_image,
                null,
                false
            )

            val lp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // setMargins takes pixels, so the gap between thumbnails changes with screen density.
            lp.setMargins(7, 7, 7, 7)

            itemView.layoutParams = lp

            val imgRecord = itemView.findViewById<View>(R.id.imgRecord) as ImageView
            val txtRemoveRecord = itemView.findViewById<View>(R.id.txtRemoveRecord) as TextView

            Glide.with(requireActivity())
                .load(path)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_placeholder_logo)
                        .error(R.drawable.ic_placeholder_logo)
                ).into(imgRecord)

            llSelectedImages.addView(itemView)

            txtRemoveRecord.setOnClickListener {
                // Removes the first matching path, so if the same path was added twice one copy
                // stays.
                selectedImagesArrayList.remove(path)
                selectedImagesDialog.dismiss()

                if (selectedImagesArrayList.size > 0) {
                    showSelectedImagesBottomsheet()
                }
            }

            // This listener is set inside the loop, so Add more only responds when at least one
            // path is shown; it reopens the options and keeps the current selection.
            addMore.setOnClickListener {
                selectedImagesDialog.dismiss()
                showUploadOptions()
            }
        }

        startUpload.setOnClickListener {
            selectedImagesDialog.dismiss()

            AppUtils.showToast(activity, "Uploading Started...")
            // Uploads start at index 0, which also clears any URLs left from an earlier upload.
            uploadFileToAWSS3(0)
        }

        selectedImagesDialog.show()
    }

    /**
     * The gallery picker allows up to three images, and its result comes back in onActivityResult
     * under request code 256.
     */
    private fun launchGallery() {
            val intent = Intent(activity, ImagePickActivity::class.java)
            intent.putExtra("IsNeedCamera", false)
            intent.putExtra("MaxNumber", 3)
            startActivityForResult(intent, 256)
    }

    private fun launchCamera() {
        captureFromCamera()
    }

    var currentPhotoPath: String = ""
    var currentPhotoPathUri: Uri? = null

    /**
     * Creates the target file first and only launches the camera if that succeeds. When an
     * IOException occurs it is logged and nothing opens.
     */
    private fun captureFromCamera() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            // Create the File where the photo should go
            val data: Pair<File, String>? = try {
                AppUtils.createImageFile(requireContext())
            } catch (ex: IOException) {
                Logger.log("Take Picture: $ex")
                null
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            data?.also {
                // The string path is kept for the upload list, and the content URI is what the
                // camera app writes to.
                currentPhotoPath = it.second
                // The authority is the package name plus ".provider" and must match the
                // FileProvider declared for the app.
                currentPhotoPathUri = FileProvider.getUriForFile(
                    requireContext(),
                    "${requireContext().packageName}.provider",
                    it.first
                )

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoPathUri)
                // Lets the camera app access the provider URI it has to write the photo into.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                imageCaptureLauncher.launch(takePictureIntent)
            }
        }
    }

    /**
     * Registered as a property initializer, which meets the Activity Result API rule that
     * launchers are registered before the fragment is started.
     */
    val imageCaptureLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if(result.resultCode == Activity.RESULT_OK){
            Logger.log("ImagePicker: Image:  $currentPhotoPathUri")
            currentPhotoPathUri?.also {
                // Adds the file path rather than the URI, because uploadFileToAWSS3 opens the path
                // as a File and takes its extension.
                selectedImagesArrayList.add(currentPhotoPath)
                showSelectedImagesBottomsheet()
            }
        }
    }

    /**
     * Handles the gallery picker result by appending every picked path and showing the selection
     * sheet.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == 256 && resultCode == Activity.RESULT_OK && data != null) {
            // Fails if the picker returns OK without the result list.
            val selectedMedia = data.getParcelableArrayListExtra<ImageFile>("ResultPickImage")!!

            if (selectedMedia.isNotEmpty()) {
                for (item in selectedMedia) {
                    Logger.log("Selected Image: ${item.path}")
                    Logger.log("Selected Image Size: ${AppUtils.getFileSize(File(item.path))}")

                    selectedImagesArrayList.add(item.path)
                }

                showSelectedImagesBottomsheet()

            }
        }

        // Every result is also offered to EasyImage, whether or not it came from the gallery
        // picker above.
        EasyImage.handleActivityResult(requestCode, resultCode, data, activity,
            object : DefaultCallback() {
                override fun onImagePickerError(
                    e: Exception?, source: EasyImage.ImageSource?,
                    type: Int
                ) {
                    Logger.log(e)
                    AppUtils.showToast(context, "Please try again!")
                }

                override fun onImagePicked(
                    imageFile: File,
                    source: EasyImage.ImageSource,
                    type: Int
                ) {
                    Logger.log("Selected Image: ${imageFile.path}")
                    Logger.log("Selected Image Size: ${AppUtils.getFileSize(imageFile)}")

                    selectedImagesArrayList.add(imageFile.path)
                    showSelectedImagesBottomsheet()
                }
            })
    }


    /**
     * Uploads the path at index i, then chains to i + 1 from onSuccess, so files go up strictly
     * one at a time. After the last one, the joined URLs are attached to selectedModel's
     * appointment.
     */
    fun uploadFileToAWSS3(i: Int) {

        // Index 0 starts a new batch, so URLs from a previous batch are dropped.
        if (i == 0) {
            listItemUploadedFilesUrls.clear()
        }

        val path = selectedImagesArrayList[i]

        // Files are grouped in a folder named by doctor and patient id.
        val uploadURL = "/hello_doc/pms/$doctorid/$patient_id"

        // The extension is the text after the last dot of the local path; it picks the compression
        // branch and ends the upload name.
        val pathArray = path.split(".")
        val extension = pathArray[pathArray.size - 1]

        // Name from whole seconds and index: at 1234567 ms, index 2 of a jpg becomes "1234-2.jpg",
        // so files in one batch never share a name.
        val filename = "${System.currentTimeMillis() / 1000}-$i.$extension"
        // Audio recordings are uploaded as they are, images are compressed first
        val file = if(extension == Constants.PMS_AUDIO_FILE_FORMAT){
            File(path)
        }else{
            Compressor(activity)
                .compressToFile(File(path), filename)
        }

        Logger.log("Selected Image Compressed Size: ${AppUtils.getFileSize(file)}")

        showLoading()

        uploadprogress?.visibility = View.VISIBLE
        // The counter is one-based: index 0 of three files shows "Uploading 1 of 3".
        uploadprogress?.text = "Uploading ${(i + 1)} of ${selectedImagesArrayList.size}"

        // The index goes to AWSUtil and comes back in each callback, which is how the chain knows
        // where it is.
        AWSUtil.uploadFile(
            requireActivity(),
            file,
            uploadURL,
            i,
            object : UploadPicToAWSListeneraWithIndex {
                // A failed file stops the chain: later files are not sent and the earlier URLs are
                // never submitted, though the selection stays for another try.
                override fun onError(index: Int, error: String) {
                    Logger.log(error)
                    hideLoading()
                    showMsg("Message", "Something went wrong while uploading, please try again")

                    uploadprogress?.visibility = View.GONE
                }

                override fun onSuccess(index: Int, url: String) {
                    Logger.log("Upload success")
                    listItemUploadedFilesUrls.add(url)

                    // Only after the last index are the URLs sent to the presenter.
                    // onUploadImagesForAppointment then reloads the list.
                    if (index == selectedImagesArrayList.size - 1) {
                        hideLoading()
                        patientDetailsPresenter?.uploadImagesForAppointment(
                            UploadImagesForAppoitmentRequest().apply {
                                appointment_id = selectedModel.appointment_id!!
                                images = TextUtils.join(",", listItemUploadedFilesUrls)
                            }
                        )
                    } else {
                        uploadFileToAWSS3(index + 1)
                    }

                }

                // Progress for the current file is appended to the same one-based counter.
                override fun onProgress(index: Int, progress: Float) {
                    uploadprogress?.text = "Uploading ${index + 1} of ${selectedImagesArrayList.size} : $progress%"

                }
            })
    }

    /**
     * Reloads from page 0 and refreshes the patient list, but only while attached, since the
     * message dialog needs an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PMScheduleAppointmentSuccessEvent) {
        if (activity != null) {
            showMsg("Message", event.mobile_msg!!)
            page = 0
            getPatientDetails()
            EventBus.getDefault().post(RefreshPmsGetPatientListEvent())

        }
    }

    /**
     * Appends the recorded file and starts from index 0, so any paths already pending upload are
     * sent together with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UploadAudioEvent) {
        selectedImagesArrayList.add(event.path)
        uploadFileToAWSS3(0)
    }

    /**
     * Sticky, so an event posted while this fragment was stopped is delivered as soon as onStart
     * registers again. It opens the stored entry's scan, marks the tutorial as seen and removes
     * the event so it is not delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: DiComReportEvent) {
        AppUtils.showToast(context!!, selectedModel.appointment_date)
        openDiComScan(selectedModel)
        FastSave.getInstance().saveBoolean("DICOM_TUTORIAL", true)
        EventBus.getDefault().removeStickyEvent(event)
    }

    /**
     * Registration is tied to onStart and onStop, so the subscribers above act only while the
     * fragment is visible.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    interface DiComTutorialClick{
        fun onDiComTutorialClick(model: PatientHistoryData)
    }
}
