/*
 * Lists the spa products for one category. It reads the logged-in user from stored preferences and
 * the category from fragment arguments, asks SpaListPresenter for the list, and fills a shared
 * ArrayList that SpaListAdapter displays. Results come back through the SpaListView callbacks,
 * which stop the swipe-refresh spinner and replace the list contents. Tapping a row logs an
 * analytics event and stacks SpaBookingFragment over the list with the chosen product's details.
 * The presenter is created and attached in onCreate, before any request is made.
 */
package com.solreren.doc.ui.fragments.spacare.spalist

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
import com.solreren.doc.data.network.models.spacare.ModelSpacareItem
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.spacare.bookspa.SpaBookingFragment
import com.solreren.doc.utils.EndlessRecyclerViewScrollListener
import com.solreren.doc.utils.FirebaseEventsLogUtil

class SpaListFragment : NewBaseFragment(), SpaListView, OnSpaListClickListener {

    private var spaListPresenter: SpaListPresenter<SpaListView>? = null

    internal lateinit var user_id: String

    /**
     * This is the same instance handed to the adapter, so it must be changed in place, not
     * reassigned, or the adapter keeps showing the old contents.
     */
    internal var list: ArrayList<ModelSpacareItem> = arrayListOf()
    /**
     * Every request sends page "0" with limit "1000", and this single call is the only fetch the
     * screen makes.
     */
    internal var limit = "1000"
    internal var category_id: String? = ""
    internal var category_name: String? = ""
    private val page: String = "0"

    private var adapter: SpaListAdapter? = null
    /**
     * Tells a response callback to turn off the swipe-refresh spinner.
     */
    private var isrefresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        spaListPresenter = SpaListPresenter()
        spaListPresenter!!.onAttach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_spa_list, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LOGIN_DATA must hold the login Data as JSON with userdata set, and user_id becomes its
        // id as a string.
        val sharedPrefs = Pref.getString("LOGIN_DATA", null)
        val gson = Gson()
        val doctor = gson.fromJson(sharedPrefs, Data::class.java)
        user_id = "" + doctor.userdata!!.id

        initAdapter()
        registerEvents()

        // The category is read before the first request because category_id is sent to the
        // presenter. Without arguments it stays "" and the title is blank.
        arguments?.let { args ->
            if (args.containsKey("category_id")) {
                category_id = args.getString("category_id")
                category_name = args.getString("category_name")
            }
        }
        view.findViewById<TextView>(R.id.txtTitle)?.text = category_name
        getReferenceBooksList()

        view.findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }
    }

    private fun registerEvents() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.setOnRefreshListener {
            isrefresh = true
            getReferenceBooksList()
        }
    }

    /**
     * Shows the spinner and requests the list. Because the presenter already exists from onCreate,
     * isrefresh is set here, so the response turns the spinner off even on the first load.
     */
    private fun getReferenceBooksList() {
        if (spaListPresenter != null) {
            isrefresh = true
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.setRefreshing(true)
        spaListPresenter?.getSpacareList(limit, page, category_id!!)
    }

    private fun initAdapter() {
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvSpaList)?.layoutManager = layoutManager
        adapter = SpaListAdapter(requireActivity() , list, this)
        requireView().findViewById<RecyclerView>(R.id.rvSpaList)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvSpaList)?.setAdapter(adapter)
        requireView().findViewById<RecyclerView>(R.id.rvSpaList)?.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // No paging: nothing more is loaded on scroll.
            }
        })
    }

    override fun onGetSpaListSuccess(spacareItems: ArrayList<ModelSpacareItem>) {
        // The response can arrive after the fragment has been removed, and requireView would throw
        // then.
        if (!isAdded) return
        if (isrefresh) {
            isrefresh = false
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.setRefreshing(false)

        }
        // The contents are replaced rather than appended, so a pull-to-refresh does not duplicate
        // rows.
        list.clear()
        list.addAll(spacareItems)
        adapter?.notifyDataSetChanged()
    }

    /**
     * The rows already shown stay on screen, and only the server's message is displayed.
     */
    override fun onGetSpaListFailure(mobileMsg: String) {
        if (!isAdded) return
        if (isrefresh) {
            isrefresh = false
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.setRefreshing(false)
        }
        showMsg("Message", mobileMsg)
    }

    override fun onListItemClick(modelSpacareItem: ModelSpacareItem) {
        if (fragmentManager != null) {
            val bundle = Bundle()
            bundle.putString("id", modelSpacareItem.product_id)
            bundle.putString("name", modelSpacareItem.title)
            // The analytics event carries the product id and title under the keys "id" and "name".
            FirebaseEventsLogUtil.firebaseLogEvent(requireContext(), "spa_plan_selected", bundle)


            val fragment = SpaBookingFragment()
            val bundlObj = Bundle()
            bundlObj.putString("product_id" , modelSpacareItem.product_id)
            bundlObj.putString("amount" , modelSpacareItem.amount)
            bundlObj.putString("healthies_deduct" , modelSpacareItem.amount)
            bundlObj.putString("product_name" , modelSpacareItem.title)
            bundlObj.putString("category_name" , category_name)
            fragment.arguments = bundlObj
            // Using add keeps the list fragment under the booking screen, and the "spacare"
            // back-stack entry lets a back press or imgBack return to it.
            fragmentManager?.beginTransaction()?.add(R.id.rootLayout, fragment)?.addToBackStack("spacare")?.commitAllowingStateLoss();

        }
    }
}
