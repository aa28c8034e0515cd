/*
 * Lets the user choose between two kinds of mobile recharge, prepaid or postpaid, and opens the
 * biller list for that choice. Each card builds a BillersListFragment whose "CATEGORY" argument is
 * a QuickTellerUtils constant. That fragment parses the argument with toInt, so these constants
 * must be integer strings. No "TITLE" argument is passed, so the next screen's title view is set
 * to null.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.solreren.doc.R
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.phoneQuickTeller.billersList.BillersListFragment
import com.solreren.doc.utils.QuickTellerUtils

class MobileRechargeTypeFragment : NewBaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mobile_recharge_type,
            container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The new fragment is added, not replaced, over rootLayout, so this screen stays
        // underneath it. The "mobileRecharge" back-stack entry lets back navigation return here.
        view.findViewById<CardView>(R.id.cardMobilePrepaid).setOnClickListener(View.OnClickListener {
            if (fragmentManager != null){
                var fragment = BillersListFragment()
                var bundle = Bundle()
                bundle.putString("CATEGORY", QuickTellerUtils.PREPAID)
                fragment.arguments = bundle
                fragmentManager!!.beginTransaction().add(R.id.rootLayout,
                    fragment).addToBackStack("mobileRecharge").commit()
            }

        })

        // This is the same flow as the prepaid card; only the CATEGORY value differs.
        view.findViewById<CardView>(R.id.cardPostPaid).setOnClickListener(View.OnClickListener {
            if (fragmentManager != null){
                var fragment = BillersListFragment()
                var bundle = Bundle()
                bundle.putString("CATEGORY", QuickTellerUtils.POSTPAID)
                fragment.arguments = bundle
                fragmentManager!!.beginTransaction().add(R.id.rootLayout,
                    fragment).addToBackStack("mobileRecharge").commit()
            }
        })

        view.findViewById<ImageView>(R.id.imgBack).setOnClickListener(
            {
                if (fragmentManager != null){
                    // This pops the newest back-stack entry of this manager, which removes this
                    // screen when it was the last one added.
                    fragmentManager!!.popBackStack()
                }
            }
        )
    }
}
