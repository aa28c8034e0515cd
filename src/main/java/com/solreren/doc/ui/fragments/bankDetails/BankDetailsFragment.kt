/*
 * Loads the doctor's saved bank account and the list of banks, lets the user change the account
 * number and bank, and saves the result through a DoctorAppPresenter. onCreate reads the token and
 * the cached login data and starts the fetch, and onGetBankDetails then fills the form and the
 * bank list. Picking a bank opens BanksListingFragment, and a BankAccountData received over
 * EventBus triggers an account-name lookup. Confirm runs the same lookup with isSubmit set, so
 * onGetAccountHolderData saves only in that case.
 */
package com.solreren.doc.ui.fragments.bankDetails

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.bankDetails.AccountHolderData
import com.solreren.doc.data.network.models.bankDetails.BankAccountData
import com.solreren.doc.data.network.models.bankDetails.BankDetailsData
import com.solreren.doc.data.network.models.bankDetails.DoctorBankAccountDetails
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.login.Userdata
import com.solreren.doc.presenters.DoctorAppPresenter
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.utils.AppUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BankDetailsFragment : BaseFragment() {

    /**
     * One progress dialog reference for every request; each new request overwrites it, and each
     * result callback dismisses the current one.
     */
    private var dialog: ProgressDialog? = null

    /**
     * Parsed from the cached login JSON in onCreate; its first and last names form docname when
     * saving.
     */
    private var userData: Userdata? = null
    private var doctorAppPresenter: DoctorAppPresenter? = null

    internal lateinit var root: View

    /**
     * Working copy of the account: filled from the server in onGetBankDetails, overwritten from
     * the form on confirm, and read by getAccountDetails and updateBankDetails.
     */
    internal var accountnumber: String? = ""
    internal var account_name: String? = ""
    internal var name: String? = ""
    internal var bank_code: String? = ""
    internal var doctor_id: String? = ""

    private var clubStat: String? = null


    /**
     * Banks from the server, passed to BanksListingFragment as a parcelable list; addAll appends,
     * so a repeated fetch adds to what is already here.
     */
    internal var banksLst: ArrayList<BankAccountData> = ArrayList()

    internal var token: String = ""

    /**
     * Tells onGetAccountHolderData whether to save after the name lookup: confirm sets it and a
     * bank pick clears it.
     */
    private var isSubmit: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        token = Pref.getString("TOKEN")

        val loginCache = Pref.getString("LOGIN_DATA", null)
        val loginData = Gson().fromJson(loginCache, Data::class.java)
        userData = loginData.userdata

        doctorAppPresenter = DoctorAppPresenterImpl(this)

        getBankDetails()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_bankdetails, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.txtTitle).text = getString(R.string.page_title_bank_details)

        requireView().findViewById<Button>(R.id.btnConfirm)?.setOnClickListener {
            onSetBankDetails()
        }

        // bank handle
        requireView().findViewById<TextView>(R.id.txtSelectBankAccount)?.setOnClickListener {

            // A bank pick immediately looks up the holder name for this number, so the number is
            // required before the list opens.
            accountnumber = requireView().findViewById<EditText>(R.id.edtAccountNumber)?.text.toString().trim()
            if (accountnumber == "") {
                AppUtils.showToast(activity, "Please enter Account number")
            } else {
                val fragment = BanksListingFragment()
                val bundle = Bundle()
                bundle.putParcelableArrayList("bankslist", banksLst)
                fragment.arguments = bundle

                // add rather than replace keeps this fragment underneath, and addToBackStack lets
                // back return to it.
                activity?.supportFragmentManager?.beginTransaction()?.add(R.id.rootLayout, fragment)?.addToBackStack(null)?.commit()
            }
        }

        // back press
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }
    }

    private fun getBankDetails() {

        dialog = ProgressDialog.show(activity, "", "Please Wait...")

        doctorAppPresenter?.getBankDetails(token)
    }

    private fun getAccountDetails() {

        dialog = ProgressDialog.show(activity, "", "Please Wait...")

        // Looks up the holder name for this number at the bank with bank_code; the answer comes to
        // onGetAccountHolderData or onAccoutNameResolutionFailed.
        doctorAppPresenter?.getBankAccountName(token, accountnumber!!, bank_code!!)
    }

    override fun onGetBankDetails(details: BankDetailsData) {
        super.onGetBankDetails(details)

        // hide loader
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog?.dismiss()
            }
        }

        banksLst.addAll(details.bankData!!)

        accountnumber = details.accountData.accountNo
        account_name = details.accountData.docBankName
        name = details.accountData.bankName
        bank_code = details.accountData.bankCode
        doctor_id = details.accountData.doctor_id

        // A field is set only when the server value is non-null, so missing values leave the
        // layout's text as it was.
        if (accountnumber != null) {
            requireView().findViewById<EditText>(R.id.edtAccountNumber)?.setText(accountnumber)
        }

        if (account_name != null) {
            requireView().findViewById<TextView>(R.id.edtAccountHolderName)?.setText(account_name)
        }

        if (name != null) {
            requireView().findViewById<TextView>(R.id.txtSelectBankAccount)?.setText(name)
        }
    }

    private fun onSetBankDetails() {

        // The form text replaces the values loaded from the server, so what is on screen is what
        // gets checked.
        accountnumber = requireView().findViewById<EditText>(R.id.edtAccountNumber)?.text.toString().trim()

        account_name = requireView().findViewById<TextView>(R.id.edtAccountHolderName)?.text.toString().trim()

        name = requireView().findViewById<TextView>(R.id.txtSelectBankAccount)?.text.toString()

        if (accountnumber != null && accountnumber != "") {
            // With no bank chosen the label shows the form_hint_bank_account text, so that text
            // counts as empty.
            if (name != null && name != "" && name != getString(R.string.form_hint_bank_account)) {
                if (account_name != null && account_name != "") {
                    // Confirm does not save directly: it resolves the account name again, and the
                    // save follows in onGetAccountHolderData.
                    isSubmit = true
                    getAccountDetails()
                } else {
                    messageDialogue("Required", "Account Name is required")
                }
            } else {
                messageDialogue("Required", "Bank Name is required")
            }
        } else {
            messageDialogue("Required", "Account Number is required")
        }
    }

    private fun updateBankDetails() {

        dialog = ProgressDialog.show(activity, "", "Please Wait...")

        val data = DoctorBankAccountDetails()
        data.account_number = accountnumber
        data.bank_code = bank_code
        data.account_name = account_name
        data.name = name
        data.doctor_id = doctor_id
        // For example, first name "A" and last name "B" give a docname of "A B".
        data.docname = userData!!.first_name + " " + userData!!.last_name

        doctorAppPresenter?.setBankDetails(data, token)
    }

    override fun onError(msg: String) {
        super.onError(msg)

        // hide loader
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog?.dismiss()
            }
        }

        messageDialogue("Message", msg)
    }

    /**
     * Runs on the main thread because it updates views; events are received only while the
     * fragment is registered, between onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bankAccountData: BankAccountData) {
        bank_code = bankAccountData.code
        name = bankAccountData.name

        requireView().findViewById<TextView>(R.id.txtSelectBankAccount)?.setText(name)

        // A pick only refreshes the holder name, and clearing the flag stops a pending confirm
        // from saving on this lookup's result.
        isSubmit = false

        getAccountDetails()
    }

    override fun onGetAccountHolderData(accountHolderData: AccountHolderData) {
        super.onGetAccountHolderData(accountHolderData)

        // The resolved name replaces whatever was typed, and updateBankDetails sends this value.
        account_name = accountHolderData.account_name
        requireView().findViewById<TextView>(R.id.edtAccountHolderName)?.setText(account_name)

        // hide loader
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog?.dismiss()
            }
        }

        if (isSubmit) {
            // The flag is cleared before saving so that a later lookup does not save a second
            // time.
            isSubmit = false
            updateBankDetails()
        }
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onUpdateBankDetailsSuccess(message: String) {
        super.onUpdateBankDetailsSuccess(message)

        // hide loader
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog?.dismiss()
            }
        }

        // back press
        if (fragmentManager != null) {
            fragmentManager?.popBackStack()
        }

        messageDialogue("Success", message)
    }

    override fun onAccoutNameResolutionFailed(mobileMsg: String) {
        super.onAccoutNameResolutionFailed(mobileMsg)

        // hide loader
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog?.dismiss()
            }
        }

        // Clearing the bank makes confirm fail the bank check until a bank whose lookup succeeds
        // is picked; the account number is kept.
        bank_code = ""
        name = ""
        account_name = ""

        requireView().findViewById<TextView>(R.id.txtSelectBankAccount)?.setText(getString(R.string.form_hint_bank_account))

        requireView().findViewById<TextView>(R.id.edtAccountHolderName)?.setText("")

        messageDialogue("Message", mobileMsg)
    }
}
