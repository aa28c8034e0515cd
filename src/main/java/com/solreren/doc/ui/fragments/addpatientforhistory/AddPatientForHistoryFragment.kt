/*
 * Adds a patient record keyed by mobile number, first finding any patients already linked to that
 * number. Typing ten or more characters in the phone field asks the presenter for matches. The
 * response either shows a list of them or opens a blank form. Picking a listed patient either
 * opens their details screen or fills the form with their data. Submitting runs validateFields,
 * which copies the inputs into the shared addPatientForHistoryRequest before the presenter sends
 * it. On success this screen is replaced by PatientDetailsFragment. The request's gender, plus
 * dob, patient_id and account_id, are shared state written by several listeners.
 */
package com.solreren.doc.ui.fragments.addpatientforhistory

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.solreren.doc.R
import com.solreren.doc.data.network.models.patientHistory.AddPatientForHistoryRequest
import com.solreren.doc.data.network.models.patientHistory.AddPatientForHistoryResponse
import com.solreren.doc.data.network.models.patientHistory.PatientDataForPhone
import com.solreren.doc.data.network.models.patientHistory.PatientListForPhoneResponse
import com.solreren.doc.data.network.models.quickteller.RecentTransactionModel
import com.solreren.doc.events.RefreshPmsGetPatientListEvent
import com.solreren.doc.events.RefreshReferrals
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.patientHistory.adapter.ExistingPatientListForPhoneAdapter
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment
import com.solreren.doc.ui.fragments.pmspatientdetails.PatientDetailsFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants
import com.wooplr.spotlight.SpotlightView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_add_patient_for_history.*

import org.greenrobot.eventbus.EventBus

class AddPatientForHistoryFragment : NewBaseFragment(), DatePickerDialog.OnDateSetListener, AddPatientForHistoryView {

    /**
     * Gender is written here by the radio buttons, clickItem and the contact picker; every other
     * field is copied in only by validateFields, just before submission.
     */
    var addPatientForHistoryRequest = AddPatientForHistoryRequest()
    /**
     * Date of birth as displayed: set by onDateSet or copied from a picked patient, emptied when
     * the phone number drops below ten characters, and checked by validateFields.
     */
    private var dob = ""

    /**
     * Empty unless a listed patient that is not marked existing was picked; it is sent as the
     * request's patient_id.
     */
    private var patient_id = ""
    /**
     * Taken from the latest phone lookup response and copied into the request on submission; the
     * short-number reset does not clear it.
     */
    private var account_id = ""

    private var addPatientForHistoryPresenter: AddPatientForHistoryPresenter<AddPatientForHistoryView>? =
        null
    /**
     * The adapter keeps this same list instance, so each lookup refills it in place rather than
     * replacing it.
     */
    lateinit var list: ArrayList<PatientDataForPhone>
    lateinit var adapter: ExistingPatientListForPhoneAdapter

    private var userContact: RecentTransactionModel.User? = null
    private var yearDifference: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_patient_for_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter is created and attached before any listener that calls it is registered.
        addPatientForHistoryPresenter =
            AddPatientForHistoryPresenter<AddPatientForHistoryView>()
        addPatientForHistoryPresenter!!.onAttach(this)

        list = ArrayList()

        rvPatientsList.setLayoutManager(LinearLayoutManager(context))

        // On item tap, clickItem either navigates or fills the form, and then the form replaces
        // the list.
        adapter =
            ExistingPatientListForPhoneAdapter(
                context!!,
                list
            ) { item: PatientDataForPhone ->
                clickItem(item)
                llForm.visibility = View.VISIBLE
                rvPatientsList.visibility = View.GONE
                rl_addNewMember.visibility = View.GONE
            }

        rvPatientsList.setHasFixedSize(true)
        rvPatientsList.setAdapter(adapter)

        // The form and the add-new button stay hidden until a phone lookup returns.
        llForm.visibility = View.GONE
        rl_addNewMember.visibility = View.GONE

        // Gender is set only on click. Code that checks or clears the radios itself sets or resets
        // the request's gender directly.
        rdFemale?.setOnClickListener {
            if (rdFemale.isChecked)
                addPatientForHistoryRequest.gender = "female"
        }
        rdMale?.setOnClickListener {
            if (rdMale.isChecked)
                addPatientForHistoryRequest.gender = "male"
        }


        imgContacts.setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            // The picker opens only if some activity can handle picking a phone contact; otherwise
            // the tap does nothing.
            if (intent.resolveActivity(context!!.packageManager) != null) {
                // 259 is the request code for picking a contact
                startActivityForResult(intent, 259)
            }
        }

        rl_addNewMember.setOnClickListener {
            llForm.visibility = View.VISIBLE
            txt_addPatientForHistory.visibility = View.VISIBLE
            rvPatientsList.visibility = View.GONE
            rl_addNewMember.visibility = View.GONE
        }

        rlDate.setOnClickListener {
            val today = Calendar.getInstance()
            val year = today[Calendar.YEAR]
            val month = today[Calendar.MONTH]
            val day = today[Calendar.DAY_OF_MONTH]

            // Allowed dates run from Constants.DOB_MIN_YEAR years before today up to today, so a
            // future birth date cannot be picked; the choice arrives in onDateSet.
            val builder = SpinnerDatePickerDialogBuilder()
                .context(context)
                .callback(this)
                .minDate(year - Constants.DOB_MIN_YEAR, month, day)
                .maxDate(year, month, day)
                .build()

            builder.show()
        }


        // The progress bar appears only after validation has filled the request; the presenter's
        // response or error path hides it.
        txt_addPatientForHistory.setOnClickListener {
            if (validateFields()) {
                progressBar?.visibility = View.VISIBLE
                addPatientForHistoryPresenter?.addPatientForHistory(addPatientForHistoryRequest)
            }
        }

        // Going back pops this screen and posts RefreshReferrals for any subscribers.
        imgMenu.setOnClickListener {
            fragmentManager?.run {
                popBackStack()
            }

            EventBus.getDefault().post(RefreshReferrals())
        }


        edtPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Every change at ten or more trimmed characters starts a new lookup, so typing an
                // eleventh digit queries again. Any shorter value wipes the form, so one number's
                // patient data is never submitted under another number.
                if (edtPhone.text.toString().trim().length >= 10) {

                    txt_addPatientForHistory.visibility = View.VISIBLE

                    addPatientForHistoryPresenter?.getPatientListForPhone(edtPhone.text.toString().trim())
                } else {
                    edtFname.text.clear()
                    edtLname.text.clear()
                    txtDate.text = ""
                    edtEmail.text.clear()
                    radioGroupGender.clearCheck()
                    dob = ""
                    patient_id = ""
                    addPatientForHistoryRequest.gender = ""

                    llForm.visibility = View.GONE
                    rvPatientsList.visibility = View.GONE
                    rl_addNewMember.visibility = View.GONE

                    txt_addPatientForHistory.visibility = View.GONE


                }

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        if (isAdded) {

            // When the spotlight on the contacts icon is dismissed, the listener focuses the phone
            // field and opens the keyboard, but only if the fragment is still attached.
            SpotlightView.Builder(activity)
                .setConfiguration(getSpotlightConfig())
                .headingTvText(getString(R.string.spotlight_pickcontact_title))
                .subHeadingTvText(getString(R.string.spotlight_pickcontact_subtext))
                .target(imgContacts)
                .usageId(getString(R.string.spotlight_pickcontact_uniqueid))
                .show()
                .setListener {

                    if (isAdded) {
                        edtPhone?.requestFocus()
                        val imm =
                            activity?.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(edtPhone, InputMethodManager.SHOW_IMPLICIT)
                    }
                }

        }
    }

    fun clickItem(model: PatientDataForPhone) {
        // A value of "1" pops this screen and opens that patient's details. Any other value fills
        // the form and keeps patient_id so the submission carries it.
        if (model.is_existing_patient.equals("1")) {

            fragmentManager?.run {
                popBackStack()
            }


            fragmentManager!!.beginTransaction().add(
                R.id.rootLayout, PatientDetailsFragment.getInstance(
                    model.patient_id
                )
            )
                .addToBackStack("patientDetailsFragment").commitAllowingStateLoss()
        } else {
            txt_addPatientForHistory.visibility = View.VISIBLE
            patient_id = model.patient_id

            edtFname?.setText(AppUtils.toCamelCase(model.first_name))
            edtLname?.setText(AppUtils.toCamelCase(model.last_name))
            edtEmail?.setText(AppUtils.toCamelCase(model.email))
            txtDate?.text = AppUtils.toCamelCase(model.dob)
            dob = AppUtils.toCamelCase(model.dob)
            // The match is case-insensitive against "Male"; any other value selects female. A null
            // gender throws.
            if (model.gender!!.equals("Male", true)) {

                rdMale?.isChecked = true

                addPatientForHistoryRequest.gender = "male"

            } else {

                rdFemale?.isChecked = true

                addPatientForHistoryRequest.gender = "female"

            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 259 && resultCode == Activity.RESULT_OK) {
            // Both the contact result and its name are force-unwrapped, so either being null
            // throws.
            userContact = AppUtils.getContactDetails(activity, data)!!

            if (userContact?.name!!.isNotEmpty()) {
                // Setting the phone fires the text watcher synchronously. A number under ten
                // characters clears the form before the name below is filled in; a longer number
                // starts a lookup.
                edtPhone.setText(userContact?.number)
                // The name is split on single spaces into first and last name. For example, "Ada
                // Mary King" gives "Ada" and "Mary" and drops "King". Because a space is present,
                // the split always has at least two pieces.
                if (userContact!!.name!!.contains(" ")) {
                    val userNameSplit = userContact!!.name?.split(" ")!!

                    if (userNameSplit.size > 0) {
                        edtFname?.setText(userNameSplit[0])
                        edtLname?.setText(userNameSplit[1])

                        // A contact carries no gender, so any earlier choice is cleared and must
                        // be made again.
                        radioGroupGender.clearCheck()
                        addPatientForHistoryRequest.gender = ""
                    }
                } else {
                    edtFname?.setText(userContact!!.name)

                    radioGroupGender.clearCheck()
                    addPatientForHistoryRequest.gender = ""
                }
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a single alert. The length
     * check uses the untrimmed phone text, while the value sent is trimmed.
     */
    private fun validateFields(): Boolean {
        if (edtPhone.text.toString().isEmpty()) {
            showError("Enter mobile number")
            return false
        }
        if (edtFname.text.toString().isEmpty()) {
            showError("Enter First name")
            return false
        }
        if (edtLname.text.toString().isEmpty()) {
            showError("Enter Last name")
            return false
        }
        if (edtPhone.text.toString().length < 10) {
            showError("Enter valid mobile number")
            return false
        }
        // The value is also rejected when it equals the lowercased placeholder "date of birth".
        if (dob.lowercase(Locale.getDefault()) == "" || dob.lowercase(Locale.getDefault()) == "date of birth") {
            showError("Please select your Date of Birth")
            return false
        }

        if (edtEmail.text.toString().isEmpty() || !AppUtils.checkEmail(edtEmail.text.toString())) {
            showError("Enter valid email ID")
            return false
        }
        if (addPatientForHistoryRequest.gender.isEmpty() || addPatientForHistoryRequest.gender == "") {
            showError("Select gender")
            return false
        }


        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)

        addPatientForHistoryRequest.mobile = edtPhone.text.toString().trim { it <= ' ' }
        addPatientForHistoryRequest.first_name = edtFname.text.toString().trim { it <= ' ' }
        addPatientForHistoryRequest.last_name = edtLname.text.toString().trim { it <= ' ' }
        addPatientForHistoryRequest.email = edtEmail.text.toString().trim { it <= ' ' }
        // This reads the displayed date rather than dob; onDateSet and clickItem write the same
        // value to both.
        addPatientForHistoryRequest.dob = txtDate.text.toString().trim()

        addPatientForHistoryRequest.patient_id = patient_id


        addPatientForHistoryRequest.account_id = account_id

        return true

    }

    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The picker's month is zero-based, so it is incremented. For example, 5 March 1990
        // arrives as month 2 and becomes "5-3-1990", with no zero padding.
        dob = "$dayOfMonth-${monthOfYear + 1}-$year"
        txtDate.text = dob

        yearDifference =
            AppUtils.getYearsDifference(dayOfMonth, monthOfYear + 1, year)

    }

    /**
     * The alert is shown only when a fragment manager is available; otherwise nothing appears.
     */
    private fun showError(msg: String) {
        val fragmentCommonMessageDialogFragment = CommonMessageDialogFragment()
        val bundle = Bundle()
        bundle.putString("TITLE", "Alert")
        bundle.putString("MSG", msg)
        fragmentCommonMessageDialogFragment.arguments = bundle
        fragmentManager?.let { fragmentCommonMessageDialogFragment.show(it, "dialogFrag") }
    }

    /**
     * The progress bar is hidden first, and the message is shown only while the fragment has an
     * activity.
     */
    override fun onError(msg: String) {
        super.onError(msg)

        progressBar?.visibility = View.GONE
        if (activity != null)
            showMsg("Message", msg)
    }


    override fun onPatientListForPhoneResponse(response: PatientListForPhoneResponse) {

        progressBar?.visibility = View.GONE

        list.clear()

        // A null data or patients field in the response throws here.
        list.addAll(response.data?.patients!!)
        adapter.notifyDataSetChanged()

        account_id = response.data!!.account_id

        // If there are matches, the list and add-new button show and the keyboard is hidden so the
        // list is visible. If there are none, the user goes straight to the empty form.
        if (list.size > 0) {
            llForm.visibility = View.GONE
            txt_addPatientForHistory.visibility = View.GONE
            rl_addNewMember.visibility = View.VISIBLE
            rvPatientsList.visibility = View.VISIBLE

            val imm =
                activity?.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view?.windowToken, 0)

        } else {
            llForm.visibility = View.VISIBLE
            txt_addPatientForHistory.visibility = View.VISIBLE
            rvPatientsList.visibility = View.GONE
            rl_addNewMember.visibility = View.GONE
        }
    }

    /**
     * Subscribers are told to refresh the patient list. This screen is popped, and the new
     * patient's details are added on rootLayout. commitAllowingStateLoss lets the transaction run
     * even after state has been saved.
     */
    override fun onAddPatientForHistory(response: AddPatientForHistoryResponse) {


        EventBus.getDefault().post(RefreshPmsGetPatientListEvent())

        fragmentManager?.run {
            popBackStack()
        }

        fragmentManager
            ?.beginTransaction()
            ?.add(
                R.id.rootLayout, PatientDetailsFragment.getInstance(
                    response.data?.patient_id.toString()
                )
            )
            ?.addToBackStack("patientDetailsFragment")
            ?.commitAllowingStateLoss()
    }


    /**
     * The presenter calls these around its requests to show and hide the progress bar.
     */
    override fun showLoading() {
        progressBar?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progressBar?.visibility = View.GONE
    }


}
