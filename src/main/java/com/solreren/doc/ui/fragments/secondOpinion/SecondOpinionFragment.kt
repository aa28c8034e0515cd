/*
 * Shows a paged list of second-opinion cases with a top banner, pull-to-refresh, and buttons to
 * post a case or read an info page. The presenter is created and attached in onCreate, before any
 * view exists, so it is ready when onViewCreated starts the first load. Every load goes through
 * getOpinionList to the presenter, which calls back into showLoading, hideLoading and one of the
 * response methods. Responses fill casesList, which the adapter holds by reference. The isrefresh
 * flag decides whether a response replaces that list or is appended to it.
 */
package com.solreren.doc.ui.fragments.secondOpinion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.solreren.doc.R
import com.solreren.doc.data.network.models.secondopinion.SecondOpinionData
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.WebFragment
import com.solreren.doc.ui.fragments.casesOfTheDay.CaseOfTheDayWebFragment
import com.solreren.doc.ui.fragments.postCaseOfTheDay.step1.PostCaseOfTheDayFragment
import com.solreren.doc.ui.fragments.secondOpinion.adapter.OnSecondOpinionListClickListener
import com.solreren.doc.ui.fragments.secondOpinion.adapter.SecondOpinionListAdapter
import com.solreren.doc.utils.EndlessRecyclerViewScrollListener

class SecondOpinionFragment : NewBaseFragment(), SecondOpinionListingView,
    OnSecondOpinionListClickListener {
    private var secondOpinonPresenter: SecondOpinionListPresenter<SecondOpinionListingView>? = null
    private var adapter: SecondOpinionListAdapter? = null
    /**
     * Shared with the adapter by reference: responses change it in place and then notify the
     * adapter, so it must not be reassigned.
     */
    private val casesList = ArrayList<SecondOpinionData>()
    internal var limit = "10"
    /**
     * First page index, used for the initial load and for every pull-to-refresh; scroll loads pass
     * their own page number instead.
     */
    private val page = "0"
    /**
     * Set by pull-to-refresh so that the next successful response clears the list before adding
     * rows. It is reset on that response or on a failure.
     */
    private var isrefresh: Boolean = false
    internal var pagenumber: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        secondOpinonPresenter = SecondOpinionListPresenter()

        secondOpinonPresenter?.onAttach(this)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_second_opinion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is built before the first request so that the response has an adapter to
        // notify.
        initAdapter()

        Glide.with(requireActivity())
            .load("https://cdn.app.example/app_assets/dashboard/banner06.png")
            .into(requireView().findViewById<ImageView>(R.id.imgSecondOpinion))

        registerEvents()

        getOpinionList(limit, page)


        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            fragmentManager?.popBackStack()
        }

        // The post screen is added over rootLayout rather than replacing it, so this fragment
        // stays underneath and is shown again on back.
        requireView().findViewById<Button>(R.id.fabAddPost).setOnClickListener {
            if (fragmentManager != null) {

                val ft = requireFragmentManager().beginTransaction()
                ft.add(
                    R.id.rootLayout,
                    PostCaseOfTheDayFragment.getInstance("second_opinion")
                )
                    .addToBackStack("postcase")
                    .commit()
            }
        }

        requireView().findViewById<ImageView>(R.id.imgSecondOpinion).setOnClickListener {
            fragmentManager!!.beginTransaction()
                .add(
                    R.id.rootLayout,
                    WebFragment.getInstance(
                        "http://cdn.app.example/html/second-opinion.html",
                        "Second opinion"
                    ),
                    "secondop"
                )
                .addToBackStack(null)
                .commit()
        }


    }

    private fun initAdapter() {
        val linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvCassesofTheweek)
            ?.layoutManager =linearLayoutManager
        adapter = SecondOpinionListAdapter(requireActivity(),casesList,this)
        requireView().findViewById<RecyclerView>(R.id.rvCassesofTheweek)?.apply {
            setHasFixedSize(true)
            // Inside apply, a bare adapter would mean the RecyclerView's own property; the
            // qualified name reads the fragment's field.
            adapter = this@SecondOpinionFragment.adapter
        }
        requireView().findViewById<RecyclerView>(R.id.rvCassesofTheweek)?.addOnScrollListener(object : EndlessRecyclerViewScrollListener(linearLayoutManager){
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                // Here page is the listener's own argument, which shadows the field that always
                // holds "0".
                getOpinionList(limit, page.toString())
            }
        })


    }

    private fun registerEvents() {

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.setOnRefreshListener {
            isrefresh = true
            getOpinionList(limit, page)
        }

    }

    override fun onGetSecondOpinionResponse(data: ArrayList<SecondOpinionData>) {
        // Example: after three scroll loads of 10 the list holds 30 rows; a refresh response
        // clears them and leaves the 10 new rows, while a scroll response would make 40.
        if (isrefresh) {
            casesList.clear()
            isrefresh = false
        }
        casesList.addAll(data)

        adapter?.notifyDataSetChanged()
    }

    override fun onSecondOpinionResponseFailure(mobileMsg: String) {
        // The flag is cleared here too, so a failed refresh does not make a later scroll load wipe
        // the list.
        isrefresh = false
        if (activity != null) {
            showMsg("Message", mobileMsg)
        }
    }

    fun getOpinionList(limit: String, page: String) {
        secondOpinonPresenter?.getSecondOpinionList(limit, page)
    }

    override fun onCaseClick(secondOpinionData: SecondOpinionData) {
        if (fragmentManager != null) {
            val ft = fragmentManager!!.beginTransaction()
            // url, title, channel_id and is_subscribed must be non-null, because each one is
            // forced with !!.
            ft.add(R.id.rootLayout, CaseOfTheDayWebFragment.getInstance(secondOpinionData.url!!,
                secondOpinionData.title!!, secondOpinionData.id.toString(),
                secondOpinionData.channel_id!!,
                secondOpinionData.is_subscribed!!, secondOpinionData.conversation_count))
                .addToBackStack(null)
                .commit();
        }
    }

    override fun showLoading() {
        super.showLoading()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.apply {
            isRefreshing=true
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        // The spinner is switched off only when it is showing, and view may already be null if the
        // view has been destroyed.
        if(view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing == true){
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.apply {
                isRefreshing=false
            }
        }
    }

}
