/*
 * Shows a paged list of cases in a RecyclerView, filled by a presenter that the fragment attaches
 * in onCreate and detaches in onDestroy. Each resume registers for EventBus events and reloads
 * page 0, and scrolling to the end raises pagenumber to fetch the next page of limit items. The
 * response callbacks write into the shared casesList and then notify the adapter, and only the
 * callback that matches codOwnerType is applied. Taps open web, posting or edit fragments through
 * fragment transactions.
 */
package com.solreren.doc.ui.fragments.casesOfTheDay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.bannersList.BannerListData
import com.solreren.doc.data.network.models.cassesOfTheWeek.CaseseOfTheWeekData
import com.solreren.doc.data.network.models.cassesOfTheWeek.nextQuiz.NextQuiz
import com.solreren.doc.data.network.models.conversation.ModelMessage
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.WebFragment
import com.solreren.doc.ui.fragments.casesOfTheDay.adapter.CasesOfTheWeekAdapter
import com.solreren.doc.ui.fragments.casesOfTheDay.adapter.OnCaseClickListener
import com.solreren.doc.ui.fragments.postCaseOfTheDay.step1.PostCaseOfTheDayFragment
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.EndlessRecyclerViewScrollListener
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger
import java.text.SimpleDateFormat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CasesOfTheDayFragment : NewBaseFragment(), CasesOfTheWeekView, OnCaseClickListener {

    /**
     * Created and attached in onCreate and detached in onDestroy; every call on it uses ?. so it
     * is skipped while the presenter is null.
     */
    private var casesOfTheWeekPresenter: CasesOfTheDayPresenter<CasesOfTheWeekView>? = null
    /**
     * Handed to the adapter in initAdapter; the responses clear and append to this same list
     * before calling notifyDataSetChanged, so the field is never reassigned.
     */
    private var casesList: ArrayList<CaseseOfTheWeekData> = ArrayList()
    private var adapter: CasesOfTheWeekAdapter? = null
    /**
     * Selects which response callback is applied: 0 accepts onGetCasesOfTheWeekResponse and 1
     * accepts onGetMyCasesOfTheWeekResponse. It is also passed to the adapter and to
     * CaseOfTheDayWebFragment.
     */
    private var codOwnerType = 0
    internal var modelMessage: ModelMessage = ModelMessage()
    /**
     * Page size and page index are sent to the presenter as strings; for example, limit 10 with
     * pagenumber 2 requests "10" and "2".
     */
    internal var limit: Int = 10
    internal var pagenumber: Int = 0
    /**
     * Kept as a field so reloadFromFirstPage can reset its paging state.
     */
    private var scrollListener: EndlessRecyclerViewScrollListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        casesOfTheWeekPresenter = CasesOfTheDayPresenter()
        casesOfTheWeekPresenter!!.onAttach(this)
    }

    override fun onDestroy() {
        casesOfTheWeekPresenter?.onDetach()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_cassesof_the_week, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every fragment made by getInstance has arguments. Only a fragment built without them
        // keeps codOwnerType 0 and shows its own app bar, back button and add button.
        arguments?.let {
            codOwnerType = it.getInt(Constants.BUNDLE_CASE_TYPE, 0)
        } ?: kotlin.run {
            requireView().findViewById<AppBarLayout>(R.id.appBar).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.fabAddPost).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
                if (fragmentManager != null) {
                    fragmentManager?.popBackStack()
                }
            }


            // Logs an analytics event with step "step 0" before the posting screen opens.
            requireView().findViewById<Button>(R.id.fabAddPost).setOnClickListener {
                if (fragmentManager != null) {
                    val bundles = Bundle()
                    bundles.putString(
                        "step",
                        "step 0"
                    )
                    FirebaseEventsLogUtil.firebaseLogEvent(
                        context!!,
                        "case_of_the_day_submit_clicked",
                        bundles
                    )
                    // Adds the posting screen over rootLayout and puts it on the back stack, so
                    // Back returns to this list.
                    fragmentManager?.beginTransaction()
                        ?.add(
                            R.id.rootLayout,
                            PostCaseOfTheDayFragment.getInstance("case_of_the_day")
                        )
                        ?.addToBackStack("postcase")
                        ?.commit()
                }
            }
        }


        // The adapter is set up here, before onResume starts the first page load, so early
        // responses have an adapter to notify.
        initAdapter()

        // Banner data is read from preferences under "BANNERS". The header image is replaced only
        // when caseoftheday_image_url is present and non-empty; otherwise the layout's own image
        // stays.
        val bannerListData = Pref.getObject(
            "BANNERS",
            BannerListData::class.java
        )

        if (bannerListData != null && !bannerListData.caseoftheday_image_url.isNullOrEmpty()){
            Glide.with(requireActivity()).load(bannerListData.caseoftheday_image_url).into(requireView().findViewById<ImageView>(R.id.imgCaseOfTheDay)!!)
        }



        registerEvents()
        // The next quiz is fetched once per view creation, while the case list reloads on every
        // resume.
        getNextQuiz()
    }

    private fun registerEvents() {
        // Pull-to-refresh does the same page-0 reload as onResume.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.setOnRefreshListener {
            reloadFromFirstPage()
        }

        requireView().findViewById<ImageView>(R.id.imgCaseOfTheDay)?.setOnClickListener {
            if (fragmentManager != null) {
                FirebaseEventsLogUtil.firebaseLogEvent(
                    context!!,
                    "case_of_the_day_banner_clicked"
                )
                fragmentManager?.beginTransaction()
                    ?.add(
                        R.id.rootLayout,
                        WebFragment.getInstance(
                            "http://cdn.medcases.example/app/html/case-of-day.html",
                            "Case of the day"
                        ),
                        "codweb"
                    )?.addToBackStack(null)
                    ?.commit()
            }

        }
    }


    private fun initAdapter() {
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvCassesofTheweek)?.layoutManager =
            layoutManager
        adapter = CasesOfTheWeekAdapter(
            requireActivity(),
            casesList,
            codOwnerType,
            this
        )


        requireView().findViewById<RecyclerView>(R.id.rvCassesofTheweek)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvCassesofTheweek)?.adapter = adapter
        // onLoadMore ignores its page argument and raises this fragment's own pagenumber, so both
        // counters are reset together in reloadFromFirstPage.
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
                override fun onLoadMore(
                    page: Int,
                    totalItemsCount: Int,
                    view: RecyclerView?
                ) {
                    pagenumber++
                    getCasesofTheDay()
                }
            }
        requireView().findViewById<RecyclerView>(R.id.rvCassesofTheweek)
            ?.addOnScrollListener(scrollListener!!)

    }

    override fun onResume() {
        super.onResume()
        // The fragment receives events only while resumed. Each return to the screen fetches page
        // 0 again.
        EventBus.getDefault().register(this)
        reloadFromFirstPage()
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Any posted CaseseOfTheWeekData triggers a reload from the first page. The event's content is
     * not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(caseseOfTheWeekData: CaseseOfTheWeekData) {
        reloadFromFirstPage()
    }

    // Page 0 replaces the list, so the scroll listener forgets its pages as well.
    private fun reloadFromFirstPage() {
        pagenumber = 0
        scrollListener?.resetState()
        getCasesofTheDay()
    }

    companion object {

        /**
         * The default of 0 still writes arguments, so fragments built here skip the standalone
         * header setup in onViewCreated.
         */
        fun getInstance(codOwnerType: Int = 0): CasesOfTheDayFragment {
            val fragment = CasesOfTheDayFragment()
            val args = Bundle()
            args.putInt(Constants.BUNDLE_CASE_TYPE, codOwnerType)
            fragment.arguments = args
            return fragment
        }
    }


    private fun getNextQuiz() {
        casesOfTheWeekPresenter?.getNextQuiz()
    }


    fun getCasesofTheDay() {
        // Builds the request strings by concatenation; for example, the first load sends "10" and
        // "0".
        casesOfTheWeekPresenter?.getCasesofTheDay("" + limit, "" + pagenumber)
    }

    /*
    * get weeks data
    */
    override fun onGetCasesOfTheWeekResponse(data: ArrayList<CaseseOfTheWeekData>) {
        // A response for the other owner type is dropped, and the list and visibility are left
        // unchanged.
        if (codOwnerType == 0) {
            // Page 0 replaces the list and chooses between the list and the empty message. Later
            // pages only append, so an empty later page leaves the screen as it was.
            if (pagenumber == 0) {
                casesList.clear()
                if (data.size == 0) {
                    requireView().findViewById<RecyclerView>(R.id.rvCassesofTheweek)
                        ?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.txtNoData)?.visibility = View.VISIBLE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rvCassesofTheweek)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.txtNoData)?.visibility = View.GONE
                }
            }
            casesList.addAll(data)
            adapter?.notifyDataSetChanged()
        }
    }


    /**
     * Mirrors onGetCasesOfTheWeekResponse but is applied only when codOwnerType is 1.
     */
    override fun onGetMyCasesOfTheWeekResponse(data: ArrayList<CaseseOfTheWeekData>) {
        if (codOwnerType == 1) {
            if (pagenumber == 0) {
                casesList.clear()
                if (data.size == 0) {
                    requireView().findViewById<RecyclerView>(R.id.rvCassesofTheweek)
                        ?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.txtNoData)?.visibility = View.VISIBLE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rvCassesofTheweek)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.txtNoData)?.visibility =  View.GONE
                }
            }
            casesList.addAll(data)
            adapter?.notifyDataSetChanged()
        }
    }


    /**
     * Logs the error and shows a message only while attached to an activity; pagenumber is not
     * rolled back here.
     */
    override fun onGetCasesOfTheWeekFailResponse(mobileMsg: String) {
        Logger.log(mobileMsg)
        if (activity != null) {
            showMsg(
                "Message",
                mobileMsg
            )
        }


    }

    override fun onGetNextQuizResponse(nextQuiz: NextQuiz) {
        // Checks isAdded so a response that arrives after detach does not touch the view. The date
        // uses the default locale: abbreviated month, two-digit day and four-digit year.
        if (isAdded) {
            requireView().findViewById<TextView>(R.id.txtNextQuiz)?.text =
                "Next Quiz," + nextQuiz.title + " - " + SimpleDateFormat("MMM dd, yyyy").format(
                    (nextQuiz.start_on)
                )
        }
    }

    override fun onGetNextQuizFAilureResponse(mobileMsg: String) {
        Logger.log(mobileMsg)
    }

    override fun showLoading() {
        super.showLoading()
        // Shows the pull-to-refresh spinner as the loading indicator, but only while the fragment
        // is added.
        if (isAdded)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = true
    }

    override fun hideLoading() {
        super.hideLoading()
        // Clears the spinner only when it is refreshing.
        if (isAdded && requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)!!.isRefreshing)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
    }

    /**
     * The check is on this fragment's fragmentManager, but the transaction uses the parent
     * fragment's, so nothing opens when there is no parent. The url, title, channel_id and
     * is_subscribed fields of the clicked item are forced non-null with !!.
     */
    override fun onCaseClick(caseseOfTheWeekData: CaseseOfTheWeekData) {
        if (fragmentManager != null) {
            parentFragment?.fragmentManager?.beginTransaction()
                ?.add(R.id.rootLayout, CaseOfTheDayWebFragment.getInstance(
                    caseseOfTheWeekData.url!!,
                    caseseOfTheWeekData.title!!,
                    "" + caseseOfTheWeekData.id,
                    caseseOfTheWeekData.channel_id!!,
                    caseseOfTheWeekData.is_subscribed!!,
                    caseseOfTheWeekData.conversation_count,
                    codOwnerType
                ))?.addToBackStack(null)
                ?.commit()
        }
    }

    /**
     * Opens the changes screen for the case id through the parent's fragmentManager, without the
     * null check that onCaseClick makes.
     */
    override fun onAddUpdateClick(caseseOfTheWeekData: CaseseOfTheWeekData) {
        parentFragment?.fragmentManager?.beginTransaction()
            ?.add(
                R.id.rootLayout, CaseOfTheDayChangesFragment.getInstance(
                    caseseOfTheWeekData.id.toString()
                )
            )?.addToBackStack(null)
            ?.commit()
    }
}
