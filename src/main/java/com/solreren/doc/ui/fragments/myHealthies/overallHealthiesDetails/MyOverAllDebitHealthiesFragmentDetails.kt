/*
 * Shows a detail screen for one month of debit entries. onCreate reads MONTH, YEAR and YEARMONTH
 * from the arguments. onViewCreated sets YEARMONTH as the title and calls replace(), which passes
 * MONTH and YEAR in a new bundle to a MonthyDebitFragment placed in R.id.monthLayout. The back
 * image pops this fragment off its manager's back stack.
 */
package com.solreren.doc.ui.fragments.myHealthies.overallHealthiesDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solreren.doc.R
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.myHealthies.monthylDebit.MonthyDebitFragment

class MyOverAllDebitHealthiesFragmentDetails : NewBaseFragment() {

    private var month: String?=null
    private var year: String?=null
    private var YEARMONTH: String?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! throws if the fragment was created without a bundle. A missing key only
        // leaves its field null.
        month = arguments!!.getString("MONTH")
        year = arguments!!.getString("YEAR")
        YEARMONTH=arguments!!.getString("YEARMONTH")

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_month_details, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
       var txtTitle= requireView().findViewById<TextView>(R.id.txtTitle)
        txtTitle?.setText(YEARMONTH)
        replace()

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            fragmentManager?.popBackStack()
        }
    }

    /**
     * Uses replace rather than add, so calling this again after the view is recreated leaves one
     * MonthyDebitFragment in monthLayout instead of stacking a second one.
     */
    private fun replace() {

        val fragment = MonthyDebitFragment()
        val bundle = Bundle()
        bundle.putString("MONTH", month)
        bundle.putString("YEAR", year)
        fragment.arguments=bundle
        // The month list is a child of this fragment, so it is managed by the child fragment manager.
        val transaction = childFragmentManager.beginTransaction()
        transaction
            ?.replace(
                R.id.monthLayout,
                fragment
            )
            ?.commit()
        }



}
