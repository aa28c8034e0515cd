/*
 * Shows one banner as a pager page. newInstance packs a Banner into the arguments, and
 * onCreateView unpacks it, loads its image with Glide and sets a tap handler. A tap posts the
 * Banner on the default EventBus, so subscribers elsewhere react to the click rather than this
 * fragment.
 */
package com.solreren.doc.ui.fragments.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.solreren.doc.R

import org.greenrobot.eventbus.EventBus

class BannerFragment : Fragment() {
    internal var dashboardItem: Banner?= null
    var bannerClickListener: OnBannerClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // retainInstance keeps this fragment object alive across configuration changes instead of
        // recreating it.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val args = arguments
        // Read on every view creation; null when the fragment was built without newInstance or
        // with a null banner.
        dashboardItem = args?.getParcelable("dashboardItem")

        val v = inflater.inflate(R.layout.pager_item, container, false)
        val imgTuts=v.findViewById<View>(R.id.imgTuts) as ImageView


            Glide.with(requireActivity())
                .load(dashboardItem?.image)
                .into(imgTuts)

        imgTuts.setOnClickListener{
            // isUrlEmpty is null when there is no banner, true for an empty url and false
            // otherwise; only false posts the event, so a tap does nothing in the other two cases.
            val isUrlEmpty = dashboardItem?.url?.isEmpty()
            if(isUrlEmpty == false){
                EventBus.getDefault().post(dashboardItem)
            }
        }

        return v
    }

    companion object{
        fun newInstance(dashboardItem: Banner?): BannerFragment {
            val f= BannerFragment()
            // The capacity of 1 matches the single "dashboardItem" entry stored below.
            val args= Bundle(1)
            args.putParcelable("dashboardItem", dashboardItem)
            f.arguments= args
            return f
        }
    }
}
