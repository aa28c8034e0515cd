/*
 * Shows a searchable list of tests fetched through the presenter, lets the user toggle tests into
 * a selection shown in a four-column grid, and hands that selection to a booking screen. onCreate
 * reads the gender, center, center type and source from the arguments; onActivityCreated starts
 * the fetch, and onGetTestListResponse fills testLists and reapplies the current search text. The
 * search adapter often holds a filtered copy whose elements are the same objects as in testLists,
 * so flipping is_selected in testLists shows up in the visible rows. The book button posts each
 * selected test on EventBus, then opens BookTestFragment when setFamilyData supplied a family
 * member, or BookExternalPatientFragment otherwise.
 */
package com.solreren.doc.ui.fragments.searchTest

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.myFamily.MyFamilyData
import com.solreren.doc.data.network.models.testList.TestList
import com.solreren.doc.data.network.models.testList.TestListData
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.fragments.addExtranalPatient.book.BookExternalPatientFragment
import com.solreren.doc.ui.fragments.bookTest.BookTestFragment
import com.solreren.doc.ui.fragments.bookTest.SelectedTestsHorizontalAdapter
import org.greenrobot.eventbus.EventBus
import java.util.Locale

class SearchTestFragment : BaseFragment(), OnTestClickListener {
    /**
     * Full fetched list, which is the source for every search filter and for selection flags.
     */
    internal var testLists: ArrayList<TestList> = ArrayList()
    private var doctorAppPresenter: DoctorAppPresenterImpl? = null
    /**
     * Set only by setFamilyData; null sends booking to the external-patient screen.
     */
    private var myFamilyData: MyFamilyData? = null
    private var gender: String? = null
    private var centerID: String? = null
    private var centerType: String? = null
    private var fromSource: String? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var adapter: SearchTestAdapter? = null
    private var token: String? = null
    /**
     * Selected tests in tap order; the same instance backs adapterSelectedTests, so changes appear
     * there after notify.
     */
    private var testListsSelected: ArrayList<TestList> = ArrayList()
    private var adapterSelectedTests: SelectedTestsHorizontalAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        doctorAppPresenter = DoctorAppPresenterImpl(this)
        // arguments!! throws if the fragment was created without a Bundle; missing keys give null,
        // which getTestList then rejects with !!.
        gender = arguments!!.getString("GENDER")
        centerID = arguments!!.getString("CENTER_ID")
        centerType = arguments!!.getString("CENTER_TYPE")
        fromSource = arguments!!.getString("FROM")
        token = Pref.getString("TOKEN")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
      return inflater.inflate(R.layout.fragment_search_test, container, false)
    }

    override
     fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.txtTitle).text = getString(R.string.page_title_test_booking)
        addTextListener()
        initAdapter()
        val swipe = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)
        // Pull-to-refresh refetches the whole list, and the response handler clears the spinner.
        swipe?.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { getTestList() })
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener { fragmentManager?.popBackStack() }
        requireView().findViewById<TextView>(R.id.btnBookTest).setOnClickListener {
            if (testListsSelected.size > 0) {
                // Each selected test is posted as its own event before navigation.
                for (i in testListsSelected.indices) {
                    EventBus.getDefault().post(testListsSelected[i])
                }
                if (fragmentManager != null) {
                    if (myFamilyData != null) {
                        val bookTestFragment = BookTestFragment()
                        // centerID must parse as an Int here; when setFamilyData set it, it came
                        // from an Int and parses back.
                        bookTestFragment.setFamilyData(myFamilyData!!, centerID!!.toInt(), centerType!!)
                        val args = Bundle()
                        args.putParcelableArrayList("TESTS", testListsSelected)
                        bookTestFragment.arguments = args
                        // add rather than replace keeps this fragment underneath, so popping the
                        // back stack returns here with the selection intact.
                        fragmentManager?.beginTransaction()?.add(R.id.rootLayout, bookTestFragment)?.addToBackStack(null)?.commit()
                    }
                    else{
                        val bookExternalPatientFragment = BookExternalPatientFragment()
                        val args = Bundle()
                        args.putString("GENDER", gender)
                        args.putString("CENTER_ID", centerID.toString())
                        args.putString("CENTER_TYPE", centerType)
                        args.putString("FROM", fromSource)
                        args.putParcelableArrayList("TESTS", testListsSelected)
                        bookExternalPatientFragment.arguments = args
                        fragmentManager?.beginTransaction()?.add(R.id.rootLayout, bookExternalPatientFragment)?.addToBackStack(null)?.commit()
                    }
                }
            } else showMsg("Message", "Please select minimum one test")
        }
    }


    private fun initAdapter() {
        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvTest)?.layoutManager = linearLayoutManager
        adapter = SearchTestAdapter(requireActivity(), testLists, this)
        requireView().findViewById<RecyclerView>(R.id.rvTest)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvTest)?.adapter = adapter
        // Selected tests are shown four per row.
        requireView().findViewById<RecyclerView>(R.id.rv_selected_tests).setLayoutManager(GridLayoutManager(context, 4))
        adapterSelectedTests = SelectedTestsHorizontalAdapter(requireActivity(), testListsSelected, this)
        requireView().findViewById<RecyclerView>(R.id.rv_selected_tests)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_selected_tests)?.adapter = adapterSelectedTests
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so requireView and the swipe layout already exist when the
        // fetch starts.
        getTestList()
    }

    private fun getTestList() {
        val swipe = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)
        // The spinner stays on until onGetTestListResponse or onError turns it off.
        swipe?.isRefreshing = true
        doctorAppPresenter?.getTestList(token!!, gender!!, centerID!!, centerType!!)
    }

    /**
     * Removing a test from the selected grid and tapping a row both use the same toggle.
     */
    override fun onTestRemoveClick(testList: TestList) {
        updateTestSelection(testList)
    }

    override fun onTestClick(testList: TestList) {
        updateTestSelection(testList)
    }

    /**
     * Flips is_selected on every entry in testLists with the same id, then adds or removes the
     * test in testListsSelected by equality. Example: tapping id 5 once sets the flag, adds the
     * test and shows "1 Test Selected"; tapping it again clears the flag, removes the test, and
     * hides the section because the list is now empty.
     */
    private fun updateTestSelection(testList: TestList) {
        for (i in testLists.indices) {
            if (testLists[i].id == testList.id) testLists[i].is_selected = !testLists[i].is_selected
        }
        if (testListsSelected.contains(testList)) testListsSelected.remove(testList) else testListsSelected.add(testList)
        // Both lists are redrawn so the ticks and the grid match the new selection.
        adapter?.notifyDataSetChanged()
        adapterSelectedTests?.notifyDataSetChanged()
        if (testListsSelected.size > 0) {
            requireView().findViewById<RelativeLayout>(R.id.rl_selected_test_section).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.txt_total_test_selected).setText(if (testListsSelected.size == 1) "1 Test Selected" else testListsSelected.size.toString() + " Tests Selected")
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_selected_test_section).setVisibility(View.GONE)
        }
    }


    override fun onGetTestListResponse(list: TestListData) {
        super.onGetTestListResponse(list)
        // The response can arrive after the fragment is detached, and requireView would then
        // throw.
        if (isAdded) {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)!!.isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
            }
            testLists.clear()
            // list.list!! throws if the response carries no list.
            testLists.addAll(list.list!!)
            // Stores the client id under CLIENT_ID for later use elsewhere.
            Pref.putString("CLIENT_ID", list.client_id)
            // Reapplies the text already in the search box, so a refresh does not discard the
            // user's filter; with no text, every name matches.
            val query = requireView().findViewById<EditText>(R.id.edtSearch)?.text?.toString().orEmpty().lowercase(Locale.getDefault())
            // The filter builds a new ArrayList, so after this the adapter no longer holds
            // testLists itself but shares its elements; name!! throws for a test without a name.
            adapter?.setList(ArrayList(testLists.filter { it.name!!.lowercase(Locale.getDefault()).contains(query) }))
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // Errors only stop the spinner; the list keeps whatever it showed before.
        if (isAdded && requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)!!.isRefreshing)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
    }

    private fun addTextListener() {
        requireView().findViewById<EditText>(R.id.edtSearch)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            // Filters on every keystroke by case-insensitive substring, lowercasing with the
            // default locale. For example, "cbc" matches "Full CBC Panel". Setting the layout
            // manager and adapter again makes the RecyclerView rebind all rows in place of a
            // notify call.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                val text = charSequence.toString().lowercase(Locale.getDefault())
                val filteredList = java.util.ArrayList<TestList>()
                for (i in testLists.indices) {
                    val name = testLists[i].name!!.lowercase(Locale.getDefault())
                    if (name.contains(text)) filteredList.add(testLists[i])
                }
                linearLayoutManager = LinearLayoutManager(activity)
                requireView().findViewById<RecyclerView>(R.id.rvTest)?.layoutManager = linearLayoutManager
                adapter?.setList(filteredList)

                requireView().findViewById<RecyclerView>(R.id.rvTest)?.setHasFixedSize(true)
                requireView().findViewById<RecyclerView>(R.id.rvTest)?.adapter = adapter
            }

            override fun afterTextChanged(editable: Editable) {}
        })
    }
    /**
     * Stores the family member that picks BookTestFragment at booking time. If this runs before
     * onCreate, onCreate then replaces centerID and centerType with the argument values, while
     * myFamilyData is kept.
     */
    fun setFamilyData(myFamilyData: MyFamilyData, id: Int, centerType: String) {
        this.myFamilyData = myFamilyData
        centerID=id.toString()
        this.centerType=centerType
    }


}
