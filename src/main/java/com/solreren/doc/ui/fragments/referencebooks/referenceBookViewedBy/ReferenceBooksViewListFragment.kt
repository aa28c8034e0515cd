/*
 * Shows the users who viewed one reference book and lets the user open a viewer's doctor profile.
 * getInstance puts the book id in the arguments, and onCreate creates the presenter and attaches
 * this fragment to it as its view. onViewCreated reads the logged-in user, builds the adapter over
 * booksViewedByList and asks the presenter for the list. The presenter answers through
 * onGetReferenceBookViewedByResponse or onReferenceBookViewedByFailed. Normally these append to
 * the list, but after a pull-to-refresh has set isrefresh they clear it first. Tapping a row
 * reaches openDocProfile through the adapter's listener.
 */
package com.solreren.doc.ui.fragments.referencebooks.referenceBookViewedBy

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.login.Userdata
import com.solreren.doc.data.network.models.referencebooks.ReferenceBooksViewedByData
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.docDirectory.docProfile.DocProfileFragment
import com.solreren.doc.ui.fragments.referencebooks.referenceBookViewedBy.viewedByAdapter.OnReferenceBooksViewedByListClickListener
import com.solreren.doc.ui.fragments.referencebooks.referenceBookViewedBy.viewedByAdapter.ReferenceBookViewedByAdapter
import com.solreren.doc.utils.EndlessRecyclerViewScrollListener

class ReferenceBooksViewListFragment : NewBaseFragment(), ReferenceBooksViewedByListView,
    OnReferenceBooksViewedByListClickListener {

    /**
     * The adapter holds this same ArrayList object. Adding to or clearing it here changes what the
     * adapter shows, once it is notified.
     */
    private var booksViewedByList = ArrayList<ReferenceBooksViewedByData>()
    private var adapter: ReferenceBookViewedByAdapter? = null
    /**
     * Set by the swipe-refresh listener. The next response or failure clears the list, stops the
     * spinner and resets the flag, so only that one answer replaces the list.
     */
    private var isrefresh: Boolean = false
    /**
     * Created and attached in onCreate, so it exists before onViewCreated makes the first request.
     */
    private var referenceBooksListPresenter: ReferenceBookViewedByListPresenter<ReferenceBooksViewedByListView>? =
        null
    /**
     * Read from the arguments under the key written by getInstance. It is reused by every refresh.
     */
    internal var reference_book_id: String? = null
    internal lateinit var user_id: String

    companion object {
        /**
         * The key "reference_book_id" must match the one read in onViewCreated.
         */
        fun getInstance(reference_book_id: String): ReferenceBooksViewListFragment {
            val bundle = Bundle()
            bundle.putString("reference_book_id", reference_book_id)
            val fragment = ReferenceBooksViewListFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        referenceBooksListPresenter = ReferenceBookViewedByListPresenter()
        // Attaching before any request gives the presenter this fragment to call back with the
        // results.
        referenceBooksListPresenter!!.onAttach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_referencebook_viewedby, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.txtTitle).text =
            getString(R.string.page_title_reference_book_viewed_by)

        // The saved login JSON is parsed as Data to get the current user.
        val jsonLatestLoginData = Pref.getString("LOGIN_DATA", null)
        val latestUserData: Userdata? = Gson().fromJson(jsonLatestLoginData, Data::class.java).userdata
        // If userdata is null, the safe call yields null and toString turns it into the text
        // "null", so user_id is never left unset.
        user_id = "" + latestUserData?.id.toString()

        // The adapter must exist before the request, because the response callback notifies it.
        initAdapter()
        reference_book_id = arguments!!.getString("reference_book_id")
        getReferenceBooksViewedByList(reference_book_id)

        //back navigation
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener { v: View? ->
            if (fragmentManager != null) {
                fragmentManager?.let { fragmentManager ->
                    fragmentManager.popBackStack()
                }
            }
        }
    }

    override fun onGetReferenceBookViewedByResponse(refdata: ArrayList<ReferenceBooksViewedByData>) {
        // Results can arrive after the view is destroyed. requireView would then throw, so the
        // update is skipped.
        if (view == null) return
        // A refresh replaces the list instead of appending to it. For example, 10 rows shown and a
        // refresh that returns 10 leaves 10 rows, not 20.
        if (isrefresh) {
            booksViewedByList.clear()
            isrefresh = false
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
        }
        booksViewedByList.addAll(refdata)
        // A full rebind is used because the list may have been cleared as well as extended.
        adapter?.notifyDataSetChanged()
    }

    override fun onReferenceBookViewedByFailed(message: String) {
        // showMsg needs the fragment to be attached, so the message is dropped otherwise.
        if (isAdded) {
            showMsg("Message", message)
        }
        // A failed refresh still stops the spinner and resets the flag, so a later response
        // appends.
        if (isrefresh) {
            booksViewedByList.clear()
            isrefresh = false
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
        }
    }

    private fun getReferenceBooksViewedByList(reference_book_id: String?) {
        if (referenceBooksListPresenter != null && referenceBooksListPresenter != null) {
            // The id is asserted non-null here, so a missing argument throws at this point.
            referenceBooksListPresenter!!.getReferenceBooksViewedByList(
                reference_book_id!!
            )
        }
    }

    private fun initAdapter() {
        // The same layout manager is handed to the scroll listener below.
        val linearLayoutManagerDoc = LinearLayoutManager(activity as Context?)
        requireView().findViewById<RecyclerView>(R.id.rll_viewedBy)?.layoutManager = linearLayoutManagerDoc
        adapter = ReferenceBookViewedByAdapter(
            requireActivity(),
            booksViewedByList,
            this
        )
        requireView().findViewById<RecyclerView>(R.id.rll_viewedBy)?.adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rll_viewedBy)?.setHasFixedSize(true)
        // Pull-to-refresh requests the whole list again, with isrefresh set so that the answer
        // replaces the current rows.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.setOnRefreshListener {
            isrefresh = true
            getReferenceBooksViewedByList(reference_book_id)
        }
        requireView().findViewById<RecyclerView>(R.id.rll_viewedBy)?.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(linearLayoutManagerDoc) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {}
        })
    }

    //Doc profile fragment
    override fun openDocProfile(referenceBooksViewedByData: ReferenceBooksViewedByData) {
        // The profile is added on top, not replaced, and put on the back stack, so Back returns to
        // this list. photo and name may be null; the profile shows a placeholder until it loads.
        if (fragmentManager != null) {
            fragmentManager?.let { fragmentManager ->
                fragmentManager.beginTransaction()?.let { transaction ->
                    transaction.add(R.id.rootLayout, DocProfileFragment.getInstance(
                        referenceBooksViewedByData.user_id.toString(),
                        referenceBooksViewedByData.photo,
                        referenceBooksViewedByData.name
                    ))?.let { transaction -> transaction.addToBackStack(null)?.let { transaction -> transaction.commit() } }
                }
            }
        }
    }
}
