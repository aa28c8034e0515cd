/*
 * Screen listing club membership tiers as horizontal tabs, with the selected tier's eligibility
 * criteria and benefits in two vertical lists below. onViewCreated reads the CLUBSTATUS argument
 * and attaches three adapters to the fragment's own lists, and onActivityCreated then shows a
 * progress dialog and asks the presenter for data. onGetMembershipDetails stores the tiers, marks
 * the one matching the status and binds its details, while tab clicks re-mark and rebind. The
 * adapters hold the same list instances as these fields, so every update clears and refills them
 * in place and then notifies the matching adapter.
 */
package com.solreren.doc.ui.fragments.membership

import android.app.Dialog
import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.membershipDetails.BenefitDetail
import com.solreren.doc.data.network.models.membershipDetails.EligibileDetail
import com.solreren.doc.data.network.models.membershipDetails.MembershipData
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.utils.Constants
import java.util.Locale

class ClubLoyltyFragment : BaseFragment(), OnMemberShipTabClickListener, OnBenefitClickListener {


    private var doctorAppPresenter: DoctorAppPresenterImpl? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var dialog: ProgressDialog? = null
    private var adapter: MembershipItemAdapter? = null
    private var eligibilityItemAdapter: EligibilityItemAdapter? = null
    private var benefitItemAdapter: BenefitItemAdapter? = null

    /**
     * These three lists are the very instances the adapters read; they are val, so every update
     * goes through clear and addAll.
     */
    private val memberShipItemModels = ArrayList<MembershipData>()
    private val eligibileDetails = ArrayList<EligibileDetail>()
    private val benefitDetails = ArrayList<BenefitDetail>()

    private var token: String? = null

    /**
     * Compared case-insensitively against tier names in onGetMembershipDetails; it keeps its
     * initial value unless the arguments contain CLUBSTATUS.
     */
    private var currentStatus: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        doctorAppPresenter = DoctorAppPresenterImpl(this)
        // Read once here; getEligibilityDetails passes it with !!, so a missing stored token
        // throws there.
        token = Pref.getString("TOKEN")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_membership, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bundle = arguments
        if (bundle != null) {
            if (bundle.containsKey("CLUBSTATUS")) {
                currentStatus = bundle.getString("CLUBSTATUS")
            }
        }

        // Must run after the view exists, because initAdapter finds every RecyclerView through
        // requireView.
        initAdapter()

        requireView().findViewById<TextView>(R.id.txtTitle).text = "Club Features"

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }


    }

    private fun initAdapter() {
        // Horizontal, so tiers appear as a scrollable row of tabs; each lookup below uses a safe
        // call, so a missing view is skipped rather than failing.
        linearLayoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcMembership)?.layoutManager = linearLayoutManager
        adapter = MembershipItemAdapter(requireActivity(), memberShipItemModels, this@ClubLoyltyFragment)
        requireView().findViewById<RecyclerView>(R.id.rcMembership)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rcMembership)?.adapter = adapter


        // Nested scrolling is off on both vertical lists, leaving scrolling to the
        // NestedScrollView that bindDetails resets.
        requireView().findViewById<RecyclerView>(R.id.rcEligiblity)?.isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rcEligiblity)?.layoutManager = LinearLayoutManager(activity)
        eligibilityItemAdapter = EligibilityItemAdapter(requireActivity(), eligibileDetails)
        requireView().findViewById<RecyclerView>(R.id.rcEligiblity)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rcEligiblity)?.adapter = eligibilityItemAdapter


        requireView().findViewById<RecyclerView>(R.id.rcBenefits)?.isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rcBenefits)?.layoutManager = LinearLayoutManager(activity)
        benefitItemAdapter = BenefitItemAdapter(requireActivity(), benefitDetails, this@ClubLoyltyFragment)
        requireView().findViewById<RecyclerView>(R.id.rcBenefits)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rcBenefits)?.adapter = benefitItemAdapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Shown before the request starts; onGetMembershipDetails, onAuthFail, onError and
        // onDestroyView each dismiss it.
        dialog = ProgressDialog.show(activity, "", "Please Wait...")

        getEligibilityDetails()
    }

    override fun onDestroyView() {
        dialog?.dismiss()
        super.onDestroyView()
    }


    private fun getEligibilityDetails() {
        // Nothing is returned to use here; the screen changes only in the overridden callbacks
        // below.
        doctorAppPresenter!!.getEligibilityDetails(token!!)
    }


    override fun onGetMembershipDetails(data: ArrayList<MembershipData>) {
        super.onGetMembershipDetails(data)
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog?.dismiss()
            }
        }

        // The headers become visible as soon as data arrives, even when no tier matches the
        // status.
        requireView().findViewById<TextView>(R.id.txtbenefitsheader)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.txtEligibitlyHeader)?.visibility = View.VISIBLE

        if (!data.isNullOrEmpty()) {
            (0 until data.size).forEach {
                // Both sides are lowercased with the default locale, so a status of "GOLD" matches
                // a tier named "Gold". Every match is activated and bound, so with duplicate names
                // the last match's details stay shown.
                if (data[it].name!!.lowercase(Locale.getDefault()) == currentStatus!!.lowercase(Locale.getDefault())) {
                    data[it].isActivated = true
                    bindDetails(data[it])
                }
            }
        }

        // Replaced, not appended, so tiers from an earlier request are not shown twice.
        memberShipItemModels.clear()
        memberShipItemModels.addAll(data)
        adapter?.notifyDataSetChanged()

        // The banner is revealed once tiers load, but its colour is set only by bindDetails, which
        // here runs only when a tier matched.
        requireView().findViewById<RelativeLayout>(R.id.rlClubMembeshipBg).visibility = View.VISIBLE
    }

    override fun onAuthFail() {
        super.onAuthFail()
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog?.dismiss()
            }
        }
    }

    override fun onError(msg: String) {
        super.onError(msg)
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog?.dismiss()
            }
        }
    }


    override fun onMemberShipTabClick(membershipData: MembershipData) {
        (0 until memberShipItemModels.size).forEach {
            // Unlike the status match above, this comparison is exact and case-sensitive; every
            // tier with the clicked name is activated and all others are cleared.
            memberShipItemModels[it].isActivated = (memberShipItemModels[it].name == membershipData.name)
        }
        adapter?.notifyDataSetChanged()
        bindDetails(membershipData)
    }

    private fun bindDetails(membershipData: MembershipData) {
        // A null list keeps the previous tier's entries on screen, while an empty list clears
        // them.
        if (membershipData.eligibileDetails != null) {
            eligibileDetails.clear()
            eligibileDetails.addAll(membershipData.eligibileDetails!!)
            eligibilityItemAdapter?.notifyDataSetChanged()
        }

        if (membershipData.benefitDetails != null) {
            benefitDetails.clear()
            benefitDetails.addAll(membershipData.benefitDetails!!)
            benefitItemAdapter?.notifyDataSetChanged()
        }
        // Returns the scroll position to the top so the newly bound tier's details start from
        // their first entry.
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)?.fullScroll(View.FOCUS_UP)

        // Maps the tier name to a dark shade; a name equal to CLUBSTATUS_GOLD gives goldDark, and
        // a name matching none of the five constants falls back to color3. The banner's background
        // must be a GradientDrawable for the cast that applies this colour.
        val color = if (membershipData.name == Constants.CLUBSTATUS_GOLD) {
            R.color.goldDark
        } else if (membershipData.name == Constants.CLUBSTATUS_DIAMOND) {
            R.color.diamondDark
        } else if (membershipData.name == Constants.CLUBSTATUS_PLATINUM) {
            R.color.platinumDark
        } else if (membershipData.name == Constants.CLUBSTATUS_SILVER) {
            R.color.silverDark
        } else if (membershipData.name == Constants.CLUBSTATUS_BLUE) {
            R.color.blueDark
        } else {
            R.color.color3
        }

        (requireView().findViewById<RelativeLayout>(R.id.rlClubMembeshipBg).background as GradientDrawable).setColor(ContextCompat.getColor(requireActivity(), color))
    }

    private fun runLayoutAnimation(recyclerView: RecyclerView) {
        val controller = AnimationUtils.loadLayoutAnimation(recyclerView.context, R.anim.layout_animation_fall_down)

        recyclerView.layoutAnimation = controller
        recyclerView.adapter?.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }

    private fun showBenefitDetails(title: String, desc: String) {
        // A new dialog is built on each tap; its window background is made transparent so only the
        // layout's own drawing shows, and the content is rendered from HTML as in the benefit
        // rows.
        val dialog = Dialog(requireActivity())
        dialog.setContentView(R.layout.dialog_benefits_details)
        dialog.setTitle(null)

        val txtTitle = dialog.findViewById(R.id.txtTitle) as TextView
        val txtDesc = dialog.findViewById(R.id.txtContent) as TextView

        txtTitle.text = title
        txtDesc.text = Html.fromHtml(desc)

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /**
     * BenefitItemAdapter calls this when a row is tapped, passing that row's BenefitDetail, whose
     * title and HTML content fill the dialog.
     */
    override fun onBenefitClick(benefitDetail: BenefitDetail) {
        showBenefitDetails(benefitDetail.title, benefitDetail.content)
    }

}
