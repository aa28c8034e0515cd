/*
 * Shows one oncology test passed in through the fragment arguments, collects the patient's phone,
 * name, gender and a payment choice, and submits them as a lead through OncoDashBoardPresenter.
 * onViewCreated attaches the presenter, fills the titles, builds the highlights panel and wires
 * the listeners. The radio listeners store gender and isChargable, and validateFields reads them
 * when submit is pressed. The presenter answers through onSuccessResponse or onError, which hide
 * the progress bar and show a CommonMessageDialogFragment. keyHighlightsVisibilty is shared by
 * setKeyHightLights, which starts the panel slid up, and the toggle listener that slides it in and
 * out.
 */
package com.solreren.doc.ui.fragments.oncology

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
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
import com.github.florent37.viewanimator.ViewAnimator
import com.solreren.doc.R
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.oncology.models.OncoAddLeadResponse
import com.solreren.doc.ui.fragments.oncology.models.OncologyDashboardResponse
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment
import com.solreren.doc.utils.toast
import org.json.JSONArray
import org.json.JSONObject

class OncologyMolecularDNATestFragment : NewBaseFragment(), OncologyDashBoardView {

    var oncoOptions: OncologyDashboardResponse.Data.OncoOptions? = null
    private var oncoDashBoardPresenter: OncoDashBoardPresenter<OncologyDashBoardView>? = null
    /**
     * Starts false to match setKeyHightLights, which slides the highlights text up out of place on
     * first layout.
     */
    var keyHighlightsVisibilty = false
    var firstName = ""
    var lastName = ""
    var phone = ""
    /**
     * Stays empty until a gender radio button is checked, and validateFields refuses to submit
     * while it is empty.
     */
    var gender = ""
    /**
     * Defaults to 1, so if neither payment radio is touched the lead is sent with "1"; the payment
     * radios set it to 1 or 0.
     */
    var isChargable = 1


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onco_molecular_dna_test, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The presenter is attached before any listener exists, so validateFields always has an
        // attached presenter to post through.
        oncoDashBoardPresenter = OncoDashBoardPresenter()
        oncoDashBoardPresenter!!.onAttach(this)

        if (arguments != null) {
            // When arguments exist they must hold an OncoOptions under "oncoOptions"; a missing
            // value throws on !! and another type throws on the cast.
            oncoOptions = arguments!!.getParcelable<Parcelable>("oncoOptions")!! as OncologyDashboardResponse.Data.OncoOptions

            requireView().findViewById<TextView>(R.id.txtTitle1).text = oncoOptions?.test?.name
            requireView().findViewById<TextView>(R.id.txtTitle3).text = oncoOptions?.test?.sub_title
            requireView().findViewById<TextView>(R.id.txtTitle4).text = oncoOptions?.test?.recommended_for
            requireView().findViewById<TextView>(R.id.txtFooterMessages).text = oncoOptions?.footer_message_one
            // The highlights list must be non-null here, or !! throws before any listener is
            // wired.
            setKeyHightLights(oncoOptions?.test?.highlights!!)

        }


        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            fragmentManager?.popBackStack()
        }

        requireView().findViewById<Button>(R.id.btnSubmit).setOnClickListener {

            validateFields()

        }


        requireView().findViewById<TextView>(R.id.txtTitleToggleKeyHighlights).setOnClickListener {

            if (keyHighlightsVisibilty) {

                // Slides the text from 0 up by its own height. It is set GONE only in onStop and
                // only if the flag is still false, so reopening during the 500 ms slide keeps it
                // visible.
                ViewAnimator
                        .animate(requireView().findViewById<TextView>(R.id.txtKeyHighlights))
                        .translationY(0f, -1 * requireView().findViewById<TextView>(R.id.txtKeyHighlights).height.toFloat())
                        .duration(500)
                        .start()
                        .onStop {
                            if (!keyHighlightsVisibilty) requireView().findViewById<TextView>(R.id.txtKeyHighlights).visibility = View.GONE
                        }

                // The flag flips at once rather than when the animation ends, so a second tap
                // during the slide runs the other branch.
                keyHighlightsVisibilty = false

            } else {
                // Made visible first because the hide branch may have left it GONE; it then slides
                // from minus its height down to 0.
                requireView().findViewById<TextView>(R.id.txtKeyHighlights).visibility = View.VISIBLE

                ViewAnimator
                        .animate(requireView().findViewById<TextView>(R.id.txtKeyHighlights))
                        .translationY(-1 * requireView().findViewById<TextView>(R.id.txtKeyHighlights).height.toFloat(), 0f)
                        .duration(500)
                        .start()
                        .onStop {
                        }

                keyHighlightsVisibilty = true
            }
        }



        // Each radio listener writes only on the checked event; an uncheck leaves the last stored
        // value in place.
        requireView().findViewById<AppCompatRadioButton>(R.id.rdFemale).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {

                gender = "female"

            }
        }

        requireView().findViewById<AppCompatRadioButton>(R.id.rdMale).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                gender = "male"
            }
        }

        requireView().findViewById<AppCompatRadioButton>(R.id.rdPaymentOption1).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {

                isChargable = 1

            }
        }

        requireView().findViewById<AppCompatRadioButton>(R.id.rdPaymentOption2).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {

                isChargable = 0

            }
        }


        requireView().findViewById<AppCompatImageView>(R.id.imgChat).setOnClickListener {
            (activity as MainActivity).openFreshChat(1)
        }


    }


    /**
     * Copies the three text fields into the properties, then checks phone, first name, last name
     * and gender in that order, toasting only the first empty one. Text is not trimmed, so a
     * single space passes. On success it wraps the test's fields in a one-element JSON array and
     * posts the lead.
     */
    private fun validateFields() {


        phone = requireView().findViewById<EditText>(R.id.edtPhone).text.toString()
        firstName = requireView().findViewById<EditText>(R.id.edtFirstName).text.toString()
        lastName = requireView().findViewById<EditText>(R.id.edtLastName).text.toString()




        when {

            phone.isEmpty() -> {
                activity?.toast("Enter patient mobile number")
            }

            firstName.isEmpty() -> {
                activity?.toast("Enter patient first name")
            }

            lastName.isEmpty() -> {
                activity?.toast("Enter patient last name")
            }
            gender.isEmpty() -> {
                activity?.toast("Select patient gender")
            }

            else -> {


                val jsonObject: JSONObject
                val jsnArray = JSONArray()


                jsonObject = JSONObject()
                // With org.json, putting a null value removes the key, so any null field of the
                // test is simply absent from the object.
                jsonObject.put("type", oncoOptions?.test?.type)
                jsonObject.put("client_id", oncoOptions?.test?.client_id)
                jsonObject.put("center_id", oncoOptions?.test?.center_id)
                jsonObject.put("id", oncoOptions?.test?.id)
                jsonObject.put("name", oncoOptions?.test?.name)
                jsonObject.put("rate", oncoOptions?.test?.rate)

                jsnArray.put(jsonObject)


                // Shown before the request and hidden again only by onSuccessResponse or onError.
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

                if (oncoDashBoardPresenter != null) {

                    // Arguments are positional; the two empty strings go in the fifth and eighth
                    // positions, and isChargable is sent as "1" or "0".
                    oncoDashBoardPresenter!!.postOncoLeadAdd(
                            phone,
                            gender,
                            isChargable.toString(),
                            firstName,
                            "",
                            lastName,
                            jsnArray.toString(),
                            ""
                    )
                }


            }
        }
    }

    /**
     * Builds HTML with each question in bold, a line break, then its answer, with a blank line
     * between entries and a single break after the last. For two entries this gives
     * "<b>Q1</b><br>A1<br><br><b>Q2</b><br>A2<br>". An empty list yields empty text.
     */
    private fun setKeyHightLights(highligts: ArrayList<OncologyDashboardResponse.Data.OncoTest.OncoTestHighlights>) {

        var keyHighlights = ""


        for (i in 0 until highligts.size) {
            keyHighlights = "$keyHighlights<b>${highligts[i].question}</b><br>"


             keyHighlights = if (i == highligts.size - 1) {
                 "$keyHighlights${highligts[i].answer}<br>"
             } else {
                 "$keyHighlights${highligts[i].answer}<br><br>"
             }

        }



        // The flag-taking fromHtml overload exists from API 24, so older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requireView().findViewById<TextView>(R.id.txtKeyHighlights).text = Html.fromHtml(keyHighlights, Html.FROM_HTML_MODE_COMPACT)
        } else {
            requireView().findViewById<TextView>(R.id.txtKeyHighlights).text = Html.fromHtml(keyHighlights)
        }

        val txtKeyHighlights = requireView().findViewById<TextView>(R.id.txtKeyHighlights)
        // post defers until layout so height is measured. The panel then slides up by that height,
        // which is why the toggle flag starts false.
        txtKeyHighlights.post {
            ViewAnimator
                    .animate(txtKeyHighlights)
                    .translationY(0f, -1 * txtKeyHighlights.height.toFloat())
                    .duration(500)
                    .start()
        }
    }


    override fun onSuccessResponse(response: OncoAddLeadResponse) {

        // The response can arrive after the view is destroyed, so it returns early instead of
        // touching views.
        val root = view ?: return
        root.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE

        val commonMessageDialogFragment = CommonMessageDialogFragment()
        val bundle = Bundle()

        bundle.putString("TITLE", "Success")
        bundle.putString("MSG", response.mobile_msg)
        commonMessageDialogFragment.arguments = bundle

        if (fragmentManager != null) {

            // The dialog is shown on the same fragment manager before this fragment is popped, so
            // the user lands on the previous screen with the message visible.
            commonMessageDialogFragment.show(requireFragmentManager(), "dialogFrag")
            fragmentManager?.popBackStack()


        }


    }


    override fun onError(msg: String) {
        // Unlike the success path, this fragment stays on screen with its inputs, so the user can
        // submit again.
        super.onError(msg)
        val root = view ?: return
        root.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE


        val commonMessageDialogFragment = CommonMessageDialogFragment()
        val bundle = Bundle()
        bundle.putString("TITLE", "Message")
        bundle.putString("MSG", msg)
        commonMessageDialogFragment.arguments = bundle
        if (fragmentManager != null) {
            commonMessageDialogFragment.show(requireFragmentManager(), "dialogFrag")


        }
    }


}
