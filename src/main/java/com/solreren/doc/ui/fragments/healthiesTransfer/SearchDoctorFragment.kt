/*
 * Shows the doctor-search screen, where the user types a mobile number or picks one from contacts,
 * and the search button hands it to the presenter. The presenter is created and attached in
 * onCreate, so it exists before onViewCreated wires the listeners. It answers through this view's
 * callbacks, which show or dismiss a progress dialog, show an error message, or push the transfer
 * fragment carrying the found DocData. The picked contact is kept in userContact, which both the
 * pick result and the text watcher use.
 */
package com.solreren.doc.ui.fragments.healthiesTransfer

import android.app.Activity.RESULT_OK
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
import android.widget.TextView

import com.solreren.doc.R
import com.solreren.doc.data.network.models.quickteller.RecentTransactionModel
import com.solreren.doc.data.network.models.searchDoc.DocData
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.healthiesTransfer.trasnfer.TrasnferHealthiesFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Logger

class SearchDoctorFragment : NewBaseFragment(),SearchDoctorView {

    private lateinit var searchDocPresenter:SearchDocPresenter<SearchDoctorView>
    private var dialog:ProgressDialog?=null
    /**
     * Last contact picked from the phone book; it stays null until a pick succeeds, and while it
     * is null the text watcher leaves the name label alone.
     */
    private var userContact: RecentTransactionModel.User? =null 
     
    override fun onCreate(savedInstanceState: Bundle?) { 
        super.onCreate(savedInstanceState)

        searchDocPresenter=SearchDocPresenter()
        searchDocPresenter.onAttach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? { 
        return inflater.inflate(R.layout.fragment_search_doc, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.txtTitle).text =getString(R.string.page_title_search_doctor)
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (fragmentManager!=null)
                (fragmentManager!!).popBackStack()
        }

        // Opens the system contact picker limited to phone numbers; the request code 259 must
        // match the check in onActivityResult.
        requireView().findViewById<ImageView>(R.id.imgContacts).setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK).apply {
                type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            }

            // Verify that the intent will resolve to an activity
            if (intent.resolveActivity(context?.packageManager!!) != null) {
                startActivityForResult(intent, 259)
            }
        }

        requireView().findViewById<Button>(R.id.btnSearchDoc).setOnClickListener { 
            val edtMobile=requireView().findViewById<EditText>(R.id.edtMobile)
            searchDocPresenter.searchDoc(edtMobile.text.toString())
        }


        requireView().findViewById<EditText>(R.id.edtMobile).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Shows the picked contact's name only while the field text equals that contact's
            // number; any edit away from it hides the label.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (userContact!=null) {
                    if (s!!.toString()==userContact?.number){
                        requireView().findViewById<TextView>(R.id.txtContactUserName).text = userContact?.name
                        requireView().findViewById<TextView>(R.id.txtContactUserName).visibility= View.VISIBLE
                    }else{
                        requireView().findViewById<TextView>(R.id.txtContactUserName).visibility= View.GONE
                    }
                }
            }

        })
    }

    /**
     * The message is always logged, but the dialog is skipped when the fragment is not attached to
     * an activity.
     */
    override fun onGetDocDataError(mobileMsg: String) {
        Logger.log(mobileMsg)
        if (activity != null) {
            showMsg("Message",mobileMsg)
        }
    }

    /**
     * Adds the transfer screen over rootLayout and records it on the back stack, so going back
     * returns to this search screen.
     */
    override fun onGetDocDataResponse(data: DocData) {
          val transfHealt=TrasnferHealthiesFragment()
        transfHealt.setDocData(data)
        if (fragmentManager!=null)
        {
            (fragmentManager!!).beginTransaction().add(R.id.rootLayout, transfHealt).addToBackStack("transferhealthies").commit()
        }

    }


    override fun showLoading() {
        super.showLoading()
        // Replaces the stored dialog with the new one, so hideLoading dismisses only the most
        // recently shown dialog.
        dialog=ProgressDialog.show(activity,"","Please Wait...")
    }

    override fun hideLoading() {
        super.hideLoading()
        if (dialog!=null)
        {
            if (dialog!!.isShowing)dialog?.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Fills the field only when the picked contact has a non-empty name. Setting the text also
        // fires the text watcher, which keeps the name visible because the text then matches the
        // contact's number.
        if (requestCode == 259 && resultCode == RESULT_OK) {
            userContact = AppUtils.getContactDetails(activity, data)
            if (userContact?.name?.isNotEmpty()!!){
                requireView().findViewById<EditText>(R.id.edtMobile).setText(userContact?.number)
                requireView().findViewById<TextView>(R.id.txtContactUserName).text = userContact?.name
                requireView().findViewById<TextView>(R.id.txtContactUserName).visibility= View.VISIBLE
            }
        }
    }
}
