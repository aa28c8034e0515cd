/*
 * Shows two pages in a ViewPager, this week's patients and all patients, which the user switches
 * by tapping two title texts or by swiping. When a page is selected, the fragment posts
 * WeeklyTabEvent or OverlAllWeeklyTabEvent on the default EventBus. It receives total-amount
 * events on the main thread and writes the amount and its label into one shared header, but only
 * when the event matches the page currently shown. The fragment is registered with EventBus only
 * from onResume to onPause, so these handlers do not run while it is paused.
 */
package com.solreren.doc.ui.fragments.myBusiness

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.solreren.doc.R
import com.solreren.doc.events.OverlAllWeeklyTabEvent
import com.solreren.doc.events.TotalAmountOverallMyPatients
import com.solreren.doc.events.TotalAmountWeeklyMyPatients
import com.solreren.doc.events.WeeklyTabEvent
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.fragments.myBusiness.currentWeek.CurrentWeekFragment
import com.solreren.doc.ui.fragments.myBusiness.overall.OverAllWeekFragment
import com.solreren.doc.utils.AppUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyBusinessFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This layout provides the tab texts, pager, back button and the txtEarning/txtEarningText
        // header that the event handlers write to.
        return inflater.inflate(R.layout.fragment_wallet_points, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The starting colours mark "this week" as selected, which matches page 0, the pager's
        // default current item.
        view.findViewById<TextView>(R.id.txt_thisWeek)
            .setTextColor(resources.getColor(R.color.colorQuizTimerBg))
        view.findViewById<TextView>(R.id.txt_allPatients)
            .setTextColor(resources.getColor(R.color.colorQUizSubTitle))
        view.findViewById<TextView>(R.id.txtTitle).setText(getString(R.string.page_title_my_patients))

        val viewPager = view.findViewById(R.id.viewpager) as ViewPager
        setupViewPager(viewPager)


        // Each tab click sets its page index and swaps the two colours, colorQuizTimerBg for the
        // selected tab and colorQUizSubTitle for the other; views are looked up through
        // requireView() when the click happens.
        view.findViewById<TextView>(R.id.txt_thisWeek).setOnClickListener {
            requireView().findViewById<ViewPager>(R.id.viewpager).setCurrentItem(0)
            requireView().findViewById<TextView>(R.id.txt_thisWeek)
                .setTextColor(resources.getColor(R.color.colorQuizTimerBg))
            requireView().findViewById<TextView>(R.id.txt_allPatients)
                .setTextColor(resources.getColor(R.color.colorQUizSubTitle))
        }

        view.findViewById<TextView>(R.id.txt_allPatients).setOnClickListener {
            requireView().findViewById<ViewPager>(R.id.viewpager).setCurrentItem(1)
            requireView().findViewById<TextView>(R.id.txt_thisWeek)
                .setTextColor(resources.getColor(R.color.colorQUizSubTitle))
            requireView().findViewById<TextView>(R.id.txt_allPatients)
                .setTextColor(resources.getColor(R.color.colorQuizTimerBg))
        }
        // Back pops the hosting manager's back stack and does nothing when fragmentManager is
        // null.
        view.findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }

    }


    /**
     * Uses childFragmentManager because the pages are nested inside this fragment. The order of
     * the addFragment calls fixes the page indices, 0 for current week and 1 for overall, and the
     * click handlers, onPageSelected and both event handlers depend on those indices.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val adapter =
            ViewPagerAdapter(
                childFragmentManager
            )
        adapter.addFragment(CurrentWeekFragment(), "patients this week");
        adapter.addFragment(OverAllWeekFragment(), "overall patients");
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Any position other than 0 is treated as the overall page.
                if (position == 0) {
                    EventBus.getDefault().post(WeeklyTabEvent())
                } else {
                    EventBus.getDefault().post(OverlAllWeeklyTabEvent())

                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }


    override fun onResume() {
        super.onResume()
        // Registration in onResume is paired with unregister in onPause; EventBus throws if the
        // same subscriber is registered twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs only while page 1 is shown. For example, an overall total that arrives while page 0 is
     * visible is dropped, so it can't overwrite the weekly figure in the shared header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(totalAMountOverallMyPatients: TotalAmountOverallMyPatients) {
        if (requireView().findViewById<ViewPager>(R.id.viewpager).currentItem == 1) {
            // Concatenating with "" turns the formatted amount into a String for setText.
            requireView().findViewById<TextView>(R.id.txtEarning)?.setText(
                "" + AppUtils.separateByCommaForDouble(
                    totalAMountOverallMyPatients.totalAmountOverall
                )
            )
            requireView().findViewById<TextView>(R.id.txtEarningText)
                ?.setText(totalAMountOverallMyPatients.name)
        }

    }

    /**
     * Mirror of the overall handler: it applies the weekly total and name only while page 0 is the
     * current item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(totalAmountWeeklyMyPatients: TotalAmountWeeklyMyPatients) {
        if (requireView().findViewById<ViewPager>(R.id.viewpager).currentItem == 0) {

            requireView().findViewById<TextView>(R.id.txtEarning)
                ?.setText(
                    "" + AppUtils.separateByCommaForDouble(
                        totalAmountWeeklyMyPatients.totalAMount
                    )
                )

            requireView().findViewById<TextView>(R.id.txtEarningText)
                ?.setText(totalAmountWeeklyMyPatients.name)
        }

    }


    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both, so index i
     * refers to the same page in each. FragmentPagerAdapter calls getItem only when no fragment
     * yet exists for a position.
     */
    inner class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()

        override fun getItem(position: Int): Fragment {
            return mFragmentList.get(position)
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList.get(position)
        }
    }
}
