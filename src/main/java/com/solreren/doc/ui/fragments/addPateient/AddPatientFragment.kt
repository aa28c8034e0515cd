/*
 * Collects a new patient's details from a form, checks them in a fixed order and sends them
 * through DoctorAppPresenterImpl for registration. The date picker callback fills dob and
 * yearDifference, which the submit handler later reads. On submit, a progress dialog opens and a
 * RegisterPatientModel is built, using the referral code from stored login data. The presenter's
 * reply comes back through onSaveMemberResponse or onError, and both close the dialog. On status
 * "1", RefreshReferrals is posted and ScheduleVisitFragment is added with the new user id.
 */
package com.solreren.doc.ui.fragments.addPateient

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.tramsun.libs.prefcompat.Pref
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.solreren.doc.R
import com.solreren.doc.events.RefreshReferrals
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment
import com.solreren.doc.ui.fragments.schedulevisit.ScheduleVisitFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.Logger

import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class AddPatientFragment : BaseFragment(), DatePickerDialog.OnDateSetListener {
    /**
     * Set only while a registration request is pending.
     */
    private var dialog: ProgressDialog? = null
    private var root: View? = null
    /**
     * Stays 0 until a date is picked, but the dob check runs before the age check, so 0 is never
     * tested alone.
     */
    private var yearDifference = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(R.layout.fragment_add_wecare_referral, container, false)
        return root
    }

    /**
     * Empty until onDateSet runs, and an empty value blocks submission.
     */
    private var dob: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.txtTitle)
            .setText(getString(R.string.page_title_patient_registration))
        // Female is preselected so the gender group starts with a checked button, which the submit
        // handler reads.
        requireView().findViewById<AppCompatRadioButton>(R.id.rdFemale)?.also {
            it.isChecked = true
        }

        requireView().findViewById<TextView>(R.id.txtDate).setOnClickListener {
            val calendar = Calendar.getInstance()
            // Only dates from DOB_MIN_YEAR years before today up to today can be picked, so no
            // future birth date is possible.
            SpinnerDatePickerDialogBuilder().context(context).callback(this)
                .minDate(calendar[Calendar.YEAR] - Constants.DOB_MIN_YEAR, calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
                .maxDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
                .build().show()

        }

        requireView().findViewById<Button>(R.id.btnAddMember).setOnClickListener {
            // Checks stop at the first failure, and each failure shows one alert through
            // showError.
            if (requireView().findViewById<EditText>(R.id.edtFname).text.toString().isEmpty()) {
                showError("Enter First name")
                return@setOnClickListener
            }
            if (requireView().findViewById<EditText>(R.id.edtLname).text.toString().isEmpty()) {
                showError("Enter Last name")
                return@setOnClickListener
            }
            if (requireView().findViewById<EditText>(R.id.edtPhone).text.toString().isEmpty()) {
                showError("Enter mobile number")
                return@setOnClickListener
            }
            // Any length of 10 or more passes, for example "0801234567". Anything shorter, such as
            // "080123", is rejected.
            if (requireView().findViewById<EditText>(R.id.edtPhone).text.toString().length < 10) {
                showError("Enter valid mobile number")
                return@setOnClickListener
            }
            if (dob.isEmpty()) {
                showError("Select date of birth")
                return@setOnClickListener
            }
            if (requireView().findViewById<EditText>(R.id.edtEmail).text.toString().isEmpty()) {
                showError("Enter valid email ID")
                return@setOnClickListener
            } else if (!AppUtils.checkEmail(requireView().findViewById<EditText>(R.id.edtEmail).text.toString())) {
                showError("Enter valid email ID")
                return@setOnClickListener
            }


            // yearDifference comes from the last picked date, so a patient aged 17 is refused here
            // even with every other field valid.
            if (yearDifference < 18) {
                showError("Patient should be 18 years above")
                return@setOnClickListener
            }

            // Dismissed in onSaveMemberResponse or onError once the presenter replies, or in the
            // catch below when the request cannot be built.
            dialog = ProgressDialog.show(activity, "", "Please Wait...")
            // The presenter is given this fragment, and its reply arrives in the overrides below.
            val doctorAppPresenterImpl = DoctorAppPresenterImpl(this)
            val token = Pref.getString("TOKEN")
            val loginData = Pref.getString("LOGIN_DATA")
                  try {
                      // LOGIN_DATA holds JSON whose "userdata" field is itself a JSON string, so
                      // it is parsed twice. A parse failure is logged and closes the dialog.
                      val json = JSONObject(loginData)
                      val userdata = JSONObject(json.getString("userdata"))
                      // The logged-in user's referral code becomes the patient's referrer.
                      val referrer = userdata.getString("referral_code")
                      val radioGroup = requireView().findViewById<RadioGroup>(R.id.radioGroupGender)
                      val selectedId: Int = radioGroup.checkedRadioButtonId
                      val radioButton = root?.findViewById<AppCompatRadioButton>(selectedId)
                      // If no button is checked, the !! throws and the catch below closes the
                      // dialog.
                      val gender: String = radioButton!!.text.toString()
                      val register = RegisterPatientModel()
                      register.first_name = requireView().findViewById<EditText>(R.id.edtFname).text.toString()
                      register.last_name = requireView().findViewById<EditText>(R.id.edtLname).text.toString()
                      register.dob = dob
                      // An 11-character number loses its first character, for example
                      // "08012345678" becomes "8012345678". Other lengths are sent unchanged.
                      register.mobile =
                          if (requireView().findViewById<EditText>(R.id.edtPhone).text.toString().length == 11) requireView().findViewById<EditText>(R.id.edtPhone).text.toString().substring(
                              1
                          ) else requireView().findViewById<EditText>(R.id.edtPhone).text.toString()
                      register.email = requireView().findViewById<EditText>(R.id.edtEmail).text.toString()
                      register.referrer = referrer
                      register.gender = gender
                      Logger.log(Gson().toJson(register))
                      doctorAppPresenterImpl.registerPatient(token, register)
                } catch (e: Exception) {
                    dialog?.dismiss()
                    Logger.log(e.toString())
                }
            }
            // RefreshReferrals is posted even when there is no fragment manager to pop.
            requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
                if (fragmentManager!=null){
                    requireFragmentManager().popBackStack()
                }
                EventBus.getDefault().post(RefreshReferrals())

            }
        }

        override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
            // The picker's month is zero-based, hence +1. Values are not zero-padded, so 5 March
            // 1990 gives "5-3-1990".
            dob = "$dayOfMonth-${monthOfYear+1}-$year"
            requireView().findViewById<TextView>(R.id.txtDate).text = dob
            // Takes the same day, corrected month and year as dob, and the result feeds the
            // 18-year check on submit.
            yearDifference = AppUtils.getYearsDifference(dayOfMonth, monthOfYear+1, year)

        }

        /**
         * Shows msg in a dialog titled "Alert". If the fragment has no fragment manager, nothing
         * is shown.
         */
        private fun showError(msg: String) {
            val commonMessageDialogFragment = CommonMessageDialogFragment()
            val bundle = Bundle()
            bundle.putString("TITLE", "Alert")
            bundle.putString("MSG", msg)
            commonMessageDialogFragment.arguments = bundle
            if (fragmentManager != null) {
                commonMessageDialogFragment.show(fragmentManager!!, "dialogFrag")
            }
        }

    /**
     * A "status" of "1" means success. Any other value shows the server's mobile_msg and leaves
     * the form open.
     */
    override fun onSaveMemberResponse(body: JsonElement) {
        super.onSaveMemberResponse(body)
        dialog?.dismiss()
        val json = body as JsonObject
        val status = json["status"].asString
        if (status == "1") {
            // The success message needs an attached activity, but navigation below runs either
            // way.
            if (activity != null) {
                val mobile_msg = json["mobile_msg"].asString
                messageDialogue("Success", mobile_msg)
            }

            val data = json["data"].asJsonObject
            val userid = data["user_id"].asString
            val args = Bundle()
            args.putString("userid", userid)

            val scheduleVisitFragment = ScheduleVisitFragment()
            scheduleVisitFragment.arguments = args
            EventBus.getDefault().post(RefreshReferrals())
            // The new fragment is added on top rather than replacing this one, so back returns to
            // the filled form.
            fragmentManager?.beginTransaction()
                ?.add(R.id.rootLayout, scheduleVisitFragment)?.addToBackStack("scheduleVisit")
                ?.commit()

        } else {
            val mobile_msg = json["mobile_msg"].asString
            messageDialogue("Message", mobile_msg)

        }

    }

    /**
     * Closes the progress dialog and shows the message only while attached to an activity.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        dialog?.dismiss()
        if (activity != null) {
            messageDialogue("Message", msg)

        }

    }
}
