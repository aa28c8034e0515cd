/*
 * Shows the family member list with the stored club status, the days left in the current month and
 * the wallet balance, and sends member taps and add-member requests to other fragments. Each
 * onResume registers with EventBus, shows a progress dialog and asks the presenter for the family
 * list and the wallet. The presenter answers through onGetMyFamilyResponse,
 * onGetUpdatedWalletBalanceResponse or onError, which update the views. Swipe-to-refresh and
 * RefreshFamily events request the list again. openAddMemberFlag records which button opened the
 * notice dialog, and so whether Continue opens AddMemberFragment.
 */
package com.solreren.doc.ui.fragments.myFamily

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonElement
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.common.GeneralDialogData
import com.solreren.doc.data.network.models.myFamily.MyFamilyData
import com.solreren.doc.data.network.models.myFamily.MyFamilyDataResponse
import com.solreren.doc.events.RefreshFamily
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.dialogFragment.BaseDialog
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.dialogFragments.GeneralDialogFragment
import com.solreren.doc.ui.fragments.addMember.AddMemberFragment
import com.solreren.doc.ui.fragments.centerList.SelectCenterIDFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.FirebaseEventsLogUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Calendar

class MyFamilyFragment : BaseFragment(), OnFamilyMemberClickListener {
    private var doctorAppPresenter: DoctorAppPresenterImpl? = null
    private var token: String = ""
    private var dialog: ProgressDialog? = null

    private var linearLayoutManager: LinearLayoutManager? = null
    private var adapter: MyFamilyAdapter? = null
    /**
     * The adapter holds this same list instance, so responses refill it in place rather than
     * replacing it; a new list would leave the adapter showing stale rows.
     */
    internal var myFamilyData = ArrayList<MyFamilyData>()
    /**
     * Set by the button that opened the notice dialog and read later in
     * onGeneralDialogContinueClick once the user presses Continue.
     */
    private var openAddMemberFlag: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_myfamily, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter gets this fragment as its view, so its results come back through the
        // onGet... and onError overrides below.
        doctorAppPresenter = DoctorAppPresenterImpl(this)
        // Read here because onResume, which runs after this, passes the token to both presenter
        // requests.
        token = Pref.getString("TOKEN")

        requireView().findViewById<TextView>(R.id.txtTitle).text = getString(R.string.page_title_family_health)

        val calendar: Calendar = Calendar.getInstance()
        // Counts the days left after today: on the 10th of a 31-day month this gives 21, and on
        // the last day it gives 0.
        val daysLeftInMonth: Int? =
            calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH)

        requireView().findViewById<TextView>(R.id.txtExpiringInValue)?.setText(daysLeftInMonth.toString() + " Days")

        // With no stored status the text stays empty and none of the colour branches below match.
        val clubStatus = Pref.getString("CLUB_STATUS", null)
        requireView().findViewById<TextView>(R.id.txtCurrentlyEnjoyingValue)?.setText(clubStatus?.let { "$it Status" } ?: "")

        // Only the five known statuses recolour the text; any other value keeps the colour from
        // the layout.
        if(clubStatus == Constants.CLUBSTATUS_GOLD)
            requireView().findViewById<TextView>(R.id.txtCurrentlyEnjoyingValue)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.goldDark))
        else if(clubStatus == Constants.CLUBSTATUS_DIAMOND)
            requireView().findViewById<TextView>(R.id.txtCurrentlyEnjoyingValue)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.diamondDark))
        else if(clubStatus == Constants.CLUBSTATUS_PLATINUM)
            requireView().findViewById<TextView>(R.id.txtCurrentlyEnjoyingValue)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.platinumDark))
        else if(clubStatus == Constants.CLUBSTATUS_SILVER)
            requireView().findViewById<TextView>(R.id.txtCurrentlyEnjoyingValue)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.silverDark))
        else if(clubStatus == Constants.CLUBSTATUS_BLUE)
            requireView().findViewById<TextView>(R.id.txtCurrentlyEnjoyingValue)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.blueDark))

        initAdapter()
        registerEvents()

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            fragmentManager?.popBackStack()
        }

        // Shows the same notice as the add button, but clears the flag so Continue only dismisses
        // it.
        requireView().findViewById<ImageView>(R.id.imgOther).setOnClickListener {
            val data = GeneralDialogData(
                getString(R.string.notice_title_important),
                getString(R.string.family_health_important_message),
                buttonTitle = getString(R.string.button_continue)
            )

            val dialog = GeneralDialogFragment(::onGeneralDialogContinueClick)
            val bundle = Bundle()
            bundle.putParcelable(Constants.BUNDLE_GENERAL_DIALOG_DATA, data)
            dialog.arguments = bundle
            // Not cancelable, so the dialog closes only through the Continue callback.
            dialog.isCancelable = false
            fragmentManager?.let { dialog.show(requireFragmentManager(), "generalDialogFragment") }

            openAddMemberFlag = false
        }

        // Sets the flag so that confirming the notice goes on to open AddMemberFragment.
        requireView().findViewById<Button>(R.id.btnAddMember).setOnClickListener {
            val data = GeneralDialogData(
                getString(R.string.notice_title_important),
                getString(R.string.family_health_important_message),
                buttonTitle = getString(R.string.button_continue)
            )

            val dialog = GeneralDialogFragment(::onGeneralDialogContinueClick)
            val bundle = Bundle()
            bundle.putParcelable(Constants.BUNDLE_GENERAL_DIALOG_DATA, data)
            dialog.arguments = bundle
            dialog.isCancelable = false
            fragmentManager?.let { dialog.show(requireFragmentManager(), "generalDialogFragment") }

            openAddMemberFlag = true
        }

    }

    private fun registerEvents() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.setOnRefreshListener {
            getFamily()
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause, so RefreshFamily events reload the list only
        // while this fragment is resumed.
        EventBus.getDefault().register(this)
        // Closes any dialog still showing from an earlier resume before a new one replaces the
        // reference.
        dialog?.let { if (it.isShowing) it.dismiss() }
        // Dismissed by the family response or by onError; the wallet response does not touch it.
        dialog = ProgressDialog.show(activity, "", "Please Wait...")
        getFamily()
        doctorAppPresenter?.getUpdatedWallet(token)
    }

    /**
     * Shows no progress dialog of its own; on swipe refresh the SwipeRefreshLayout spinner is the
     * only indicator until a response clears it.
     */
    private fun getFamily(){
        doctorAppPresenter?.getMyFamily(token)
    }

    private fun initAdapter() {
        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rcFamily)?.layoutManager = linearLayoutManager
        adapter = MyFamilyAdapter(requireActivity(), myFamilyData, this)
        requireView().findViewById<RecyclerView>(R.id.rcFamily)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rcFamily)?.adapter = adapter
    }

    private fun openAddMemberFragment() {
        // commitAllowingStateLoss lets the transaction go through even after state was saved, at
        // the cost of it not being restored.
        fragmentManager?.let {
            FirebaseEventsLogUtil.firebaseLogEvent(
                requireContext(),
                "new_family_member_add"
            )
            it
                ?.beginTransaction()
                ?.add(R.id.rootLayout, AddMemberFragment())
                ?.addToBackStack(null)
                ?.commitAllowingStateLoss()
        } }

    override fun onGetMyFamilyResponse(data: MyFamilyDataResponse) {
        super.onGetMyFamilyResponse(data)
        // The dialog is dismissed before the isAdded check so that it still closes when the
        // response arrives after the fragment has been detached.
        dialog?.let { if (it.isShowing) dialog?.dismiss() }

        if (!isAdded) return
        // Eight or more members hide the bottom layout; with seven it stays visible. A null list
        // throws here.
        if(data.data!!.size >= 8){
            requireView().findViewById<LinearLayout>(R.id.bottomLayout)?.visibility = View.GONE
        } else{
            requireView().findViewById<LinearLayout>(R.id.bottomLayout)?.visibility = View.VISIBLE
        }

        // Cleared and refilled with the response, then the adapter is notified once at the end.
        myFamilyData.clear()

        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe) != null) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
        }

        myFamilyData.addAll(data.data!!)

        // Only is_blocked equal to 1 hides the add button; any other value shows it.
        if(data.is_blocked == 1)
            requireView().findViewById<Button>(R.id.btnAddMember)?.visibility = View.GONE
        else
            requireView().findViewById<Button>(R.id.btnAddMember)?.visibility = View.VISIBLE

        adapter?.notifyDataSetChanged()
    }

    override fun onGetUpdatedWalletBalanceResponse(data: JsonElement) {
        super.onGetUpdatedWalletBalanceResponse(data)
        if (!isAdded) return
        // toString on the JsonElement gives its JSON text, which is passed to separateByComma for
        // display.
        requireView().findViewById<TextView>(R.id.txtHealthCreditBalance)?.setText(
            AppUtils.separateByComma(
                data.asJsonObject.get("amount").toString()
            )
        )
        // A zero balance shows the referral note; any other amount hides it.
        if (data.asJsonObject.get("amount").asInt == 0) {
            requireView().findViewById<TextView>(R.id.txtHealthCreditNote).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txtHealthCreditNote).text = getString(R.string.family_credit_refer_message)
        } else
            requireView().findViewById<TextView>(R.id.txtHealthCreditNote).visibility = View.GONE
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // Dismisses the dialog and stops the swipe spinner, as the family response does, so
        // neither stays visible after a failed request.
        dialog?.let { if (it.isShowing) dialog?.dismiss() }
        if (!isAdded) return
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe) != null) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
        }
        // The message dialog is shown only while an activity is attached.
        if (activity != null) {
            messageDialogue("Message", msg)
        }
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so getFamily and the view updates it causes run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(refreshFamily: RefreshFamily) {
        getFamily()
    }

    /**
     * Opens SelectCenterIDFragment for the tapped member, added on top under the back stack name
     * "selectCenterID" so back returns to this list.
     */
    override fun onFamilyMemberClick(myFamilyData: MyFamilyData) {
        fragmentManager?.let {
            val selectCenterIDFragment = SelectCenterIDFragment().apply { setFamilyData(myFamilyData) }
            it.beginTransaction()
                ?.add(R.id.rootLayout, selectCenterIDFragment)
                ?.addToBackStack("selectCenterID")
                ?.commit()
        }
    }

    /**
     * The notice dialog is closed first, and AddMemberFragment is opened only if the add-member
     * button opened it.
     */
    private fun onGeneralDialogContinueClick(dialogInstance: BaseDialog, generalDialogData: GeneralDialogData) {
        dialogInstance.dismiss()

        if(openAddMemberFlag)
            openAddMemberFragment()
    }
}
