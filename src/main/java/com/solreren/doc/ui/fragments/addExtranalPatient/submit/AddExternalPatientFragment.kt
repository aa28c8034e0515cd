/*
 * Registers an external patient from a form and, in the sponsor-indigent flow, follows up by
 * posting a healthies debit transaction. setTests and setFromSrc supply the model, gender and
 * source screen, and onCreate attaches a SubmitExternalPresneter. addMember validates the fields,
 * writes them into the shared ExternalPatientModel and hands it to the presenter. The presenter
 * answers through onAddExternalPatient, which either builds and posts a TransactionRequest that
 * ends in onTransactionSuccessResponse, or clears the saved booking prefill and shows success.
 * Both success paths pop the booking screens off the back stack, and the date of birth comes from
 * the spinner picker or is derived from the typed age.
 */
package com.solreren.doc.ui.fragments.addExtranalPatient.submit

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.solreren.doc.R
import com.solreren.doc.data.network.models.addExternalPaient.AddExternalPatientData
import com.solreren.doc.data.network.models.addExternalPaient.AddExternalPatientResponse
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.quickteller.transaction.OtherParams
import com.solreren.doc.data.network.models.quickteller.transaction.request.TransactionRequest
import com.solreren.doc.data.network.models.quickteller.transaction.response.TransactionData
import com.solreren.doc.events.RefreshReferrals
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.addExtranalPatient.ExternalPatientModel
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.getAge
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AddExternalPatientFragment : NewBaseFragment(),
        DatePickerDialog.OnDateSetListener, SubmitExternalPatientView {

    /**
     * Created and attached in onCreate; every submission and transaction goes through it.
     */
    private var externalPresneter: SubmitExternalPresneter<SubmitExternalPatientView>? = null
    /**
     * Model supplied through setTests; addMember writes the form into it in place and submits
     * nothing while it is null.
     */
    private var externalPatientModel: ExternalPatientModel? = null
    /**
     * Gender from setTests, copied into the model on submit, where it must be non-null.
     */
    private var gender: String? = null
    /**
     * Progress dialog created by showLoading and dismissed by hideLoading or onAuthFail.
     */
    private var dialog: ProgressDialog? = null
    /**
     * Source screen tag from setFromSrc: "bookTest" and "dashboard" enable the prefill and mark
     * the patient not sponsored, and "openSponserIndigent" in any case routes success into the
     * healthies transfer.
     */
    private var fromSrc: String? = null
    private var yearDifference: Int = 0
    /**
     * Auth token read from preferences in onCreate and sent with the add-patient request; a stored
     * TOKEN is required.
     */
    internal lateinit var token: String
    private var root: View? = null
    private var doctorAppPresenter: DoctorAppPresenterImpl? = null
    /**
     * Picked date of birth, formatted by AppUtils.cleanDate; it stays empty until a date is
     * picked, which lets addMember fall back to the age field.
     */
    private var dob: String = ""

    /**
     * Requires setFromSrc to have run before it is read.
     */
    private val isFromSponsorIndigent: Boolean
        get() = fromSrc!!.equals("openSponserIndigent", ignoreCase = true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The token is read first, then the fragment attaches as the presenter's view so presenter
        // responses reach the callbacks below.
        token = Pref.getString("TOKEN")!!
        externalPresneter = SubmitExternalPresneter<SubmitExternalPatientView>()
        externalPresneter!!.onAttach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_add_patient, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.txtTitle).text = getString(R.string.page_title_patient_registration)
        // Opens a spinner date picker bounded from Constants.DOB_MIN_YEAR years ago up to today,
        // defaulting to today's month and day in 1990.
        requireView().findViewById<TextView>(R.id.txtDate).setOnClickListener {
            val now = Calendar.getInstance()
            val month = now.get(Calendar.MONTH)
            val day = now.get(Calendar.DAY_OF_MONTH)

            // The 1990 default in the same formatting onDateSet writes into the field, used below
            // to tell a real earlier pick from the default.
            val defaultDate = AppUtils.cleanDate(1990, month, day)
            val dateStr = requireView().findViewById<TextView>(R.id.txtDate).text.toString().trim()

            val spinnerDatePickerDialogBuilder = SpinnerDatePickerDialogBuilder()
                    .context(context)
                    .callback(this@AddExternalPatientFragment)
                    .defaultDate(1990, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
                    .minDate(now.get(Calendar.YEAR) - Constants.DOB_MIN_YEAR, month, day)
                    .maxDate(now.get(Calendar.YEAR), month, day)

            // A previous pick other than the default reopens the picker on that date;
            // getDMYFromString yields day, month and year, and the month is shifted back to
            // zero-based, so 15-06-1985 becomes defaultDate(1985, 5, 15).
            if (dateStr.isNotEmpty()) {
                val defDate = AppUtils.getDMYFromString(dateStr, "dd-MM-yyyy")

                if (dateStr != defaultDate && defDate != null) {
                    spinnerDatePickerDialogBuilder.defaultDate(defDate[2], defDate[1] - 1, defDate[0])
                }
            }

            val dialog = spinnerDatePickerDialogBuilder.build()

            dialog.show()
        }

        requireView().findViewById<Button>(R.id.btnAddMember).setOnClickListener { addMember() }

        // Leaves the screen and posts RefreshReferrals so subscribers reload; the event is posted
        // even when there is no fragment manager.
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (this@AddExternalPatientFragment.getFragmentManager() != null) {
                this@AddExternalPatientFragment.getFragmentManager()?.popBackStack()
            }
            EventBus.getDefault().post(RefreshReferrals())
        }
    }

    /**
     * Checks the fields in order and stops with an alert at the first problem. Email is optional,
     * but a picked date of birth or an age is required. The values are then written into
     * externalPatientModel and submitted with the token.
     */
    private fun addMember() {
        val fName = requireView().findViewById<EditText>(R.id.edtFname)?.text.toString().trim()
        val lName = requireView().findViewById<EditText>(R.id.edtLname)?.text.toString().trim()
        val mobile = requireView().findViewById<EditText>(R.id.edtPhone)?.text.toString().trim()
        val email = requireView().findViewById<EditText>(R.id.edtEmail)?.text.toString().trim()
        val dob = this.dob.trim()
        val age = requireView().findViewById<EditText>(R.id.edtAge).text.toString().trim()

        if (fName.isEmpty()) {
            showError("Please enter first name")
            return
        }
        if (lName.isEmpty()) {
            showError("Please enter last name")
            return
        }
        if (mobile.isEmpty()) {
            showError("Please enter mobile number")
            return
        }
        // Returns false for an invalid number, otherwise the normalised number
        val validMobile = AppUtils.validateMobileNumber(mobile)
        // The type check tells the Boolean false case apart, so the String cast at submit only
        // runs on a normalised number.
        if (validMobile is Boolean && !validMobile) {
            showError("Please enter valid mobile number")
            return
        }
        if (email.isNotEmpty() && !AppUtils.checkEmail(email)) {
            showError("Enter valid email ID")
            return
        }
        if (dob.isEmpty() && age.isEmpty()) {
            showError("Please enter either Date of Birth or Age")
            return
        }

        externalPatientModel?.let {
            it.first_name = fName
            it.last_name = lName
            it.mobile = validMobile as String
            it.dob = dob
            it.gender = gender!!
            it.email = email

            // Without a picked date, the date of birth is derived from age as today's month and
            // day in the current year minus age; age 30 gives the year thirty years back.
            if (dob.isEmpty()) {
                val now = Calendar.getInstance()
                val year = now.get(Calendar.YEAR)
                val month = now.get(Calendar.MONTH)
                val day = now.get(Calendar.DAY_OF_MONTH)

                val yearDifference = year - age.toInt()
                it.dob = AppUtils.cleanDate(yearDifference, month, day)!!
            }

            // Patients booked from the test booking or dashboard flows are flagged as not
            // sponsored.
            if ("bookTest" == fromSrc || "dashboard" == fromSrc) {
                it.not_sponsored = "1"
            }

            // The presenter's answer arrives through onAddExternalPatient.
            externalPresneter?.addExternalPatient(token, it)
        }
    }

    /**
     * Stores the picked date in dob and the date field, then fills the age field from it. dob is
     * parsed back with the dd-MM-yyyy pattern, so AppUtils.cleanDate has to produce that pattern.
     */
    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        dob = AppUtils.cleanDate(year, monthOfYear, dayOfMonth)!!
        requireView().findViewById<TextView>(R.id.txtDate)?.text = dob
        // getYearsDifference takes a one-based month while the picker gives a zero-based one,
        // hence the + 1.
        yearDifference = AppUtils.getYearsDifference(dayOfMonth, monthOfYear + 1, year)

        val df = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val birthDate = df.parse(dob)
        val userAge = getAge(birthDate)

        requireView().findViewById<EditText>(R.id.edtAge).setText(userAge.toString())
    }

    /**
     * Shows msg in a CommonMessageDialogFragment, passing TITLE and MSG as arguments; nothing is
     * shown without a fragment manager.
     */
    private fun showError(msg: String) {
        val fragment = CommonMessageDialogFragment()
        val bundle = Bundle()
        bundle.putString("TITLE", "Alert")
        bundle.putString("MSG", msg)
        fragment.arguments = bundle
        if (fragmentManager != null) {
            fragment.show(fragmentManager!!, "dialogFrag")
        }
    }

    override fun onAuthFail() {
        super.onAuthFail()
        // Also closes any progress dialog left open by showLoading.
        if (dialog != null)
            dialog!!.dismiss()
    }

    private fun transferHealthies(transferHealthiesData: TransactionRequest) {
        externalPresneter?.postTransaction(transferHealthiesData)
    }

    /**
     * Builds a "dr" transaction of type "Patient sponsored" for the test total amount, against the
     * mobile of the logged-in user read from the LOGIN_DATA JSON in preferences. The form and the
     * add-patient response travel together in other_param, and the description is the patient's
     * first and last name. data must be non-null.
     */
    private fun getTransferHealthiesData(externalPatientModel: ExternalPatientModel,
                                         data: AddExternalPatientData?): TransactionRequest {
        val loginDataStr = Pref.getString("LOGIN_DATA", "")
        val loginData = Gson().fromJson<Data>(loginDataStr, Data::class.java)

        val otherParams = OtherParams()
        otherParams.request = externalPatientModel
        otherParams.response = data!!

        val request = TransactionRequest()
        request.healthies = externalPatientModel.test_total_amount
        request.transaction_type = "dr"
        request.type = "Patient sponsored"
        request.mobile = loginData!!.userdata!!.mobile.toString()
        request.description = externalPatientModel.first_name!! + " " + externalPatientModel.last_name!!
        request.other_param = otherParams

        return request
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // In the book-test and dashboard flows, the phone and name saved under the
        // SP_BOOK_TEST_PATIENT keys are prefilled. The name is split on spaces, with the first
        // word going to first name and the second to last name, so "Ann Marie Lee" fills Ann and
        // Marie.
        if ("bookTest" == fromSrc || "dashboard" == fromSrc) {
            val patientMobile = Pref.getString(Constants.SP_BOOK_TEST_PATIENT_MOBILE, "")
            val name = Pref.getString(Constants.SP_BOOK_TEST_PATIENT_NAME, "")

            requireView().findViewById<EditText>(R.id.edtPhone)?.setText(patientMobile)

            if (name.isNotEmpty()) {
                val names = name.split(" ")

                if (names.size > 1) {
                    requireView().findViewById<EditText>(R.id.edtFname)?.setText(names[0])
                    requireView().findViewById<EditText>(R.id.edtLname)?.setText(names[1])
                } else {
                    requireView().findViewById<EditText>(R.id.edtFname)?.setText(names[0])
                }
            }
        }
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // The message is shown only while the fragment is attached to an activity.
        if (activity != null)
            showMsg("Message", msg)
    }

    /**
     * Needed before submitting: addMember writes the form into this same model object.
     */
    fun setTests(externalPatientModel: ExternalPatientModel, gender: String) {
        this.externalPatientModel = externalPatientModel
        this.gender = gender
    }

    fun setFromSrc(fromSrc: String) {
        this.fromSrc = fromSrc
    }

    override fun showLoading() {
        super.showLoading()
        // The dialog is created only while the fragment is added, so hideLoading checks for null.
        if (isAdded) {
            dialog = ProgressDialog.show(activity, "", "Please Wait...")
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        dialog?.dismiss()
    }

    override fun onAddExternalPatient(body: AddExternalPatientResponse) {
        // In the sponsor-indigent flow the new patient is not finished here; the form and the
        // response are posted as a healthies transfer. Otherwise the saved booking prefill is
        // cleared so the next booking starts empty, and the confirmation is shown.
        if (isFromSponsorIndigent) {
            externalPatientModel?.let { transferHealthies(getTransferHealthiesData(it, body.data)) }
        } else {
            Pref.putString(Constants.SP_BOOK_TEST_PATIENT_NAME, null)

            Pref.putString(Constants.SP_BOOK_TEST_PATIENT_MOBILE, null)

            val mobileMsg = getString(R.string.booking_confirmation_message)
            showSuccess(mobileMsg)
        }
    }

    private fun showSuccess(mobileMsg: String) {
        if (activity != null)
            showMsg("Success", mobileMsg)

        // After this screen is popped, each named pop removes entries down to and including that
        // name, if present.
        if (this@AddExternalPatientFragment.getFragmentManager() != null) {
            // Clear the booking flow from the back stack
            getFragmentManager()?.popBackStack()
            getFragmentManager()?.popBackStack("addExternalPatient", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            getFragmentManager()?.popBackStack("genderScreen", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            getFragmentManager()?.popBackStack("bookTest", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            getFragmentManager()?.popBackStack("selectCenterID", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }


    /**
     * Ends the sponsor-indigent flow the same way as a direct booking.
     */
    override fun onTransactionSuccessResponse(data: TransactionData) {
        showSuccess("Test Booked Successfully")
    }

    /**
     * Failure is logged and shown to the user.
     */
    override fun onTransactionFailureResponse(msg: String) {
        Logger.log(msg)
        if (activity != null)
            showMsg("Message", msg)
    }

}
