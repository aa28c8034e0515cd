/*
 * Dialog that collects a mobile number and a dial code, sends them to one of two coupon endpoints
 * chosen by the FROM argument, and on success passes the returned coupon code to
 * GeneratedCouponDialogFragment. onCreate reads the arguments and the stored TOKEN. onViewCreated
 * sets the dial code from the device locale and wires the button, the flag and the contacts icon.
 * generateCode then runs the request. defaultcountrycode is shared state: the locale lookup, the
 * country picker and setNigeriaCode write it, and generateCode reads it when it sends. The
 * progress dialog field is opened by generateCode and closed by the response handlers.
 */
package com.solreren.doc.ui.fragments.discountCoupon

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.mukesh.countrypicker.Country
import com.mukesh.countrypicker.CountryPicker
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.DoctorAppAPIService
import com.solreren.doc.data.network.DoctorAppClient
import com.solreren.doc.data.network.LambdaNetworkAppClient
import com.solreren.doc.data.network.LamdaAPIService
import com.solreren.doc.data.network.models.discountCoupon.DiscountCouponData
import com.solreren.doc.data.network.models.discountCoupon.DiscountCouponDataResponse
import com.solreren.doc.data.network.models.discountCoupon.DiscountCouponRequest
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Logger

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DiscountCouponDialogFragment: DialogFragment() {
    private var doctorAppPresenter: DoctorAppPresenterImpl? = null
    /**
     * Progress indicator shown while a coupon request is in flight; onAuthFail, onError and
     * onGetMonthWiseBusinessData each dismiss it if it is still showing.
     */
    private var dialog: ProgressDialog? = null
    private var token: String? = null

    private var title: String? = null
    private var subTitle: String? = null
    /**
     * Chooses the endpoint in generateCode: "fromDiscount" or "fromMepharmacy". Any other value,
     * including null, matches neither branch.
     */
    private var enterFrom: String? = null
    /**
     * Dial code sent with every request. It starts as "+234" and is replaced by the locale's code
     * when that is "+91" or "+234", or by the code chosen in the country picker.
     */
    internal var defaultcountrycode: String = "+234"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Read only when arguments exist; otherwise enterFrom, title and subTitle stay null.
            enterFrom = requireArguments().getString("FROM")
            title = requireArguments().getString("TITLE")
            subTitle = requireArguments().getString("SUBTITLE")
        }
        // Read once at creation and passed unchanged to both endpoints by generateCode.
        token = Pref.getString("TOKEN")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(
            R.layout.dialog_discount_coupon,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Placeholder text in the label that later shows a picked contact's name.
        requireView().findViewById<TextView>(R.id.txtContactUserName).text = "Enter Mobile Number"
        requireView().findViewById<TextView>(R.id.txtSubTitle)?.text = subTitle
        requireView().findViewById<TextView>(R.id.txtTitle)?.text = title
        val country = Country.getCountryByLocale(Locale.getDefault())
        if (country != null) {
            val dialCode = country.dialCode
            // Only these two codes are taken from the locale. For example, a locale whose dial
            // code is "+44" falls to setNigeriaCode, which keeps the current defaultcountrycode
            // and shows its flag.
            if (dialCode == "+91" || dialCode == "+234") {
                defaultcountrycode = dialCode
                requireView().findViewById<ImageView>(R.id.imgCountry)
                    ?.setImageResource(country.flag)
                requireView().findViewById<TextView>(R.id.txtCOuntryCoe)?.text =
                    country.dialCode
            } else {
                setNigeriaCode()
            }
        } else {
            setNigeriaCode()
        }
        requireView().findViewById<Button>(R.id.btnGenerateDiscount).setOnClickListener {
            var mobileNumber = requireView().findViewById<EditText>(R.id.edtMobile)?.text.toString().trim()

            // validateMobileNumber returns a Boolean false for a rejected number. Any other result
            // is turned into text with toString and sent as the number.
            val validateNumber = AppUtils.validateMobileNumber(mobileNumber)
            if (validateNumber is Boolean && !validateNumber) {
                showMsg("Message", "Please enter valid mobile number")
            } else {
                generateCode(validateNumber.toString())
            }

        }

        requireView().findViewById<ImageView>(R.id.imgCountry).setOnClickListener { view ->
            selectCountry()
        }

        requireView().findViewById<ImageView>(R.id.imgContacts).setOnClickListener {
            val pickContact = Intent(Intent.ACTION_PICK)
            pickContact.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            // The picker intent is started only when some installed app can resolve it; otherwise
            // the tap does nothing.
            val manager = context!!.packageManager
            val resolves = pickContact.resolveActivity(manager)
            if (resolves != null) {
                // 259: request code for the contact picker result
                startActivityForResult(pickContact, 259)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // A window feature must be requested before content is set, so it is done here on the
        // freshly created dialog.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Width comes from a dimension resource and height wraps the content. This runs in
        // onResume, so the size is reapplied each time the dialog resumes.
        val width = resources.getDimensionPixelSize(R.dimen._270sdp)
        val height = LinearLayout.LayoutParams.WRAP_CONTENT
        getDialog()?.window?.setLayout(width, height)

    }


    private fun generateCode(mobileNumber: String) {
        // Shown before the call is built and closed later by whichever response handler runs.
        dialog = ProgressDialog.show(activity, "", "Please Wait...")
        val apiService: DoctorAppAPIService = DoctorAppClient.client.create(DoctorAppAPIService::class.java)
        val api = LambdaNetworkAppClient.clientretrofitLamda!!.create(LamdaAPIService::class.java)
        // Both branches yield a Call typed for DiscountCouponDataResponse, so one callback serves
        // both services. The discount path sends a request object, while the other passes the
        // number and the code as separate arguments.
        val call = when(enterFrom){
            "fromDiscount"->{
                api.getDiscountCoupon(token!!, DiscountCouponRequest(mobileNumber, defaultcountrycode))
            }

            "fromMepharmacy"->{
                apiService.getMePharmacyReferCode(token!!, mobileNumber,defaultcountrycode)
            }
            else->{
                null
            }
        }
        call!!.enqueue(object : Callback<DiscountCouponDataResponse> {
            override fun onResponse(
                call: Call<DiscountCouponDataResponse>,
                response: Response<DiscountCouponDataResponse>
            ) {
                when (response.code()) {
                    200 -> try {
                        // A 200 counts as success only when a body exists and its status is 1; any
                        // other status shows the invalid-number message.
                        if (response.body() != null && response.body()!!.status== 1) {
                            onGetMonthWiseBusinessData(response.body()?.data)
                        }
                        else {
                            onError("Please enter valid mobile number")
                        }
                    } catch (e: Exception) {
                        // Exceptions thrown while handling a 200 are only logged.
                        Logger.log(e.toString())
                    }
                    // A 401 closes the progress dialog without showing a message.
                    401 -> onAuthFail()
                    else -> {
                        onError("Something went wrong")
                    }
                }

            }

            override fun onFailure(call: Call<DiscountCouponDataResponse>, t: Throwable) {
                // Transport failures show the throwable's message, or generic text when that
                // message is null.
                onError(t.message ?: "Something went wrong")
            }

        })
    }


    private fun onAuthFail() {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    private fun onError(mobileMsg: String) {
        // The message is shown only while the fragment is attached to an activity; the progress
        // dialog is dismissed either way.
        if (activity != null) {
            showMsg("Message", mobileMsg)
        }
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    /**
     * Closes the progress dialog and this dialog before opening the result dialog, so only the
     * coupon screen stays up. The code travels under the CODE key, which
     * GeneratedCouponDialogFragment reads.
     */
    private fun onGetMonthWiseBusinessData(data: DiscountCouponData?) {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        dismiss()
        val dialogFragment = GeneratedCouponDialogFragment()
        val bundle = Bundle()
        bundle.putString("CODE", data!!.couponCode)
        dialogFragment.arguments = bundle
        dialogFragment.show(fragmentManager!!, "generated")
    }

    /**
     * Walks all countries and shows the flag of each one whose dial code equals
     * defaultcountrycode; the reassignment leaves the value unchanged. If several countries share
     * a code, the last match's flag stays shown. If none match, the views keep what the layout
     * gave them.
     */
    private fun setNigeriaCode() {
        val countries = Country.getAllCountries()
        for (i in countries.indices) {
            val country = countries[i]
            if (country.dialCode == defaultcountrycode) {
                defaultcountrycode = country.dialCode
                requireView().findViewById<ImageView>(R.id.imgCountry)
                    ?.setImageResource(country.flag)
                requireView().findViewById<TextView>(R.id.txtCOuntryCoe)?.text =
                    country.dialCode
            }
        }
    }

    private fun selectCountry() {
        val picker = CountryPicker.newInstance("Select Country")
        // Updates the shared dial code and both views, then closes the picker. The name and code
        // parameters are unused.
        picker.setListener { name, code, dialCode, flagDrawableResID ->
            defaultcountrycode = dialCode
            requireView()?.findViewById<ImageView>(R.id.imgCountry)
                ?.setImageResource(flagDrawableResID)
            requireView()?.findViewById<TextView>(R.id.txtCOuntryCoe)?.text =
                dialCode
            picker.dismiss()
        }
        picker.show(fragmentManager!!, "COUNTRY_PICKER")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Handles only the contact-pick request with an OK result; a cancelled pick leaves the
        // field unchanged.
        if (requestCode == 259 && resultCode == Activity.RESULT_OK) {
            val contactData = AppUtils.getContactDetails(activity,data)!!
            // The number and name are filled in only when the picked contact has a non-empty name.
            if (contactData.name!!.isNotEmpty()){
                requireView().findViewById<EditText>(R.id.edtMobile)
                    .setText(contactData.number)

                requireView().findViewById<TextView>(R.id.txtContactUserName).text =
                    contactData.name
                requireView().findViewById<TextView>(R.id.txtContactUserName).visibility =
                    View.VISIBLE

                // Keeps the name label visible only while the field text exactly matches the
                // picked number. Any edit hides the label, and typing the same number again shows
                // it again.
                requireView().findViewById<EditText>(R.id.edtMobile)
                    .addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            p0: CharSequence?,
                            p1: Int,
                            p2: Int,
                            p3: Int
                        ) {
                        }

                        override fun onTextChanged(
                            p0: CharSequence?,
                            p1: Int,
                            p2: Int,
                            p3: Int
                        ) {
                            if (p0!!.toString() == contactData.number) {
                                requireView().findViewById<TextView>(R.id.txtContactUserName).text =
                                    contactData.name
                                requireView().findViewById<TextView>(R.id.txtContactUserName).visibility =
                                    View.VISIBLE
                            } else {
                                requireView().findViewById<TextView>(R.id.txtContactUserName).visibility =
                                    View.GONE
                            }
                        }

                        override fun afterTextChanged(p0: Editable?) {
                        }
                    })}
        }
    }

    /**
     * Opens CommonMessageDialogFragment with the title and message under the TITLE and MSG keys,
     * shown through this fragment's fragmentManager.
     */
    fun showMsg(title: String, mobile_msg: String) {
        val newFragment = CommonMessageDialogFragment()
        val bundle = Bundle()
        bundle.putString("TITLE", title)
        bundle.putString("MSG", mobile_msg)
        newFragment.arguments = bundle
        newFragment.show(fragmentManager!!, "dialogFrag")
    }
}
