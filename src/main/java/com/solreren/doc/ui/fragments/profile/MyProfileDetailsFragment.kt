/*
 * Shows and edits the signed-in doctor's profile, including tele-consultation pricing, experience
 * and availability, and saves it through the presenter. onCreate reads the token and cached login
 * Data from Pref. onViewCreated wires the listeners and requests the profile.
 * onGetUserProfileResponse then fills the form and asks for the specialty list, which
 * onGetRelationSpeciality loads into the spinner. Saving validates the form in a fixed order,
 * uploads a new photo first when one was picked, and builds an UpdateProfileModel in
 * setUserProfileModel. The shared ProgressDialog is shown before saving and dismissed in
 * onProfileUpdateResponse, onError or the upload's error callback.
 */
package com.solreren.doc.ui.fragments.profile

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.solreren.doc.R
import com.solreren.doc.callBacks.UploadPicToAWSListenera
import com.solreren.doc.data.network.models.docProfile.AvailableDaysModel
import com.solreren.doc.data.network.models.docProfile.AvailableTimesModel
import com.solreren.doc.data.network.models.docProfile.TimeSlotOptionModel
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.login.Userdata
import com.solreren.doc.data.network.models.myFamily.MyFamilyData
import com.solreren.doc.data.network.models.specialityList.SpecialityListdetail
import com.solreren.doc.data.network.models.updateProfile.UpdateProfileModel
import com.solreren.doc.events.UpdateProfileEvent
import com.solreren.doc.presenters.DoctorAppPresenter
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.dialogFragment.BaseDialog
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.fragments.myFamily.MyFamilyAdapter
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment
import com.solreren.doc.ui.fragments.profile.availability.AvailabilityDialogFragment
import com.solreren.doc.utils.AWSUtil
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.FetchPath
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.MonthYearPickerDialog
import com.solreren.doc.utils.PermissionManager
import de.hdodenhof.circleimageview.CircleImageView
import id.zelory.compressor.Compressor
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import org.greenrobot.eventbus.EventBus

/**
 * Also acts as a spinner date picker listener. The presenter is built with this fragment, and the
 * overridden BaseFragment callbacks below receive the profile, specialty, update and error
 * results.
 */
class MyProfileDetailsFragment : BaseFragment(),
        DatePickerDialog.OnDateSetListener {

    private var doctorAppPresenter: DoctorAppPresenter? = null
    private var token: String? = null
    private var relationAdapter: ArrayAdapter<String>? = null
    private var adapter: MyFamilyAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Filled by the shown code only at declaration.
     */
    internal var myFamilyData: ArrayList<MyFamilyData> = ArrayList()

    /**
     * Written only by onDateSet, in d-M-yyyy form without zero padding.
     */
    private var dob: String = ""
    /**
     * Start of practice as dd-MM-yyyy. It may also hold "null", the toString of a missing
     * start_date, or "00-00-0000"; both count as no date in validation and when saving.
     */
    private var experienceDate = ""
    /**
     * Shared between the save click, the upload callbacks and the response handlers, so any of
     * them can dismiss it.
     */
    private var dialog: ProgressDialog? = null
    /**
     * Set once a gallery image is picked. It makes the next save upload filePath before the
     * profile update.
     */
    internal var isProfilePicChanged = false
    private var dr_speciality: String? = null
    /**
     * Backing list of the specialty spinner. Index 0 is always the "Select Specialty" placeholder,
     * which save validation rejects.
     */
    internal var speciality = ArrayList<String>()
    private var clubStat: String? = null
    /**
     * Set by setUserData. While it is null, a picked image is ignored and the profile is requested
     * again.
     */
    private var userData: Userdata? = null
    /**
     * Latest profile payload. It starts from the cached LOGIN_DATA JSON and is replaced by profile
     * responses and by the availability dialog's result.
     */
    private var data: Data? = null
    private var filePath: String? = null
    private var root: View? = null
    /**
     * Stays null until an anniversary is picked. setUserProfileModel then falls back to the loaded
     * profile's anniversary.
     */
    private var aniversaryDate: String? = null

    /**
     * Full option lists from the profile. Only entries with is_selected == 1 count as chosen, both
     * for validation and when sending.
     */
    private var availableDaysList = arrayListOf<AvailableDaysModel>()
    private var availableTimesList = arrayListOf<AvailableTimesModel>()
    private var timeSlotOptions = arrayListOf<TimeSlotOptionModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The token is later force-unwrapped in every presenter call, so these requests need a
        // stored TOKEN.
        token = Pref.getString("TOKEN")
        doctorAppPresenter = DoctorAppPresenterImpl(this)
        val dataStr = Pref.getString("LOGIN_DATA", null)
        clubStat = Pref.getString("CLUB_STATUS", null)
        // Gson returns null for a null JSON string, so data stays null when no login data is
        // cached.
        data = Gson().fromJson(dataStr, Data::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_profile_details, container, false)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Adds the placeholder before the specialty list arrives, so onGetRelationSpeciality can
        // keep index 0 and replace the rest.
        speciality.add("Select Specialty")
        // The tele-consultation section starts hidden. The switch listener below, or checking the
        // switch when profile data arrives, shows it.
        requireView().findViewById<LinearLayout>(R.id.llTeleConsultationSection)?.visibility = View.GONE

        // Starts the load. The form is filled when the profile response arrives.
        getProfile()

        requireView().findViewById<ImageView>(R.id.imgMenu).setOnClickListener { fragmentManager?.popBackStack() }
        requireView().findViewById<CircleImageView>(R.id.profilePic).setOnClickListener { callImageGallery() }
        requireView().findViewById<TextView>(R.id.txtUploadPhoto).setOnClickListener { callImageGallery() }
        requireView().findViewById<RelativeLayout>(R.id.rlDob).setOnClickListener { selectDOB() }
        requireView().findViewById<RelativeLayout>(R.id.rlAniversaryDate).setOnClickListener { selectAnniversary() }

        // Checks run in order and only the first failure is shown. The three tele-consultation
        // checks apply only while the switch is on.
        requireView().findViewById<TextView>(R.id.btnSave).setOnClickListener {
            val currentDate = Date()
            val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())

            // A missing field gives the text "null" here rather than an empty string, because
            // toString is called on a nullable value.
            val pricing = requireView().findViewById<EditText>(R.id.edtTeleConsultationPricing)?.text.toString().trim()
            val availableDays = availableDaysList.filter { it.is_selected == 1 }
            val availableTimes = availableTimesList.filter { it.is_selected == 1 }
            val timeSlots = timeSlotOptions.filter { it.is_selected == 1 }

            val clinicAddress = requireView().findViewById<EditText>(R.id.edtClinicAddress)?.text.toString().trim()

            when {
                (clinicAddress.isEmpty()) -> {
                    val msg = getString(R.string.validation_clinic_address)
                    showError(msg)
                }

                (requireView().findViewById<AppCompatSpinner>(R.id.spSpeciality)
                        ?.selectedItem == null || requireView().findViewById<AppCompatSpinner>(R.id.spSpeciality)
                        ?.selectedItem.toString() == "Select Specialty") -> {
                    val msg = getString(R.string.validation_speciality)
                    showError(msg)
                }
                (userData?.photo == null || userData?.photo!!.isEmpty()) -> {
                    val msg = getString(R.string.validation_profile_photo)
                    showError(msg)
                }
                (requireView().findViewById<EditText>(R.id.edtDegree)?.text.toString().trim().isEmpty()) -> {
                    val msg = getString(R.string.validation_degree)
                    showError(msg)
                }
                (requireView().findViewById<EditText>(R.id.edtUniversity)?.text.toString().trim().isEmpty()) -> {
                    val msg = getString(R.string.validation_university)
                    showError(msg)
                }

                (requireView().findViewById<SwitchCompat>(R.id.switchTeleConsultation).isChecked
                        && (pricing.isEmpty() || (pricing.toDoubleOrNull() ?: 0.0) == 0.0)) -> {
                    val msg = getString(R.string.validation_tele_consultation_charges)
                    showError(msg)
                }
                (requireView().findViewById<SwitchCompat>(R.id.switchTeleConsultation).isChecked
                        && (experienceDate.isEmpty() || experienceDate == "00-00-0000" || experienceDate == "null"
                        || !sdf.parse(experienceDate).before(currentDate))) -> {

                    val msg = getString(R.string.validation_doctor_experience)
                    showError(msg)
                }
                (requireView().findViewById<SwitchCompat>(R.id.switchTeleConsultation).isChecked
                        && (availableDays.isEmpty() || availableTimes.isEmpty() || timeSlots.isEmpty())) -> {
                    val msg = getString(R.string.validation_tele_consultation_availability)
                    showError(msg)
                }
                else -> {
                    // From here on, the dialog must be dismissed by one of the response or
                    // upload-error paths.
                    dialog = ProgressDialog.show(activity, "", "Please Wait...")
                    if (isProfilePicChanged) {
                        // Uploads the picked file first. Its onSuccess then calls
                        // setUserProfileModel with the returned URL as the photo.
                        uploadImgAWS(filePath)
                    } else {
                        val profileModel = UpdateProfileModel()

                        if (data != null) {
                            // Without a new picture, the photo URL from the last profile Data is
                            // sent again.
                            profileModel.photo = data?.userdata?.photo!!
                            setUserProfileModel(profileModel)
                        }

                    }
                }

            }

        }

        requireView().findViewById<SwitchCompat>(R.id.switchTeleConsultation).setOnCheckedChangeListener { _, isChecked ->
            val availabilitySection = requireView().findViewById<LinearLayout>(R.id.llTeleConsultationSection)
            if (isChecked) {
                availabilitySection?.visibility = View.VISIBLE
            } else {
                availabilitySection?.visibility = View.GONE
            }
        }

        requireView().findViewById<ImageView>(R.id.imgDateExperience).setOnClickListener { selectExperience() }

        requireView().findViewById<LinearLayout>(R.id.llTeleConsultationAvailability).setOnClickListener {
            // The dialog gets the current Data as the "data" parcelable. On confirm it calls
            // onSelectAvailabilityClick with the edited Data.
            val dialogFragment = AvailabilityDialogFragment(::onSelectAvailabilityClick)
            val b = Bundle()
            b.putParcelable("data", data)

            dialogFragment.arguments = b
            if (fragmentManager != null) {
                dialogFragment.show(requireFragmentManager(), "generalDialogFragment")
            }
        }

    }


    /**
     * Dismisses the dialog, takes the returned Data as the new profile state, and replaces all
     * three option lists so that validation and saving use the new selections. It then redraws the
     * summary labels.
     */
    private fun onSelectAvailabilityClick(dialogInstance: BaseDialog, data: Data) {
        dialogInstance.dismiss()
        this.data = data
        this.availableDaysList = data.available_days
        this.availableTimesList = data.available_times
        this.timeSlotOptions = data.time_slot_options

        setTeleConsultationAvailability(this.availableDaysList, this.availableTimesList, this.timeSlotOptions)
    }


    /**
     * Opens a spinner date picker for birth date limited to between Constants.DOB_MIN_YEAR years
     * ago and exactly 18 years ago. It defaults to today's month and day in 1990. For example,
     * when the field shows "12-07-1985", getDMYFromString gives [12, 7, 1985] and the picker opens
     * at 1985, month index 6, day 12, because Calendar months are 0-based.
     */
    private fun selectDOB() {
        val c = Calendar.getInstance()
        // Text the untouched default would produce. A field equal to it keeps the builder's 1990
        // default instead of being parsed.
        val currentDateOfBirth = AppUtils.cleanDate(1990, c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
        val selectedDateOfBirth = requireView().findViewById<TextView>(R.id.txtDate)?.text.toString().trim()

        val spinnerDatePickerBuilder = SpinnerDatePickerDialogBuilder()
                .context(context)
                .minDate(c[Calendar.YEAR] - Constants.DOB_MIN_YEAR, c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
                .maxDate(c[Calendar.YEAR] - 18, c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
                .defaultDate(1990, c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
                .callback { _, year, monthOfYear, dayOfMonth ->
                    requireView().findViewById<TextView>(R.id.txtDate)?.text = AppUtils.cleanDate(year, monthOfYear, dayOfMonth)
                }

        if (selectedDateOfBirth.isNotEmpty()) {
            val dob = AppUtils.getDMYFromString(selectedDateOfBirth, "dd-MM-yyyy")

            if (selectedDateOfBirth != currentDateOfBirth && dob != null) {
                spinnerDatePickerBuilder.defaultDate(dob[2], dob[1] - 1, dob[0])
            }
        }
        spinnerDatePickerBuilder.build().show()
    }

    /**
     * Same flow as selectDOB for the anniversary, but allowing dates up to today with a default
     * year of 2000. The chosen value is also kept in aniversaryDate for saving.
     */
    private fun selectAnniversary() {
        val c = Calendar.getInstance()
        val currentDateOfBirth = AppUtils.cleanDate(2000, c[Calendar.MONTH],
                c[Calendar.DAY_OF_MONTH])
        val selectedDateOfBirth = requireView().findViewById<TextView>(R.id.txtAniversaryDate)?.text.toString().trim()

        val spinnerDatePickerBuilder = SpinnerDatePickerDialogBuilder()
                .context(context)
                .minDate(c[Calendar.YEAR] - Constants.DOB_MIN_YEAR, c[Calendar.MONTH],
                        c[Calendar.DAY_OF_MONTH])
                .maxDate(c[Calendar.YEAR], c[Calendar.MONTH],
                        c[Calendar.DAY_OF_MONTH])
                .defaultDate(2000, c[Calendar.MONTH],
                        c[Calendar.DAY_OF_MONTH])
                .callback { _, year, monthOfYear, dayOfMonth ->

                    requireView().findViewById<TextView>(R.id.txtAniversaryDate)?.text =
                            AppUtils.cleanDate(year, monthOfYear, dayOfMonth)

                    aniversaryDate = requireView().findViewById<TextView>(R.id.txtAniversaryDate)?.text.toString().trim()
                }

        if (selectedDateOfBirth.isNotEmpty()) {
            val dob = AppUtils.getDMYFromString(selectedDateOfBirth, "dd-MM-yyyy")

            if (selectedDateOfBirth != currentDateOfBirth && dob != null) {
                spinnerDatePickerBuilder.defaultDate(dob[2], dob[1] - 1, dob[0])
            }
        }
        spinnerDatePickerBuilder.build().show()
    }

    /**
     * Opens a month/year picker preset from experienceDate when it holds a date, otherwise with -1
     * for both values. The day of the picked date is always set to 1.
     */
    private fun selectExperience() {
        var month = -1
        var year = -1

        if (experienceDate != null && experienceDate != "null" && experienceDate != "00-00-0000") {
            // Index 1 is the 1-based month and index 2 is the year, as used elsewhere in this
            // class.
            val ddMMyyyy = AppUtils.getDMYFromString(experienceDate, "dd-MM-yyyy")!!
            month = ddMMyyyy[1]
            year = ddMMyyyy[2]
        }

        val builder = MonthYearPickerDialog(
                month,
                year
        )
        builder.listener = android.app.DatePickerDialog.OnDateSetListener { _, year, month, _ ->
            experienceDate = AppUtils.cleanDate(year, month - 1, 1).toString()
            val experience = getMonthYearFromDMYString(experienceDate)
            requireView().findViewById<TextView>(R.id.txtExperience)?.text = experience

            val yearsOfExperience = calculateWorkExperience(experienceDate)
            if (yearsOfExperience.isNotEmpty()) {
                // For example, "Mar-2020  (4.3 years Exp.)". The suffix is left off when
                // calculateWorkExperience returns an empty string.
                requireView().findViewById<TextView>(R.id.txtExperience)?.text = "$experience  (${yearsOfExperience} Exp.)"
            }
        }

        builder.show(requireFragmentManager(), "monthYearPickerDialog")
    }

    private fun getSpecialities() {

        // The result arrives in onGetRelationSpeciality.
        doctorAppPresenter?.getSpecialities(token!!)
    }

    private fun getProfile() {

        doctorAppPresenter?.getProfile(token!!)
    }

    /**
     * Request code 105 ties the chooser result to onActivityResult. The ACTION_PICK intent is
     * changed to ACTION_GET_CONTENT for any image type before it is wrapped in a chooser.
     */
    private fun callImageGallery() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI)
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 105)
    }

    /**
     * Handles the gallery pick. It resolves the content URI to a file path, previews it, and
     * records it as the new photo. Nothing is uploaded until save.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 105) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    if (data != null) {
                        if (userData != null) {
                            try {

                                if (data.data != null) {
                                    // The upload needs a file path rather than the content URI.
                                    // When no path can be resolved, the pick is ignored.
                                    filePath = FetchPath.getPath(requireActivity(), data.data!!)
                                    if (filePath != null) {
                                        Logger.log(filePath)

                                        val bitmap = MediaStore
                                                .Images
                                                .Media
                                                .getBitmap(activity?.contentResolver, data.data)
                                        // Shows the bitmap at once. The Glide load below then
                                        // replaces it from the same path with placeholder and
                                        // error images.
                                        requireView().findViewById<CircleImageView>(R.id.profilePic)?.setImageBitmap(bitmap)


                                        Glide.with(this)
                                                .load(filePath)
                                                .apply(RequestOptions()
                                                        .placeholder(R.drawable.ic_profile_placeholder)
                                                        .error(R.drawable.ic_profile_placeholder)
                                                        .diskCacheStrategy(DiskCacheStrategy.DATA))
                                                .into(requireView().findViewById<CircleImageView>(R.id.profilePic)!!)

                                        // The local path is put into userData.photo so the photo
                                        // check in save validation passes before any upload.
                                        userData?.photo = filePath!!
                                        isProfilePicChanged = true

                                    }

                                }
                            } catch (ex: Exception) {
                                Logger.log("File upload exception - ${ex.message}")
                                AppUtils.showToast(context, "Something went wrong")

                            }

                        } else {
                            // The pick is dropped because there is no profile to attach it to yet.
                            // The profile is fetched again instead.
                            getProfile()
                        }
                    }
                }
                Activity.RESULT_CANCELED -> {
                    if (activity != null) {
                        Logger.log("Cancelled")

                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PermissionManager.READ_WRITE_STORAGE_PERMISSION_RC) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Reopens the gallery once storage permission is granted. A denial shows an
                // explanation, but only while the fragment is attached.
                callImageGallery()
            } else if (isAdded) {
                val message = getString(R.string.permission_profile_photo)
                showMsg("Notice", message)
            }
        }
    }

    /**
     * Compresses the image and uploads it under a folder keyed by the user id. On success it sends
     * the profile update with the returned URL. It needs data.userdata to be present.
     */
    private fun uploadImgAWS(filePath: String?) {
        var file: File
        val dataX: Userdata = data?.userdata!!
        val docPath = "/hello_doc/profile_and_family_images/" + dataX.id

        if (activity != null && filePath != null) {
            file = try {
                // If compression throws, the original file is uploaded instead.
                Compressor(requireActivity()).compressToFile(File(filePath))
            } catch (e: Exception) {
                File(filePath)
            }

            AWSUtil.uploadFile(requireActivity(), file, docPath, object : UploadPicToAWSListenera {
                // Progress is ignored. The ProgressDialog is indeterminate.
                override fun onProgress(progressInPercentage: Float) {}
                override fun onError(message: String) {
                    Logger.log(message)
                    // Closes the waiting dialog so the form can be used again. No profile update
                    // is sent.
                    dialog?.dismiss()
                }

                override fun onSuccess(imgUrl: String) {
                    Logger.log("Upload success")
                    val profileModel = UpdateProfileModel()

                    when {
                        data != null -> {
                            profileModel.photo = imgUrl
                            setUserProfileModel(profileModel)
                        }
                    }
                }

            })
        }
    }


    // update details
    private fun setUserProfileModel(updateProfileModel: UpdateProfileModel) {
        // Copies every form field into the model. Spinner and switch values are read as shown now,
        // not as they were loaded.
        updateProfileModel.dob = requireView().findViewById<TextView>(R.id.txtDate)?.text.toString().trim()
        updateProfileModel.email = requireView().findViewById<EditText>(R.id.edtEmail)?.text.toString().trim()
        updateProfileModel.first_name = requireView().findViewById<EditText>(R.id.edtFname)?.text.toString().trim()
        updateProfileModel.last_name = requireView().findViewById<EditText>(R.id.edtLname)?.text.toString().trim()
        updateProfileModel.speciality = requireView().findViewById<AppCompatSpinner>(R.id.spSpeciality)?.selectedItem.toString()
        updateProfileModel.address_clinic = requireView().findViewById<EditText>(R.id.edtClinicAddress)?.text.toString().trim()
        updateProfileModel.address_home = requireView().findViewById<EditText>(R.id.edtHomeAddress)?.text.toString().trim()
        // Prefers a newly picked anniversary, then the loaded one, otherwise sends an empty
        // string.
        updateProfileModel.anniversary = aniversaryDate ?: userData?.anniversary ?: ""
        updateProfileModel.degree = requireView().findViewById<EditText>(R.id.edtDegree)?.text.toString().trim()
        updateProfileModel.university = requireView().findViewById<EditText>(R.id.edtUniversity)?.text.toString().trim()
        updateProfileModel.is_available = if (requireView().findViewById<SwitchCompat>(R.id.switchTeleConsultation).isChecked) 1 else 0
        updateProfileModel.video_call_availability = if (requireView().findViewById<SwitchCompat>(R.id.switchVideoCalling).isChecked) 1 else 0
        updateProfileModel.doc_charges = requireView().findViewById<EditText>(R.id.edtTeleConsultationPricing)?.text.toString().trim()
        // The "null" text left by a missing start_date is sent as an empty string.
        updateProfileModel.start_date = if (experienceDate != "null") experienceDate else ""


        val aDays = availableDaysList.filter { it.is_selected == 1 }.map { it.id }
        // The server receives the ids of the selected days as JSON array text. For example,
        // selected ids 1 and 3 become "[1,3]".
        val availableDays = Gson().toJsonTree(aDays).asJsonArray.toString()
        updateProfileModel.available_days = availableDays

        val aTimes = availableTimesList.filter { it.is_selected == 1 }.map { it.id }
        val availableTimes = Gson().toJsonTree(aTimes).asJsonArray.toString()
        updateProfileModel.available_time = availableTimes

        val availableSlot = timeSlotOptions.filter { it.is_selected == 1 }
        // Only the first selected slot option is sent, matching the single value shown in the
        // summary.
        updateProfileModel.time_slot_interval = if (availableSlot.isNotEmpty()) availableSlot[0].time!! else ""

        val selected = requireView().findViewById<RadioGroup>(R.id.radioGroupGender)?.checkedRadioButtonId
        // Looks up the checked radio button by id and sends its label. A gender must be checked,
        // because the id is force-unwrapped.
        updateProfileModel.gender = root?.findViewById<AppCompatRadioButton>(selected!!)?.text.toString()

        doctorAppPresenter?.updateProfile(updateProfileModel, token!!) // call api
    }


    /**
     * Keeps the profile for the photo check and image picking, then fills the personal fields. The
     * photo loads through Glide with a placeholder, and any load exception is only logged.
     */
    private fun setUserData(userData: Userdata) {
        this.userData = userData
        requireView().findViewById<EditText>(R.id.edtFname)?.setText(AppUtils.toCamelCase(userData.first_name))
        requireView().findViewById<EditText>(R.id.edtLname)?.setText(AppUtils.toCamelCase(userData.last_name))
        requireView().findViewById<EditText>(R.id.edtMobile)?.setText(AppUtils.toCamelCase(userData.mobile))
        requireView().findViewById<EditText>(R.id.edtEmail)?.setText(userData.email)
        requireView().findViewById<EditText>(R.id.edtClinicAddress)?.setText(userData.address_clinic)
        requireView().findViewById<EditText>(R.id.edtHomeAddress)?.setText(userData.address_home)
        requireView().findViewById<TextView>(R.id.txtAniversaryDate)?.setText(userData.anniversary)

        try {
            Glide.with(requireActivity())
                    .load(userData.photo)
                    .apply(RequestOptions()
                            .placeholder(R.drawable.ic_profile_placeholder)
                            .error(R.drawable.ic_profile_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(requireView().findViewById<CircleImageView>(R.id.profilePic)!!)
        } catch (ex: Exception) {
            Logger.log(ex.message)
        }

        val speciality = userData.speciality
        // Kept so onGetRelationSpeciality can preselect this value once the list arrives.
        dr_speciality = speciality
        requireView().findViewById<TextView>(R.id.txtDate)?.setText(userData.dob)
        requireView().findViewById<EditText>(R.id.edtDegree)?.setText(userData.degree)
        requireView().findViewById<EditText>(R.id.edtUniversity)?.setText(userData.university)
        // Any gender other than "Male", ignoring case, selects the female button.
        val gen = userData.gender!!
        if (gen.equals("Male", ignoreCase = true)) {
            requireView().findViewById<AppCompatRadioButton>(R.id.rdMale)?.isChecked = true
        } else {
            requireView().findViewById<AppCompatRadioButton>(R.id.rdFemale)?.isChecked = true
        }
    }


    // Error Dialog
    private fun showError(msg: String) {
        val dialogFragment = CommonMessageDialogFragment()
        val b = Bundle()
        b.putString("TITLE", "Alert")
        b.putString("MSG", msg)
        dialogFragment.arguments = b
        if (fragmentManager != null) {
            dialogFragment.show(requireFragmentManager(), "dialogFrag")
        }
    }


    /**
     * Replaces the cached Data, fills the form, and then asks for specialties. dr_speciality is
     * set before that request, which onGetRelationSpeciality relies on.
     */
    override fun onGetUserProfileResponse(data: Data) {
        super.onGetUserProfileResponse(data)
        this.data = data
        setUserData(data.userdata!!)
        getSpecialities()

        setTeleConsultationData(data)
    }


    /**
     * Takes the option lists from the payload and sets the switches and price. It then derives the
     * experience text and redraws the availability summary.
     */
    private fun setTeleConsultationData(body: Data) {
        val userData = body.userdata
        this.availableDaysList = body.available_days
        this.availableTimesList = body.available_times
        this.timeSlotOptions = body.time_slot_options

        // Checking the switch here also fires its change listener, which shows or hides the
        // tele-consultation section.
        requireView().findViewById<SwitchCompat>(R.id.switchTeleConsultation)?.isChecked = userData?.is_available == 1
        requireView().findViewById<SwitchCompat>(R.id.switchVideoCalling)?.isChecked = userData?.video_call_availability == 1
        requireView().findViewById<EditText>(R.id.edtTeleConsultationPricing)?.setText(userData?.doc_charges)

        // A null start_date becomes the text "null". getMonthYearFromDMYString and
        // calculateWorkExperience then fail to parse it and return empty strings.
        experienceDate = userData?.start_date.toString()
        val experience = getMonthYearFromDMYString(experienceDate)
        requireView().findViewById<TextView>(R.id.txtExperience)?.text = experience

        val yearsOfExperience = calculateWorkExperience(experienceDate)
        if (yearsOfExperience.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.txtExperience)?.text = "$experience  (${yearsOfExperience} Exp.)"
        }

        setTeleConsultationAvailability(this.availableDaysList, this.availableTimesList, this.timeSlotOptions)
    }

    /**
     * Builds comma-separated summaries of the selected days and periods plus the first selected
     * slot. For example, days Mon and Wed with slot "15" show "Mon, Wed" and "15 mins". If nothing
     * is selected in any list, only the no-availability text is shown.
     */
    private fun setTeleConsultationAvailability(dayList: ArrayList<AvailableDaysModel>,
                                                timeList: ArrayList<AvailableTimesModel>,
                                                timeSlotOptions: ArrayList<TimeSlotOptionModel>) {
        var availableDaysStr = ""
        var availableTimeStr = ""
        var availableSlotStr = ""

        dayList.filter { it.is_selected == 1 }.forEachIndexed { index, it ->
            availableDaysStr += if (index == 0) it.day else ", " + it.day
        }
        timeList.filter { it.is_selected == 1 }.forEachIndexed { index, it ->
            availableTimeStr += if (index == 0) it.period else ", " + it.period
        }

        val availableSlot = timeSlotOptions.filter { it.is_selected == 1 }
        if (availableSlot.isNotEmpty()) {
            availableSlotStr = availableSlot[0].time!!
        }

        if (availableDaysStr.isEmpty() && availableTimeStr.isEmpty() && availableSlotStr.isEmpty()) {
            requireView().findViewById<TextView>(R.id.txtNoAvailability)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llTeleConsultationDaysAvailability)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llTeleConsultationSlotsAvailability)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llTeleConsultationTimeSlotsAvailability)?.visibility = View.GONE

        } else {
            // An empty part does not overwrite its label, so that label keeps its earlier text
            // while its row is made visible.
            if (availableDaysStr.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.txtAvailabilityDaysLabel)?.text = availableDaysStr
            }
            if (availableTimeStr.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.txtAvailabilityTimingLabel)?.text = availableTimeStr
            }
            if (availableSlotStr.isNotEmpty()) {
                val slot = "$availableSlotStr mins"
                requireView().findViewById<TextView>(R.id.txtTimeSlotOption)?.text = slot
            }

            requireView().findViewById<TextView>(R.id.txtNoAvailability)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llTeleConsultationDaysAvailability)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llTeleConsultationSlotsAvailability)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llTeleConsultationTimeSlotsAvailability)?.visibility = View.VISIBLE
        }


    }


    /**
     * Method to get Month & Year in MMM-yyyy format from dd-MM-yyyy string
     * @param dateString dd-MM-yyyy
     * @return MMM-yyyy
     */
    private fun getMonthYearFromDMYString(dateString: String?): String {
        // For example, "15-03-2020" becomes "Mar-2020", with the month name from the default
        // locale. Null, "00-00-0000" and any unparseable text all give an empty string.
        try {
            val monthYear: String = when {
                dateString != null && dateString != "00-00-0000" -> {
                    val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                    val date = sdf.parse(dateString)

                    SimpleDateFormat("MMM-yyyy", Locale.getDefault()).format(date)
                }

                else -> ""
            }

            return monthYear
        } catch (e: Exception) {
            return ""
        }
    }


    // update details

    override fun onProfileUpdateResponse(body: Data) {
        // Closes the waiting dialog if it is still up.
        super.onProfileUpdateResponse(body)
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }


        // Replaces the cached login payload. It is stored under the key onCreate reads, so the
        // next creation starts from the updated profile.
        Pref.putString("LOGIN_DATA", Gson().toJson(body))
        if (activity != null) {
            messageDialogue("Success", "Profile update successfully")
        }
        // Tells EventBus subscribers that the profile changed.
        EventBus.getDefault().post(UpdateProfileEvent())
    }

    /**
     * Closes any waiting dialog and shows the message, but only while attached to an activity.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        if (activity != null) {
            messageDialogue("Message", msg)
        }
    }


    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Converts the 0-based month. For example, year 1990, month 2, day 5 becomes "5-3-1990",
        // without zero padding.
        dob = "$dayOfMonth-${monthOfYear + 1}-$year"
        requireView().findViewById<TextView>(R.id.txtDate)?.text = dob
    }


    // Speciality
    override fun onGetRelationSpeciality(listdetails: ArrayList<SpecialityListdetail>) {
        // Rebuilds the spinner list after the placeholder and preselects the doctor's specialty,
        // ignoring case. Positions are shifted by one for the placeholder. For example, with list
        // [Cardiology, Dermatology] and dr_speciality "dermatology", the match at i = 1 selects
        // position 2. With no match, the placeholder stays selected. dr_speciality must already be
        // set by setUserData.
        super.onGetRelationSpeciality(listdetails)
        var selection = 0
        // Clearing everything after index 0 keeps the placeholder and avoids duplicates if the
        // list arrives more than once.
        speciality.subList(1, speciality.size).clear()
        for (i in listdetails.indices) {
            val spe = listdetails[i].name
            speciality.add(spe!!)

            if (dr_speciality!!.length > 0 && dr_speciality?.toLowerCase() == listdetails[i].name?.toLowerCase()) {
                selection = i + 1
            }
        }
        relationAdapter = ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_item,
                speciality)
        relationAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<AppCompatSpinner>(R.id.spSpeciality)?.adapter = relationAdapter
        requireView().findViewById<AppCompatSpinner>(R.id.spSpeciality)?.setSelection(selection, true)
    }


    /**
     * Counts whole calendar months between the start date's month and the current month, ignoring
     * days, and formats them as years and months. For example, a start of 15-03-2020 in June 2024
     * gives (2024*12+5) - (2020*12+2) = 51 months, so years = 4 and months = 3, giving "4.3
     * years". Five months gives "0.5 year" and exactly twelve gives "1 year". A start in the
     * current month, a start in the future, or a date that cannot be parsed gives an empty string.
     */
    private fun calculateWorkExperience(date: String): String {
        var experience = ""
        try {
            val startDate = AppUtils.getDMYFromString(date, "dd-MM-yyyy")!!
            val startCal = GregorianCalendar(startDate[2], startDate[1] - 1, startDate[0])
            val stopCal = GregorianCalendar()
            stopCal.time = Date()

            // Calendar months are 0-based on both sides, so the offset cancels out in the
            // difference.
            val difference = (stopCal[Calendar.YEAR] * 12 + stopCal[Calendar.MONTH]) -
                    (startCal[Calendar.YEAR] * 12 + startCal[Calendar.MONTH])
            val years = difference / 12
            val months = difference % 12
            Logger.log("Total Months - $difference || Experience - ${years}y, ${months}m")

            // A negative difference makes both values zero or negative, so no text is produced.
            if (years > 0 || months > 0) {
                experience = when {
                    (years > 0 && months <= 0) -> {
                        val yearsText = if (years <= 1) "year" else "years"
                        "$years $yearsText"
                    }
                    (years <= 0 && months > 0) -> {
                        val yearsText = if (years <= 1) "year" else "years"
                        "0.$months $yearsText"
                    }
                    else -> {
                        val yearsText = if (years <= 1) "year" else "years"
                        "$years.$months $yearsText"
                    }
                }
            }
        } catch (e: Exception) {
        }

        return experience
    }

}
