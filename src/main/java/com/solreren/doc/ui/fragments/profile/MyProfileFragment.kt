/*
 * Shows the signed-in doctor's profile screen. Name, speciality and photo come from login JSON
 * cached in Pref when the fragment is created. A presenter call then fills in the verification
 * label, club-status badge and certificate link. Three rows stack detail fragments onto
 * rootLayout, and tapping the photo opens a full-screen viewer. mdcn_certificate is shared state:
 * the profile response and EventBus events from the upload screen write it, and a tap on the
 * certificate row reads it.
 */
package com.solreren.doc.ui.fragments.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.login.Userdata
import com.solreren.doc.presenters.DoctorAppPresenter
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.activities.fullscreen.FullScreenActivity
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.fragments.bankDetails.BankDetailsFragment
import com.solreren.doc.ui.fragments.mdcnCertificate.MDCNViewAndUploadFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyProfileFragment : BaseFragment() {

    internal lateinit var root: View
    private var userData: Userdata? = null
    private var clubStat: String? = null
    internal lateinit var token: String

    private var doctorAppPresenter: DoctorAppPresenter? = null
    /**
     * Starts as an empty string, so a tap on the certificate row before the profile response or
     * any event arrives passes "" to the upload screen.
     */
    internal var mdcn_certificate: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once here and reused for every profile request, so a token changed later in Pref is
        // not picked up by this instance.
        token = Pref.getString("TOKEN")
        doctorAppPresenter = DoctorAppPresenterImpl(this)

        // LOGIN_DATA must already be stored and hold a userdata object, because onViewCreated and
        // the photo click dereference userData with !!.
        val jsonLoginData = Pref.getString("LOGIN_DATA", null)
        clubStat = Pref.getString("CLUB_STATUS", null)
        val loginData = Gson().fromJson(jsonLoginData, Data::class.java)
        userData = loginData.userdata
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(R.layout.fragment_profile, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //set name :
        requireView().findViewById<TextView>(R.id.txt_username)?.let {
            val firstName =
                AppUtils.toCamelCase(userData!!.first_name)
            val lastName =
                AppUtils.toCamelCase(userData!!.last_name)

            it.text = "Dr. $firstName $lastName"
        }
        //set specialisation :
        if (userData!!.speciality != null && userData!!.speciality != "") {
            requireView().findViewById<TextView>(R.id.txt_specialisation)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_specialisation)?.text =
                AppUtils.toCamelCase(userData!!.speciality)
        } else {
            requireView().findViewById<TextView>(R.id.txt_specialisation)?.visibility = View.GONE
        }
        // The placeholder shows while loading and when loading fails, and any exception thrown
        // while starting the load is logged rather than crashing the screen.
        try {
            Glide.with(requireActivity())
                .load(userData!!.photo)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_profile_placeholder)
                        .error(R.drawable.ic_profile_placeholder)
                )
                .into(requireView().findViewById<CircleImageView>(R.id.profilePic))
        } catch (ex: Exception) {
            Logger.log(ex.message)
        }
        //My Details :
        requireView().findViewById<RelativeLayout>(R.id.rlMyDetails)?.setOnClickListener {
            FirebaseEventsLogUtil.firebaseLogEvent(
                requireContext(),
                "profile_my_details"
            )
            // add instead of replace keeps this fragment under the new one in rootLayout, and
            // addToBackStack lets back return to it.
            activity?.supportFragmentManager?.beginTransaction()?.add(
                R.id.rootLayout,
                MyProfileDetailsFragment()
            )
                ?.addToBackStack(null)
                ?.commit()
        }

        //Update Bank Details :
        requireView().findViewById<RelativeLayout>(R.id.rlUpdateBankDetails)?.setOnClickListener {
            FirebaseEventsLogUtil.firebaseLogEvent(
                requireContext(),
                "profile_update_bank_details"
            )
            activity?.supportFragmentManager?.beginTransaction()?.add(
                R.id.rootLayout,
                BankDetailsFragment()
            )
                ?.addToBackStack(null)
                ?.commit()

        }

        //MDCN
        requireView().findViewById<RelativeLayout>(R.id.rlMDCN)?.setOnClickListener {

            FirebaseEventsLogUtil.firebaseLogEvent(
                requireContext(),
                "profile_view_update_mdcn"
            )

            // The certificate value is read at tap time, so it reflects the latest profile
            // response or EventBus update.
            val mdcnViewAndUploadFragment = MDCNViewAndUploadFragment()
            val bundle = Bundle()
            bundle.putString("mdcn_certificate", mdcn_certificate)
            mdcnViewAndUploadFragment.arguments = bundle

            activity?.supportFragmentManager?.beginTransaction()?.add(
                R.id.rootLayout,
                mdcnViewAndUploadFragment
            )
                ?.addToBackStack(null)
                ?.commit()
        }

        //get and set doctor profile
        getProfile()

        //back button press
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            // Pops the top back-stack entry, which removes this fragment when it was added with
            // addToBackStack.
            fragmentManager?.popBackStack()
        }

        requireView().findViewById<CircleImageView>(R.id.profilePic).setOnClickListener {
            val intent = Intent(activity, FullScreenActivity::class.java)
            intent.putExtra("image_url", userData!!.photo)
            startActivity(intent)
        }

    }


    /*****************************************************************
     ****************    getProfile()   / mvp *************************
     ****************************************************************/
    private fun getProfile() {
        // The presenter is created in onCreate, so it is set by the time onViewCreated calls this.
        doctorAppPresenter?.getProfile(token)
    }

    override fun onGetUserProfileResponse(data: Data) {
        super.onGetUserProfileResponse(data)
        // The response can arrive after the fragment is detached, when requireView would throw, so
        // every view update sits inside this check.
        if (isAdded) {
            // The badge and tick stay hidden until server data arrives, then both are shown
            // whatever the status turns out to be.
            requireView().findViewById<ImageView>(R.id.profilePicBgClubStatus)?.visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlStatusTick)?.visibility = View.VISIBLE
            val userdata = data.userdata!!

            //is mdcn verified
            if (userdata.is_mdcn_verified != null && userdata.is_mdcn_verified == "1") {
                requireView().findViewById<TextView>(R.id.txtClubStatus)?.text = "Verified"
                requireView().findViewById<TextView>(R.id.txtClubStatus)
                    .setTextColor(resources.getColor(R.color.secondaryBackgroundColor1))

            }

            else {
                requireView().findViewById<TextView>(R.id.txtClubStatus)
                    .setTextColor(resources.getColor(R.color.colorNoticeAlertMessage1))
                requireView().findViewById<TextView>(R.id.txtClubStatus)?.text =
                    "Not Verified"
                // adding unverified message :
                if (userdata.unverified_msg != "") {
                    requireView().findViewById<TextView>(R.id.txtNote)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.txtNote)?.text =
                        userdata.unverified_msg
                } else {
                    requireView().findViewById<TextView>(R.id.txtNote)?.visibility =
                        View.GONE
                }
            }
            // Lower-casing lets a value like "Gold" match "gold" and get the gold icon. A value
            // outside the five names leaves the badge visible with the layout's own image, and a
            // null club_status throws here.
            val status = userdata.club_status!!.toLowerCase()
            //club status icons :
            if (status == "blue") {
                requireView().findViewById<ImageView>(R.id.profilePicBgClubStatus)
                    ?.setImageResource(R.drawable.icon_status_blue)
            } else if (status == "gold") {
                requireView().findViewById<ImageView>(R.id.profilePicBgClubStatus)
                    ?.setImageResource(R.drawable.icon_status_gold)
            } else if (status == "silver") {
                requireView().findViewById<ImageView>(R.id.profilePicBgClubStatus)
                    ?.setImageResource(R.drawable.icon_status_silver)
            } else if (status == "diamond") {
                requireView().findViewById<ImageView>(R.id.profilePicBgClubStatus)
                    ?.setImageResource(R.drawable.icon_status_diamond)
            } else if (status == "platinum") {
                requireView().findViewById<ImageView>(R.id.profilePicBgClubStatus)
                    ?.setImageResource(R.drawable.icon_status_platinum)
            }

            // Overwrites any URL received through EventBus before this response arrived.
            mdcn_certificate = userdata.mdcn_certificate
        }
    }


    override fun onResume() {
        super.onResume()
        // Registration and unregistration are paired across onResume and onPause, so this fragment
        // is registered only while resumed and never twice, which EventBus would reject.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; storing the new URL means the next tap on the certificate row
     * hands the upload screen the updated certificate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(mdcnNewUrl: MDCNViewAndUploadFragment.MDCNNewUrl) {
        mdcn_certificate = mdcnNewUrl.mdcn_certificate
    }
}
