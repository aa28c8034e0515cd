/*
 * Screen where the user enters a number of healthies to donate, checks it against the loaded
 * balance, and submits it. On creation it builds and attaches a DonateHelthiesPresenter and asks
 * it for the balance once the activity exists. Every result comes back through the
 * DonateHealthiesView callbacks. The loaded balance is kept in balanceHealthies and drives both
 * the live deduction message and the upper-limit check on submit. Submitting builds a
 * TransactionRequest from the amount field and hands it to the presenter, which opens and closes
 * the progress dialog around the network call.
 */
package com.solreren.doc.ui.fragments.donateHealthies

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.solreren.doc.R
import com.solreren.doc.data.network.models.myHealthies.MyHealthiesData
import com.solreren.doc.data.network.models.quickteller.transaction.request.TransactionRequest
import com.solreren.doc.data.network.models.quickteller.transaction.response.TransactionData
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment
import com.solreren.doc.utils.AppUtils

class DonateHealthiesFragment : NewBaseFragment(), DonateHealthiesView {
    private var donateHealthiesPresnter: DonateHelthiesPresenter<DonateHealthiesView>? =
        null
    /**
     * Null until the first successful balance response; while it is null the deduction message is
     * not updated.
     */
    private var balanceHealthies: Long? = null
    /**
     * Holds the progress dialog that showLoading opened, so hideLoading can dismiss that same
     * dialog.
     */
    private var dialog: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        donateHealthiesPresnter = DonateHelthiesPresenter()
        // The presenter is attached before any view exists, so its callbacks can arrive at any
        // later time, which is why the response handlers check isAdded.
        donateHealthiesPresnter!!.onAttach(this)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_donate_healthies, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The watcher is registered on the inflated view before the balance request starts in
        // onActivityCreated.
        registerEvents()
        this.view!!.findViewById<TextView>(R.id.txtTitle).text =
            getString(R.string.page_title_donate_healthies)
        this.view!!.findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            fragmentManager?.popBackStack()
        }
        this.view!!.findViewById<Button>(R.id.btnDoRecahrge).setOnClickListener {
            onDonateClick()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The balance request is sent here, after onViewCreated has already wired the buttons and
        // the text watcher.
        getHealthiesBalance()
    }

    private fun registerEvents() {
        view!!.findViewById<EditText>(R.id.edtAmount)?.addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // Runs on every edit and rebuilds the deduction text from the raw typed characters and
            // the current balance, both passed through AppUtils.separateByComma; nothing is shown
            // until a balance has loaded.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (balanceHealthies != null) {
                    val txtDeduct = view!!.findViewById<TextView>(R.id.txtHealthiesDeduct)
                    txtDeduct?.text = AppUtils.separateByComma(
                        charSequence
                    ) + " Heathies" + " will be deducted from " + AppUtils.separateByComma(
                        balanceHealthies!!
                    ) + " healthies"
                }
            }

        })
    }

    private fun getHealthiesBalance() {
        donateHealthiesPresnter?.getHealthiesBalance()
    }

    override fun onGetMyHealthieFailureResponse(s: String) {
        showError(s)

    }

    override fun onGetMyHealthiesSuccessResponse(data: MyHealthiesData) {
        // Skips the update when the fragment is no longer attached, since the response can arrive
        // after it has left.
        if (isAdded) {
            // A response without listDetails leaves the button label, enabled state and balance
            // unchanged.
            if (data.listDetails != null) {
                view!!.findViewById<Button>(R.id.btnDoRecahrge)?.text =
                    getString(R.string.button_confirm)
                view!!.findViewById<Button>(R.id.btnDoRecahrge)?.isEnabled =
                    true
                // currentHealthiesBalance may itself be null, which keeps the typed-amount message
                // hidden.
                balanceHealthies = data.listDetails?.currentHealthiesBalance
                view!!.findViewById<TextView>(R.id.txtAmount)?.text =
                    AppUtils.separateByComma("$balanceHealthies")
            }

        }
    }

    override fun onTransactionSuccessResponse(data: TransactionData) {
        if (isAdded) {
            val dialog = CommonMessageDialogFragment()
            val bundle = Bundle()
            bundle.putString("TITLE", "Information")
            bundle.putString("MSG", "Healthies has been donated successfully")
            dialog.arguments = bundle

            // The success dialog is shown through the fragment manager, and then this fragment
            // pops itself off the back stack, returning to the previous screen.
            dialog.show(fragmentManager!!, "dialogFrag")
            if (fragmentManager != null){
                fragmentManager?.popBackStack()
            }
        }
    }

    override fun onTransactionFailureResponse(msg: String) {
        if (isAdded) {
            showError(msg)
        }
    }

    override fun showLoading() {
        super.showLoading()
        // The dialog has an empty title, and its reference is kept for hideLoading.
        dialog = ProgressDialog.show(activity, "", "Please Wait...")
    }

    override fun hideLoading() {
        super.hideLoading()
        // Dismisses only when a dialog was shown and is still visible.
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog?.dismiss()
            }
        }
    }

    /**
     * Error dialogs use the same tag as the success dialog, and nothing is shown once the fragment
     * is detached.
     */
    private fun showError(msg: String) {
        if (isAdded) {
            val dialog = CommonMessageDialogFragment()
            val bundle = Bundle()
            bundle.putString("TITLE", "Error")
            bundle.putString("MSG", msg)
            dialog.arguments = bundle

            dialog.show(fragmentManager!!, "dialogFrag")
        }
    }

    /**
     * The checks run in order, and the first failure shows its error and stops: empty text, then
     * non-numeric text, then a value below 1, then a value above the loaded balance. For example,
     * with a balance of 500, entering 0 stops at the third check and 600 stops at the fourth,
     * while 250 passes. The numeric check comes before toLong, so parsing runs only on text that
     * AppUtils.isNumber accepted.
     */
    private fun onDonateClick() {
        //check valid number
        if (view!!.findViewById<EditText>(R.id.edtAmount)?.text.toString().isEmpty()) {
            if (activity != null) {
                showError("Please Enter Healthies")
            }
            return
        }
        if (!AppUtils.isNumber(view!!.findViewById<EditText>(R.id.edtAmount)?.text.toString())) {
            showError("Invalid number")
            return
        }

        if (view!!.findViewById<EditText>(R.id.edtAmount)?.text.toString()
                .toLong() < 1
        ) {
            if (activity != null) {
                showError("Please Enter valid Healthies")
            }
            return
        }

        if (view!!.findViewById<EditText>(R.id.edtAmount)?.text.toString()
                .toLong() > balanceHealthies!!
        ) {
            showError("Healthies exceeded")
            return
        }

        //do transaction
        val transactionReq = TransactionRequest()
        // The amount is sent as the typed text, not as the parsed number; the other fields are
        // fixed for every donation.
        transactionReq.healthies =
            view!!.findViewById<EditText>(R.id.edtAmount)?.text.toString()
        transactionReq.transaction_type = "dr"
        transactionReq.type = "Healthies Donated"
        transactionReq.mobile = "5550100200"
        transactionReq.description = "Thank you for your kindness"
        // The presenter shows the progress dialog and reports the outcome through
        // onTransactionSuccessResponse or onTransactionFailureResponse.
        donateHealthiesPresnter?.donateHealthies(transactionReq)

    }

}
