/*
 * Shows a balance screen with two pages, this month's figures and overall figures, in a pager
 * nested in this fragment. The presenter is created and attached in onCreate, and
 * onActivityCreated asks it for data; the success callback stores the response in data and fills
 * the credit, debit and balance fields with monthly values. Tapping the two tabs or swiping
 * changes the page, tab colours and labels, and each page change posts an EventBus event. While
 * the fragment is resumed it receives the "2" event variants and redraws the fields from the
 * stored response, with overall totals and a from–to range or with monthly values and a since
 * date.
 */
package com.solreren.doc.ui.fragments.myHealthies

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
import com.solreren.doc.data.network.models.myHealthies.MyHealthiesData
import com.solreren.doc.events.MonthlyOverAllBalanceHealthiesEvent
import com.solreren.doc.events.MonthlyOverAllBalanceHealthiesEvent2
import com.solreren.doc.events.OverllAllBalanceHealthiesEvent
import com.solreren.doc.events.OverllAllBalanceHealthiesEvent2
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.myHealthies.OverallDebit.OverAllDebitFragment
import com.solreren.doc.ui.fragments.myHealthies.monthylDebit.MonthyDebitFragment
import com.solreren.doc.utils.AppUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MyHealthiesFragment : NewBaseFragment(), MyHealthiesView {

    /**
     * Null until onCreate; it is attached to this view there so it can call back
     * onGetMyHealthiesSuccessResponse or onGetMyHealthieFailureResponse.
     */
    private var myHealthiesPresenter: MyHealthiesPresenter<MyHealthiesView>? = null
    /**
     * Last successful response, kept so that both event handlers can redraw the fields without a
     * new request; it stays null until a success arrives while the fragment is added.
     */
    private var data: MyHealthiesData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        myHealthiesPresenter = MyHealthiesPresenter<MyHealthiesView>()
        // Attaching here comes before the request in onActivityCreated, which runs later in the
        // lifecycle, so the presenter already has its view when results arrive.
        myHealthiesPresenter!!.onAttach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_healthies, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewpager)
        // The pager gets its adapter and page listener before any tab can be tapped.
        setupViewPager(viewPager)

        requireView().findViewById<TextView>(R.id.txt_thisMonth).setOnClickListener {
            // Changing the current item makes the pager call onPageSelected, which posts the event
            // that redraws the figures; this handler only changes colours and labels.
            requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = 0
            requireView().findViewById<TextView>(R.id.txt_thisMonth)
                .setTextColor(resources.getColor(R.color.colorQuizTimerBg))
            requireView().findViewById<TextView>(R.id.txt_allTransactions)
                .setTextColor(resources.getColor(R.color.colorQUizSubTitle))
            requireView().findViewById<TextView>(R.id.txtoverallCreditlbl).text =
                "This Month's Credit"
            requireView().findViewById<TextView>(R.id.txtoverallDebitlbl).text =
                "This Month's Debit"

        }


        requireView().findViewById<TextView>(R.id.txt_allTransactions).setOnClickListener {
            // Position 1 is the overall page because of the order of addFragment calls in
            // setupViewPager.
            requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = 1
            requireView().findViewById<TextView>(R.id.txt_thisMonth)
                .setTextColor(resources.getColor(R.color.colorQUizSubTitle))
            requireView().findViewById<TextView>(R.id.txt_allTransactions)
                .setTextColor(resources.getColor(R.color.colorQuizTimerBg))

            requireView().findViewById<TextView>(R.id.txtoverallCreditlbl).text =
                "Overall Credit"
            requireView().findViewById<TextView>(R.id.txtoverallDebitlbl).text = "Overall Debit"
        }

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            // Returns to the previous entry of the manager holding this fragment; with no manager
            // the tap does nothing.
            fragmentManager?.popBackStack()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The reply arrives in onGetMyHealthiesSuccessResponse; the colours and labels below set
        // the monthly state, matching page 0 where the pager starts.
        myHealthiesPresenter?.getMyHealthies()
        requireView().findViewById<TextView>(R.id.txt_thisMonth)
            .setTextColor(resources.getColor(R.color.colorQuizTimerBg))
        requireView().findViewById<TextView>(R.id.txt_allTransactions)
            .setTextColor(resources.getColor(R.color.colorQUizSubTitle))

        requireView().findViewById<TextView>(R.id.txtoverallCreditlbl).text =
            "This Month's Credit"
        requireView().findViewById<TextView>(R.id.txtoverallDebitlbl).text = "This Month's Debit"


        requireView().findViewById<TextView>(R.id.txtBalance)?.text =
            getString(R.string.healthies_balance)

    }

    private fun setupViewPager(viewPager: ViewPager) {
        val currentDate = Calendar.getInstance()
        val year: String = currentDate.get(Calendar.YEAR).toString()
        // Calendar months count from zero, so March reads as 2 and is passed as "3".
        val month = (currentDate.get(Calendar.MONTH) + 1).toString()
        val fragment = MonthyDebitFragment()
        val bundle = Bundle()
        // The monthly page receives the month and year as string arguments under the keys MONTH
        // and YEAR.
        bundle.putString("MONTH", month)
        bundle.putString("YEAR", year)
        fragment.let {
            it.arguments = bundle
        }

        // The child fragment manager keeps the pages nested under this fragment's lifecycle.
        val adapter =
            ViewPagerAdapter(
                childFragmentManager
            )

        // Insertion order fixes the positions: 0 is the monthly page and 1 the overall page, which
        // the tab handlers and onPageSelected depend on.
        adapter.addFragment(fragment, "this month")
        adapter.addFragment(OverAllDebitFragment(), "overall debit")
        viewPager.adapter = adapter
        // Notify the pages which balance view (monthly or overall) is now shown
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Position 0 is the monthly page and every other position is overall. This
                // fragment posts the non-"2" event types but subscribes only to the "2" variants.
                // A swipe styles the tabs and labels as a tap on the page's tab does; that tap's
                // page is already current, so it changes no page.
                requireView().findViewById<TextView>(if (position == 0) R.id.txt_thisMonth else R.id.txt_allTransactions)
                    .callOnClick()
                if (position == 0) {
                    // Each page change posts one event; the figures on screen change only when a
                    // matching "2" event reaches a handler below.
                    EventBus.getDefault().post(MonthlyOverAllBalanceHealthiesEvent())
                } else {
                    EventBus.getDefault().post(OverllAllBalanceHealthiesEvent())
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {

            }


        })
    }


    /**
     * Holds two parallel lists in which one index gives a page and its title; pages are created
     * before being added and are kept here.
     */
    inner class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()
        /**
         * Returns the instance added at this index, so a position past the last added page throws.
         */
        override fun getItem(position: Int): Fragment {

            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        /**
         * Called before the adapter is set on the pager, so the page count is already final when
         * the pager first reads it.
         */
        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Reads the title list at the same index that getItem uses for the fragment list.
            return mFragmentTitleList[position]
        }
    }

    override fun onGetMyHealthiesSuccessResponse(data: MyHealthiesData) {

        // Nothing is stored or shown unless the fragment is added, since the code below needs
        // requireView.
        if (isAdded) {
            this.data = data
            requireView().findViewById<TextView>(R.id.txtoverallCredit)?.let {
                // The initial fill uses the monthly credits and debits because the monthly page is
                // shown first.
                it.text = AppUtils.separateByComma(data?.listDetails?.month_credits!!)
            }
            requireView().findViewById<TextView>(R.id.txtoverallDebit)?.let {
                it.text = AppUtils.separateByComma(data?.listDetails?.month_debits!!)
            }

            requireView().findViewById<TextView>(R.id.txtEarning)?.let {
                it.text =
                    AppUtils.separateByComma(data?.listDetails?.currentHealthiesBalance!!)
            }


            // Turns a year-month-day value into a "Mon dd, yyyy" label; if parsing fails, the
            // exception is caught and the label keeps its earlier text.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                val sinceDate = dateFormat.parse(data?.listDetails?.sinceDate!!)
                requireView().findViewById<TextView>(R.id.txtUpdateFrequency)?.let {

                    val sinceDateString = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(sinceDate)
                    it.text =
                        "Since ${sinceDateString}"

                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        }

    }

    /**
     * A failed request changes nothing on screen: the fields keep their earlier text and data is
     * not cleared.
     */
    override fun onGetMyHealthieFailureResponse(s: String) {

    }

    /**
     * Receives the overall event on the main thread, and only while registered between onResume
     * and onPause, then fills the fields with the total earned and used amounts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(overAll: OverllAllBalanceHealthiesEvent2) {

        // Nothing is updated when no response has been stored yet. The lines below
        // dereference data with !! and need it set.
        if (data == null) return
        if (data != null) {
            requireView().findViewById<TextView>(R.id.txtEarning)?.let {
                it.text =
                    AppUtils.separateByComma(data?.listDetails?.currentHealthiesBalance!!)
            }
        }
        requireView().findViewById<TextView>(R.id.txtoverallCredit)?.let {
            it.text = AppUtils.separateByComma(data?.listDetails?.totalEarnedHealthies!!)
        }

        requireView().findViewById<TextView>(R.id.txtoverallDebit)?.let {
            it.text = AppUtils.separateByComma(data?.listDetails?.totalUsedHealthies!!)
        }

        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            // If either date fails to parse, the catch skips the label update, so the range shown
            // stays as it was.
            val sinceDate = dateFormat.parse(data?.listDetails?.sinceDate!!)
            val currentDate = dateFormat.parse(data?.listDetails?.currentDate!!)
            requireView().findViewById<TextView>(R.id.txtUpdateFrequency)?.let {

                val sinceDateString =
                    SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(sinceDate)
                val currentDateString =
                    SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(currentDate)
                it.text =
                    "From ${sinceDateString} to ${currentDateString}"
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // The balance caption is set to the same string resource on every redraw, whichever page
        // is shown.
        requireView().findViewById<TextView>(R.id.txtBalance)?.text =
            getString(R.string.healthies_balance)

    }

    /**
     * Receives the monthly event and writes the same monthly values and since date as
     * onGetMyHealthiesSuccessResponse, reverting whatever the overall handler showed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(overAll: MonthlyOverAllBalanceHealthiesEvent2) {
        // Same rule as the overall handler: nothing is updated without a stored response.
        if (data == null) return
        if (data != null) {
            requireView().findViewById<TextView>(R.id.txtEarning)?.let {
                it.text =
                    AppUtils.separateByComma(data?.listDetails?.currentHealthiesBalance!!)
            }
        }

        // The since date is parsed as year-month-day here too, and a parse failure leaves the
        // label unchanged.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        try {
            val sinceDate = dateFormat.parse(data?.listDetails?.sinceDate!!)
            requireView().findViewById<TextView>(R.id.txtUpdateFrequency)?.let {

                val sinceDateString =
                    SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(sinceDate)
                it.text =
                    "Since ${sinceDateString}"
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        requireView().findViewById<TextView>(R.id.txtoverallCredit)?.let {
            // Monthly credits and debits replace the overall totals that the other handler writes
            // to these same fields.
            it.text = AppUtils.separateByComma(data?.listDetails?.month_credits!!)
        }
        requireView().findViewById<TextView>(R.id.txtoverallDebit)?.let {
            it.text = AppUtils.separateByComma(data?.listDetails?.month_debits!!)
        }

        requireView().findViewById<TextView>(R.id.txtBalance)?.text =
            getString(R.string.healthies_balance)


    }

    override fun onResume() {
        super.onResume()
        // Registration lasts only while the fragment is resumed, so events posted while it is
        // paused are not delivered to these handlers.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        // Unregistering in the matching pause callback keeps each registration paired with one
        // unregistration.
        EventBus.getDefault().unregister(this)
    }
}
