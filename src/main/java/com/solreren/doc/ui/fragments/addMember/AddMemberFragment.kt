/*
 * Screen for adding a family member: it gathers a photo, names, relation, date of birth, mobile
 * number and gender, validates them, compresses and uploads the photo, then sends the member
 * record through the presenter. Results come back through overridden BaseFragment callbacks: the
 * relation list fills the spinner, and the save response or error closes the flow. The image
 * picker sets filePath and the date picker sets dob, and both are read at validation time. One
 * progress dialog is shown before the upload and dismissed by whichever upload or response
 * callback runs. The presenter and token are set in onViewCreated, before onActivityCreated uses
 * them.
 */
package com.solreren.doc.ui.fragments.addMember

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSpinner

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.tramsun.libs.prefcompat.Pref
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.solreren.doc.R
import com.solreren.doc.callBacks.UploadPicToAWSListenera
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.myFamily.MyFamilyData
import com.solreren.doc.data.network.models.relationlist.RelationList
import com.solreren.doc.events.RefreshFamily
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment
import com.solreren.doc.utils.AWSUtil
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.FetchPath
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.PermissionManager

import de.hdodenhof.circleimageview.CircleImageView

import id.zelory.compressor.Compressor

import java.io.File
import java.io.IOException
import java.util.Calendar

import org.greenrobot.eventbus.EventBus

class AddMemberFragment : BaseFragment(), DatePickerDialog.OnDateSetListener {
    /**
     * Kept so the upload-success step can look up the checked gender button by id.
     */
    private var root: View? = null
    private var doctorAppPresenter: DoctorAppPresenterImpl? = null
    private var token: String? = null
    /**
     * Set only by the picker result. Its null check is the "photo required" validation, and it is
     * the file that gets compressed and uploaded.
     */
    private var filePath: String? = null
    /**
     * Shown in onSaveData and dismissed by the upload error, upload success, save response or
     * error callback.
     */
    private var dialog: ProgressDialog? = null
    /**
     * Day-month-year without zero padding, for example "5-3-Y". It stays null until a date is
     * picked, which validation checks.
     */
    private var dob: String? = null
    /**
     * Position 0 holds the placeholder. Server relation names are appended after it.
     */
    private val relations = ArrayList<String>()
    private var relationAdapter: ArrayAdapter<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_add_member, container, false)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.txtTitle).setText(getString(R.string.page_title_add_family_member))
        // Starts the gender group with a selection, so the upload-success step finds a checked
        // button.
        requireView().findViewById<AppCompatRadioButton>(R.id.rdFemale)?.isChecked = true

        // The fragment is passed as the presenter's callback target, which the overridden response
        // methods rely on.
        doctorAppPresenter = DoctorAppPresenterImpl(this)
        // Later dereferenced with !! in getRelationsList and addMember, so a missing token throws
        // there.
        token = Pref.getString("TOKEN")

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (fragmentManager != null)
                fragmentManager?.popBackStack()
        }

        requireView().findViewById<CircleImageView>(R.id.profilePic).setOnClickListener {
            choosePic() }

        requireView().findViewById<RelativeLayout>(R.id.rlDate).setOnClickListener {
            onDateClick() }

        requireView().findViewById<Button>(R.id.btnSave).setOnClickListener {
            onSaveData() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the presenter and token are already set.
        getRelationsList()
    }

    private fun getRelationsList() {
        // Added before the request so it stays the spinner's first and default item; validation
        // compares against it.
        relations.add("Select Relation")
        doctorAppPresenter?.getRelationsList(token!!)
    }

    private fun onDateClick() {
        val cal = Calendar.getInstance()
        val month = cal[Calendar.MONTH]
        val day = cal[Calendar.DATE]
        val year = cal[Calendar.YEAR]


        // The range runs from the same day and month, Constants.DOB_MIN_YEAR years back, up to
        // today, so future dates cannot be chosen.
        SpinnerDatePickerDialogBuilder()
                .context(context)
                .callback(this)
                .minDate(year - Constants.DOB_MIN_YEAR, month, day)
                .maxDate(year, month, day)
                .build()
                .show()
    }

    @SuppressLint("SetTextI18n")
    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // monthOfYear is zero-based, hence +1: day 5, monthOfYear 2 and year Y give "5-3-Y".
        val monthName = dayOfMonth.toString() + "-" + (monthOfYear + 1).toString() + "-" + year
        dob = monthName
        requireView()?.findViewById<TextView>(R.id.txtDate)?.setText(monthName)
    }

    private fun choosePic() {
        selectPicture()
    }


    private fun selectPicture() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        // Request code 105 is the one onActivityResult matches.
        startActivityForResult(Intent.createChooser(intent,
                "Select Picture"), 105)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are ignored.
        if (requestCode == 105) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    if (data != null) {
                        try {
                            // The file path from the content URI is what gets uploaded. The bitmap
                            // below is loaded only for the on-screen preview.
                            filePath = FetchPath.getPath(requireActivity(), data.data!!)
                            Logger.log(filePath)

                            // filePath is already assigned before this call, so if loading the
                            // preview throws IOException, the photo still counts as chosen.
                            val bitmap: Bitmap = MediaStore.Images.Media.getBitmap(requireActivity().contentResolver, data.data)
                            if (requireView().findViewById<CircleImageView>(R.id.profilePic) != null) {
                                Glide.with(requireContext())
                                        .asBitmap()
                                        .load(bitmap)
                                        .into(requireView().findViewById<ImageView>(R.id.profilePic))
                            }

                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
                // The toast is shown only while attached, since it needs an activity context.
                Activity.RESULT_CANCELED -> {
                    if (activity != null)
                        Toast.makeText(activity, "Cancelled", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PermissionManager.READ_WRITE_STORAGE_PERMISSION_RC -> {
                // A grant reopens the picker. A denial or an empty result shows an explanation,
                // but only while the fragment is attached.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectPicture()
                } else if (isAdded) {
                    showMsg("Notice", getString(R.string.permission_profile_photo))
                }
            }
        }
    }

    //------------------------- Check validation ----------------------------
    private fun onSaveData() {
        // The checks run in order: photo, first name, last name, relation, date, non-empty mobile,
        // then mobile validity. The first failure shows a dialog and stops.
        val fname = requireView().findViewById<EditText>(R.id.edtFname)?.text.toString().trim()
        val lname = requireView().findViewById<EditText>(R.id.edtLname)?.text.toString().trim()
        val relation = requireView().findViewById<AppCompatSpinner>(R.id.spRelations)?.selectedItem.toString()
        // ignoreCase lets this match the "Select Relation" placeholder despite the different
        // capitalisation.
        val isRelationSelect = relation.equals("Select relation", ignoreCase = true)
        val mobile = requireView().findViewById<EditText>(R.id.edtPhone)?.text.toString().trim()

        //validation
        if (filePath == null) {
            showError("Please add profile picture")
            return
        } else if (fname.isEmpty()) {
            showError("Please enter first name")
            return
        } else if (lname.isEmpty()) {
            showError("Please enter last name")
            return
        } else if (isRelationSelect) {
            showError("Please select relation")
            return
        } else if (dob == null) {
            showError("Please select date of birth")
            return
        } else if (mobile.isEmpty()) {
            showError("Please enter patient's mobile number")
            return
        } else {
            // The result is untyped here: Boolean false means invalid, and the upload-success step
            // treats a String result as the mobile to store.
            val m = AppUtils.validateMobileNumber(mobile)
            if (m is Boolean && !m) {
                showError("Please enter valid mobile number")
                return
            }
        }


        // The dialog stays up through the upload and is dismissed by the upload or response
        // callbacks.
        dialog = ProgressDialog.show(activity, "", "Please Wait...")
        uploadImgAWS(filePath)
    }

    /**
     * The message goes into a CommonMessageDialogFragment through its TITLE and MSG arguments.
     */
    private fun showError(msg: String) {
        val dialogFragment = CommonMessageDialogFragment()
        val bundle = Bundle()
        bundle.putString("TITLE", "Message")
        bundle.putString("MSG", msg)
        dialogFragment.arguments = bundle
        val manager = requireFragmentManager()
        dialogFragment.show(manager, "dialogFrag")
    }

    private fun uploadImgAWS(path: String?) {

        // Stored login JSON is parsed to reach the user id. A missing userdata throws. An id of 42
        // gives the folder "/hello_doc/profile_and_family_images/42".
        val loginData = Pref.getString("LOGIN_DATA", null)
        val data = Gson().fromJson(loginData, Data::class.java)
        val userdata = data.userdata!!
        val rootPath = "/hello_doc/profile_and_family_images/" + userdata.id
        if (activity != null && path != null) {
            // If compression throws, the uncompressed original is uploaded instead.
            val file = try {
                Compressor(requireActivity()).compressToFile(File(path))
            } catch (e: Exception) {
                File(path)
            }
            AWSUtil.uploadFile(requireActivity(), file, rootPath,
                    object : UploadPicToAWSListenera {
                        // Upload failure is only logged and the dialog closed; the user sees no
                        // message.
                        override fun onError(error: String) {
                            Logger.log(error)
                            if (dialog != null) {
                                if (dialog != null) dialog!!.dismiss()
                            }
                        }

                        override fun onProgress(progress: Float) {
                        }

                        // Field values are read again when the upload finishes, so edits made
                        // during the upload are what get sent.
                        override fun onSuccess(url: String) {
                            Logger.log("Upload success")
                            val familyData = MyFamilyData()
                            familyData.setPhoto(url)
                            familyData.setFirst_name(requireView().findViewById<EditText>(R.id.edtFname)?.text.toString().trim())
                            familyData.setLast_name(requireView().findViewById<EditText>(R.id.edtLname)?.text.toString().trim())
                            familyData.setDob(dob)
                            // The number is validated again here: a String result is stored, and
                            // any other result becomes an empty string.
                            val m = AppUtils.validateMobileNumber(requireView().findViewById<EditText>(R.id.edtPhone)
                                    ?.text.toString().trim())
                            familyData.setMobile((if (m is String) m else "") as String?)
                            familyData.setRelation(requireView().findViewById<AppCompatSpinner>(R.id.spRelations)?.selectedItem.toString())
                            val catGroup = requireView().findViewById<RadioGroup>(R.id.radioGroupGender)
                            val selectedId = catGroup.checkedRadioButtonId
                            // Looked up through root using the checked id; its label text becomes
                            // the gender value.
                            val radioSelected = root!!.findViewById<AppCompatRadioButton>(selectedId)
                            familyData.setGender(radioSelected.text.toString())

                            // Closed before addMember, so no progress dialog shows while the
                            // member request runs.
                            if (dialog != null) {
                                if (dialog != null) dialog!!.dismiss()
                            }

                            if (doctorAppPresenter != null) {
                                doctorAppPresenter!!.addMember(token!!, familyData)
                            }
                        }
                    })
        }

    }

    /**
     * This success path dismisses the dialog, shows the server's message and posts RefreshFamily
     * so listeners reload the family list. It then leaves the screen.
     */
    override fun onSaveMemberResponse(body: JsonElement) {
        super.onSaveMemberResponse(body)

        if (dialog != null) {
            if (dialog != null) dialog!!.dismiss()
        }
        if (activity != null) {
            // Expects the body to be a JSON object with a string field mobile_msg.
            messageDialogue("Success", body.asJsonObject["mobile_msg"].asString)
        }

        // Posted whether or not the fragment is still attached.
        EventBus.getDefault().post(RefreshFamily())

        if (fragmentManager != null) {
            fragmentManager?.popBackStack()
        }
    }

    override fun onError(msg: String) {
        super.onError(msg)

        if (dialog != null) {
            if (dialog != null) dialog!!.dismiss()
        }
        if (activity != null) {
            messageDialogue("Message", msg)
        }
    }

    /**
     * Names are appended after the placeholder, and each name must be non-null or !! throws.
     */
    override fun onGetRelationResponse(list: ArrayList<RelationList>) {
        super.onGetRelationResponse(list)
        for (i in list.indices) {
            relations.add(list[i].name!!)
        }
        // The names are added before this check, so relations updates even when the spinner can no
        // longer be bound.
        if (activity == null || view == null) return
        //Creating an array adapter to add items to the spinner.
        relationAdapter = ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_item, relations)
        relationAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        if (requireView().findViewById<AppCompatSpinner>(R.id.spRelations) != null) {
            //Setting the adapter to our spinner.
            requireView().findViewById<AppCompatSpinner>(R.id.spRelations).setAdapter(relationAdapter)

        }
    }
}
