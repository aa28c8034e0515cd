/*
 * Runs a payment screen for one biller and payment item, which a caller passes in through
 * setItemDetails before the view is built. The fragment is the RechargeView for a
 * RechargePresenter created in onCreate. onViewCreated fills the form from BillersDetailsModel: a
 * phone-number layout for prepaid, postpaid and internet categories, a decoder-number layout for
 * the rest, prefilled from a saved recent transaction when one is attached. The healthies balance
 * is requested in onActivityCreated; its callback stores the balance and enables the confirm
 * button, whose tap validates the input, builds a MobileRechargePayload and hands it to the
 * presenter. A recharge result is reported back as a completed healthies transaction marked
 * "success" or "failed", carrying the id from the initiate callback, and completion shows a
 * message and pops the "mobileRecharge" back-stack entry.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.recharge

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.appizona.yehiahd.fastsave.FastSave
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.mukesh.countrypicker.Country
import com.mukesh.countrypicker.CountryPicker
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.myHealthies.MyHealthiesData
import com.solreren.doc.data.network.models.quickteller.BillersDetailsModel
import com.solreren.doc.data.network.models.quickteller.HealthiesCompleteTransactionRequest
import com.solreren.doc.data.network.models.quickteller.HeathiesCompleteTransactionResponse
import com.solreren.doc.data.network.models.quickteller.HeathiesInitiateTransactionResponse
import com.solreren.doc.data.network.models.quickteller.QuickTellerRechargeResponse
import com.solreren.doc.data.network.models.quickteller.RecentTransactionModel
import com.solreren.doc.data.network.models.quickteller.mobileRecharge.QuickTellerError
import com.solreren.doc.data.network.models.quickteller.mobileRecharge.request.MobileRechargePayload
import com.solreren.doc.data.network.models.quickteller.mobileRecharge.response.MobileRechargeResponse
import com.solreren.doc.data.network.models.quickteller.recentTransaction.SPRecentTransactionModel
import com.solreren.doc.data.network.models.quickteller.transaction.OtherParams
import com.solreren.doc.data.network.models.quickteller.transaction.request.TransactionRequest
import com.solreren.doc.data.network.models.quickteller.transaction.response.TransactionData
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.QuickTellerUtils
import com.solreren.doc.utils.capitalizeWords
import java.util.Calendar

class RechargeFragment : NewBaseFragment(), RechargeView {

    /**
     * Created and attached in onCreate, so it exists before onActivityCreated asks it for the
     * balance and before any button tap.
     */
    private lateinit var mobileRechargePresenter: RechargePresenter<RechargeView>
    /**
     * Stays null until onGetMyHealthiesSuccessResponse stores the balance; the amount watcher
     * skips the deduction text while it is null, and rechargeAPI passes it to the presenter as it
     * is.
     */
    private var balanceHealthies: Long? = null
    /**
     * Starts as "+234" and is what setNigeriaCode matches against; the country picker overwrites
     * it. rechargeAPI builds the customer id from the txtCountryCode text, not from this field.
     */
    private var defaultcountrycode = "+234"
    /**
     * Set only through setItemDetails. Most methods dereference it, its biller and its paymentitem
     * with !!, so all three must be present before the view is created.
     */
    private var billersDetailsModel: BillersDetailsModel? = null
    /**
     * Copied from the biller in onViewCreated and compared with the literal category names
     * "Internet Services" and "Utility Bills".
     */
    private var categoryname: String? = ""
    /**
     * Login data parsed in onCreate; rechargeAPI reads the email and mobile from its userdata.
     */
    private var data: Data? = null
    /**
     * Contact chosen in the picker, or reused from a recent transaction; the edtMobile watcher
     * compares typed text with its number, and it is stored as the user of a new recent entry.
     */
    private var userContact: RecentTransactionModel.User? = null
    /**
     * Holds only the most recently shown progress dialog, which hideLoading dismisses.
     */
    private var dialog: ProgressDialog? = null
    /**
     * Filled by onHealthiesIntiateTrasactionSuccess and sent as transactionId by both completion
     * paths; until that callback arrives, the empty initial value is what gets sent.
     */
    private var healthiesIntiateTrasactionId: String? = ""

    /**
     * Recomputed on every read: false when there is no model, true when the biller's categoryid is
     * PREPAID, POSTPAID or INTERNET. It assumes a model always has a biller.
     */
    private val isFromMobileRechargeScreen
        get() = billersDetailsModel?.let {
            it.biller!!.categoryid == QuickTellerUtils.PREPAID ||
                    it.biller!!.categoryid == QuickTellerUtils.POSTPAID ||
                    it.biller!!.categoryid == QuickTellerUtils.INTERNET
        } ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pref returns null when nothing is stored under "LOGIN_DATA"; Gson then yields null, and
        // data stays null.
        val loginData = Pref.getString("LOGIN_DATA", null)
        data = Gson().fromJson(loginData, Data::class.java)
        mobileRechargePresenter = RechargePresenter()
        mobileRechargePresenter.onAttach(this@RechargeFragment)
    }

    override fun onSaveInstanceState(outState: Bundle) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Returns a new view on each call; the widgets are looked up later with findViewById
        // rather than kept in fields.
        return inflater.inflate(R.layout.fragment_mobile_recharge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Title, plan name and amount are filled only when a model was set; without one, those
        // views keep their layout text.
        if (billersDetailsModel != null) {
            requireView().findViewById<TextView>(R.id.txtTitle)
                ?.let { it.text = billersDetailsModel!!.biller!!.billername }
            view.findViewById<TextView>(R.id.txtPlanName)
                ?.let { it.text = billersDetailsModel!!.paymentitem!!.paymentitemname }

            categoryname = billersDetailsModel!!.biller!!.categoryname

            // The stored amount is in hundredths: "150000" becomes 150000 / 100 = 1500 before
            // AppUtils.separateByComma formats it. An amount that is not a whole-number string
            // throws NumberFormatException, and the raw text is shown instead.
            try {
                view.findViewById<TextView>(R.id.txtAmount)?.let {
                    it.text =
                        "\u20A6 ${AppUtils.separateByComma(billersDetailsModel!!.paymentitem!!.amount!!.toLong() / 100)}"
                }
            } catch (ex: NumberFormatException) {
                view.findViewById<TextView>(R.id.txtAmount)?.let { it.text = "\u20A6 ${AppUtils.separateByComma(billersDetailsModel!!.paymentitem!!.amount!!)}" }
            }

            // An amount of "0" means the user types the amount, so lnSpecifyAmount is shown only
            // then; rechargeAPI, setOtherParams and setupRecentTransactionData make the same "0"
            // test.
            if (billersDetailsModel!!.paymentitem!!.amount!!.equals("0", ignoreCase = true)) {
                requireView().findViewById<LinearLayout>(R.id.lnSpecifyAmount)?.visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnSpecifyAmount)?.visibility =
                    View.GONE
            }
        }
        // Exactly one of the two input layouts is visible, and rechargeAPI reads its customer id
        // from the one this same test picks: edtMobile or edtDecoderNum.
        if (isFromMobileRechargeScreen) {
            requireView().findViewById<LinearLayout>(R.id.lnMobileRecharge)?.visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnDSTVRecharge)?.visibility =
                View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.lnMobileRecharge)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnDSTVRecharge)?.visibility =
                View.VISIBLE
        }

        // Both labels show the biller's customerfield1, which also names the field in the "is
        // required" errors of rechargeAPI.
        val customerFiled1 = billersDetailsModel?.biller?.customerfield1
        requireView().findViewById<TextView>(R.id.txtLabel)?.text =
            customerFiled1?.capitalizeWords()
        requireView().findViewById<TextView>(R.id.txtLabel2)?.text =
            customerFiled1?.capitalizeWords()

        // In these two categories, customerfield1 must be non-null. The contacts button and
        // country-code controls appear only when it mentions "mobile" or "phone",
        // case-insensitively.
        if (categoryname == "Internet Services") {
            if (customerFiled1!!.contains("mobile", ignoreCase = true) || customerFiled1.contains(
                    "phone",
                    ignoreCase = true
                )
            ) {
                requireView().findViewById<ImageView>(R.id.imgContacts)?.visibility =
                    View.VISIBLE
                requireView().findViewById<EditText>(R.id.txtCountryCode)?.visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imgCountry)?.visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.imgContacts)?.visibility = View.GONE
                requireView().findViewById<EditText>(R.id.txtCountryCode)?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imgCountry)?.visibility = View.GONE
            }

            // The focused field and keyboard follow the category: edtMobile for internet services,
            // edtDecoderNum for utility bills.
            requireView().findViewById<EditText>(R.id.edtMobile)?.requestFocus()
            enableSoftKeyBoard(requireView().findViewById(R.id.edtMobile), true)
        } else if (categoryname == "Utility Bills") {
            if (customerFiled1!!.contains("mobile", ignoreCase = true) || customerFiled1.contains(
                    "phone",
                    ignoreCase = true
                )
            ) {
                requireView().findViewById<ImageView>(R.id.imgContacts)?.visibility =
                    View.VISIBLE
                requireView().findViewById<EditText>(R.id.txtCountryCode)?.visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imgCountry)?.visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.imgContacts)?.visibility = View.GONE
                requireView().findViewById<EditText>(R.id.txtCountryCode)?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imgCountry)?.visibility = View.GONE
            }

            requireView().findViewById<EditText>(R.id.edtDecoderNum)?.requestFocus()
            enableSoftKeyBoard(requireView().findViewById(R.id.edtDecoderNum), true)
        } else {
            requireView().findViewById<ImageView>(R.id.imgContacts)?.visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.txtCountryCode)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imgCountry)?.visibility = View.VISIBLE
        }

        // A model opened from the recent list carries a RecentTransactionModel, and its values
        // prefill the form.
        val paymentItem = billersDetailsModel?.paymentitem
        val recentTransactionModel = billersDetailsModel?.recentTransactionModel
        val user = recentTransactionModel?.user
        if (recentTransactionModel != null) {
            // A saved contact fills both inputs and shows its name, so whichever layout is visible
            // is already filled; without a contact, the saved specificNumber is used and the name
            // is hidden.
            if (user != null) {
                requireView().findViewById<TextView>(R.id.txtContactUserName).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.txtContactUserName).text = user.name
                requireView().findViewById<EditText>(R.id.edtMobile).setText(user.number)
                requireView().findViewById<EditText>(R.id.edtDecoderNum).setText(user.number)
            } else {
                requireView().findViewById<TextView>(R.id.txtContactUserName).visibility =
                    View.GONE
                requireView().findViewById<EditText>(R.id.edtMobile)
                    .setText(recentTransactionModel.specificNumber)
                requireView().findViewById<EditText>(R.id.edtDecoderNum)
                    .setText(recentTransactionModel.specificNumber)
            }
            // A saved specificAmount overrides both the typed amount and the display; otherwise
            // the payment item's amount is shown with the same divide-by-100 fallback as above.
            if (recentTransactionModel.specificAmount != null) {
                requireView().findViewById<EditText>(R.id.edtAmount)
                    ?.setText(recentTransactionModel.specificAmount)
                requireView().findViewById<TextView>(R.id.txtAmount)?.let { it.text = "\u20A6 ${AppUtils.separateByComma(recentTransactionModel.specificAmount!!)}" }
            } else {
                // Reaching this branch requires a payment item with an amount, because of the !!.
                try {
                    requireView().findViewById<TextView>(R.id.txtAmount)
                        ?.let {
                            it.text =
                                "\u20A6 ${
                                    AppUtils.separateByComma(
                                        paymentItem?.amount!!.toLong() / 100
                                    )
                                }"
                        }
                } catch (ex: NumberFormatException) {
                    requireView().findViewById<TextView>(R.id.txtAmount)
                        ?.let { it.text = "\u20A6 ${AppUtils.separateByComma(paymentItem?.amount!!)}" }
                }
            }
        }

        // Runs after the category branches, so the flag and code are set even when those controls
        // were just hidden.
        setDefaultCountryCode()

        // Only onTextChanged does anything; the other two callbacks are empty.
        requireView().findViewById<EditText>(R.id.edtMobile)
            .addTextChangedListener(object : TextWatcher {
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
                    // Nothing happens until a contact has been set. The name shows only while the
                    // text equals the contact's number exactly, so any edit hides it and retyping
                    // the same number shows it again.
                    if (userContact != null) {
                        if (s!!.toString() == userContact?.number) {
                            requireView().findViewById<TextView>(R.id.txtContactUserName)
                                .let { it.text = userContact?.name }
                            requireView().findViewById<TextView>(R.id.txtContactUserName)
                                .let { it.visibility = View.VISIBLE }
                        } else {
                            requireView().findViewById<TextView>(R.id.txtContactUserName)
                                .let { it.visibility = View.GONE }
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

        // Updates the display on every keystroke. Typing "500" with a balance of 12000 passes
        // "500" and 12000 through AppUtils.separateByComma into "… Healthies will be deducted from
        // … healthies".
        requireView().findViewById<EditText>(R.id.edtAmount)
                ?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after : Int) {
                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        view.findViewById<TextView>(R.id.txtAmount)?.let { it.text = "\u20A6 ${AppUtils.separateByComma(s)}" }
                            if (balanceHealthies != null) {
                                requireView().findViewById<TextView>(R.id.txtHealthiesDeduct)?.let {
                                    it.text = "${AppUtils.separateByComma(s)} Healthies will be deducted from ${AppUtils.separateByComma(balanceHealthies!!)} healthies"
                                }
                            }
                    }

                    override fun afterTextChanged(s: Editable) {}
                })

        // The picker flow in selectCountry replaces the flag, the code text and
        // defaultcountrycode.
        requireView().findViewById<ImageView>(R.id.imgCountry)
            .setOnClickListener { selectCountry() }

        // Passes the trimmed edtMobile text even in the decoder layout; rechargeAPI then ignores
        // it and reads edtDecoderNum.
        requireView().findViewById<Button>(R.id.btnDoRecahrge).setOnClickListener {
            rechargeAPI(requireView().findViewById<EditText>(R.id.edtMobile)?.text.toString().trim())
        }

        // Pops only the top back-stack entry, unlike the named pop that follows a completed
        // transaction.
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            fragmentManager?.popBackStack()
        }

        // Opens a contact picker limited to phone numbers; the result is handled in
        // onActivityResult.
        requireView().findViewById<ImageView>(R.id.imgContacts).setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            // resolveActivity returns null when no installed app handles the pick, and then
            // nothing is started.
            if (intent.resolveActivity(context?.packageManager!!) != null) {
                // The request code must match the check in onActivityResult.
                startActivityForResult(intent, Constants.REQUEST_CODE_PICK_CONTACT)
            }
        }
        // Only when this remote config flag is on, tapping the deduction text saves the current
        // input into the recent list without any recharge, provided a number is typed.
        if (FirebaseRemoteConfig.getInstance().getBoolean("enable_recent_transaction_dummy_data")) {
            requireView().findViewById<TextView>(R.id.txtHealthiesDeduct).setOnClickListener {
                if (requireView().findViewById<EditText>(R.id.edtMobile).text.toString()
                        .trim().isNotEmpty()
                ) {
                    // for dummy data
                    setupRecentTransactionData()
                    AppUtils.showToast(requireContext(), "Done")
                } else {
                    AppUtils.showToast(
                        requireContext(),
                        "Please Enter number"
                    )
                }
            }
        }
    }

    /**
     * Requesting the balance here, after onViewCreated, means the success callback can find the
     * button and text views.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getHealthiesBalance()
    }

    private fun getHealthiesBalance() {
        mobileRechargePresenter.getHealthiesBalance()
    }

    private fun setDefaultCountryCode() {
        // default country code set in 'txtCountryCode' and 'imgCountry' view
        setNigeriaCode()
    }

    /**
     * The listener stores the chosen dial code, shows that country's flag and code, then closes
     * the picker.
     */
    private fun selectCountry() {
        val picker = CountryPicker.newInstance("Select Country")
        picker.setListener { name, code, dialCode, flagDrawableResID ->
            defaultcountrycode = dialCode
            requireView().findViewById<ImageView>(R.id.imgCountry)
                ?.setImageResource(flagDrawableResID)
            requireView().findViewById<EditText>(R.id.txtCountryCode)
                ?.setText(dialCode)
            picker.dismiss()
        }
        picker.show(requireFragmentManager(), "COUNTRY_PICKER")
    }

    /**
     * Scans every country without stopping; if several share the dial code, the last one's flag is
     * left showing. The assignment inside only rewrites the same value.
     */
    private fun setNigeriaCode() {
        val allCountries = Country.getAllCountries()
        for (i in 0 until allCountries.size) {
            val c = allCountries[i]
            if (c.dialCode == defaultcountrycode) {
                defaultcountrycode = c.dialCode
                requireView().findViewById<ImageView>(R.id.imgCountry)
                    ?.setImageResource(c.flag)
                requireView().findViewById<EditText>(R.id.txtCountryCode)
                    ?.setText(c.dialCode)
            }
        }
    }

    /**
     * A successful recharge is reported as a "success" completion through transactionAPI.
     */
    override fun onGetRechargeResponse(
        requestPayload: MobileRechargePayload,
        rechargeResponse: MobileRechargeResponse
    ) {
        transactionAPI(requestPayload, rechargeResponse)
    }

    /**
     * A recharge error is reported as a "failed" completion, with the QuickTellerError as the
     * response data. The payload must carry a requestReference.
     */
    override fun onGetRechargeError(
        rechargePayload: MobileRechargePayload,
        error: QuickTellerError
    ) {
        error.error
        val healthiesCompleteTransactionRequest = HealthiesCompleteTransactionRequest()
        healthiesCompleteTransactionRequest.requestReference = rechargePayload.requestReference!!
        healthiesCompleteTransactionRequest.transactionStatus = "failed"
        healthiesCompleteTransactionRequest.transactionId = healthiesIntiateTrasactionId!!
        healthiesCompleteTransactionRequest.setResponseData(setOtherParams(rechargePayload, error))
        mobileRechargePresenter.healthiesCompleteTransaction(healthiesCompleteTransactionRequest)
    }

    /**
     * The stored id is attached to the later completion request; this callback must therefore come
     * before the recharge result.
     */
    override fun onHealthiesIntiateTrasactionSuccess(heathiesInitiateTransactionResponse: HeathiesInitiateTransactionResponse) {
        healthiesIntiateTrasactionId = heathiesInitiateTransactionResponse.mData!!.transactionId
    }

    /**
     * Shows the server's mobileMsg, then pops every back-stack entry down to and including
     * "mobileRecharge". popBackStack only queues the pop, which runs after this method returns.
     */
    override fun onHealthiesCompleteTrasactionSuccess(heathiesCompleteTransactionResponse: HeathiesCompleteTransactionResponse) {
        if (isAdded) {
            val commonMessageDialogFragment = CommonMessageDialogFragment()
            val args = Bundle()
            args.putString("TITLE", "Message")
            args.putString("MSG", heathiesCompleteTransactionResponse.mobileMsg)
            commonMessageDialogFragment.arguments = args
            commonMessageDialogFragment.show(requireFragmentManager(), "dialogFrag")
            fragmentManager?.popBackStack(
                "mobileRecharge",
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
    }

    override fun onQuickerTellerFailAPISuccess(data: String) {
    }

    override fun onQuickerTellerFailAPIFailureResponse(mobileMsg: String) {
    }

    /**
     * Saves the recent entry before popping, because setupRecentTransactionData reads edtAmount
     * and edtMobile through requireView. popBackStackImmediate pops at once.
     */
    override fun onQuickTellerRechargeAPISuccess(quickTellerRechargeResponse: QuickTellerRechargeResponse) {
        if (isAdded) {
            setupRecentTransactionData()
            val commonMessageDialogFragment = CommonMessageDialogFragment()
            val args = Bundle()
            args.putString(
                "TITLE",
                "Message"
            )
            args.putString(
                "MSG",
                quickTellerRechargeResponse.mobileMsg
            )
            commonMessageDialogFragment.arguments = args
            commonMessageDialogFragment.show(requireFragmentManager(), "dialogFrag")
            fragmentManager?.popBackStackImmediate(
                "mobileRecharge",
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
    }

    /**
     * Presenter failures are shown in the same message dialog as local validation errors.
     */
    override fun onFailed(mobile_msg: String) {
        showError(mobile_msg)
    }

    /**
     * Builds the "success" completion from the request and the recharge response; it requires a
     * requestReference on the payload.
     */
    private fun transactionAPI(
        requestPayload: MobileRechargePayload,
        rechargeResponse: MobileRechargeResponse
    ) {
        val quickTellerRechargeRequest = HealthiesCompleteTransactionRequest()
        quickTellerRechargeRequest.requestReference = requestPayload.requestReference!!
        quickTellerRechargeRequest.transactionStatus = "success"
        quickTellerRechargeRequest.transactionId = healthiesIntiateTrasactionId!!
        quickTellerRechargeRequest.setResponseData(setOtherParams(requestPayload, rechargeResponse))
        mobileRechargePresenter.healthiesCompleteTransaction(quickTellerRechargeRequest)
    }

    /**
     * Takes Any because it receives either a MobileRechargeResponse or a QuickTellerError.
     * healthies is in whole units: a fixed "250000" gives "2500", while for a "0" item the typed
     * text such as "500" is used as is (the payload gets 50000).
     */
    private fun setOtherParams(
        requestPayload: MobileRechargePayload,
        rechargeResponse: Any
    ): TransactionRequest {
        val otherParams = OtherParams()
        otherParams.request = requestPayload
        otherParams.response = rechargeResponse
        val transactionRequest = TransactionRequest()
        // The else branch repeats the divide-by-100 rule used for display, and falls back to the
        // raw amount when it is not a whole number.
        if (billersDetailsModel!!.paymentitem!!.amount!!.equals("0", ignoreCase = true)) {
            val amount = requireView().findViewById<EditText>(R.id.edtAmount)
            transactionRequest.healthies = amount.text.toString()
        } else {
            try {
                transactionRequest.healthies =
                    (billersDetailsModel!!.paymentitem!!.amount!!.toLong() / 100).toString()
            } catch (ex: NumberFormatException) {
                transactionRequest.healthies = billersDetailsModel!!.paymentitem!!.amount!!
            }
        }
        // Marked as a debit under the biller's category name, with the customer id as description.
        transactionRequest.transaction_type = "dr"
        transactionRequest.type = billersDetailsModel!!.biller!!.categoryname!!
        transactionRequest.other_param = otherParams
        transactionRequest.description = requestPayload.customerId!!
        return transactionRequest
    }

    /**
     * Checks run in order: customer id for the visible layout, then amount. Any failure shows an
     * error and returns before the presenter is called, so at most one error appears per tap.
     */
    private fun rechargeAPI(mobileNumber: String) {
        val mobileRechargePayload = MobileRechargePayload()
        mobileRechargePayload.setTerminalId(QuickTellerUtils.terminalid)
        mobileRechargePayload.setPaymentCode(billersDetailsModel!!.paymentitem!!.paymentCode)
        mobileRechargePayload.setCustomerEmail(data!!.userdata!!.email)
        mobileRechargePayload.setCustomerMobile(data!!.userdata!!.mobile)
        if (isFromMobileRechargeScreen) {
            // The error names the field with customerfield1 when it has one, else with a generic
            // text.
            if (mobileNumber.isEmpty()) {
                val label = billersDetailsModel?.biller?.customerfield1
                if (label == null || label.isEmpty()) {
                    showError("This field is required")
                } else {
                    showError("$label is required")
                }
                return
            }
            // Internet services take the number as typed, without validation or a country code.
            if (categoryname == "Internet Services") {
                mobileRechargePayload.setCustomerId(
                    requireView().findViewById<EditText>(R.id.edtMobile)?.text.toString()
                        .trim()
                )
            } else {
                // AppUtils.validateMobileNumber returns false for an invalid number; otherwise its
                // result is appended to the txtCountryCode text, for example "+234" followed by
                // that result.
                val correctNumber = AppUtils.validateMobileNumber(mobileNumber)
                if (correctNumber == false) {
                    showError("Please enter valid mobile number")
                    return
                }
                mobileRechargePayload.setCustomerId(requireView().findViewById<EditText>(R.id.txtCountryCode)?.text.toString() + correctNumber)
            }
        } else {
            // The emptiness test uses the untrimmed text, and the decoder number is sent untrimmed
            // too.
            if (requireView().findViewById<EditText>(R.id.edtDecoderNum)?.text.toString()
                    .isEmpty()
            ) {
                val label = billersDetailsModel?.biller?.customerfield1
                if (label == null || label.isEmpty()) {
                    showError("Decoder number is required")
                } else {
                    showError("$label is required")
                }
                return
            }
            mobileRechargePayload.setCustomerId(requireView().findViewById<EditText>(R.id.edtDecoderNum)?.text.toString())
        }
        // For a "0" item the typed whole amount is multiplied by 100: "500" becomes 50000 and is
        // sent as "50000".
        if (billersDetailsModel!!.paymentitem!!.amount!!.equals("0", ignoreCase = true)) {
            val amount = requireView().findViewById<EditText>(R.id.edtAmount)
            var amountInKobo = 0
            if (amount?.text.toString().isNotEmpty()) {
                // Text that is not a whole number, or a value above 21,474,836 that would not fit
                // in Int once multiplied by 100, gives 0.
                amountInKobo = amount?.text.toString().toIntOrNull()
                    ?.takeIf { it <= Int.MAX_VALUE / 100 }?.times(100) ?: 0
            }
            if (amountInKobo == 0) {
                showError("Enter valid amount")
                return
            } else {
                mobileRechargePayload.setAmount(amountInKobo.toString())
            }
        } else {
            // A fixed amount is sent unchanged, in the same hundredths the display divides by 100.
            mobileRechargePayload.setAmount(billersDetailsModel!!.paymentitem!!.amount)
        }
        // The balance may still be null if its callback has not arrived; the biller's categoryname
        // must be non-null.
        mobileRechargePresenter.rechargeMobile(
            mobileRechargePayload,
            balanceHealthies,
            billersDetailsModel!!.biller!!.categoryname!!
        )
    }

    /**
     * Runs only while attached, and does nothing when listDetails is null; in that case the button
     * keeps its layout text and state.
     */
    override fun onGetMyHealthiesSuccessResponse(data: MyHealthiesData) {
        if (isAdded) {
            if (data.listDetails != null) {
                requireView().findViewById<Button>(R.id.btnDoRecahrge)
                    ?.setText(getString(R.string.button_confirm))
                requireView().findViewById<Button>(R.id.btnDoRecahrge)?.setEnabled(true)
                // From here on, the amount watcher also refreshes the deduction text.
                balanceHealthies = data.listDetails!!.currentHealthiesBalance
                // The deduction uses the item amount divided by 100, so a "0" item shows 0 until
                // the user types. A non-numeric amount falls back to the raw text.
                try {
                    requireView().findViewById<TextView>(R.id.txtHealthiesDeduct)?.let {
                        it.text = "${
                            AppUtils.separateByComma((billersDetailsModel!!.paymentitem!!.amount!!.toLong() / 100).toString())
                        } Healthies will be deducted from ${
                            AppUtils.separateByComma(
                                balanceHealthies!!
                            )
                        } healthies"
                    }
                } catch (ex: NumberFormatException) {
                    requireView().findViewById<TextView>(R.id.txtHealthiesDeduct)?.let {
                        it.text = "${
                            AppUtils.separateByComma(billersDetailsModel!!.paymentitem!!.amount!!)
                        } Healthies will be deducted from ${
                            AppUtils.separateByComma(
                                balanceHealthies.toString()
                            )
                        } healthies"
                    }
                }
                val paymentItem = billersDetailsModel?.paymentitem
                val recentTransactionModel = billersDetailsModel?.recentTransactionModel

                // A saved specificAmount replaces the figures just written; without one, the item
                // amount is formatted again for both views.
                if (recentTransactionModel != null) {
                    if (recentTransactionModel.specificAmount != null) {
                        requireView().findViewById<EditText>(R.id.edtAmount)
                            ?.setText(recentTransactionModel.specificAmount)
                        requireView().findViewById<TextView>(R.id.txtAmount)?.let { it.text = "\u20A6 ${AppUtils.separateByComma(recentTransactionModel.specificAmount!!)}" }
                        requireView().findViewById<TextView>(R.id.txtHealthiesDeduct)?.let {
                            it.text = "${AppUtils.separateByComma(recentTransactionModel.specificAmount!!)} Healthies will be deducted from ${
                                AppUtils.separateByComma(balanceHealthies!!)
                            } healthies"
                        }
                    } else {
                        var amount = ""
                        try {
                            amount =
                                "\u20A6 ${AppUtils.separateByComma(paymentItem?.amount!!.toLong() / 100)}"
                        } catch (ex: NumberFormatException) {
                            amount = "\u20A6 ${AppUtils.separateByComma(paymentItem?.amount!!)}"
                        }
                        requireView().findViewById<TextView>(R.id.txtAmount)?.text = amount
                        requireView().findViewById<TextView>(R.id.txtHealthiesDeduct)?.let {
                            // Reuses the formatted amount with the currency sign stripped, so both
                            // views show the same figure.
                            it.text = "${amount.removePrefix("\u20A6 ")} Healthies will be deducted from ${
                                AppUtils.separateByComma(
                                    balanceHealthies!!
                                )
                            } healthies"
                        }
                    }
                }
            }
        }
    }

    override fun onTransactionFailureResponse(msg: String) {
        showError(msg)
    }

    /**
     * Shows a fixed thank-you text and queues the same inclusive pop to "mobileRecharge".
     */
    override fun onTransactionSuccessResponse(data: TransactionData) {
        val commonMessageDialogFragment = CommonMessageDialogFragment()
        val args = Bundle()
        args.putString("TITLE", "Thank You!")
        args.putString(
            "MSG",
            "Your request has been successfully sent to the service provider. In case you fail to get the credit, please contact on service provider number"
        )
        commonMessageDialogFragment.arguments = args
        commonMessageDialogFragment.show(requireFragmentManager(), "dialogFrag")
        fragmentManager?.popBackStack(
            "mobileRecharge",
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }

    /**
     * A balance failure is only logged; the balance stays null and the button is not enabled here.
     */
    override fun onGetMyHealthieFailureResponse(s: String) {
        Logger.log(s)
    }

    override fun onError(msg: String) {
        super.onError(msg)
        showError(msg)
    }

    /**
     * Nothing is shown once the fragment is detached; every message dialog here uses the tag
     * "dialogFrag".
     */
    private fun showError(msg: String) {
        if (isAdded && fragmentManager != null) {
            val commonMessageDialogFragment = CommonMessageDialogFragment()
            val args = Bundle()
            args.putString(
                "TITLE",
                "Message"
            )
            args.putString("MSG", msg)
            commonMessageDialogFragment.arguments = args
            commonMessageDialogFragment.show(requireFragmentManager(), "dialogFrag")
        }
    }

    /**
     * Each call opens a new dialog, and only the latest one is kept in the dialog field.
     */
    override fun showLoading() {
        super.showLoading()
        if (isAdded) {
            dialog = ProgressDialog.show(activity, "", "Please Wait...")
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        if (isAdded && dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    /**
     * Only a successful result for the contact-pick request code is handled; a cancelled pick
     * changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The contact-pick request code is set in the imgContacts listener.
        if (requestCode == Constants.REQUEST_CODE_PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            // userContact is set before the number is written, so the edtMobile watcher sees a
            // matching number and keeps the name visible.
            userContact = AppUtils.getContactDetails(activity, data)
            if (userContact != null) {
                requireView().findViewById<EditText>(R.id.edtMobile).setText(userContact?.number)
                requireView().findViewById<TextView>(R.id.txtContactUserName)
                    .let { it.visibility = View.VISIBLE }
                requireView().findViewById<TextView>(R.id.txtContactUserName)
                    .let { it.text = userContact?.name }
            }
        }
    }

    /**
     * Keeps the caller's object itself; setupRecentTransactionData later changes its amount and
     * recent model, so the caller sees those changes.
     */
    fun setItemDetails(billersDetailsModel: BillersDetailsModel) {
        this.billersDetailsModel = billersDetailsModel
    }

    /**
     * Appends the current biller, amount and number to the recent list stored for this category,
     * replacing an equal older entry.
     */
    private fun setupRecentTransactionData() {
        if (billersDetailsModel != null) {
            val categoryId = billersDetailsModel?.biller?.categoryid
            // One list per category id; a null id gives the key "QUICKTELLER_RECENT_null".
            val sharedPrefKey = "QUICKTELLER_RECENT_" + categoryId
            var recentTransactionModel = FastSave.getInstance()
                .getObject(sharedPrefKey, SPRecentTransactionModel::class.java)
            Logger.log("List - $recentTransactionModel")
            // A missing stored list starts a new empty one.
            val billerDetails = recentTransactionModel?.list ?: mutableListOf()
            // A contact from the opened recent entry is reused, so the new entry keeps that name.
            if (billersDetailsModel?.recentTransactionModel != null) {
                val user = billersDetailsModel?.recentTransactionModel?.user
                if (user != null) {
                    userContact = billersDetailsModel?.recentTransactionModel?.user
                }
            }
            // coming data
            val paymentItem = billersDetailsModel?.paymentitem
            val amount = if (paymentItem?.amount == "0") {
                // No entry is saved without a valid typed amount: a stored "0" has no
                // specificAmount for the recent list to show.
                val amount =
                    (requireView().findViewById(R.id.edtAmount) as EditText).text.toString()
                        .trim().toIntOrNull()?.takeIf { it in 1..Int.MAX_VALUE / 100 } ?: return
                (amount * 100).toString()
            } else {
                paymentItem?.amount
            }
            // Writes the resolved amount into the shared payment item; typed "500" stores "50000".
            // After that, the "0" tests elsewhere take the fixed-amount path.
            paymentItem?.amount = amount
            val number =
                requireView().findViewById<EditText>(R.id.edtMobile)?.text.toString().trim()
            // Unlike rechargeAPI, no country code is prefixed. An invalid or empty mobile number
            // is saved as "", and the decoder layout saves edtDecoderNum as typed.
            val specificNumber =
                if (isFromMobileRechargeScreen) {
                    if (!number.isEmpty()) {
                        if (categoryname == "Internet Services") {
                            requireView().findViewById<EditText>(R.id.edtMobile)?.text.toString()
                                .trim()
                        } else {
                            val correctNumber =
                                AppUtils.validateMobileNumber(number)
                            if (correctNumber == false) "" else correctNumber.toString()
                        }
                    } else {
                        ""
                    }
                } else
                    requireView().findViewById<EditText>(R.id.edtDecoderNum)?.text.toString()
            // Each new entry has specificAmount null and the current time as its date.
            val user = RecentTransactionModel(
                user = userContact,
                transactionDate = Calendar.getInstance(),
                specificAmount = null,
                specificNumber = specificNumber
            )
            // The model gets its new recent data before it is added to the list, so the stored
            // entry carries it.
            billersDetailsModel?.recentTransactionModel = user
            // Remove duplicate entry based on amount , number and type of recharge
            val dublicateItem =
                billerDetails.find { it.paymentitem?.amount == amount && (it.recentTransactionModel?.user?.number == specificNumber || it.recentTransactionModel?.specificNumber == specificNumber) && it.biller?.billerid == billersDetailsModel?.biller?.billerid }
            // find returns only the first match, so at most one older entry is removed.
            if (dublicateItem != null) {
                billerDetails.remove(dublicateItem)
            }
            // add new entry
            billerDetails.add(billersDetailsModel!!)
            // A new wrapper holds the updated list, with the new entry last, and replaces whatever
            // was stored under the key.
            recentTransactionModel = SPRecentTransactionModel()
            recentTransactionModel.list = billerDetails
            // save to local
            FastSave.getInstance().saveObject(sharedPrefKey, recentTransactionModel)
        }
    }
}
