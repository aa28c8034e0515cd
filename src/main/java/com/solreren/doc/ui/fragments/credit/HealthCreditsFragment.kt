/*
 * Shows the health-credits screen. onCreate builds a presenter, reads the saved token and the
 * "TEXT" argument, and stores them in fields. onActivityCreated then fills the title and that
 * text, loads a banner image from the cached "BANNERS" object, and wires the back and get-started
 * buttons. The text field must be set in onCreate before onActivityCreated reads it. Back pops the
 * back stack, while get-started stacks MyFamilyFragment on top of this screen.
 */
package com.solreren.doc.ui.fragments.credit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.bannersList.BannerListData
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.fragments.myFamily.MyFamilyFragment

class HealthCreditsFragment: BaseFragment() {
    private var doctorAppPresenter: DoctorAppPresenterImpl?= null
    private var token: String?= null
    private var text: String?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        doctorAppPresenter= DoctorAppPresenterImpl(this)
        token= Pref.getString("TOKEN")
        // arguments!! throws if the fragment was created without a Bundle, so callers must pass
        // one; a Bundle lacking "TEXT" just leaves the text null.
        text= arguments!!.getString("TEXT")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_health_credtis, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view!!.findViewById<TextView>(R.id.txtTitle).text = getString(R.string.page_title_health_credits)
        view!!.findViewById<TextView>(R.id.txtHealthCredits)?.text = text
        // getObject yields null when no banners were stored, and data?.apply then skips the image
        // entirely.
        val data= Pref.getObject("BANNERS", BannerListData::class.java)
        data?.apply{
            // An empty image URL leaves the ImageView as laid out instead of starting a Glide
            // load.
            if(healthcredit_image_url!!.length > 0)
                Glide.with(requireActivity())
                    .load(healthcredit_image_url)
                    .into(view!!.findViewById<ImageView>(R.id.imgHealthCrdit)!!)
        }


        view!!.findViewById<ImageView>(R.id.imgBack).setOnClickListener{
            fragmentManager?.popBackStack()
        }

        view!!.findViewById<Button>(R.id.btnGetStart).setOnClickListener{
            // add, not replace, keeps this fragment's view under MyFamilyFragment, and the
            // "familyHealth" back-stack entry lets a back press return here.
            fragmentManager?.beginTransaction()?.add(R.id.rootLayout, MyFamilyFragment())?.addToBackStack("familyHealth")?.commit()
        }
    }
}
