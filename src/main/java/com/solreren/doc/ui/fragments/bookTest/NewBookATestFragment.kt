/*
 * Collects a patient's mobile number and, depending on a mode string, either posts a lead right
 * away, opens a gender sheet that leads to a center-selection screen, or uploads a prescription
 * image. Images from the camera, the gallery picker or EasyImage are all posted as sticky
 * BookATestEvent.ChooseSelectModeResult events. onEvent receives them, and uploadImgAWS compresses
 * the file, uploads it through AWSUtil and builds a PostDocLead with the returned url.
 * DocLeadPresenter takes the lead, and its outcomes come back through the DocLeadView overrides
 * here. EventBus registration lasts from onStart to onStop, and sticky events posted while
 * unregistered are delivered when it registers again.
 */
package com.solreren.doc.ui.fragments.bookTest

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.mukesh.countrypicker.Country
import com.mukesh.countrypicker.CountryPicker
import com.tramsun.libs.prefcompat.Pref
import com.vincent.filepicker.activity.ImagePickActivity
import com.vincent.filepicker.filter.entity.ImageFile
import com.solreren.doc.R
import com.solreren.doc.callBacks.UploadPicToAWSListenera
import com.solreren.doc.data.network.models.docLead.request.PostDocLead
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.quickteller.RecentTransactionModel
import com.solreren.doc.events.BookATestEvent
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.centerList.SelectCenterIDFragment
import com.solreren.doc.ui.fragments.doctorLead.DocLeadPresenter
import com.solreren.doc.ui.fragments.doctorLead.DocLeadView
import com.solreren.doc.utils.AWSUtil
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.PermissionManager

import id.zelory.compressor.Compressor

import java.io.File
import java.io.IOException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

/**
 * Implements DocLeadView so the presenter attached in onViewCreated can report validation, lead
 * posting, loading and errors back to this screen.
 */
class NewBookATestFragment : NewBaseFragment(), DocLeadView {

    /**
     * Mode string that decides the layout and what happens after validation. The "eyecare" default
     * is overwritten in onCreate by the "FROM" argument, which may be null. The radio group
     * switches it between "eyecare" and "bookatest", and several methods read it with !!.
     */
    private var type: String? = "eyecare"
    private var leadPresenter: DocLeadPresenter<DocLeadView>? = null
    /**
     * Rebuilt from scratch both in onValidationSuccess and after a successful upload, so each post
     * carries only that path's fields.
     */
    internal var docLead: PostDocLead? = null
    /**
     * Set only by showLoading. uploadImgAWS shows its own local progress dialog instead.
     */
    private var dialog: ProgressDialog? = null
    /**
     * Dial code that setNigeriaCode matches against the country list; a pick in selectCountry
     * replaces it.
     */
    private var defaultCountryCode = "+234"
    private var title: String? = null
    private var desc: String? = null
    /**
     * Set only by a contact pick in onActivityResult. Both the name label and the saved patient
     * name depend on it.
     */
    private var userContact: RecentTransactionModel.User? = null
    /**
     * Written by captureFromCamera before the camera is launched and read by imageCaptureLauncher
     * when the result returns, so both must be set for the same capture.
     */
    var currentPhotoPathUri: Uri? = null
    var currentPhotoPath: String = ""

    /**
     * Arguments are read here, before onViewCreated uses type to choose which controls are
     * visible. Missing arguments throw because of !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments!!.getString("FROM")
        desc = arguments!!.getString("DESC")
        title = arguments!!.getString("TITLE")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_book_a_test, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter is made and attached for every created view.
        leadPresenter = DocLeadPresenter()
        leadPresenter?.onAttach(this)
        view.findViewById<TextView>(R.id.txtDesc)?.text = desc
        view.findViewById<TextView>(R.id.txtTitle)?.text = title
        view.findViewById<EditText>(R.id.edtMobile).requestFocus()
        // The label only hides or shows again after a contact has been picked. Before any pick,
        // typing leaves it as it is.
        view.findViewById<EditText>(R.id.edtMobile).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (userContact != null) {
                    // Show the picked contact's name while the field still holds that contact's number
                    if (s!!.toString() == userContact?.number) {
                        view.findViewById<TextView>(R.id.txtContactUserName).text = userContact?.name
                        view.findViewById<TextView>(R.id.txtContactUserName).visibility = View.VISIBLE
                    } else {
                        view.findViewById<TextView>(R.id.txtContactUserName).visibility = View.GONE
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        // Only these two buttons change type. Any other checked id keeps the current mode.
        view.findViewById<RadioGroup>(R.id.radioGroup)?.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbEyeCare -> {
                    type = "eyecare"
                }
                R.id.rbDiagnostic -> {
                    type = "bookatest"
                }
            }
        }

        // "wecare" hides the action options and center picker and shows a submit button.
        // "bookatest" shows the options and hides the button. "prescription" only hides the radio
        // group. "eyecare" and unknown values keep the layout's defaults.
        type?.let {
            when (it) {
                "wecare" -> {
                    view.findViewById<LinearLayout>(R.id.llActionOption).visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.llSelectCenter).visibility = View.GONE
                    view.findViewById<Button>(R.id.btnNext).visibility = View.VISIBLE
                    view.findViewById<Button>(R.id.btnNext)?.text = getString(R.string.button_submit)
                    view.findViewById<RadioGroup>(R.id.radioGroup)?.visibility = View.GONE
                }
                "bookatest" -> {
                    view.findViewById<LinearLayout>(R.id.llActionOption).visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.llSelectCenter).visibility = View.VISIBLE
                    view.findViewById<Button>(R.id.btnNext).visibility = View.GONE
                    view.findViewById<Button>(R.id.btnNext)?.text = getString(R.string.button_next)
                    view.findViewById<RadioGroup>(R.id.radioGroup)?.visibility = View.VISIBLE
                }
                "prescription" -> {
                    view.findViewById<RadioGroup>(R.id.radioGroup)?.visibility = View.GONE
                }
            }
        }

        setDefaultCountryCode()

        // Pops one back-stack entry. Nothing happens if the fragment has no manager.
        view.findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }

        view.findViewById<ImageView>(R.id.imgCountry).setOnClickListener {
            selectCountry()
        }

        view.findViewById<ImageView>(R.id.imgContacts).setOnClickListener {
            val contactIntent = Intent(Intent.ACTION_PICK).setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE)
            val packageManager: PackageManager = context!!.packageManager
            // Started only if some app can handle a phone-contact pick; its request code is matched in
            // onActivityResult.
            if (contactIntent.resolveActivity(packageManager) != null) {
                startActivityForResult(contactIntent, Constants.REQUEST_CODE_PICK_CONTACT)
            }
        }

        // Both this button and the book-patient row hand validation to the presenter, unlike the
        // upload row, which uses the local validateMobile.
        view.findViewById<Button>(R.id.btnNext).setOnClickListener {
            leadPresenter?.validateMobile(view.findViewById<EditText>(R.id.edtMobile)?.text.toString())
        }

        view.findViewById<RelativeLayout>(R.id.rlBookPatient).setOnClickListener {
            leadPresenter?.validateMobile(view.findViewById<EditText>(R.id.edtMobile)?.text.toString())
        }

        // The number is checked before the upload sheet opens, because the upload result later
        // reads edtMobile to fill the lead.
        view.findViewById<RelativeLayout>(R.id.rlUploadPrescription).setOnClickListener {
            val mobile = view.findViewById<EditText>(R.id.edtMobile)?.text.toString()
            if (validateMobile(mobile)) {
                showUploadOptions()
            }
        }
    }

    /**
     * Returns false after showing an error, or true. For example, "" gives "Enter patient's mobile
     * number". A number rejected by AppUtils gives "Please enter valid mobile number".
     */
    private fun validateMobile(s: String): Boolean {
        if (s.isEmpty()) {
            onError("Enter patient's mobile number")
            return false
        }
        val isValid = AppUtils.validateMobileNumber(s)
        // Only a Boolean false from AppUtils counts as invalid. Any other returned value lets the
        // number pass.
        if (isValid is Boolean && isValid == false) {
            onError("Please enter valid mobile number")
            return false
        }
        return true
    }

    /**
     * Every option dismisses the sheet first, so the camera or gallery screen never opens over it.
     */
    private fun showUploadOptions() {
        val view: View = layoutInflater.inflate(R.layout.bottom_upload_options, null)
        val uploadDialog = BottomSheetDialog(requireActivity())
        uploadDialog.setContentView(view)

        val openCameraView = view.findViewById<View>(R.id.txtOpenCamera) as TextView
        val galleryView = view.findViewById<View>(R.id.txtUploadFromGallery) as TextView
        val cancelView = view.findViewById<View>(R.id.txtCancelUpload) as TextView

        openCameraView.setOnClickListener {
            uploadDialog.dismiss()
            launchCamera()
        }

        galleryView.setOnClickListener {
            uploadDialog.dismiss()
            launchGallery()
        }

        cancelView.setOnClickListener {
            uploadDialog.dismiss()
        }

        uploadDialog.show()
    }

    /**
     * Opens the picker with its camera off and a limit of one image. The result comes back to
     * onActivityResult under request code 256, where the first path is posted.
     */
    private fun launchGallery() {
        val intent = Intent(activity, ImagePickActivity::class.java)
        intent.putExtra("IsNeedCamera", false)
        intent.putExtra("MaxNumber", 1)
        startActivityForResult(intent, 256)
    }

    private fun launchCamera() {
        captureFromCamera()
    }

    /**
     * AppUtils.createImageFile gives a pair of File and path. If it throws IOException, the error
     * is logged and no camera is launched.
     */
    private fun captureFromCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val picData = try {
            AppUtils.createImageFile(requireContext())
        } catch (ex: IOException) {
            Logger.log("Take Picture: $ex")
            // Error occurred while creating the File
            null
        }
        // Continue only if the File was successfully created
        picData?.let { pair ->
            currentPhotoPath = pair.second
            // The authority is the package name plus ".provider". FileProvider resolves the Uri
            // only if a provider with that authority is declared for the app.
            currentPhotoPathUri = FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".provider", pair.first)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoPathUri)
            // Lets the camera app access the content Uri it writes the photo into.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            imageCaptureLauncher.launch(takePictureIntent)
        }
    }

    /**
     * Registered in a property initializer, so it runs while the fragment is constructed. The
     * Activity Result API requires registration before the fragment is created.
     */
    val imageCaptureLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            Logger.log("ImagePicker: Image:  $currentPhotoPathUri")
            currentPhotoPathUri?.let {
                EventBus.getDefault().postSticky(BookATestEvent.ChooseSelectModeResult(currentPhotoPath))
            }
        }
    }

    /**
     * Both choices differ only in the gender passed on. SelectCenterIDFragment is added, not
     * replaced, over rootLayout, so this fragment stays underneath and Back returns to it.
     */
    private fun showGenderOptions() {

        val view: View = layoutInflater.inflate(R.layout.bottom_genderoptions, null);
        val dialog = BottomSheetDialog(requireActivity())
        dialog.setContentView(view)

        val lnFemale = view.findViewById<View>(R.id.rlFemale) as RelativeLayout
        val lnMale = view.findViewById<View>(R.id.rlMale) as RelativeLayout

        lnFemale.setOnClickListener {
            dialog.dismiss()
            if (fragmentManager != null) {

                val centerIDFragment = SelectCenterIDFragment()
                centerIDFragment.setGender("female")
                centerIDFragment.setFromSource("bookTest")
                // Throws if type is null, for example when the "FROM" argument was missing and no
                // radio button was checked.
                centerIDFragment.setType(type!!)
                val fragmentManager = fragmentManager
                if (fragmentManager != null) {
                    fragmentManager
                            .beginTransaction()
                            .add(R.id.rootLayout, centerIDFragment)
                            ?.addToBackStack(null)
                            ?.commit()
                }
            }
        }

        lnMale.setOnClickListener {
            dialog.dismiss()
            if (fragmentManager != null) {
                val centerIDFragment = SelectCenterIDFragment()
                centerIDFragment.setGender("male")
                centerIDFragment.setFromSource("bookTest")
                centerIDFragment.setType(type!!)
                val fragmentManager = fragmentManager
                if (fragmentManager != null) {
                    fragmentManager
                            .beginTransaction()
                            .add(R.id.rootLayout, centerIDFragment)
                            ?.addToBackStack(null)
                            ?.commit()
                }
            }
        }

        dialog.show()

    }

    /**
     * Restores the flag and code field for the current defaultCountryCode when the view is
     * created.
     */
    private fun setDefaultCountryCode() {
        setNigeriaCode()
    }

    /**
     * For "bookatest" and "eyecare" the server text is replaced with a fixed confirmation. Other
     * types show mobileMsg as received.
     */
    override fun onDocLeadResponse(mobileMsg: String) {
        Logger.log(mobileMsg)
        var message = mobileMsg
        when (type) {
            "bookatest" -> {
                message = "Your prescription for diagnostic tests has been successfully uploaded. You will receive a notification on the HelloDoc app with the digital report of this client as soon as the reports are ready."
            }
            "eyecare" -> {
                message = "Your prescription for eyecare tests has been successfully uploaded. You will receive a notification on the HelloDoc app with the digital report of this client as soon as the reports are ready."
            }
        }
        showMsg("Information", message)
        // Pops every entry down to and including the one named "bookTest". If no entry has that
        // name, FragmentManager pops nothing.
        fragmentManager?.popBackStack("bookTest", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * The message is shown only while the fragment is attached to an activity.
     */
    override fun onDocLeadResponseFail(mobileMsg: String) {
        Logger.log(mobileMsg)
        if (activity != null) {
            showMsg("Message", mobileMsg)
        }
    }

    /**
     * The Firebase bundle gets a "type" value only for "bookatest" and "eyecare". For example,
     * "eyecare" logs type="eye_care_services" and opens the gender sheet. "wecare" logs an empty
     * bundle and posts immediately. "prescription" only logs.
     */
    override fun onValidationSuccess(mobile: String) {
        docLead = PostDocLead()
        docLead?.type = type!!
        docLead?.mobile = mobile

        // Without a picked contact the name is saved as "", so a name from an earlier booking is
        // not kept.
        Pref.putString(Constants.SP_BOOK_TEST_PATIENT_MOBILE, mobile)
        if (userContact != null) {
            Pref.putString(Constants.SP_BOOK_TEST_PATIENT_NAME, userContact?.name)
        } else {
            Pref.putString(Constants.SP_BOOK_TEST_PATIENT_NAME, "")

        }

        val bundle = Bundle()
        type?.let {
            when (it) {
                "bookatest" -> {
                    if (fragmentManager != null) {
                        bundle.putString("type", "diagnostics")
                        showGenderOptions()
                    }
                }
                "eyecare" -> {
                    if (fragmentManager != null) {
                        bundle.putString("type", "eye_care_services")
                        showGenderOptions()
                    }
                }
                "wecare" -> {
                    // This mode skips gender and center selection and posts a lead with only type
                    // and mobile.
                    postLead(docLead)
                }
                "prescription" -> {
                }
            }
        }
        FirebaseEventsLogUtil.firebaseLogEvent(requireContext(), "book_a_test_type_selected", bundle)
    }

    /**
     * Registering here delivers any sticky image result posted while the fragment was stopped.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    /**
     * After unregistering, results are held as sticky events until the next onStart.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The returned "FILE" path is uploaded directly.
        if (requestCode == FILE_PICK_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Passes the path on even when null. uploadImgAWS then shows its dialog but uploads
            // nothing.
            val filePath = data?.getStringExtra("FILE")
            Logger.log("FilePath - $filePath")
            uploadImgAWS(filePath)
        }
        // Gallery result: only the first picked image is used, and an empty list posts nothing.
        if (requestCode == 256 && resultCode == Activity.RESULT_OK && data != null) {
            val selectedImagesList = data.getParcelableArrayListExtra<ImageFile>("ResultPickImage")!!
            if (selectedImagesList.isNotEmpty()) {
                val filePath = selectedImagesList[0]!!.path

                EventBus.getDefault().postSticky(BookATestEvent.ChooseSelectModeResult(filePath))
            }
        }

        // EasyImage gets every result whatever its request code, so it also runs after the
        // branches above for FILE_PICK_REQUEST_CODE, 256 and REQUEST_CODE_PICK_CONTACT.
        EasyImage.handleActivityResult(requestCode, resultCode, data, activity, object : DefaultCallback() {
            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                Logger.log(e)
                AppUtils.showToast(context, "Please try again!")
            }

            override fun onImagePicked(imageFile: File, source: EasyImage.ImageSource, type: Int) {
                EventBus.getDefault().postSticky(BookATestEvent.ChooseSelectModeResult(imageFile.path))
            }
        })


        // The field and label are filled only when the picked contact has a non-empty name.
        // userContact is kept either way for the text watcher and the saved name.
        if (requestCode == Constants.REQUEST_CODE_PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            userContact = AppUtils.getContactDetails(activity, data)
            if (userContact?.name?.isNotEmpty()!!) {
                view!!.findViewById<EditText>(R.id.edtMobile).setText(userContact?.number)
                view!!.findViewById<TextView>(R.id.txtContactUserName).text = userContact?.name
                view!!.findViewById<TextView>(R.id.txtContactUserName).visibility = View.VISIBLE
            }

        }
    }

    /**
     * Only the camera-storage request is handled; any other request code returns early. The loop
     * stops at the first grant that is not GRANTED. For example, [GRANTED, DENIED] gives DENIED,
     * and an empty array stays DENIED.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val grantResult = when (requestCode) {
            PermissionManager.CAMERA_STORAGE_PERMISSION_RC -> {
                run {
                    var result = PackageManager.PERMISSION_DENIED
                    for (grant in grantResults) {
                        result = grant
                        if (grant != PackageManager.PERMISSION_GRANTED) {
                            break
                        }
                    }
                    result
                }
            }
            else -> return
        }
        when (grantResult) {
            PackageManager.PERMISSION_GRANTED -> {
                // Open Camera
                captureFromCamera()
            }
            else -> {
                // Inform user of the permission request
                showMsg("Notice", "We require this permission to upload your document!")
            }
        }
    }


    /**
     * Keeps the dialog in a field so hideLoading can dismiss it.
     */
    override fun showLoading() {
        super.showLoading()
        dialog = ProgressDialog.show(activity, "", "We are proceeding, Please Wait...")
    }

    override fun hideLoading() {
        super.hideLoading()
        // Null until showLoading has run once.
        if (dialog != null) {
            dialog?.dismiss()
        }
    }

    /**
     * Errors from both the presenter and validateMobile show up in the same dialog.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        showMsg("Message", msg)
    }

    /**
     * A pick updates the stored dial code, the flag icon and the code field, and then closes the
     * picker.
     */
    private fun selectCountry() {
        val picker = CountryPicker.newInstance("Select Country")
        picker.setListener { name, code, dialCode, flagDrawableResID ->
            defaultCountryCode = dialCode
            view?.findViewById<ImageView>(R.id.imgCountry)?.setImageResource(flagDrawableResID)
            view?.findViewById<EditText>(R.id.txtCountryCode)?.setText(dialCode)
            picker.dismiss()
        }
        picker.show(requireFragmentManager(), "COUNTRY_PICKER")
    }

    /**
     * Scans every country for one whose dialCode equals defaultCountryCode and shows its flag and
     * code. The loop does not break, so if several countries share the code, the last match wins.
     */
    private fun setNigeriaCode() {
        val allCountries = Country.getAllCountries()
        for (i in allCountries.indices) {
            val country = allCountries[i]
            if (country.dialCode == defaultCountryCode) {
                defaultCountryCode = country.dialCode
                if (view?.findViewById<ImageView>(R.id.imgCountry) != null) {
                    view?.findViewById<ImageView>(R.id.imgCountry)
                            ?.setImageResource(country.flag)
                }
                if (view?.findViewById<EditText>(R.id.txtCountryCode) != null) {
                    view?.findViewById<EditText>(R.id.txtCountryCode)?.setText(country.dialCode)
                }
            }
        }
    }

    /**
     * The login JSON saved under "LOGIN_DATA" supplies the user id for the remote folder. The
     * progress dialog is shown before path is checked.
     */
    private fun uploadImgAWS(path: String?) {
        val loginJson = Pref.getString("LOGIN_DATA", null)
        val logInResponse = Gson().fromJson(loginJson, Data::class.java)
        val dialog = ProgressDialog.show(activity, "", "Uploading prescription, Please Wait...")

        val filePath = "/hello_doc/prescription_image/" + logInResponse.userdata!!.id

        path?.let {
            // Any compression failure falls back to uploading the original file.
            val compressedFile = try {
                Compressor(requireActivity()).compressToFile(File(it))
            } catch (e: java.lang.Exception) {
                File(it)
            }
            AWSUtil.uploadFile(requireActivity(), compressedFile, filePath, object : UploadPicToAWSListenera {
                override fun onProgress(progress: Float) {}

                // An upload error only logs and dismisses the dialog. No lead is posted and no
                // message is shown.
                override fun onError(error: String) {
                    Logger.log(error)
                    dialog?.dismiss()
                }

                override fun onSuccess(url: String) {
                    Logger.log("Upload success")
                    Logger.log("Uploaded images path on server: $url")
                    dialog?.dismiss()

                    // The mobile number is read from edtMobile again at success time, trimmed, and
                    // paired with the uploaded url.
                    docLead = PostDocLead()
                    docLead?.type = type!!
                    docLead?.mobile = view!!.findViewById<EditText>(R.id.edtMobile).text.toString().trim()
                    docLead?.url = url
                    postLead(docLead)
                }

            })
        }
    }


    /**
     * Throws on a null lead because of !!. Every caller here passes a lead it has just built.
     */
    internal fun postLead(docLead: PostDocLead?) {
        leadPresenter?.postDocLead(docLead!!)
    }

    /**
     * Delivered on the main thread, because uploadImgAWS shows a dialog and reads views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: BookATestEvent.ChooseSelectModeResult) {
        Logger.log("FilePath - ${event.path}")
        uploadImgAWS(event.path)
        // Removing the sticky event stops re-delivery on the next onStart. Otherwise every return
        // to this screen would upload the same image again.
        EventBus.getDefault().removeStickyEvent(event)
    }

    /**
     * Holds the request code matched in onActivityResult for a returned "FILE" path.
     */
    companion object {
        private const val FILE_PICK_REQUEST_CODE = 105
    }
}
