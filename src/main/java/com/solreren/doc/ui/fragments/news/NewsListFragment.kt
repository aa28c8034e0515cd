/*
 * Shows news items in a vertical pager loaded through NewsPresenter. The list is loaded each time
 * the view is created and again after a delete succeeds. The presenter is attached in onCreate and
 * detached in onDestroy, and results come back through the NewsView callbacks. The pager adapter
 * reports swipes and delete taps through OnNewsClickListener. A left swipe opens the item's source
 * link in a WebFragment. The add button opens AddNewsFragment. Both screens are added over
 * rootLayout with a back-stack entry, so going back returns here.
 */
package com.solreren.doc.ui.fragments.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import com.solreren.doc.R
import com.solreren.doc.data.network.models.common.CommonResponse
import com.solreren.doc.data.network.models.news.NewsObject
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.WebFragment

class NewsListFragment : NewBaseFragment(), NewsView,
    OnNewsClickListener {


  /**
   * One list instance is kept for the fragment's life; each load clears and refills it before a
   * new adapter is built over it.
   */
  private val casesList: ArrayList<NewsObject> = arrayListOf()
    private var casesOfTheWeekPresenter: NewsPresenter<NewsView>? = null


    companion object {

      fun getInstance(): NewsListFragment {
            var login: NewsListFragment =
                NewsListFragment()
            var bundle: Bundle = Bundle()
            login.arguments = bundle
            return login
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        casesOfTheWeekPresenter = NewsPresenter()
        casesOfTheWeekPresenter?.onAttach(this)
    }

    override fun onDestroy() {
        casesOfTheWeekPresenter?.onDetach()
        super.onDestroy()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View = inflater.inflate(R.layout.fragment_news_list, container, false)

        return view

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerEvents()

        getNewsList()


    }

    private fun registerEvents() {

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            fragmentManager?.popBackStack()
        }

        requireView().findViewById<ImageView>(R.id.imgAddNews)?.setOnClickListener {
            // When the fragment is not attached, fragmentManager is null and the tap is ignored.
            // commitAllowingStateLoss lets the commit go ahead even after state has been saved.
            if (fragmentManager != null) {
                requireFragmentManager().beginTransaction().add(
                    R.id.rootLayout,
                AddNewsFragment.getInstance()
                ).addToBackStack(AddNewsFragment::class.java.canonicalName
                ).commitAllowingStateLoss();
            }
        }


    }


    fun getNewsList() {
        casesOfTheWeekPresenter?.getNewsList()
    }


    override fun onNewsList(data: ArrayList<NewsObject>) {
        // A result can arrive after the view is destroyed. Returning early keeps requireView from
        // throwing.
        if (view == null) return
        casesList.clear()
        casesList.addAll(data)

        var verticleAdapterCallback: OnNewsClickListener = this

        // A new adapter is created for each result, wrapping the shared casesList and this
        // fragment as the click callback.
        requireView().findViewById<VerticalViewPager>(R.id.vPager).adapter = VerticlePagerAdapter(
            requireActivity(),
            casesList,
            verticleAdapterCallback
        )


    }


    override fun showLoading() {
        super.showLoading()

        if (isAdded)
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }


    override fun hideLoading() {
        super.hideLoading()

        if (isAdded)
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun onError(msg: String) {

        showMsg("Message", msg)
    }


    override fun onNewsLeftSwipe(newsObject: NewsObject) {
        // The web screen is added rather than replaced, so this list stays underneath, and it
        // slides in with the custom animations.
        fragmentManager?.beginTransaction()?.setCustomAnimations(
            R.anim.enter_from_right,
            R.anim.exit_to_left
        )
            ?.add(R.id.rootLayout, WebFragment.getInstance(newsObject.source_link ,getString(R.string.app_name_inside)))
            ?.addToBackStack(null)?.commitAllowingStateLoss()
    }

    override fun onNewsDeleteClick(newObject: NewsObject) {
        // Deletion is requested by the item's id. The list changes only once onDeleteNews reports
        // back.
        casesOfTheWeekPresenter?.deleteNews(newObject.id)
    }

    override fun onDeleteNews(data: CommonResponse) {
        showMsg("Message", data.mobile_msg!!)

        // Reloads the whole list from the presenter so the deleted item drops out of the pager.
        getNewsList()
    }

}
