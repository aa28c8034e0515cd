/*
 * Shows reference books in a three-column grid and routes user actions either to a presenter or to
 * other fragments. When the view is created, it reads the logged-in user id, binds the adapter to
 * booksList and asks the presenter for books on a coroutine. The presenter answers through the
 * ReferenceBooksListingView callbacks, which refill that same list and stop the refresh spinner.
 * Report actions post a numeric status for a book, and a ReferenceBooksData event received while
 * resumed triggers a reload.
 */
package com.solreren.doc.ui.fragments.referencebooks

import android.os.Bundle
import android.transition.Fade
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.referencebooks.ReferenceBooksData
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.WebFragment
import com.solreren.doc.ui.fragments.referencebooks.adapter.OnReferenceBooksListClickListener
import com.solreren.doc.ui.fragments.referencebooks.adapter.ReferenceBookAdapter
import com.solreren.doc.ui.fragments.referencebooks.referenceBookViewedBy.ReferenceBooksViewListFragment
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReferenceBooksFragment : NewBaseFragment(), ReferenceBooksListingView,
    OnReferenceBooksListClickListener {
    private var adapter: ReferenceBookAdapter? = null
    private var referenceBooksListPresenter: ReferenceBooksListPresenter<ReferenceBooksListingView>? =
        null

    internal lateinit var user_id: String
    internal var reference_book_id: String? =null
    internal var pagenumber: Int = 0
    /**
     * The adapter holds this exact list, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private var booksList= arrayListOf<ReferenceBooksData>()
    /**
     * Set when a load starts; the response and failure callbacks check it to stop the spinner
     * exactly once.
     */
    private var isrefresh = false

    /**
     * Sent as the page size with page fixed at "0", so one request asks for up to 1000 books.
     */
    internal var limit: String = "1000"
    private val page: String ="0"

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Created and attached in onCreate so it already exists when onViewCreated issues the
        // first load.
        referenceBooksListPresenter = ReferenceBooksListPresenter()
        referenceBooksListPresenter?.onAttach(this)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reference_books, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.txtTitle).text =
            getString(R.string.page_title_reference_books)

        Glide.with(requireActivity())
            .load("http://cdn.app.example/assets/banners/new-books.png")
            .into(requireView().findViewById<ImageView>(R.id.imgReferenceBooks)!!)

        // Expects login JSON stored under LOGIN_DATA whose userdata is present; otherwise the id
        // lookup below throws.
        val userData = Pref.getString("LOGIN_DATA", null)
        val data = Gson().fromJson(userData, Data::class.java)
        user_id = ""+data.userdata!!.id

        // initAdapter and registerEvents both look up views, so they run here after inflation and
        // before the first load.
        initAdapter()
        registerEvents()
        getReferenceBooksList(limit, page)

        requireView().findViewById<ImageView>(R.id.imgReferenceBooks)?.setOnClickListener {
            FirebaseEventsLogUtil.firebaseLogEvent(
                context!!,
                "reference_book_banner_clicked"
            )
            // Uses add, not replace, so this fragment stays underneath the web page and back
            // returns to it.
            fragmentManager!!.beginTransaction().add(
                R.id.rootLayout,
                WebFragment.getInstance(
                    "http://cdn.app.example/html/reference-books.html",
                    "Reference Books"
                )
            )
                .addToBackStack("ReferenceBooks").commit()
        }

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }
    }

    private fun registerEvents() {
        requireView().findViewById<Button>(R.id.fabAddBook)
            ?.setOnClickListener {
                if (fragmentManager != null){
                    FirebaseEventsLogUtil.firebaseLogEvent(context!!,
                        "reference_book_upload")
                    fragmentManager!!.beginTransaction().add(R.id.rootLayout
                        ,ReferenceBooksUploadFragment()
                    ).addToBackStack("UploadReferenceBooks").commit()
                }
            }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.setOnRefreshListener {
            // A swipe always reloads from the start, so pagenumber is reset even though the
            // request itself always sends page "0".
            isrefresh = true
            pagenumber  = 0
            getReferenceBooksList(limit, page)
        }
    }

    override fun onGetReferenceBookResponse(refdata: ArrayList<ReferenceBooksData>) {
        // Ignores results that arrive after the fragment has been detached.
        if(isAdded){
            if(isrefresh){
                isrefresh = false
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
            }
            booksList.clear()
            booksList.addAll(refdata)
            adapter?.notifyDataSetChanged()
        }

    }

    override fun onReferenceBooksResponseFailure(mobileMsg: String) {
        if(isAdded){
            showMsg("Error",mobileMsg)
            if(isrefresh){
                isrefresh = false
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
            }
            // On failure the grid is emptied, so stale books are not left beside the error
            // message.
            booksList.clear()
            adapter?.notifyDataSetChanged()
        }

    }

    override fun onReferenceBookReportSuccess(message: String) {
        if(isAdded){
            showMsg("Success",message)
        }

    }

    override fun onReferenceBookReportFail(message: String) {
        if(isAdded){
            showMsg("Error",message)
        }
    }

    override fun onReferenceBookUploadBookSuccess(message: String) {
        if(isAdded){
            showMsg("Success",message)
        }

    }

    override fun onReferenceBookUploadBookFail(message: String) {
        if(isAdded){
            showMsg("Error",message)
        }
    }

    override fun onBookClick(referenceBooksData: ReferenceBooksData, view: View) {
        if (fragmentManager != null) {
            val tenItems = getTenItems(referenceBooksData)
            val itemDetailFragment =
                ReferenceBookDetailsFragment.getInstance(referenceBooksData, tenItems)
            // The shared image animates in with the inflated transform, while both fragments fade;
            // no return transition is set for the shared element.
            itemDetailFragment.sharedElementEnterTransition =
                TransitionInflater.from(activity).inflateTransition(R.transition.change_image_transform)
            exitTransition = Fade()
            itemDetailFragment.enterTransition = Fade()
            itemDetailFragment.sharedElementReturnTransition = null
            // The adapter must pass the book's ImageView here, or this cast throws.
            val imageView = view as ImageView
            // Uses replace, so this fragment's Fade exit runs. The book's transition_name must be
            // non-null to pair the shared image.
            fragmentManager!!.beginTransaction()
                .replace(R.id.rootLayout, itemDetailFragment, "referenceBookDetails")
                .addToBackStack("referenceBookDetails")
                .addSharedElement(imageView, referenceBooksData.transition_name!!)
                .commit()
            Logger.log("View ${ViewCompat.getTransitionName(view)}")
        }
    }

    override fun onnotRefClick(referenceBooksData: ReferenceBooksData) {
        // Sends report status "1"; the two handlers below send "2" and "3". The outcome comes back
        // through onReferenceBookReportSuccess or onReferenceBookReportFail.
        referenceBooksListPresenter?.postBookReport(
            user_id,
            "" + referenceBooksData.id,
            "" + 1
        );
    }

    override fun onrefOutdated(referenceBooksData: ReferenceBooksData) {
        referenceBooksListPresenter?.postBookReport(
            user_id,
            "" + referenceBooksData.id,
            "" + 2
        );
    }

    override fun onrefBookCopyrightInfr(referenceBooksData: ReferenceBooksData) {
        referenceBooksListPresenter?.postBookReport(
            user_id,
            "" + referenceBooksData.id,
            "" + 3
        );
    }

    override fun onRefBookViewedBy(referenceBooksData: ReferenceBooksData) {

        // Opens the viewer list only when the book has at least one view.
        if(referenceBooksData.view_count>0){
            fragmentManager!!.beginTransaction().add(R.id.rootLayout
                , ReferenceBooksViewListFragment.getInstance(
                    "" +referenceBooksData.id)
            ).addToBackStack("ReferenceBooksViewedBy")
                .commit()
        }
    }


    /**
     * Collects up to ten books in list order, skipping the clicked one. With 15 books and the
     * clicked book at index 3, it returns indices 0–2 and 4–10. With 5 books, it returns the other
     * 4.
     */
    private fun getTenItems(bookData: ReferenceBooksData): java.util.ArrayList<ReferenceBooksData>{

        val tenList = arrayListOf<ReferenceBooksData>()
        var count = 0
        for (i in 0 until booksList.size) {
            if (count < 10) {
                val bookID: Int = booksList[i].id
                if (bookID != bookData.id) {
                    tenList.add(booksList[i])
                    count++
                }
            } else {
                break
            }
        }
        return tenList
    }



    private fun getReferenceBooksList(limit: String, page: String) {
        if(referenceBooksListPresenter != null){
            // Marks the load as pending whenever a presenter exists, so the callback turns off the
            // spinner shown on the next line.
            isrefresh = true
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = true

        // The presenter call runs on a GlobalScope coroutine, off the main thread; results return
        // through the view callbacks.
        GlobalScope.launch {
            referenceBooksListPresenter?.getReferenceBooksList(limit, page)
        }

    }

    private fun initAdapter() {
        // Three columns per row; the adapter is bound to booksList itself, so later in-place
        // changes plus notifyDataSetChanged refresh the grid.
        val mLayoutManager = GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(R.id.rvBooksUploaded)?.layoutManager = mLayoutManager

        adapter = ReferenceBookAdapter(
            requireActivity(),
            booksList,
            this
        )
        requireView().findViewById<RecyclerView>(R.id.rvBooksUploaded)
            ?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvBooksUploaded)
            ?.adapter = adapter
    }

    /**
     * Delivered on the main thread while the fragment is resumed, and reloads the list. The
     * spinner and isrefresh are left unchanged, so only the data is refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(referenceBooksData: ReferenceBooksData) {
        if (referenceBooksListPresenter != null && referenceBooksListPresenter != null) {
            referenceBooksListPresenter?.getReferenceBooksList(limit, page);
        }
    }
    override fun onResume() {
        super.onResume()
        // Registered only between onResume and onPause, so events posted while paused are not
        // received here.
        EventBus.getDefault().register(this)
    }
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }
}
