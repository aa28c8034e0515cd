/*
 * A form screen that collects a patient's phone, first and last name and gender, then submits them
 * as a lead for one oncology test described by an OncoOptions object passed in the fragment
 * arguments. onViewCreated creates and attaches the presenter, fills the title, footer and banner
 * from those options, and wires the back, submit, chat and gender controls. Submit runs
 * validateFields, which shows the progress bar and calls postOncoLeadAdd once every field is
 * filled. The presenter answers through onSuccessResponse or onError. Both hide the progress bar
 * and show a message dialog, and success also pops this screen off the back stack.
 */
package com.solreren.doc.ui.fragments.oncology

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.solreren.doc.R
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.oncology.models.OncoAddLeadResponse
import com.solreren.doc.ui.fragments.oncology.models.OncologyDashboardResponse
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment
import com.solreren.doc.utils.toast
import org.json.JSONArray
import org.json.JSONObject

class OncologyPetCTFragment : NewBaseFragment(), OncologyDashBoardView {

    /**
     * Null until onViewCreated creates it, so postOncoLeadAdd can only be reached after the view
     * exists.
     */
    private var oncoDashBoardPresenter: OncoDashBoardPresenter<OncologyDashBoardView>? = null
    var oncoOptions: OncologyDashboardResponse.Data.OncoOptions? = null
    var firstName = ""
    var lastName = ""
    var phone = ""
    /**
     * Stays empty until a gender radio button is checked, and validateFields treats empty as no
     * choice made.
     */
    var gender = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onco_pet_ct_test, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        oncoDashBoardPresenter = OncoDashBoardPresenter()
        // Attaching here, before any listener is set, means the presenter already has this view
        // when submit is first clicked.
        oncoDashBoardPresenter!!.onAttach(this)

        arguments?.let {
            // If arguments exist but lack "oncoOptions", the !! throws. If arguments are null, the
            // whole block is skipped, oncoOptions stays null, and every test field sent on submit
            // is null.
            oncoOptions = it.getParcelable<OncologyDashboardResponse.Data.OncoOptions>("oncoOptions")!!
            // Kotlin's nullable String plus turns a missing footer part into the text "null"
            // rather than skipping it.
            requireView().findViewById<TextView>(R.id.txtFooterMessages).text = oncoOptions?.footer_message_one + "\n\n" + oncoOptions?.footer_message_two + "\n\n" + oncoOptions?.footer_message_three
            requireView().findViewById<TextView>(R.id.txtTitle1).text = oncoOptions?.header_message_one
            this.setUpBannerViewPager(oncoOptions?.banner!!)
        }
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener{
            this.fragmentManager?.popBackStack()
        }

        requireView().findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            validateFields()
        }

        // Each listener writes only when its button becomes checked, so the gender saved is the
        // one checked last.
        requireView().findViewById<AppCompatRadioButton>(R.id.rdFemale).setOnCheckedChangeListener { radioButton, b ->
            if (b){
                gender = "female"
            }
        }
        requireView().findViewById<AppCompatRadioButton>(R.id.rdMale).setOnCheckedChangeListener { radioButton, b ->
            if (b){
                gender = "male"
            }
        }
        requireView().findViewById<AppCompatImageView>(R.id.imgChat).setOnClickListener {
            (activity as MainActivity).openFreshChat(1)
        }
    }

    override  fun onSuccessResponse(response: OncoAddLeadResponse) {
        // The presenter can answer after the view is destroyed, and requireView would throw then,
        // so the method returns early.
        if (view == null) return

        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        val dialog = CommonMessageDialogFragment()
        val arg = Bundle()
        arg.putString("TITLE", "Success")
        arg.putString("MSG", response.mobile_msg)
        dialog.arguments = arg
        // requireFragmentManager throws when the fragment is detached, so the dialog is only shown
        // while fragmentManager is non-null.
        this.fragmentManager?.let {
            dialog.show(this.requireFragmentManager(), "dialogFrag")
            fragmentManager?.popBackStack()
        }

    }

    override fun onError(msg: String) {
        super.onError(msg)
        if (view == null) return
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        val dialog = CommonMessageDialogFragment()
        val arg = Bundle()
        arg.putString("TITLE", "Message")
        arg.putString("MSG", msg)
        dialog.arguments = arg
        this.fragmentManager?.let {
            dialog.show(this.requireFragmentManager(), "dialogFrag")
        }
    }

    private fun validateFields(){
        phone = requireView().findViewById<EditText>(R.id.edtPhone).text.toString()
        firstName = requireView().findViewById<EditText>(R.id.edtFirstName).text.toString()
        lastName = requireView().findViewById<EditText>(R.id.edtLastName).text.toString()
        // Checks run in this order and stop at the first failure, so only one toast appears. Only
        // emptiness is tested, so a phone of "  " passes.
        if(phone.isEmpty()){
            activity?.toast("Enter patient mobile number")
        }else if(firstName.isEmpty()){
            activity?.toast("Enter patient first name")
        }else if(lastName.isEmpty()){
            activity?.toast("Enter patient last name")
        }else if(gender.isEmpty()){
            activity?.toast("Select patient gender")
        }else{
            // The test goes as a one-element array, for example [{"type":…,"id":…,"rate":…}].
            // JSONObject.put with a null value stores no key, so missing test fields are simply
            // absent.
            val testArr = JSONArray()
            val testObj = JSONObject()
            testObj.put("type",oncoOptions?.test?.type)
            testObj.put("client_id",oncoOptions?.test?.client_id)
            testObj.put("center_id",oncoOptions?.test?.center_id)
            testObj.put("id",oncoOptions?.test?.id)
            testObj.put("name",oncoOptions?.test?.name)
            testObj.put("rate",oncoOptions?.test?.rate)
            testArr.put(testObj)
            // The bar stays visible until the presenter calls onSuccessResponse or onError.
            requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
            oncoDashBoardPresenter?.postOncoLeadAdd(phone,gender,"1",firstName,"",lastName,testArr.toString(),"")
        }
    }

    private fun setUpBannerViewPager(bannerImg: String?) {
        // A null or empty URL hides the banner instead of starting a Glide load.
        if (bannerImg != null && bannerImg.isNotEmpty()) {
            //Banner
            val imgBanner = requireView().findViewById<RoundedImageView>(R.id.imgBanner)
            Glide.with(requireActivity()).load(bannerImg).into(imgBanner)
            imgBanner.visibility = View.VISIBLE
        } else {
            requireView().findViewById<RoundedImageView>(R.id.imgBanner).visibility = View.GONE
        }

    }

}
