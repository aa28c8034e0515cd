/*
 * Shows the billers of one numeric category fetched through BillersListPresenter, above a
 * horizontal strip of recent transactions read from FastSave. onCreate reads the arguments and
 * attaches the presenter. onViewCreated loads provider data from remote config, falling back to a
 * bundled asset, before building both adapters, which require it to be non-null. The first fetch
 * runs in onActivityCreated, and a swipe-to-refresh runs it again. The presenter reports back
 * through onGetCategoryBillersResponse, showLoading, hideLoading and onError. Tapping a biller or
 * a recent item adds a plans or recharge fragment on rootLayout.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.billersList

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.appizona.yehiahd.fastsave.FastSave
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.solreren.doc.R
import com.solreren.doc.data.network.models.quickteller.BillersDetailsModel
import com.solreren.doc.data.network.models.quickteller.ServiceProviderData
import com.solreren.doc.data.network.models.quickteller.categoryBillers.Biller
import com.solreren.doc.data.network.models.quickteller.recentTransaction.SPRecentTransactionModel
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.phoneQuickTeller.billersList.adapter.MobileBillersAdapter
import com.solreren.doc.ui.fragments.phoneQuickTeller.billersList.adapter.OnMobileBillersClickListener
import com.solreren.doc.ui.fragments.phoneQuickTeller.billersList.adapter.RecentTransactionAdapter
import com.solreren.doc.ui.fragments.phoneQuickTeller.billersPlans.mobileRechargePlans.MobileRechargePlansBillersItemFragment
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.RechargeFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger

class BillersListFragment : NewBaseFragment(), BillersListView,
    OnMobileBillersClickListener {
    private var linearLayoutManager: LinearLayoutManager? = null
    private var recentTransactionLayoutManager: LinearLayoutManager? = null
    private var adapter: MobileBillersAdapter? = null
    private var recentTransactionAdapter: RecentTransactionAdapter? = null
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than reassigned; otherwise notifyDataSetChanged would show stale rows.
     */
    private var billers = mutableListOf<Biller>()
    /**
     * This list is shared with RecentTransactionAdapter in the same way as billers.
     */
    private var recentTransactions = mutableListOf<BillersDetailsModel>()
    /**
     * The category selects the presenter query and also forms the FastSave key for recent
     * transactions.
     */
    private var category: Int = 0
    private var phoneRechargePresenter: BillersListPresenter<BillersListView>? = null
    private var serviceProviderData: ServiceProviderData? = null
    private var title: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This throws if CATEGORY is missing or not an integer string.
        category = arguments!!.getString("CATEGORY")!!.toInt()
        title = arguments?.getString("TITLE")
        // The presenter is attached before any view exists. Callbacks that touch views use
        // null-safe lookups or isAdded checks.
        phoneRechargePresenter = BillersListPresenter()
        phoneRechargePresenter!!.onAttach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_mobile_prepaid,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val config = FirebaseRemoteConfig.getInstance()

        val ServiceProviderJson = config.getString("service_providers")

        Logger.log("Config params updated DataList = $ServiceProviderJson")

        // When the remote value does not parse to an object, serviceProviderData stays null and
        // the bundled service_provider.json is used instead.
        serviceProviderData = Gson().fromJson(ServiceProviderJson, ServiceProviderData::class.java)

        if (serviceProviderData == null){
            val ServiceProviderAssets = AppUtils.loadJSONFromAsset(activity, "service_provider.json")
            serviceProviderData = Gson().fromJson(ServiceProviderAssets, ServiceProviderData::class.java)
        }

        val tvTitle = view?.findViewById<TextView>(R.id.txtTitle)
        tvTitle?.text = title
        // initAdapter must follow the provider-data load because it dereferences
        // serviceProviderData with !!.
        initAdapter()
        registerEvents()
        // This runs after initAdapter so the notify call reaches an existing
        // recentTransactionAdapter.
        setRecentTransactionData()
        view?.findViewById<ImageView>(R.id.imgBack)?.setOnClickListener {
            if (fragmentManager != null){
                fragmentManager?.popBackStack()
            }
        }
    }

    private fun registerEvents() {
        val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.swipe)
        swipeRefreshLayout?.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            // Each pull repeats the same category request; the presenter's show/hide loading
            // callbacks drive the spinner.
            getBillers()
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first fetch is placed here, after onViewCreated, so the swipe view already exists
        // when showLoading looks it up.
        getBillers()
    }

    private fun initAdapter() {
        linearLayoutManager = LinearLayoutManager(activity)
        view?.findViewById<RecyclerView>(R.id.rvBillers)
            ?.layoutManager = linearLayoutManager
        adapter = MobileBillersAdapter(
            requireActivity(),
            billers,
            this,
            serviceProviderData!!
        )
        view?.findViewById<RecyclerView>(R.id.rvBillers)?.setHasFixedSize(true)
        view?.findViewById<RecyclerView>(R.id.rvBillers)?.adapter = adapter
        view?.findViewById<RecyclerView>(R.id.rvBillers)?.setMotionEventSplittingEnabled(false)

        // The recent-transactions strip scrolls horizontally, unlike the vertical biller list.
        recentTransactionLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        view?.findViewById<RecyclerView>(R.id.rvRecentTransaction)
            ?.layoutManager = recentTransactionLayoutManager
        recentTransactionAdapter = RecentTransactionAdapter(
            context!!,
            recentTransactions,
            serviceProviderData!!
        ) { itemDetails: BillersDetailsModel ->
            onRecentTransactionItemClicked(
                itemDetails
            )
        }
        view?.findViewById<RecyclerView>(R.id.rvRecentTransaction)?.setHasFixedSize(true)
        view?.findViewById<RecyclerView>(R.id.rvRecentTransaction)?.adapter = recentTransactionAdapter
        view?.findViewById<RecyclerView>(R.id.rvRecentTransaction)?.setMotionEventSplittingEnabled(false)

    }

    private fun getBillers() {
        phoneRechargePresenter?.getCategoryBillers(category)
    }

    /**
     * Keeps a biller only when its currencySymbol equals "NGN", ignoring case, and
     * pageFlowInfo.usesPaymentItems is true. For example, "ngn" with true is kept, "USD" is
     * dropped, and "NGN" with a null flag is dropped. A null currencySymbol throws.
     */
    override fun onGetCategoryBillersResponse(billers: List<Biller>) {
        this.billers.clear()
        Log.e("billers list", billers.toString())
        for (i in billers.indices) {
            if (billers[i].currencySymbol!!.equals("NGN", ignoreCase = true)) {
                if (billers[i].pageFlowInfo != null && billers[i].pageFlowInfo!!.usesPaymentItems != null && billers[i].pageFlowInfo!!.usesPaymentItems!!) {
                    this.billers.add(billers[i])
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun showLoading() {
        super.showLoading()

        // The presenter may answer after the fragment is detached; the isAdded check skips the UI
        // update then.
        if (isAdded) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe)
                ?.setRefreshing(true)
        }
    }

    override fun hideLoading() {
        super.hideLoading()

        if (isAdded) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe)
                ?.setRefreshing(false)
        }
    }

    /**
     * Logs "biller_selected" with the biller id and name. It then opens the plans screen with a
     * details model holding only the biller. commitAllowingStateLoss avoids an exception after
     * state is saved, at the cost of possibly losing the transaction on restore.
     */
    override fun onBillerClick(biller: Biller) {
        val itemDetails = BillersDetailsModel()
        itemDetails.biller = biller

        if (fragmentManager != null){
            val bundle = Bundle()
            bundle.putString("id", biller.billerid)
            bundle.putString("name", biller.billername)
            FirebaseEventsLogUtil.firebaseLogEvent(context!!, "biller_selected", bundle)

            var fragment = MobileRechargePlansBillersItemFragment()
            fragment.setBillerDetails(itemDetails)
            fragmentManager?.let {
                it.beginTransaction().add(R.id.rootLayout,
                    fragment).addToBackStack("billersItemFragment").commitAllowingStateLoss()
            }

        }
    }

    override fun onError(msg: String) {
        super.onError(msg)

        // The dialog needs an attached activity, but the message is logged either way.
        if (activity!= null){
            showMsg("Message", msg)
        }

        Logger.log(msg)
    }

    private fun setRecentTransactionData() {
        recentTransactions.clear()

        // Entries are stored per category, for example category 3 reads "QUICKTELLER_RECENT_3".
        val key = "QUICKTELLER_RECENT_" + category
        val recentTransaction = FastSave.getInstance().getObject(key, SPRecentTransactionModel::class.java)

        if (recentTransaction != null){
            view?.findViewById<LinearLayout>(R.id.llRecentTransaction)!!.visibility = View.VISIBLE
            // asReversed gives a reversed view, so the last stored entry appears first in the
            // strip.
            val list = recentTransaction.list.asReversed()
            recentTransactions.addAll(list)

            recentTransactionAdapter?.notifyDataSetChanged()


            // A stored object with an empty list hides the section again after it was made visible
            // above.
            if (recentTransactions.size > 0){
                view?.findViewById<LinearLayout>(R.id.llRecentTransaction)!!.visibility = View.VISIBLE
            }else{
                view?.findViewById<LinearLayout>(R.id.llRecentTransaction)!!.visibility = View.GONE
            }
        }else{
            view?.findViewById<LinearLayout>(R.id.llRecentTransaction)!!.visibility = View.GONE
        }
    }

    /**
     * Logs the click, then opens RechargeFragment with the stored details. The screen opens only
     * when the lifecycle is at least STARTED; otherwise the tap is ignored.
     */
    private fun onRecentTransactionItemClicked(itemDetails: BillersDetailsModel?) {
        FirebaseEventsLogUtil.firebaseLogEvent(context!!, "quickteller_recent_transaction_clicked")

        val fragment = RechargeFragment()
        fragment.setItemDetails(itemDetails!!)

        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            val fragmentManager = fragmentManager
            if (fragmentManager != null) {
                fragmentManager.beginTransaction().add(R.id.rootLayout,
                    fragment).addToBackStack("rechargeFragment").commitAllowingStateLoss()
            }
        }
    }
}
