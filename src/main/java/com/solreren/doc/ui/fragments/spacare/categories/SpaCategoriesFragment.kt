/*
 * Shows a list of spa categories loaded through the presenter, and opens either a deeper level of
 * the same screen or a spa list when a row is tapped. onViewCreated reads the login data, builds
 * the list, reads the category arguments and starts the load. The presenter answers through the
 * success or failure callback, which stops the swipe spinner and, on success, replaces the list
 * contents. Each nested level is a new instance of this fragment added on top of the current one.
 */
package com.solreren.doc.ui.fragments.spacare.categories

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
import com.solreren.doc.data.network.models.spacare.ModelSpacareCategory
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.spacare.spalist.SpaListFragment
import com.solreren.doc.utils.EndlessRecyclerViewScrollListener
import com.solreren.doc.utils.FirebaseEventsLogUtil

class SpaCategoriesFragment : NewBaseFragment(), SpanCategoriesView, OnSpaCategoryListClickListener {
    private var spaCategoriesListPresenter: SpaCategoriesListPresenter<SpanCategoriesView>? = null
    /**
     * Rows shown by the adapter; each successful load clears and refills them rather than
     * appending, so a pull-to-refresh never doubles the list.
     */
    private val booksList = ArrayList<ModelSpacareCategory>()
    private var adapter: SpaCategoriesAdapter? = null
    /**
     * True while a load is running; the callbacks use it to decide whether to stop the swipe
     * spinner.
     */
    private var isrefresh = false
    /**
     * The whole list is asked for in one call: limit stays 1000 and page stays 0, since no code
     * here changes either.
     */
    internal var limit = "1000"
    internal var category_id: String? = ""
    private var category_name: String? = "Riverside Wellness"
    private val page = "0"
    internal lateinit var user_id: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        spaCategoriesListPresenter = SpaCategoriesListPresenter()
        spaCategoriesListPresenter!!.onAttach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_spa_categories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The login response is stored as JSON under LOGIN_DATA; if it has no userdata, the
        // non-null assertion throws and the screen fails to open.
        val data = Gson().fromJson(Pref.getString("LOGIN_DATA", null), Data::class.java)
        val userdata = data.userdata!!
        user_id = "" + userdata.id

        // The adapter must exist before the load starts, because the success callback uses it with
        // a non-null assertion.
        initAdapter()
        registerEvents()
        val arguments = arguments
        // Both values are read only when category_id is present; otherwise the request goes out
        // with an empty id and the default title stays.
        if (arguments != null && arguments.containsKey("category_id")) {
            category_id = arguments.getString("category_id")
            category_name = arguments.getString("category_name")
        }
        requireView().findViewById<TextView>(R.id.txtTitle).text = category_name

        getReferenceBooksList()

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (fragmentManager != null) {
                requireFragmentManager().popBackStack()
            }
        }

    }

    private fun registerEvents() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            isrefresh = true
            getReferenceBooksList()
        }
    }

    private fun getReferenceBooksList() {
        if (spaCategoriesListPresenter != null) {
            // The presenter is set in onCreate and never cleared here, so every load, not only a
            // swipe, is marked as a refresh and the callbacks stop the spinner.
            isrefresh = true
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = true
        spaCategoriesListPresenter!!.getSpanCategories(limit, page, category_id!!)
    }

    private fun initAdapter() {
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvSpaCategories).layoutManager = layoutManager
        adapter = SpaCategoriesAdapter(requireActivity(), booksList, this)
        requireView().findViewById<RecyclerView>(R.id.rvSpaCategories).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvSpaCategories).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rvSpaCategories).addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {

            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
            }
        })
    }

    override fun onGetSpaCategoriesSuccess(refdata: ArrayList<ModelSpacareCategory>) {
        // The answer may arrive after the fragment has left its activity; without this check,
        // requireView would throw.
        if (isAdded) {
            if (isrefresh) {
                isrefresh = false
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
            }
            booksList.clear()
            booksList.addAll(refdata)
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onGetSpaCategoriesFailure(mobileMsg: String) {
        if (isAdded) {
            if (isrefresh) {
                isrefresh = false
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
            }
            showMsg("Message", mobileMsg)
        }
    }

    override fun onCategoryClick(modelSpacareCategory: ModelSpacareCategory) {
        // A category whose has_subcategories is "0" opens the spa list for it; any other value
        // opens another level of this screen for that category.
        if (modelSpacareCategory.has_subcategories == "0") {
            if (fragmentManager != null) {
                val bundle = Bundle()
                bundle.putString("id", modelSpacareCategory.category_id)
                bundle.putString("name", modelSpacareCategory.category_name)
                FirebaseEventsLogUtil.firebaseLogEvent(requireContext(), "spa_type_selected", bundle)
                val sl = SpaListFragment()
                val b1 = Bundle()
                b1.putString("category_id", modelSpacareCategory.category_id)
                b1.putString("category_name", modelSpacareCategory.category_name)
                sl.arguments = b1
                // add keeps this screen underneath, and the back stack entry lets Back return to
                // it; commitAllowingStateLoss still commits after state is saved, in which case
                // the change is not kept on restore.
                requireFragmentManager().beginTransaction().add(R.id.rootLayout, sl).addToBackStack("spacare").commitAllowingStateLoss()
            }
        } else {
            if (fragmentManager != null) {
                val subfrag = SpaCategoriesFragment()
                val bundle = Bundle()
                // These are the same keys onViewCreated reads, so the nested screen loads with
                // this category's id and title.
                bundle.putString("category_id", modelSpacareCategory.category_id)
                bundle.putString("category_name", modelSpacareCategory.category_name)
                subfrag.arguments = bundle
                requireFragmentManager().beginTransaction().add(R.id.rootLayout, subfrag).addToBackStack("spacare").commitAllowingStateLoss()
            }
        }
    }
}
