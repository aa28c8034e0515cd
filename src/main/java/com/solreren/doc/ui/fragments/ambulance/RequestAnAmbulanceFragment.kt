/*
 * Shows the ambulance request screen: an app bar with a title and back button, and two cards that
 * each start a phone call and log an analytics event. When CALL_PHONE is granted, the call intent
 * dials directly; otherwise it opens the dialer. After the activity is created, a stored banner
 * image, if there is one, replaces the header image.
 */
package com.solreren.doc.ui.fragments.ambulance

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.bannersList.BannerListData
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.utils.FirebaseEventsLogUtil

class RequestAnAmbulanceFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_req_ambulance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // App Bar Params
        val txtTitle = requireView().findViewById<TextView>(R.id.txtTitle)
        txtTitle.setText(getString(R.string.page_title_request_ambulance))

        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // Read once per view creation and captured by both click listeners, so a later config
        // change is used only the next time the view is created. An empty value makes both cards
        // fall back to FREE_CALL.
        val freeAmbulanceCallNum = mFirebaseRemoteConfig.getString("free_ambulance_call")

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            // fragmentManager is null while the fragment is detached, and the back tap then does
            // nothing.
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }

        requireView().findViewById<CardView>(R.id.cvFreeAmbulance).setOnClickListener {
            // ACTION_CALL places the call straight away instead of opening the dialer, so it is
            // used only while CALL_PHONE is granted.
            val callIntent = Intent(if (checkPermission(Manifest.permission.CALL_PHONE)) Intent.ACTION_CALL else Intent.ACTION_DIAL)
            if(freeAmbulanceCallNum.isEmpty()){
                callIntent.data = Uri.parse("tel:" + FREE_CALL)
            }else{
                callIntent.data = Uri.parse("tel:" + freeAmbulanceCallNum)
            }
            // The event is logged and the call is started only while the fragment has a host
            // activity, because requireContext would throw otherwise.
            if (activity != null) {
                FirebaseEventsLogUtil.firebaseLogEvent(requireContext(),"request_ambulance_free")
                activity?.startActivity(callIntent)
            }
        }

        // Builds its intent the same way as the free card, with the same number selection; only
        // the logged event name differs.
        requireView().findViewById<CardView>(R.id.cvPaidAmbulance).setOnClickListener {
            val callIntent = Intent(if (checkPermission(Manifest.permission.CALL_PHONE)) Intent.ACTION_CALL else Intent.ACTION_DIAL)
            if(freeAmbulanceCallNum.isEmpty()){
                callIntent.data = Uri.parse("tel:" + FREE_CALL)
            }else{
                callIntent.data = Uri.parse("tel:" + freeAmbulanceCallNum)
            }
            if (activity != null) {
                FirebaseEventsLogUtil.firebaseLogEvent(requireContext(),"request_ambulance_paid")
                activity?.startActivity(callIntent)
            }
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val bannerListData = Pref.getObject("BANNERS", BannerListData::class.java)
        // Loading needs all three checks to pass. Missing banner data, a null URL or an empty URL
        // leaves the layout's own image in place.
        if (bannerListData != null && bannerListData.ambulance_image_url != null && !bannerListData.ambulance_image_url!!.isEmpty()) {
            // Runs in onActivityCreated, after onViewCreated, so requireView() already returns the
            // inflated layout here.
            Glide.with(requireActivity())
                    .load(bannerListData.ambulance_image_url)
                    .into(requireView().findViewById<ImageView>(R.id.imgHealthCrdit)!!)
        }
    }

    companion object {
        /**
         * Fallback dial string used when the remote config value is empty.
         */
        private const val FREE_CALL = "07000-000000"
    }
}
