/*
 * Hosts two tabs of case lists in a ViewPager, with a back button and a button that opens the case
 * submission screen. onViewCreated builds the pager adapter on the child fragment manager, binds
 * the tabs to the pager and then wires the buttons.
 */
package com.solreren.doc.ui.fragments.casesOfTheDay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.solreren.doc.R
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.postCaseOfTheDay.step1.PostCaseOfTheDayFragment
import com.solreren.doc.utils.FirebaseEventsLogUtil

class CasesOfTheDayBaseFragment: NewBaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_case_of_the_day_base,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The count 2 has to match the positions handled in getItem and getPageTitle.
        val tablayoutAdapter = TabsAdapter(
            childFragmentManager,
            2
        )
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = tablayoutAdapter
        requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))
        registerEvents()
    }

    private fun registerEvents() {
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            // Back pops the back stack of the manager holding this fragment, and does nothing when
            // there is no manager.
            fragmentManager?.let {
                fragmentManager?.popBackStack()
            }
        }

        // Logs the submit click as step 0, then adds the post screen over rootLayout on the
        // "postcase" back stack entry.
        requireView().findViewById<Button>(R.id.fabAddPost).setOnClickListener {
            fragmentManager?.let {
                val bundleFirebase = Bundle()
                bundleFirebase.putString("step", "step 0")
                FirebaseEventsLogUtil.firebaseLogEvent(context!!,
                    "case_of_the_day_submit_clicked",bundleFirebase)
                val postCaseOfTheDayFragment = PostCaseOfTheDayFragment.getInstance("case_of_the_day")
                it.beginTransaction()?.add(R.id.rootLayout,postCaseOfTheDayFragment)?.addToBackStack("postcase")!!.commit()
            }
        }
    }

    /**
     * Position 0 maps to list type 0 titled "Cases" and position 1 to list type 1 titled "My
     * Cases". The pager keeps fragments it has already built, so getItem runs only when a page is
     * first created.
     */
    inner class TabsAdapter(fm: FragmentManager, private var tabCount:Int): FragmentPagerAdapter(fm){
        /**
         * Holds only the most recently built tab fragment and is reassigned on each getItem call.
         */
        lateinit var fragment: Fragment

        override fun getItem(position: Int): Fragment {
            when(position) {
                0 -> {
                    fragment = CasesOfTheDayFragment.getInstance(0)
                }
                1 -> {
                    fragment = CasesOfTheDayFragment.getInstance(1)
                }
            }
            return fragment
        }
        override fun getCount(): Int {
            return tabCount
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Any position other than 0 or 1 gets an empty title.
            var title = ""
            when(position) {
                0 -> title = "Cases"
                1 -> title = "My Cases"
            }
            return title
        }
    }
}
