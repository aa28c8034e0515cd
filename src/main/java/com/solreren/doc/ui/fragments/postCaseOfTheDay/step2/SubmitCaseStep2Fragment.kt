/*
 * Second step of posting a case of the day, where the patient details are filled in. onCreate
 * reads the stored login JSON into a profile that supplies the author name. The caller must pass
 * the step-one model through setPostData before Next is tapped. Next checks the age, copies the
 * form fields into that same model, and stacks SelectImagesFragment above this one with the filled
 * model. Back pops the back stack.
 */
package com.solreren.doc.ui.fragments.postCaseOfTheDay.step2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatRadioButton
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.postCaseOfTheDay.request.PostCaseOfTheDayModel
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.postCaseOfTheDay.selectImages.SelectImagesFragment
import com.solreren.doc.utils.FirebaseEventsLogUtil

class SubmitCaseStep2Fragment : NewBaseFragment() {

    private var root: View? = null

    /**
     * Login profile parsed from the "LOGIN_DATA" preference; it stays null if nothing is stored,
     * and it is used only to build the author name.
     */
    private var data: Data? = null

    /**
     * Model handed over by the previous step; its fields are filled in place, and the same
     * instance goes on to the image step.
     */
    private var caseOfTheDayModel: PostCaseOfTheDayModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val loginData = Pref.getString(
            "LOGIN_DATA",
            null
        )
        data = Gson().fromJson(loginData, Data::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.fragment_post_case_step2, container, false)
        // root is kept so getPostCaseOfTheDayModel can look up the checked gender button by id.
        return root!!
    }

    /**
     * Must run before Next is tapped, or getPostCaseOfTheDayModel fails at its final non-null
     * assertion.
     */
    fun setPostData(caseOfTheDayModel: PostCaseOfTheDayModel) {
        this.caseOfTheDayModel = caseOfTheDayModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.txtTitle).text = getString(R.string.page_title_submit_case_2)

        requireView().findViewById<Button>(R.id.btnNext).setOnClickListener {
            // The age is checked for empty text first and then for a parsed value of zero, so "0"
            // and "00" both show the second message; only other ages move on.
            if ((requireView().findViewById<TextInputEditText>(R.id.edtAge)?.text.toString()).isEmpty()) {
                Toast.makeText(context, getString(R.string.validation_age_1), Toast.LENGTH_SHORT).show()
            } else if (Integer.parseInt(requireView().findViewById<TextInputEditText>(R.id.edtAge)?.text.toString()) == 0) {
                Toast.makeText(context, getString(R.string.validation_age_2), Toast.LENGTH_SHORT).show()
            } else {
                val selectImagesFragment = SelectImagesFragment()
                selectImagesFragment.setPostData(getPostCaseOfTheDayModel())

                if (fragmentManager != null) {
                    val bundle = Bundle()
                    // Tags the analytics event with the step it was raised from.
                    bundle.putString("step", "step 2")
                    FirebaseEventsLogUtil.firebaseLogEvent(
                        context!!,
                        "case_of_the_day_submit_clicked",
                        bundle
                    )
                    // Adding rather than replacing keeps this fragment under the image step, so
                    // going back shows the entered values again; commitAllowingStateLoss does not
                    // throw if the state has already been saved.
                    fragmentManager?.beginTransaction()
                        ?.add(R.id.rootLayout, selectImagesFragment)
                        ?.addToBackStack(null)
                        ?.commitAllowingStateLoss()
                }
            }

        }

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }

    }

    private fun getPostCaseOfTheDayModel(): PostCaseOfTheDayModel {
        val radioGroupGender = requireView().findViewById<RadioGroup>(R.id.radioGroupGender)
        // With nothing checked, the id is -1, findViewById returns null for it, and the gender
        // falls back to "".
        val selectedId = radioGroupGender!!.checkedRadioButtonId
        val radioButton = root!!.findViewById<AppCompatRadioButton>(selectedId)

        caseOfTheDayModel?.patient_gender = radioButton?.text?.toString() ?: ""
        // Text is stored raw, so empty optional fields become "" and the age stays a string.
        caseOfTheDayModel?.patient_age = requireView().findViewById<TextInputEditText>(R.id.edtAge)?.text.toString()
        caseOfTheDayModel?.presenting_complain = requireView().findViewById<TextInputEditText>(R.id.edtComplain)?.text.toString()
        caseOfTheDayModel?.comorbid_condition = requireView().findViewById<TextInputEditText>(R.id.edtComorbidCondition)?.text.toString()
        caseOfTheDayModel?.drug_history = requireView().findViewById<TextInputEditText>(R.id.edtDrugHistory)?.text.toString()
        caseOfTheDayModel?.allergy_info = requireView().findViewById<TextInputEditText>(R.id.edtAllergyInfo)?.text.toString()
        caseOfTheDayModel?.patient_history = requireView().findViewById<TextInputEditText>(R.id.edtSocialHistory)?.text.toString()
        // The author is the logged-in user's first and last name joined by a space.
        caseOfTheDayModel?.author = "${data?.userdata?.first_name} ${data?.userdata?.last_name}"
        caseOfTheDayModel?.author_type = "self"

        return caseOfTheDayModel!!
    }

}
