/*
 * Shows a screen for sending healthies to a doctor, which is handed in through setDocData.
 * onCreate creates and attaches the presenter, and onActivityCreated asks it for the current
 * balance. The balance callback stores the balance, fills the balance label and enables the
 * Transfer button. While the user types, a text watcher rewrites the deduction line. Transfer
 * checks the amount against the stored balance, builds a TransactionRequest from the doctor's data
 * and hands it to the presenter. The presenter's callbacks drive the progress dialog and the
 * result dialogs.
 */
package com.solreren.doc.ui.fragments.healthiesTransfer.trasnfer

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
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.solreren.doc.R
import com.solreren.doc.data.network.models.myHealthies.MyHealthiesData
import com.solreren.doc.data.network.models.quickteller.transaction.request.TransactionRequest
import com.solreren.doc.data.network.models.quickteller.transaction.response.TransactionData
import com.solreren.doc.data.network.models.searchDoc.DocData
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment
import com.solreren.doc.utils.AppUtils

class TrasnferHealthiesFragment : NewBaseFragment(), TransferHealthiesView {
    /**
     * This stays null until the balance callback sets it. Both the amount check and the deduction
     * text read it.
     */
    private var balanceHealthies: Long? = null
    /**
     * Holds the recipient doctor given through setDocData. It is read for the name label and for
     * the request's mobile and description.
     */
    private var data: DocData? = null
    private lateinit var transferHalthiesPresenter: TransferHalthiesPresenter<TransferHealthiesView>
    /**
     * Kept so that hideLoading can dismiss the same dialog that showLoading opened.
     */
    private var dialog: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is attached here, before any view exists. This is needed because the
        // balance request in onActivityCreated and every callback go through the presenter's
        // mvpView.
        transferHalthiesPresenter = TransferHalthiesPresenter<TransferHealthiesView>()
        transferHalthiesPresenter.onAttach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_transfer_healthies, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The doctor's name appears only if setDocData was called before the view was created.
        if (data != null) {
            requireView().findViewById<TextView>(R.id.txtname)?.text = data?.name
        }
        registerEvents()
        requireView().findViewById<TextView>(R.id.txtTitle)
            .setText(getString(R.string.page_title_transfer_healthies))
        // The back arrow pops only the top back-stack entry.
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (fragmentManager != null) {
                val fm = fragmentManager
                if (fm != null) {
                    fm.popBackStack()
                }
            }
        }

        requireView().findViewById<Button>(R.id.btnTransfer)
            .setOnClickListener {
                val transferHealthies: String =
                    requireView().findViewById<EditText>(R.id.edtAmount)?.text.toString()
                // Empty input, "0", or text that is not a whole number shows the "Please Enter
                // Healthies" toast.
                if ((transferHealthies.toLongOrNull() ?: 0L) > 0) {

                    // The check is strictly greater-than. With a balance of 100, an entry of "150"
                    // shows "Healthies exceeded" and sends nothing, while "100" goes through. The
                    // balance is set by onGetMyHealthiesSuccessResponse.
                    if(transferHealthies.toLong()>balanceHealthies!!) {
                        if (activity != null) {
                            Toast.makeText(
                                activity,
                                "Healthies exceeded",
                                Toast.LENGTH_SHORT
                            ).show()

                        }
                        return@setOnClickListener
                    }
                    // The description depends on nameWithMobile. Without it, no request is built
                    // and only a toast appears.
                    if(data!!.nameWithMobile!=null){
                        val transactionRequest = TransactionRequest()
                        transactionRequest.healthies = transferHealthies
                        // Every transfer request carries these same fixed transaction_type and
                        // type values. Only the amount, mobile and description change from one
                        // request to another.
                        transactionRequest.transaction_type = "dr"
                        transactionRequest.type = "Transfer"
                        transactionRequest.mobile = data?.mobile.toString()
                        transactionRequest.description = data?.nameWithMobile!!
                        transferHalthiesPresenter.transferHeallthies(transactionRequest)

                    }else{
                        Toast.makeText(
                            activity,
                            "Something went wrong!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }



                } else {
                    if (activity != null) {
                        Toast.makeText(
                            activity,
                            "Please Enter Healthies",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            }


    }


    /**
     * Runs on every edit of the amount field and rebuilds the deduction sentence from the full
     * field text, not from the changed part. The text of that sentence depends on whether the
     * balance has been loaded yet.
     */
    private fun registerEvents() {
        val tb: EditText? = requireView().findViewById(R.id.edtAmount)
        tb?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // After the balance arrives, the sentence also names the balance the amount is
                // taken from. Both numbers are formatted by AppUtils.separateByComma.
                if (balanceHealthies != null) {
                    val txtHealthiesDeduct: TextView? =
                        requireView().findViewById(R.id.txtHealthiesDeduct)
                    if (txtHealthiesDeduct != null) {
                        val transferHealthies: String =
                            requireView().findViewById<EditText>(R.id.edtAmount)?.text.toString()
                        txtHealthiesDeduct.text =
                            AppUtils.separateByComma(transferHealthies) + " Healthies will be deducted from ${
                                AppUtils.separateByComma(
                                    (balanceHealthies!!)
                                )
                            } Healthies"
                    }
                } else {
                    // Before the balance arrives, only the entered amount is shown.
                    val txtHealthiesDeduct: TextView? =
                        requireView().findViewById(R.id.txtHealthiesDeduct)
                    if (txtHealthiesDeduct != null) {
                        val transferHealthies: String =
                            requireView().findViewById<EditText>(R.id.edtAmount)?.text.toString()
                        txtHealthiesDeduct.text =
                            AppUtils.separateByComma(transferHealthies) + " Healthies will be deducted"
                    }
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The balance is requested each time the hosting activity is created. The presenter was
        // already attached in onCreate.
        getBalanceHealthies()
    }

    private fun getBalanceHealthies() {
        transferHalthiesPresenter.getBalanceHealthies()
    }

    /**
     * The doctor must be set before Transfer is pressed, because the click handler reads data with
     * !!.
     */
    fun setDocData(data: DocData) {
        this.data = data
    }

    /**
     * The error message is shown only while the fragment has an activity.
     */
    override fun onGetMyHealthieFailureResponse(s: String) {
        if (activity != null) {
            showMsg("Error", s)
        }
    }

    override fun onGetMyHealthiesSuccessResponse(data: MyHealthiesData) {
        // The response can arrive after the view is gone. In that case nothing is updated, and the
        // balance is not stored either.
        if (view == null) return
        // Transfer is enabled here, once a balance is known.
        requireView().findViewById<Button>(R.id.btnTransfer)?.isEnabled = true
        requireView().findViewById<Button>(R.id.btnTransfer)?.text ="Transfer"
        requireView().findViewById<TextView>(R.id.txtAmount)
            ?.setText(getString(R.string.balance_healthies))
        // The stored value feeds both the over-balance check and the deduction text.
        balanceHealthies = data.listDetails?.currentHealthiesBalance
        requireView().findViewById<TextView>(R.id.txtBalanceHealthiesAmount)
            ?.setText(AppUtils.separateByComma((data.listDetails?.currentHealthiesBalance!!)))


    }

    override fun onTransactionSuccessResponse(data: TransactionData) {
        // After success, an information dialog is shown through the fragment manager. The back
        // stack is then popped down to and including the entry named "searchDoc", which also
        // removes this screen.
        val newFragment = CommonMessageDialogFragment()
        val bundle = Bundle()
        bundle.putString("TITLE", "Information")
        bundle.putString("MSG", "Healthies has been transferred successfully")
        newFragment.setArguments(bundle)
        newFragment.show(fragmentManager!!, "dialogFrag")
        if (fragmentManager != null) {
            val fm = fragmentManager
            if (fm != null) {
                fm!!.popBackStack("searchDoc", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }

    }

    override fun onTransactionFailureResponse(msg: String) {
        // The failure message from the presenter goes straight into an error dialog.
        showError(msg)
    }
    private fun showError(msg: String) {
        // The dialog is shown only while the fragment is added, because it needs fragmentManager.
        if (isAdded) {
            val newFragment = CommonMessageDialogFragment()
            val bundle = Bundle()
            bundle.putString("TITLE", "Error")
            bundle.putString("MSG", msg)
            newFragment.setArguments(bundle)
            newFragment.show(fragmentManager!!, "dialogFrag")
        }
    }
    override fun showLoading() {
        super.showLoading()
        // This is called by the presenter only for transfers. The dialog reference is overwritten
        // each time.
        dialog = ProgressDialog.show(
            getActivity(), "",
            "Please Wait..."
        )
    }

    override fun hideLoading() {
        super.hideLoading()
        // The dialog is dismissed only when one exists and is still showing. Repeat calls, or
        // calls made before showLoading, do nothing.
        if (dialog != null && dialog!!.isShowing()) {
            dialog?.dismiss()
        }
    }
}
