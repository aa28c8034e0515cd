/*
 * Drives a doctor directory search screen. Text typed into the search field is debounced for 300
 * ms through a shared Handler and Runnable, which then asks the presenter for the first page of
 * matching doctors, while an endless scroll listener requests later pages. Presenter callbacks
 * fill the doctor list and switch between it, an empty-state panel and a two-column speciality
 * grid. Tapping a speciality stacks a new instance of this fragment with that name as its query,
 * and tapping a doctor opens a profile activity.
 */
package com.solreren.doc.ui.fragments.docDirectory.search

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.directory.DirectoryList
import com.solreren.doc.data.network.models.specialityList.SpecialityListdetail
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.docDirectory.DocProfileActivity
import com.solreren.doc.ui.fragments.docDirectory.search.adapter.DirectoryAdapter
import com.solreren.doc.ui.fragments.docDirectory.search.adapter.DocoSpecialityAdapter
import com.solreren.doc.ui.fragments.docDirectory.search.adapter.OnDocProfileClickListener
import com.solreren.doc.utils.EndlessRecyclerViewScrollListener
import kotlinx.android.synthetic.main.fragment_doc_directory.view.*

class DocDirectoryFragment : NewBaseFragment(), DirectorySearchContract.DirectoryView,
    OnDocProfileClickListener, OnDocSpecialityClickListener {

    // Created and attached in onViewCreated; the overridden view callbacks below receive its
    // results.
    private var directorySearchMvpPresenter: DirectorySearchContract.DirectorySearchMvpPresenter<DirectorySearchContract.DirectoryView>? =
        null
    private var adapter: DirectoryAdapter? = null

    // Define the LineaLayout Manager (RecyclerView.LayoutManager)
    private var linearLayoutManager: LinearLayoutManager? = null
    // Page last requested by scrolling; 0 marks a fresh search, so onGetDirectoryResponse replaces
    // the list instead of appending to it.
    private var currentPage: Int = 0
    private var adapterDocSpeciality: DocoSpecialityAdapter? = null
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    // Shared by reference with DirectoryAdapter, so it is changed in place and followed by
    // notifyDataSetChanged rather than reassigned.
    private var directoryListArrayList: ArrayList<DirectoryList> =
        ArrayList<DirectoryList>()
    private var specialityList: ArrayList<SpecialityListdetail> =
        ArrayList<SpecialityListdetail>()
    // Holds at most one pending runnable, because every post is preceded by removeCallbacks, which
    // turns the 300 ms delay into a debounce.
    internal var handler = Handler()
    // First page and page size for a new search, kept as strings because getDirectory takes
    // strings.
    private val page = "0"
    private val limit = "20"
    // True when opened with a query argument; showSpecialitiesData then leaves the speciality
    // label's visibility alone.
    private var isHasQuery: Boolean = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_doc_directory, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.txtTitle?.text = getString(R.string.page_title_doctor_directory)

        directorySearchMvpPresenter =
            DirectorySearchPresenter()
        directorySearchMvpPresenter!!.onAttach(this)
        // initAdapter must run first, because registerEvents dereferences linearLayoutManager with
        // !!.
        initAdapter()
        registerEvents()

        view.imgBack?.setOnClickListener {
            fragmentManager?.popBackStack()
        }
        view.imgClear?.setOnClickListener {
            // Clearing the text also fires the watcher, but the removeCallbacks before each post
            // still leaves only one pending run.
            view.edtSearch?.setText("")
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable, 300)
        }

        val args = arguments
        if (args != null) {
            if (args.containsKey("query")) {
                // The watcher is already registered, so this starts a search 300 ms later; the
                // return skips loading specialities for a filtered screen.
                view.edtSearch?.setText(args.getString("query"))
                isHasQuery = true
                return
            }
        }
        directorySearchMvpPresenter?.getSpecialities()
        isHasQuery = false
    }

    override fun onDestroyView() {
        handler.removeCallbacks(runnable)
        super.onDestroyView()
    }

    private fun registerEvents() {
        view?.edtSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // Typing d, o, c less than 300 ms apart cancels the first two runs, so a single
                // request for doc goes out 300 ms after the last key.
                handler.removeCallbacks(runnable)
                handler.postDelayed(runnable, 300)

            }

            override fun afterTextChanged(editable: Editable) {
            }
        })

        scrollListener = object : EndlessRecyclerViewScrollListener(linearLayoutManager!!) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // Page numbers come from the listener; the query is reread from the field so
                // further pages match the current text.
                currentPage = page
                getDirectory(this@DocDirectoryFragment.view?.edtSearch?.text.toString(), page.toString(), limit)
            }
        }
        view?.rvDirectory?.addOnScrollListener(scrollListener!!)

    }

    private fun getDirectory(
        query: String,
        page: String,
        limit: String
    ) {
        directorySearchMvpPresenter?.getDirectory(query, limit, page)
    }

    private fun initAdapter() {

        linearLayoutManager = LinearLayoutManager(activity)
        view?.rvDirectory?.layoutManager = linearLayoutManager
        adapter = DirectoryAdapter(requireActivity(), directoryListArrayList, this)
        view?.rvDirectory?.setHasFixedSize(true)
        view?.rvDirectory?.adapter = adapter

        // Specialities are laid out in two columns.
        view?.rvDocSpecialities?.layoutManager = GridLayoutManager(activity, 2)
        adapterDocSpeciality = DocoSpecialityAdapter(requireActivity(), specialityList, this)
        view?.rvDocSpecialities?.setHasFixedSize(true)
        view?.rvDocSpecialities?.adapter = adapterDocSpeciality
    }

    override fun onGetDirectoryResponse(directoryLists: ArrayList<DirectoryList>) {
        if (isAdded) {
            if (!directoryLists.isEmpty()) {
                // Page 0 replaces the results of the previous query; any higher page appends to
                // them.
                if (currentPage == 0)
                    this.directoryListArrayList.clear()

                this.directoryListArrayList.addAll(directoryLists)
                adapter?.notifyDataSetChanged()

                view?.rlEmptyState?.visibility = View.GONE
            } else {
                // An empty later page leaves the list unchanged; only an empty first page shows
                // the no-results message.
                if (currentPage == 0) {
                    setErrorView("NO SEARCH RESULTS FOUND")
                    this.directoryListArrayList.clear()
                    adapter?.notifyDataSetChanged()
                }
            }
            // Pull-to-refresh stays disabled outside loading; showLoading enables it only to
            // display the spinner.
            view!!.swipe?.isEnabled = false
            showSpecialitiesData()
        }
    }

    private fun showSpecialitiesData() {
        // The speciality grid is shown only while there are no doctor results.
        if (directoryListArrayList.size > 0) {
            view?.rvDocSpecialities?.visibility = View.GONE
            if (!isHasQuery)
                view?.txtSearchBySpecialityLabel?.visibility = View.GONE
        } else {
            view?.rvDocSpecialities?.visibility = View.VISIBLE
            if (!isHasQuery)
                view?.txtSearchBySpecialityLabel?.visibility = View.VISIBLE
        }
    }

    override fun onGetDirectoryResponseFail(mobileMsg: String) {
        if (isAdded) {
            setErrorView(mobileMsg)
        }
    }

    private fun setErrorView(mobileMsg: String) {
        view?.rlEmptyState?.visibility = View.VISIBLE
        view?.txtErrorHeadline?.text = mobileMsg

    }

    override fun onDocClick(directoryList: DirectoryList) {
        val intent = Intent(activity, DocProfileActivity::class.java).apply {
            // The id is sent as a string, together with photo and name, under the keys DOC_ID,
            // PHOTO and NAME.
            putExtra("DOC_ID", directoryList.id.toString())
            putExtra("PHOTO", directoryList.photo)
            putExtra("NAME", directoryList.name)
        }
        startActivity(intent)
    }


    internal var runnable = Runnable {
        // scroll listener will reset automatically at each character change
        scrollListener?.resetState()
        // set the start page in case of currentPage != 0 , it will set to 0
        currentPage = 0
        // The field is read when the runnable runs, not when it was posted; an empty field
        // restores the start state without a request.
        if (view?.edtSearch?.text.toString().isEmpty()) {
            directoryListArrayList.clear()
            adapter?.notifyDataSetChanged()

            view?.imgClear?.visibility = View.INVISIBLE
            view?.rlEmptyState?.visibility = View.GONE
            showSpecialitiesData()
        } else {
            view?.imgClear?.visibility = View.VISIBLE
            getDirectory(view?.edtSearch?.text.toString(), page, limit)
        }
    }

    override fun showLoading() {
        super.showLoading()
        if (isAdded) {
            view!!.swipe?.isEnabled = true
            view!!.swipe?.isRefreshing = true
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        if (isAdded) {
            view!!.swipe?.isEnabled = false
            view!!.swipe?.isRefreshing = false
        }
    }

    override fun onGetRelationSpeciality(docspecialitylist: ArrayList<SpecialityListdetail>) {
        // Clearing before addAll means repeated responses replace the list instead of duplicating
        // entries.
        this.specialityList.clear()
        this.specialityList.addAll(docspecialitylist)
        adapterDocSpeciality?.notifyDataSetChanged()

        view?.txtSearchBySpecialityLabel?.visibility = View.VISIBLE
    }

    override fun onDocSpecialityClick(specialityListdetail: SpecialityListdetail) {
        val data = Bundle()
        data.putString("query", specialityListdetail.name)
        val fragobj = DocDirectoryFragment()
        fragobj.arguments = data

        // Using add rather than replace keeps this screen underneath, so back pops to the
        // unfiltered list.
        fragmentManager
            ?.beginTransaction()
            ?.add(R.id.rootLayout, fragobj)
            ?.addToBackStack("directory")
            ?.commitAllowingStateLoss()
    }
}
