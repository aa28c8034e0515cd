/*
 * Shows one biller's payment items (plans) in a pull-to-refresh list and opens the recharge screen
 * for the chosen item. The caller must pass a BillersDetailsModel through setBillerDetails before
 * the view is created. onViewCreated then builds the list, attaches a plans presenter and a
 * recharge presenter to this fragment, and requests the plans and the wallet balance. Plan results
 * arrive in onGetBillerItemsResponse and refill a list shared with the adapter, while showLoading
 * and hideLoading drive the swipe indicator. A tapped plan is written into the shared model before
 * RechargeFragment is stacked on top.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.billersPlans.mobileRechargePlans

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.solreren.doc.R
import com.solreren.doc.data.network.models.myHealthies.MyHealthiesData
import com.solreren.doc.data.network.models.quickteller.BillersDetailsModel
import com.solreren.doc.data.network.models.quickteller.billerItems.Paymentitem
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.phoneQuickTeller.billersPlans.mobileRechargePlans.adapter.MobileBillersPlansAdapter
import com.solreren.doc.ui.fragments.phoneQuickTeller.billersPlans.mobileRechargePlans.adapter.OnPlansClickListener
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.RechargeFragment
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.RechargePresenter
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.RechargeView
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger

class MobileRechargePlansBillersItemFragment : NewBaseFragment(), MobileRechargePlansView,OnPlansClickListener,RechargeView {


    private var linearLayoutManager: LinearLayoutManager? = null
    private var adapter: MobileBillersPlansAdapter? = null
    private var billersDetailsModel: BillersDetailsModel? = null
    /**
     * The adapter holds this same list instance, so it must be changed in place with clear and
     * addAll rather than reassigned, or the adapter would keep showing the old items.
     */
    private val paymentitems: MutableList<Paymentitem> = ArrayList()
    private var billerId: String? = null
    /**
     * Both presenters are created and attached in onViewCreated; the lateinit one throws if it is
     * touched before that.
     */
    private var rechargePlansPresenter: MobileRechargePlansPresenter<MobileRechargePlansView>? = null
    private lateinit var mobileRechargePresenter: RechargePresenter<RechargeView>

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
                R.layout.fragment_biller_payment_items,
                container,
                false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (billersDetailsModel != null) {
            requireView().findViewById<TextView?>(R.id.txtTitle)?.text =
                    billersDetailsModel!!.biller!!.billername
        }
        // The adapter is built before the presenters are attached and getPlans runs, so an
        // asynchronous reply finds an adapter to notify.
        initAdapter()
        rechargePlansPresenter = MobileRechargePlansPresenter()
        // Attach before getPlans: the presenter dereferences its view with !! and would throw if
        // nothing were attached.
        rechargePlansPresenter!!.onAttach(this)
        mobileRechargePresenter = RechargePresenter()
        mobileRechargePresenter.onAttach(this)
        registerEvents()
        getPlans()
        mobileRechargePresenter.getHealthiesBalance()
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            onBackClick(view)
        }

    }

    private fun registerEvents() {
        requireView().findViewById<SwipeRefreshLayout?>(R.id.swipe)?.setOnRefreshListener {
            getPlans()
        }
    }

    private fun initAdapter() {
        val context: Context = requireActivity()
        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView?>(R.id.rvBillersItems)?.layoutManager = linearLayoutManager
        adapter = MobileBillersPlansAdapter(
                context, paymentitems, this
        )
        requireView().findViewById<RecyclerView?>(R.id.rvBillersItems)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView?>(R.id.rvBillersItems)?.adapter = adapter
        // With splitting disabled, a second finger cannot tap another plan row at the same moment.
        requireView().findViewById<RecyclerView?>(R.id.rvBillersItems)?.setMotionEventSplittingEnabled(
                false
        )
    }


    /**
     * Without a model or a biller id, this shows a generic error toast and pops the fragment off
     * the back stack instead of making a request.
     */
    private fun getPlans() {
        if (billersDetailsModel != null) {
            // The id is read from the model again on every call, including each pull-to-refresh.
            billerId = billersDetailsModel!!.biller!!.billerid
            if (billerId != null) {
                rechargePlansPresenter!!.getPlans(billerId!!)
            } else {
                Toast.makeText(activity, getString(R.string.unknown_error_message), Toast.LENGTH_SHORT).show()
                onBackClick(view)
            }


        } else {
            Toast.makeText(activity, getString(R.string.unknown_error_message), Toast.LENGTH_SHORT).show()
            onBackClick(view)
        }

    }

    /**
     * An empty list clears the screen; the notify step is skipped only while the adapter has not
     * been built.
     */
    override fun onGetBillerItemsResponse(paymentitems: List<Paymentitem>) {
        this.paymentitems.clear()
        this.paymentitems.addAll(paymentitems)
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onError(msg: String) {
        super.onError(msg)
        Logger.log(msg)
    }

    /**
     * This uses requireView and expects a live view. hideLoading uses the nullable view and does
     * nothing when the view is already destroyed, because a late network reply can arrive then.
     */
    override fun showLoading() {
        super.showLoading()
        requireView().findViewById<SwipeRefreshLayout?>(R.id.swipe)?.isRefreshing = true
    }

    override fun hideLoading() {
        super.hideLoading()
        view?.findViewById<SwipeRefreshLayout?>(R.id.swipe)?.isRefreshing = false
    }

    override fun onGetMyHealthiesSuccessResponse(data: MyHealthiesData) {
        if(isAdded){
            // The balance is shown after a naira sign and grouped by AppUtils.separateByComma;
            // nothing changes when listDetails is null or the fragment is not added.
            data.listDetails?.let {
                requireView().findViewById<TextView>(R.id.txtBalanceHealthiesAmount).text = "₦ " + AppUtils.separateByComma(it.currentHealthiesBalance.toString())
            }
        }
    }

    private fun onBackClick(v: View?) {
        if (fragmentManager != null) {
            fragmentManager?.popBackStack()
        }
    }

    /**
     * Must be called before the view is created, because onViewCreated reads the model. It throws
     * if the model has no biller.
     */
    fun setBillerDetails(
            billersDetailsModel: BillersDetailsModel
    ) {
        billerId = billersDetailsModel.biller!!.billerid
        this.billersDetailsModel = billersDetailsModel
    }

    override fun onPlanClick(paymentitem: Paymentitem) {
        if (billersDetailsModel != null) {
            // The chosen item is stored in the same model object that RechargeFragment receives,
            // so the next screen reads it from there.
            billersDetailsModel!!.setPaymentItem(paymentitem)
            if (fragmentManager != null) {
                val bundle = Bundle()
                bundle.putString("id", paymentitem.paymentitemid)
                bundle.putString("name", paymentitem.paymentitemname)
                // The analytics event carries the item's id and name under the keys id and name.
                FirebaseEventsLogUtil.firebaseLogEvent(context!!,"bill_plan_selected",bundle)
                val rechargeFragment = RechargeFragment()
                rechargeFragment.setItemDetails(billersDetailsModel!!)
                // The transaction is committed only while the fragment is at least STARTED, and a
                // tap in any other state is dropped. Using add keeps this fragment underneath, so
                // popping the rechargeFragment entry returns here.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    fragmentManager?.let {
                        it.beginTransaction().add(R.id.rootLayout, rechargeFragment)
                                .addToBackStack("rechargeFragment").commitAllowingStateLoss()
                    }

                }
            }

        }
    }
}
