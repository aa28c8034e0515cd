/*
 * Collects a patient's details for an eye-care visit, checks them, and submits them together with
 * the logged-in doctor's details through DoctorAppPresenterImpl. The date picker fills dob through
 * onDateSet, and the save button runs onSaveData, which checks fields in a fixed order and stops
 * at the first failure with a message dialog. A successful request shows the returned mobile
 * message, posts RefreshFamily on the EventBus and pops the fragment, while an error only shows
 * its message. The progress dialog opened after sending is closed in either callback.
 */
package com.solreren.doc.ui.fragments.banner

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.tramsun.libs.prefcompat.Pref
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.solreren.doc.R
import com.solreren.doc.data.network.models.eyecare.EyeCareData
import com.solreren.doc.events.RefreshFamily
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.Logger
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class EyeCareFragment : BaseFragment(), DatePickerDialog.OnDateSetListener {

    /**
     * Kept so that onSaveData can look up the checked gender button by its id.
     */
    private var root: View? = null
    private var token: String? = null
    private var doctorAppPresenter: DoctorAppPresenterImpl? = null
    private var dialog: ProgressDialog? = null
    /**
     * Stays null until a date is picked; onSaveData treats null as no date chosen.
     */
    private var dob: String? = null
    /**
     * Rebuilt on every save from the three check boxes as a comma-separated list.
     */
    private var booking_type: String? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_eye_care, container, false)
        return root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.txtTitle).text = getString(R.string.page_title_eye_care)

        val rbFemale = requireView().findViewById<AppCompatRadioButton>(R.id.rbFemale)
        // Female is preselected, so the gender group has a checked button when the form is saved.
        rbFemale?.isChecked = true



        // Read once here; onSaveData passes it with !!, so a missing token throws inside that
        // method's try block and the request is not sent.
        token = Pref.getString("TOKEN")

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (fragmentManager != null)
                fragmentManager?.popBackStack()
        }

        requireView().findViewById<RelativeLayout>(R.id.rlDate).setOnClickListener {
            onDateClick()
        }

        requireView().findViewById<Button>(R.id.btnSave).setOnClickListener {
            onSaveData()
        }


    }

    private fun onDateClick() {
        val calendar: Calendar = Calendar.getInstance()

        calendar.get(Calendar.MONTH)
        calendar.get(Calendar.DAY_OF_MONTH)


        // The range runs from the same day and month DOB_MIN_YEAR years back up to today, so
        // future dates cannot be chosen.
        val dialog = SpinnerDatePickerDialogBuilder()
            .context( context)
            .callback(this)
            .minDate(calendar.get(Calendar.YEAR)-Constants.DOB_MIN_YEAR, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            .maxDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            .build()

        dialog.show()


    }

    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {

        // monthOfYear is zero-based, hence the +1: picking 5 January 2000 gives "5-1-2000", with
        // no zero padding.
        dob = "${dayOfMonth}-${monthOfYear+1}-${year}"
        requireView().findViewById<TextView>(R.id.txtDate)?.text = dob

    }


    /**
     * Shows msg in a CommonMessageDialogFragment titled "Message", passed through its TITLE and
     * MSG arguments.
     */
    private fun showError(msg: String) {
        val newFragment = CommonMessageDialogFragment()
        val bundle = Bundle()
        bundle.putString("TITLE", "Message")
        bundle.putString("MSG", msg)
        newFragment.setArguments(bundle)
        val transaction = requireFragmentManager()
        newFragment.show(transaction, "dialogFrag")
    }


    private fun onSaveData() {
        println("onSaveData")
        // Reset first so that boxes unchecked since the last save do not carry over.
        booking_type = null
        // Trimming with it <= ' ' removes spaces and control characters at both ends.
        val fname = requireView().findViewById<EditText>(R.id.edtFname)?.text.toString().trim { it <= ' ' }
        val lname = requireView().findViewById<EditText>(R.id.edtLname)?.text.toString().trim { it <= ' ' }
        val mname = requireView().findViewById<EditText>(R.id.edtMname)?.text.toString().trim { it <= ' ' }
        val phone = requireView().findViewById<EditText>(R.id.edtPhone)?.text.toString().trim { it <= ' ' }

        val radioButtonID = requireView().findViewById<RadioGroup>(R.id.radioEyeGroupGender).checkedRadioButtonId
        val radioButton = root!!.findViewById<AppCompatRadioButton>(radioButtonID)

        if (requireView().findViewById<CheckBox>(R.id.checkBox_Consulation).isChecked)
            booking_type = "consultation"

        // Each box appends to what earlier boxes set: all three checked gives
        // "consultation,investigation,surgery", and only the last two gives
        // "investigation,surgery".
        if (requireView().findViewById<CheckBox>(R.id.checkBox_Investigation).isChecked) {
            booking_type = if (booking_type != null && !booking_type!!.isEmpty())
                booking_type + "," + "investigation"
            else
                "investigation"
        }

        if (requireView().findViewById<CheckBox>(R.id.checkBox_Surgery).isChecked) {
            booking_type = if (booking_type != null && !booking_type!!.isEmpty())
                booking_type + "," + "surgery"
            else
                "surgery"
        }





        //data for sending if passed valdidations

        if (fname.isEmpty()) {
            showError("Please enter first name")
            return
        }

        // The checks stop at the first failure, so one message appears per tap, and the middle
        // name is required as well.
        if (mname.isEmpty()) {
            showError("Please enter middle name")
            return
        }

        if (lname.isEmpty()) {
            showError("Please enter last name")
            return
        }



        // dob is set only by onDateSet, so this catches a date that was never picked.
        if (dob==null) {
            showError("Please select date of birth")
            return
        }

        if (phone.isEmpty()) {
            showError("Please enter patient's mobile number")
            return
        }

        if (AppUtils.validateMobileNumber(phone) == false) {
            showError("Please enter valid mobile number")
            return
        }


        // Email is optional: it is checked only when something was typed, and it is sent
        // untrimmed.
        if (requireView().findViewById<EditText>(R.id.edtEmail).text.toString().isNotEmpty())
            if (!AppUtils.checkEmail(requireView().findViewById<EditText>(R.id.edtEmail).text.toString())) {
                showError("Enter valid email ID")
                return
            }





        // booking_type is still null only when none of the three boxes was checked.
        if(booking_type==null){
            showError("Please select booking option")
            return
        }


        val dataToSend = EyeCareData()
        dataToSend.first_name= fname
        dataToSend.middle_name= mname
        dataToSend.last_name= lname
        dataToSend.dob= dob
        dataToSend.gender = radioButton.text.toString()
        dataToSend.email= requireView().findViewById<EditText>(R.id.edtEmail).text.toString()
        dataToSend.mobile_no= phone
        dataToSend.booking_type= booking_type



        // The gender label is compared with "female" ignoring case, and any other label gives
        // "Mr".
        val title = if (radioButton.text.toString().toLowerCase() == "female") "Mrs" else "Mr"
        dataToSend.title= title



        doctorAppPresenter = DoctorAppPresenterImpl(this)
        // LOGIN_DATA must hold JSON whose userdata value parses as an object with first_name,
        // last_name, gender, mobile and speciality. A missing key or bad JSON is logged and ends
        // the method before sending and before the progress dialog opens.
        val login_data = Pref.getString("LOGIN_DATA");
        try {
            val jsonObject = JSONObject(login_data)
            val userdata = JSONObject(jsonObject.getString("userdata"))

            dataToSend.doc_first_name = userdata.getString("first_name")
            dataToSend.doc_last_name = userdata.getString("last_name")
            dataToSend.doc_gender = userdata.getString("gender")
            dataToSend.doc_mobile = userdata.getString("mobile")
            dataToSend.doc_middle_name =""
            dataToSend.doc_speciality = userdata.getString("speciality")

            Logger.log(Gson().toJson(dataToSend))
            // The reply arrives through onCreateEyeCareVisit or onError.
            doctorAppPresenter?.createEyeCareVisit(token!!, dataToSend)

        } catch (ex: Exception) {
            Logger.log(ex.toString())
            return
        }

        println(login_data)
        println(dataToSend)


        // Opened only after the request has been sent; both callbacks close it through the dialog
        // field.
        dialog = ProgressDialog.show(activity, "", "Please Wait...")

    }

    /**
     * The body must be a JSON object with a string mobile_msg. The message is shown only while an
     * activity is attached, but the refresh event and the back-stack pop happen either way.
     */
    override fun onCreateEyeCareVisit(body: JsonElement) {
        super.onCreateEyeCareVisit(body)
        dialog?.dismiss()
        if(activity !=null){
            val myObj  = body.asJsonObject
            val message  = myObj.get("mobile_msg").asString
            messageDialogue("Success",message)
        }
        EventBus.getDefault().post(RefreshFamily())
        if (fragmentManager != null)
            fragmentManager?.popBackStack()

    }



    /**
     * The form stays open, so the user can correct it and save again.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        dialog?.dismiss()
        if(activity !=null){
            messageDialogue("Message",msg)
        }

    }


}
