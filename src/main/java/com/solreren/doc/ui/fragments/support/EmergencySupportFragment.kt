/*
 * Runs the emergency support screen. Once the view exists it sets up the contact list and the menu
 * button that opens the drawer. When the activity is created it shows a progress dialog and asks
 * the presenter for contacts using the stored token. The presenter answers through
 * onGetSupportResponse or onError, and both dismiss the dialog. A response is added to the list
 * the adapter shares. Tapping a row opens a chooser of that contact's numbers, and picking one
 * places a call or opens the dialer.
 */
package com.solreren.doc.ui.fragments.support

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.emergencySupport.EmergencyContact
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.base.fragment.DoctorAppFragmentsMVP

class EmergencySupportFragment : BaseFragment(), OnSupportClickListener {

    internal var rcConstacts: RecyclerView? = null
    private var adapter: EmergencySupportAdapter? = null
    /**
     * This is the same list object the adapter holds, so it must be changed in place and never
     * reassigned, or the adapter stops seeing updates.
     */
    internal var emergencyContacts = ArrayList<EmergencyContact>()

    private var linearLayoutManager: LinearLayoutManager? = null
    private var dialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_support, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter has to exist before a response arrives, because onGetSupportResponse uses
        // adapter!!.
        initAdapter()
        requireView().findViewById<ImageView>(R.id.imgMenu).setOnClickListener {
            if (activity != null) {
                requireActivity().findViewById<DrawerLayout>(R.id.drawer_layout)
                        .openDrawer(Gravity.START, true)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The dialog is shown before the request so either callback can dismiss it.
        dialog = ProgressDialog.show(activity, "", "Please Wait...")
        getSupportContacts()
    }

    private fun getSupportContacts() {
        // The presenter gets this fragment and replies through the overridden onGetSupportResponse
        // or onError.
        val impl = DoctorAppPresenterImpl(this)
        val token: String = Pref.getString("TOKEN")
        impl.getSupport(token)
    }

    private fun initAdapter() {
        linearLayoutManager = LinearLayoutManager(activity)
        rcConstacts = requireView().findViewById(R.id.rcConstacts)
        rcConstacts!!.layoutManager = linearLayoutManager
        adapter = EmergencySupportAdapter(requireActivity(), emergencyContacts, this)
        // The list's size does not depend on its content, so layout can skip measuring it again.
        rcConstacts!!.setHasFixedSize(true)
        rcConstacts!!.adapter = adapter
    }

    //Get Support Contacts
    override fun onGetSupportResponse(emergencyContacts: ArrayList<EmergencyContact>) {
        super.onGetSupportResponse(emergencyContacts)

        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        // New contacts are appended rather than replacing the old ones, so each response adds to
        // the rows already shown.
        this.emergencyContacts.addAll(emergencyContacts)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * On failure only the dialog is dismissed, and the list stays as it was.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    override fun onSupportClick(emergencyContact: EmergencyContact) {
        // phone must be non-null. Each number becomes one item in the chooser.
        val phones = emergencyContact.phone!!.toTypedArray<CharSequence>()

        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("Make Call")
        builder.setItems(phones) { _, which ->
            // Without CALL_PHONE the dialer opens with the number instead of calling at once.
            val intent = Intent(if (checkPermission(Manifest.permission.CALL_PHONE)) Intent.ACTION_CALL else Intent.ACTION_DIAL)
            // The chosen index selects the number; for example, which = 1 with ["112", "911"]
            // gives "tel:911".
            intent.data = Uri.parse("tel:" + phones[which])
            requireActivity().startActivity(intent)
        }
        val dialog = builder.create()
        dialog.show()
    }
}
