/*
 * Collects a patient's mobile number, has the presenter validate it, then lets the doctor
 * photograph or pick a prescription image, uploads it through AWSUtil and posts the returned URL
 * as a lead. Control runs from btnNext to validateMobile, then onValidationSuccess, the
 * camera/gallery dialog and any permission request, into the image results, then uploadImgAWS and
 * postLead, ending in onDocLeadResponse, which pops the screen. Shared state ties these steps
 * together: patientMobile carries the validated number into the lead, currentPhotoPath and
 * currentPhotoPathUri carry the camera target into its result callback, and the dialog field holds
 * whichever progress dialog was shown last.
 */
package com.solreren.doc.ui.fragments.prescription.prescribeMedicine

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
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

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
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
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.doctorLead.DocLeadPresenter
import com.solreren.doc.ui.fragments.doctorLead.DocLeadView
import com.solreren.doc.utils.AWSUtil
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.PermissionManager

import id.zelory.compressor.Compressor

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.fragment_prescribe_medicines.view.*

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

class PrescribeMedicinesFragment : NewBaseFragment(), DocLeadView {

    /**
     * Created and attached to this fragment in onCreate; click handlers and postLead dereference
     * it with !!, so they rely on onCreate having run.
     */
    private var leadPresenter: DocLeadPresenter<DocLeadView>? = null
    /**
     * Starts as the Nigerian dial code, which setNigeriaCountryCode looks up to show a flag;
     * selectCountry replaces it with the picked country's code.
     */
    private var defaultcountrycode = "+234"
    /**
     * Set only by onValidationSuccess; the uploaded lead and the success message use this value,
     * not the live text field.
     */
    private var patientMobile = ""
    private var dialog: ProgressDialog? = null
    /**
     * Contact chosen in the system contact picker; onTextChanged compares the field against its
     * number to decide whether to show the name label.
     */
    private var userContact: RecentTransactionModel.User? = null
    /**
     * Written by captureFromCamera before the camera opens and read back in imageCaptureLauncher,
     * because the camera writes the image to this target instead of returning it in the result.
     */
    var currentPhotoPath: String = ""
    var currentPhotoPathUri: Uri? = null

    companion object {
        /**
         * Arguments are an empty bundle; the screen needs no input to start.
         */
        fun getInstance(): PrescribeMedicinesFragment {
            val fragment = PrescribeMedicinesFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        leadPresenter = DocLeadPresenter()
        leadPresenter!!.onAttach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_prescribe_medicines, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().txtTitle.text = getString(R.string.page_title_prescribe_medicines)
        // Country code setup writes into views, so it has to run here, after the layout is
        // inflated.
        requireView().edtMobile.requestFocus()
        requireView().txtDesc.text = "Please provide your patient’s mobile number and then upload a valid medicine prescription to earn more Healthies."
        requireView().btnNext.text = getString(R.string.upload_prescription_label)
        setNigeriaCountryCode()
        requireView().imgCountry.setOnClickListener {
            selectCountry()
        }

        requireView().imgContacts.setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            // The picker is started only if some app handles ACTION_PICK for phone entries;
            // otherwise the tap does nothing. The !! throws if the fragment has no context.
            if (intent.resolveActivity(context?.packageManager!!) != null) {
                // 259: request code of the contact picker
                startActivityForResult(intent, 259)
            }
        }

        requireView().imgBack.setOnClickListener {
            // requireFragmentManager throws when there is no manager, so the pop is skipped while
            // detached.
            if (fragmentManager != null) {
                requireFragmentManager().popBackStack()
            }
        }

        requireView().btnNext.setOnClickListener {
            // Validation is left to the presenter; onValidationSuccess is the DocLeadView callback
            // that continues the flow with the validated number.
            leadPresenter!!.validateMobile(requireView().edtMobile?.text.toString().trim())
        }

        requireView().edtMobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // The label shows only while the text equals the picked number exactly; changing one
            // digit hides it, and typing it back shows it again. Before any contact is picked,
            // nothing changes.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (userContact != null) {
                    if (p0!!.toString() == userContact?.number) {
                        requireView().txtContactUserName.text = userContact?.name
                        requireView().txtContactUserName.visibility = View.VISIBLE
                    } else {
                        requireView().txtContactUserName.visibility = View.GONE
                    }
                }
            }

        })
    }

    /**
     * Pops inclusively back to the entry named "prescribeMedicines", so this screen and any
     * fragments above that entry are removed after the info dialog is shown.
     */
    override fun onDocLeadResponse(mobileMsg: String) {
        Logger.log(mobileMsg)
        showMsg("Information", "Your prescription for the patient with mobile number $patientMobile has been successfully uploaded. You will be allotted your Healthies once the prescription is verified.")
        if (fragmentManager != null) {
            fragmentManager!!.popBackStack("prescribeMedicines", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    override fun onDocLeadResponseFail(mobileMsg: String) {
        Logger.log(mobileMsg)
        // Skips the dialog when the fragment is no longer attached to an activity.
        if (activity != null) {
            showMsg("Message", mobileMsg)
        }
    }

    /**
     * Storing the number here fixes it for the lead, so edits to the field after validation do not
     * change what is posted.
     */
    override fun onValidationSuccess(mobile: String) {
        patientMobile = mobile
        openPrescriptionDialog()
    }

    override fun showLoading() {
        super.showLoading()
        // Shares the dialog field with uploadImgAWS, so hideLoading dismisses whichever progress
        // dialog was assigned last.
        dialog = ProgressDialog.show(activity, "", "We are proceeding, Please Wait...")
    }

    override fun hideLoading() {
        super.hideLoading()
        dialog?.dismiss()
    }

    override fun onError(msg: String) {
        super.onError(msg)
        showMsg("Message", msg)
    }

    /**
     * Handles gallery (256) and contact (259) results; camera captures come back through
     * imageCaptureLauncher instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 256: request code of the gallery picker
        if (requestCode == 256 && resultCode == Activity.RESULT_OK && data != null) {
            // The gallery is opened with MaxNumber 1, so only the first entry is uploaded; the !!
            // throws if the result lacks the "ResultPickImage" extra.
            val returnValue = data.getParcelableArrayListExtra<ImageFile>("ResultPickImage")
            if (returnValue!!.isNotEmpty()) {
                uploadImgAWS(returnValue[0].path)
            }
        }

        // Every result, including gallery and contact ones, is also passed to EasyImage; an image
        // it delivers goes to the same upload path.
        EasyImage.handleActivityResult(requestCode, resultCode, data, activity, object : DefaultCallback() {
            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                Logger.log(e)
                AppUtils.showToast(context, "Please try again!")
            }

            override fun onImagePicked(imageFile: File, source: EasyImage.ImageSource, type: Int) {
                uploadImgAWS(imageFile.path)
            }
        })

        // data may be null here and is passed on as is. The !! on the next check throws if no
        // contact or name comes back; the field is filled only when the name is non-empty.
        if (requestCode == 259 && resultCode == Activity.RESULT_OK) {
            userContact = AppUtils.getContactDetails(activity, data)
            if (userContact?.name?.isNotEmpty()!!) {
                requireView().edtMobile.setText(userContact?.number)
                requireView().txtContactUserName.text = userContact?.name
                requireView().txtContactUserName.visibility = View.VISIBLE
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PermissionManager.CAMERA_STORAGE_PERMISSION_RC) {
            // Ends true only if every result is granted; the first denial sets false and stops.
            // For example, [GRANTED, DENIED, GRANTED] gives false, and an empty array, as when the
            // request is cancelled, also leaves false and shows the notice.
            var isAllPermissionAllowed = false
            for (grantResult in grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    isAllPermissionAllowed = true
                } else {
                    isAllPermissionAllowed = false
                    break
                }
            }
            if (isAllPermissionAllowed) {
                launchCamera()
            } else {
                showMsg("Notice", "We require this permission to upload your document!")
            }
        } else if (requestCode == PermissionManager.READ_WRITE_STORAGE_PERMISSION_RC) {
            // Only the first result is checked, which matches WRITE_EXTERNAL_STORAGE, the first
            // permission in the gallery request.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchGallery()
            } else {
                showMsg("Notice", "We require this permission to upload your document!")
            }
        }
    }

    private fun selectCountry() {
        val picker = CountryPicker.newInstance("Select Country")
        // Updates the stored dial code, flag and code text together, then closes the picker.
        picker.setListener { name, code, dialCode, flagDrawableResID ->
            defaultcountrycode = dialCode
            requireView().imgCountry!!.setImageResource(flagDrawableResID)
            requireView().txtCountryCode!!.setText(dialCode)
            picker.dismiss()
        }
        // Throws if the fragment has no fragment manager.
        picker.show(fragmentManager!!, "COUNTRY_PICKER")
    }

    /**
     * Applies every country whose dial code equals the stored one; if several countries share that
     * code, the last match in the list sets the flag.
     */
    private fun setNigeriaCountryCode() {
        val allCountries = Country.getAllCountries()
        for (i in 0 until allCountries.size) {
            val country = allCountries[i]
            if (country.dialCode == defaultcountrycode) {
                defaultcountrycode = country.dialCode
                requireView().imgCountry!!.setImageResource(country.flag)
                requireView().txtCountryCode!!.setText(country.dialCode)
            }
        }
    }

    private fun openPrescriptionDialog() {
        val items = arrayOf<CharSequence>("Open Camera", "Choose from Gallery", "Cancel")
        val builder = AlertDialog.Builder(activity)
        // Branches by comparing the tapped label text, so renaming an item in the array needs the
        // matching string below changed too.
        builder.setItems(items) { dialog, item ->
            when {
                items[item] == "Open Camera" -> {
                    // The camera needs both CAMERA and write access; if either is missing, all
                    // three permissions are requested and onRequestPermissionsResult launches the
                    // camera once all are granted.
                    if (checkPermission(Manifest.permission.CAMERA) && checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        launchCamera()
                    } else {
                        requestSpecifiedPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA), PermissionManager.CAMERA_STORAGE_PERMISSION_RC)
                    }
                }
                items[item] == "Choose from Gallery" -> {
                    if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        launchGallery()
                    } else {
                        requestSpecifiedPermissions(arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE), PermissionManager.READ_WRITE_STORAGE_PERMISSION_RC)
                    }
                }
                items[item] == "Cancel" -> {
                    dialog.dismiss()
                }
            }
        }
        builder.show()
    }

    private fun launchGallery() {
        val intent = Intent(activity, ImagePickActivity::class.java)
        // No camera tile in the picker and a single image at most; the selection returns to
        // onActivityResult under request code 256.
        intent.putExtra("IsNeedCamera", false)
        intent.putExtra("MaxNumber", 1)
        startActivityForResult(intent, 256)
    }

    private fun launchCamera() {
        captureFromCamera()
    }

    private fun captureFromCamera() {

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var file: Pair<File, String>? = null
        try {
            // Returns the file to write into and its path string; an IOException leaves file null,
            // so nothing is launched and the user sees no message.
            file = AppUtils.createImageFile(requireContext())
        } catch (ex: IOException) {
            // Error occurred while creating the File
            Logger.log("Take Picture: $ex")
        }

        // Continue only if the File was successfully created
        if (file != null) {
            currentPhotoPath = file.second
            // The authority is the package name plus ".provider", which has to match the
            // FileProvider declared in the manifest or getUriForFile throws.
            currentPhotoPathUri = FileProvider.getUriForFile(requireContext(),
                    requireContext().packageName + ".provider", file.first)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoPathUri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageCaptureLauncher.launch(intent)
        }
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is
     * constructed, as the Activity Result API requires.
     */
    val imageCaptureLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            Logger.log("ImagePicker: Image:  $currentPhotoPathUri")
            if (currentPhotoPathUri != null) {
                uploadImgAWS(currentPhotoPath)
            }
        }
    }

    /**
     * Builds the storage folder from the logged-in user's id in the "LOGIN_DATA" preference, so it
     * needs stored login data with a non-null userdata.
     */
    private fun uploadImgAWS(path: String?) {
        val prefJson = Pref.getString("LOGIN_DATA", null)
        val data = Gson().fromJson(prefJson, Data::class.java)

        dialog = ProgressDialog.show(activity, "", "Uploading prescription, Please Wait...")
        val filePath = "/hello_doc/prescription_image/${data.userdata!!.id}"
        if (path != null) {
            var compressedImageFile: File?
            try {
                // If compression throws, the original file is uploaded instead, so a failed
                // compression never stops the upload.
                compressedImageFile = Compressor(requireActivity()).compressToFile(File(path))
            } catch (e: Exception) {
                compressedImageFile = File(path)
            }
            AWSUtil.uploadFile(requireActivity(), compressedImageFile!!, filePath, object : UploadPicToAWSListenera {
                override fun onError(error: String) {
                    Logger.log(error)
                    dialog?.dismiss()
                    if (activity != null) {
                        showMsg("Message", "Upload failed. Please try again!")
                    }
                }

                // The lead uses patientMobile, type "prescription" and the URL returned by the
                // upload; the presenter's reply comes back through onDocLeadResponse or
                // onDocLeadResponseFail.
                override fun onSuccess(url: String) {
                    Logger.log("Upload success")
                    Logger.log("Uploaded images path on server: $url")
                    dialog?.dismiss()
                    val mobile = requireView().edtMobile?.text.toString().trim()

                    val docLead = PostDocLead()
                    docLead.mobile = patientMobile
                    docLead.type = "prescription"
                    docLead.url = url
                    postLead(docLead)
                }

                override fun onProgress(progress: Float) {

                }
            })
        }
    }

    /**
     * Forwards to the presenter; the !! on either value throws if it is null.
     */
    private fun postLead(docLead: PostDocLead?) {
        leadPresenter!!.postDocLead(docLead!!)
    }

    /**
     * Makes the preview visible and loads the file into it with Glide; context!! throws if the
     * fragment is detached.
     */
    private fun showPrescriptionImage(file: File) {
        requireView().imgPrescription.visibility = View.VISIBLE
        Glide.with(context!!).load(file).into(requireView().imgPrescription)
    }
}
