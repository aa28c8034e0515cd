/*
 * Runs the first step of submitting a case: it loads the user's profile, then the speciality list,
 * and fills a spinner with the list, preselecting the profile's speciality. On Next it checks the
 * spinner and title and hands a PostCaseOfTheDayModel to EditCaseOfTheDayFragment. The presenter
 * is created and attached in onViewCreated and detached in onDestroyView, and its results come
 * back through the on… callbacks, which hide the progress bar. The specialities request is sent
 * only from the profile callback, so dr_speciality is set before the spinner is filled.
 */
package com.solreren.doc.ui.fragments.postCaseOfTheDay.step1

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatSpinner
import com.google.android.material.textfield.TextInputEditText
import com.solreren.doc.R
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.login.Userdata
import com.solreren.doc.data.network.models.postCaseOfTheDay.request.PostCaseOfTheDayModel
import com.solreren.doc.data.network.models.specialityList.SpecialityListdetail
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.postCaseOfTheDay.editCaseOfTheDay.EditCaseOfTheDayFragment
import java.util.Locale

class PostCaseOfTheDayFragment: NewBaseFragment(), BaseMvpView,
    PostCaseStep1VIew {
    lateinit var fragmentView: View
    /**
     * Spinner items: the placeholder at index 0, then each loaded speciality name in the order
     * received. The adapter is built over this same list.
     */
    internal var speciality: ArrayList<String> = ArrayList()
    private var specialistyAdapter: ArrayAdapter<String>? = null
    /**
     * Read from the CASE_TYPE argument in onCreate. It chooses the page title and is copied
     * unchanged into the posted model.
     */
    private var caseType: String? = null
    private var step1Presenter: PostCaseStep1Presenter<PostCaseStep1VIew>? = null
    /**
     * The profile's speciality, compared case-insensitively with the loaded names to pick the
     * spinner's first selection.
     */
    private var dr_speciality: String? = null

    companion object {
        /**
         * Passing the type through the arguments bundle, not a field, lets onCreate read it again
         * when the system recreates the fragment.
         */
        fun getInstance(caseType: String): PostCaseOfTheDayFragment{
            val bundle = Bundle()
            bundle.putString("CASE_TYPE", caseType)
            val fragment = PostCaseOfTheDayFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            caseType = it.getString("CASE_TYPE")

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentView = inflater.inflate(R.layout.fragment_post_case_of_the_day, container, false)
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any other caseType, including null, leaves the title as the layout sets it.
        if (caseType.equals("case_of_the_day")) {
            val txtTitle = requireView().findViewById<TextView>(R.id.txtTitle)
            txtTitle?.text = getString(R.string.page_title_submit_case_1)

        } else if (caseType.equals("second_opinion")) {
            val txtTitle = requireView().findViewById<TextView>(R.id.txtTitle)
            txtTitle?.text = getString(R.string.page_title_submit_second_opinion)
        }
        step1Presenter = PostCaseStep1Presenter()
        step1Presenter?.onAttach(this)
        // Must come before the names are appended in onGetRelationSpeciality, so the placeholder
        // stays at index 0.
        speciality.add("Select Speciality")
        // Starts the chain: profile, then specialities, then the spinner fill.
        getProfile()
        requireView().findViewById<Button>(R.id.btnNext).setOnClickListener {
            // Blocks Next while the spinner is empty or shows the placeholder. The match ignores
            // case, so "Select Speciality" is caught.
            if (requireView().findViewById<AppCompatSpinner>(R.id.spCaseCategory)!!.selectedItem == null || requireView().findViewById<AppCompatSpinner>(R.id.spCaseCategory)!!.selectedItem.toString().equals("select speciality", true)) {
                Toast.makeText(activity, "Please select Specialty", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (requireView().findViewById<TextInputEditText>(R.id.edtTitle)?.text.toString().trim().isEmpty()) {
                Toast.makeText(activity, "Please enter title", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val postData = PostCaseOfTheDayModel()
            postData.title = requireView().findViewById<TextInputEditText>(R.id.edtTitle)?.text.toString().trim()
            postData.case_type = caseType
            // The display name of the chosen item is sent, not an id.
            postData.speciality = requireView().findViewById<AppCompatSpinner>(R.id.spCaseCategory)?.selectedItem.toString()
            val fragment = EditCaseOfTheDayFragment()
            fragment.setPostData(postData)
            // Using add rather than replace keeps this step under the next one, and the back stack
            // entry lets Back return here.
            fragmentManager?.beginTransaction()?.add(R.id.rootLayout, fragment)?.addToBackStack(null)
                ?.commit()


        }
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            // Leaves this step by popping the top back stack entry.
            fragmentManager?.popBackStack()
        }

    }


    private fun getProfile() {
        requireView().findViewById<ProgressBar>(R.id.postcodProgressBar)?.visibility = View.VISIBLE
        step1Presenter?.getProfile()
    }


    private fun getSpecialities() {
        // Skipped when no presenter exists, since no request could be sent.
        if (step1Presenter == null)
            return
        requireView().findViewById<ProgressBar>(R.id.postcodProgressBar)?.visibility = View.VISIBLE
        step1Presenter?.getSpecialities()
    }

    override fun onGetRelationSpeciality(listdetails: ArrayList<SpecialityListdetail>) {
        requireView().findViewById<ProgressBar>(R.id.postcodProgressBar)?.visibility = View.GONE
        // This is an index into listdetails, not into the spinner. If several names match, the
        // last match wins; with no match it stays 0.
        var selectedDrSpeciality = 0;
        for (i in listdetails.indices) {
            speciality.add(listdetails[i].name!!)
            // setUserData assigns dr_speciality just before getSpecialities runs; a profile with
            // no speciality leaves it null, and then nothing is preselected.
            if (!dr_speciality.isNullOrEmpty()) {
                // For example, with names Cardiology and Dermatology and a profile speciality of
                // "dermatology", i is 1 here, and the spinner is later set to index 2.
                if (dr_speciality?.lowercase(Locale.getDefault()) == listdetails[i].name?.lowercase(Locale.getDefault())) {
                    selectedDrSpeciality = i
                }
            }
        }

        // Built only after the loop, so the spinner receives the placeholder and every name at
        // once.
        specialistyAdapter =
            ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_item, speciality)
        specialistyAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<AppCompatSpinner>(R.id.spCaseCategory)?.adapter =
            specialistyAdapter
        // Offset by one for the "Select Speciality" placeholder at index 0
        requireView().findViewById<AppCompatSpinner>(R.id.spCaseCategory)?.setSelection(selectedDrSpeciality+1, true)

    }

    override fun onGetRelationSpecialityError(msg: String) {
        requireView().findViewById<ProgressBar>(R.id.postcodProgressBar)?.visibility = View.GONE
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }


    override fun onGetUserProfileResponse(data: Data) {
        requireView().findViewById<ProgressBar>(R.id.postcodProgressBar)?.visibility = View.GONE

        // userdata is asserted non-null. The speciality must be stored before getSpecialities so
        // the match loop can use it.
        setUserData(data.userdata!!)
        getSpecialities()

    }

    private fun setUserData(userData: Userdata) {
        dr_speciality = userData.speciality
    }

    override fun onGetUserProfileResponseFail(msg: String) {
        requireView().findViewById<ProgressBar>(R.id.postcodProgressBar)?.visibility = View.GONE
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        // Pairs with the onAttach call in onViewCreated; each view creation makes a new presenter.
        step1Presenter?.onDetach()
        super.onDestroyView()
    }

}
