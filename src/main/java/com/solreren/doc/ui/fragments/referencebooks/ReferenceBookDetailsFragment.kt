/*
 * Shows one reference book in detail above a horizontal strip of other books, and lets the user
 * read it, see who viewed it, or report it. getInstance packs the book and the list into the
 * arguments. onCreate attaches a presenter and reads the book, and onViewCreated reads the user id
 * from stored login JSON, fills the views and wires the clicks. Counting a view and posting a
 * report both go through the presenter, which answers through the report callbacks. Picking a book
 * in the strip swaps it with the current one, so the shown book leaves the strip and the previous
 * one enters it.
 */
package com.solreren.doc.ui.fragments.referencebooks

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.login.Data as LoginData
import com.solreren.doc.data.network.models.referencebooks.ReferenceBookViewCountRequest
import com.solreren.doc.data.network.models.referencebooks.ReferenceBooksData
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.WebFragment
import com.solreren.doc.ui.fragments.referencebooks.adapter.OnReferenceBooksListClickListener
import com.solreren.doc.ui.fragments.referencebooks.adapter.ReferenceBookAdapter
import com.solreren.doc.ui.fragments.referencebooks.referenceBookViewedBy.ReferenceBooksViewListFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger

import kotlinx.android.synthetic.main.fragment_reference_book_details.view.*

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class ReferenceBookDetailsFragment : NewBaseFragment(), ReferenceBooksListingView,
    OnReferenceBooksListClickListener {

    /**
     * Book currently shown. It is set from the "data" argument, replaced on each strip tap, and
     * read with !! by the menu and views click handlers.
     */
    private var referenceBooksData: ReferenceBooksData? = null
    /**
     * The adapter gets this same list instance, so changing it here and calling
     * notifyDataSetChanged updates the strip.
     */
    private var booksList = ArrayList<ReferenceBooksData>()
    private var adapter: ReferenceBookAdapter? = null
    /**
     * Set in onViewCreated from the stored login data. Because it is lateinit, reading it before
     * then, in readBook or a report, throws.
     */
    private lateinit var userId:String
    /**
     * Created and attached in onCreate, so it exists before any view callback runs.
     */
    private var referenceBooksListPresenter: ReferenceBooksListPresenter<ReferenceBooksListingView>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        referenceBooksListPresenter = ReferenceBooksListPresenter()
        referenceBooksListPresenter?.onAttach(this)
        // Reads the book parcel written by getInstance. It stays null when the key is missing, and
        // onViewCreated answers that by leaving the screen.
        if (arguments != null) {
            referenceBooksData = arguments?.getParcelable("data")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_reference_book_details, container, false)
        // Gives the cover image the book's transition name so a shared-element transition can land
        // on it.
        view.findViewById<ImageView>(R.id.img_rRefBook).transitionName =
                referenceBooksData?.transition_name
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().txtTitle.text = getString(R.string.page_title_reference_book_details)
        // Login data is stored as JSON under LOGIN_DATA. Its user id is turned into a string and
        // sent with every view-count and report request from this screen.
        val dataString = Pref.getString("LOGIN_DATA", null)
        val data = Gson().fromJson(dataString, LoginData::class.java)
        userId="" + data.userdata!!.id

        if (arguments != null) {
            // Clearing first keeps a recreated view from adding the argument list a second time.
            booksList.clear()
            booksList.addAll(arguments?.getParcelableArrayList("bookslist")!!)
        }

        val layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        requireView().rvBooksUploaded?.layoutManager = layoutManager
        adapter = ReferenceBookAdapter(requireActivity(), booksList, this, false)
        requireView().rvBooksUploaded?.setHasFixedSize(true)
        requireView().rvBooksUploaded?.adapter = adapter

        Logger.log("Data - $referenceBooksData")
        // With no book there is nothing to show, so the screen pops itself off the back stack.
        if (referenceBooksData != null) {
            setBookDetails(referenceBooksData!!)
        } else {
            navigateBack()
        }

        requireView().imgBack.setOnClickListener {
            navigateBack()
        }
        requireView().imgOther.visibility=View.VISIBLE
        requireView().imgOther.setImageResource(R.drawable.ic_report_refbook)
        requireView().imgOther.setOnClickListener {
            val popup = PopupMenu(context, requireView().imgOther)
            popup.inflate(R.menu.book_ref_menu)
            // Each menu item posts a report on the shown book with its own code. Returning false
            // leaves the click marked as not consumed.
            popup.setOnMenuItemClickListener {menuItem: MenuItem ->
                when(menuItem.itemId){
                    R.id.refOutdated->{
                        onrefOutdated(referenceBooksData!!)
                    }
                    R.id.notRef->{
                        onnotRefClick(referenceBooksData!!)
                    }
                    R.id.copyInfringe->{
                        onrefBookCopyrightInfr(referenceBooksData!!)
                    }
                }
                false
            }
            popup.show()
        }
        // Opens the viewers list only when the view count is positive, but the analytics event
        // with id and title is logged on every tap.
        requireView().txtViews.setOnClickListener {
            onRefBookViewedBy(referenceBooksData!!)
            val bundle = Bundle()
            bundle.putString("id", referenceBooksData?.id.toString())
            bundle.putString("name", referenceBooksData?.title)
            FirebaseEventsLogUtil.firebaseLogEvent(requireContext(), "reference_book_views_clicked", bundle)
        }
        requireView().fabReadBook.setOnClickListener {
            readBook()
        }
       requireView().img_rRefBook.setOnClickListener {
           readBook()
       }
    }

    /*Function for open webview*/
    fun readBook() {
        // Does nothing unless both a fragment manager and a book exist. It counts the view through
        // the presenter, then wraps the book URL in an embedded document viewer page and opens it
        // in a WebFragment added over rootLayout with a back-stack entry, so Back returns here.
        if (fragmentManager != null && referenceBooksData != null) {
            FirebaseEventsLogUtil.firebaseLogEvent(requireContext(), "reference_book_read_now")
            val referenceBookViewCountRequest = ReferenceBookViewCountRequest(
                userId,
                referenceBooksData?.id.toString()
            )
            if(referenceBooksListPresenter!=null){
                referenceBooksListPresenter?.postReferenceBookViewedById(referenceBookViewCountRequest)
            }
            // Uri.encode with ":/" as allowed characters escapes the book URL so it can be a query
            // value, while keeping its colons and slashes as they are.
            val pageUrl = Uri.parse("http://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(referenceBooksData?.book_url!!, ":/")).toString()
            val transaction = fragmentManager!!.beginTransaction()
            transaction.add(R.id.rootLayout, WebFragment.getInstance(pageUrl, referenceBooksData?.title!!))
                .addToBackStack(null).commit()
        }
    }

    /**
     * Report results can arrive after the fragment is removed, so the message is shown only while
     * it is still added.
     */
    override fun onReferenceBookReportSuccess( message: String) {
        if (isAdded) showMsg("Success", "$message")
    }
    override fun onReferenceBookReportFail(message: String) {
        if (isAdded) showMsg("Message", message)
    }
    /**
     * The notRef item sends code "1", refOutdated sends "2" and copyInfringe sends "3".
     */
    override fun onnotRefClick(referenceBooksData: ReferenceBooksData) {
        referenceBooksListPresenter!!.postBookReport(userId, "${referenceBooksData.id}", "1")
    }
    override fun onrefOutdated(referenceBooksData: ReferenceBooksData) {
        referenceBooksListPresenter!!.postBookReport(userId, "${referenceBooksData.id}", "2")
    }
    override fun onrefBookCopyrightInfr(referenceBooksData: ReferenceBooksData) {
        referenceBooksListPresenter!!.postBookReport(userId, "${referenceBooksData.id}", "3")
    }
    override fun onRefBookViewedBy(referenceBooksData: ReferenceBooksData) {
        if (referenceBooksData.view_count > 0) {
            // Uses a named back-stack entry, so this list can be popped by that name as well as by
            // Back.
            fragmentManager!!.beginTransaction()
                .add(
                    R.id.rootLayout, ReferenceBooksViewListFragment.getInstance(
                        "${referenceBooksData.id}"
                    )
                ).addToBackStack("ReferenceBooksViewedBy").commit()
        }
    }

    /**
     * Guarded because the fragment manager is null once the fragment is detached.
     */
    private fun navigateBack() {
        if (fragmentManager != null) {
            fragmentManager!!.popBackStack()
        }
    }

    private fun setBookDetails(data: ReferenceBooksData) {
        // A missing cover URL falls back to a placeholder. Otherwise Glide loads the cover with
        // its corners rounded by 10 pixels.
        if (data.image_url != null) {
            Glide.with(requireContext())
                .load(data.image_url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(10)))
                .into(requireView().img_rRefBook)
        }
        else {
            requireView().img_rRefBook.setImageResource(R.drawable.placeholder_book)
        }

        requireView().txtRefBookTitle.text =  AppUtils.toCamelEachWordInSentence(data.title!!)
        requireView().txtViews.text = data.view_count.toString() + " Views"
        requireView().txtRefBookDesc.text = data.description
        // The raw added_on text is shown first, and the block below replaces it with the
        // reformatted date when parsing works.
        requireView().txtDateName.text = data.added_on
        requireView().txtUploadedBy.text = "Dr. " + data.uploaded_by!!
        // Expects a numeric day-month-year string and rewrites it with the month as a short name
        // in the default locale. On a ParseException the raw text stays.
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        try {
            val strDate: String = data.added_on!!
            val date = sdf.parse(strDate)
            val sdf1 = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
            val Date = sdf1.format(date)
            requireView().txtDateName.text = Date
            println(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            requireView().txtDateName.text = data.added_on
        }
    }

    override fun onBookClick(clickedreferenceBooksData: ReferenceBooksData, view: View) {
        // Swaps the tapped book with the shown one: the old book is appended, the tapped one
        // becomes current, and the first list entry with its id is removed. Example: with A shown
        // and strip [B, C], tapping C gives [B, C, A], then [B, A].
        booksList.add(referenceBooksData!!)
        referenceBooksData = clickedreferenceBooksData
        setBookDetails(clickedreferenceBooksData)
        for (i in 0 until booksList.size) {
            if (booksList[i].id == clickedreferenceBooksData.id) {
                booksList.removeAt(i)
                break
            }
        }
        adapter?.notifyDataSetChanged()
        // Scrolls the details back to the top so the new book's header is in view.
        requireView().referencebookscroll.fullScroll(View.FOCUS_UP)
    }

    companion object {
        /**
         * Packs the book under "data" and the list under "bookslist", the keys that onCreate and
         * onViewCreated read back.
         */
        fun getInstance(
            data: ReferenceBooksData,
            booksList: ArrayList<ReferenceBooksData>
        ): ReferenceBookDetailsFragment {
            val fragment = ReferenceBookDetailsFragment()
            val bundle = Bundle()
            bundle.putParcelable("data", data)
            bundle.putParcelableArrayList("bookslist", booksList)
            fragment.arguments = bundle
            return fragment
        }
    }
}
