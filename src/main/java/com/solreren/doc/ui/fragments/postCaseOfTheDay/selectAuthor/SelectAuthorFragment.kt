/*
 * Chooses whether the case author is the logged-in user or someone else, and shows the result of
 * posting a case. onCreate rebuilds the login data from a JSON preference. The spinner listener
 * uses it to fill and lock the author field for "Self", or clears and unlocks the field for
 * "Other". The listener is registered before the adapter is set. The spinner's default selection
 * of the first item then fires it, so the field starts filled with the user's name. The view
 * callbacks show messages and a progress dialog. On success the whole post flow is popped.
 */
package com.solreren.doc.ui.fragments.postCaseOfTheDay.selectAuthor

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.postCaseOfTheDay.request.PostCaseOfTheDayModel
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.utils.AppUtils

class SelectAuthorFragment :NewBaseFragment(), PostCaseOfTheDayView {
    private var data: Data? = null
    private var dialog: ProgressDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gson returns null for a null string, so a missing preference leaves data null.
        val strLoginData = Pref.getString("LOGIN_DATA", null)
        data = Gson().fromJson(strLoginData, Data::class.java)
    }

    /**
     * Filled only through setPostData, by the screen that creates this fragment.
     */
    private var caseOfTheDayModel:PostCaseOfTheDayModel?=null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_select_author, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerEvents()
        setSpinnerData()

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            fragmentManager?.let {
                it.popBackStack()
            }
        }

        requireView().findViewById<Button>(R.id.btnNext).setOnClickListener {
        }
    }


    private fun registerEvents() {
        requireView().findViewById<AppCompatSpinner>(R.id.spType)
            .onItemSelectedListener= object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
                // Position 0 is "Self" because of the insertion order in setSpinnerData.
                if(position==0){
                    requireView().findViewById<AppCompatEditText>(R.id.edtAuthorName).isEnabled=false
                    // Joins the camel-cased first and last names with one space and locks the
                    // field, so the author cannot be edited for "Self".
                    requireView().findViewById<AppCompatEditText>(R.id.edtAuthorName).setText("${AppUtils.toCamelCase(data!!.userdata!!.first_name)} ${AppUtils.toCamelCase(data!!.userdata!!.last_name)}")
                }
                else{
                    requireView().findViewById<AppCompatEditText>(R.id.edtAuthorName).isEnabled=true
                    requireView().findViewById<AppCompatEditText>(R.id.edtAuthorName).hint="Specify author"
                    // Clears the self name so switching to "Other" starts with an empty, editable
                    // field.
                    requireView().findViewById<AppCompatEditText>(R.id.edtAuthorName).setText("")
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {}

        }
    }

    private fun setSpinnerData() {
        // The order of items here fixes the positions that the selection listener checks.
        val arrType:ArrayList<String> = ArrayList()
        arrType.add("Self")
        arrType.add("Other")

        val adapter = ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_item, arrType)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<AppCompatSpinner>(R.id.spType).adapter=adapter
    }
    fun setPostData(caseOfTheDayModel: PostCaseOfTheDayModel) {
        this.caseOfTheDayModel=caseOfTheDayModel
    }

    override fun onSubmitCaseOfTheDayResponseFail(mobile_msg: String) {
        showMsg("Alert",mobile_msg)
    }

    override fun onSubmitCaseOfTheDayResponse(mobile_msg: String) {
//        show success message and pop the post-case screens

        showMsg("Success",mobile_msg)
        fragmentManager?.let {
            // POP_BACK_STACK_INCLUSIVE pops every entry above the one named "postcase" and that
            // entry itself. If no entry has that name, nothing is popped.
            it.popBackStack("postcase",FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    override fun showLoading() {
        super.showLoading()
        // The dialog is kept in a field so that hideLoading can dismiss it later.
        dialog = ProgressDialog.show(activity, "", "Please Wait...")
    }

    override fun hideLoading() {
        super.hideLoading()
        // The safe call makes hiding before any showLoading a no-op.
        dialog?.dismiss()
    }



}
