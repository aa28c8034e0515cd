/*
 * Builds a test booking for one family member: it totals the chosen tests' rates and outside-lab
 * charges, checks that total against the wallet credit, and sends the booking through the
 * presenter. onCreate reads the token and the "TESTS" argument. onViewCreated turns those tests
 * into BookedTestModel rows and works out the first totals. onActivityCreated asks for the wallet
 * balance, which comes back in onGetUpdatedWalletBalanceResponse and drives
 * calculateAndSetHealthCredit. While the fragment is resumed, each TestList event on EventBus adds
 * a row and recomputes everything. setFamilyData has to run before the view is created, because
 * the title, the submit path and the search path all skip their work when myFamilyData is null.
 */
package com.solreren.doc.ui.fragments.bookTest

import android.app.ProgressDialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.addTest.PostTestData
import com.solreren.doc.data.network.models.bookTest.BookedTestModel
import com.solreren.doc.data.network.models.myFamily.MyFamilyData
import com.solreren.doc.data.network.models.testList.TestList
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment
import com.solreren.doc.ui.fragments.searchTest.SearchTestFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Logger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_book_test.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BookTestFragment : BaseFragment() {

    private var doctorAppPresenter: DoctorAppPresenterImpl? = null
    private var name: String? = null
    private var token: String? = null
    /**
     * Set by setFamilyData. The submit path sends it as client_id and the search path passes it as
     * CENTER_ID; until then it stays 0.
     */
    private var id: Int? = 0
    private var myFamilyData: MyFamilyData? = null
    private var adapter: BookedTestAdapter? = null
    /**
     * Sum of every row's rate plus the outside-lab charges. onViewCreated and onEvent rebuild it
     * from zero, and calculateAndSetHealthCredit and the submit path read it.
     */
    private var totalRate: Float = 0f
    /**
     * Wallet minus totalRate, truncated to Int. A negative value blocks submission. It starts at
     * 0, so submit is allowed until onEvent or calculateAndSetHealthCredit sets it.
     */
    private var remainingAmount: Int = 0
    private var centertype: String? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * The adapter holds this same list object, so rows added here appear after
     * notifyDataSetChanged.
     */
    var bookedTestModels = ArrayList<BookedTestModel>()
    var selectedTestList = ArrayList<TestList>()
    private var dialog: ProgressDialog? = null
    /**
     * The "amount" field of the wallet response. It stays 0 until that response arrives.
     */
    private var totalUpdatedWaletAmount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        doctorAppPresenter = DoctorAppPresenterImpl(this)
        token = Pref.getString("TOKEN")
        // The fragment needs a "TESTS" parcelable list argument; without one, the !! throws a
        // NullPointerException.
        selectedTestList = arguments?.getParcelableArrayList<TestList>("TESTS")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_book_test, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is only changed if setFamilyData ran before this point.
        if (myFamilyData != null) {
            txtTitle?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            txtTitle?.text = "Book a Test for ${myFamilyData!!.first_name!!}"
        }

        // The adapter must exist before the list is filled, because the
        // adapter?.notifyDataSetChanged call further down does nothing while adapter is null.
        initAdapter()

        if (selectedTestList.size > 0) {
            Logger.log("List = $selectedTestList")
            val c: Calendar = Calendar.getInstance()
            // Every row gets today's date as day-month-year with a four-digit year.
            val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
            val date = sdf.format(c.time)
            for (list in selectedTestList) {
                // name, rate and type must be non-null on every incoming test, or the !! throws.
                val bookedTestModel =
                    BookedTestModel(
                        list.name!!,
                        list.id,
                        list.rate!!,
                        date,
                        list.type!!,
                        list.is_outside_lab(),
                        list.outside_lab_charge,
                        list.lab_id
                    )
                bookedTestModels.add(bookedTestModel)
            }

            // Resetting to zero first means running this again never counts a rate twice.
            totalRate = 0f
            for (model in bookedTestModels) {
                totalRate += java.lang.Float.valueOf(model.rate)
            }

            // One entry per lab, so each outside-lab charge is counted once
            val collected: MutableSet<Int?> = HashSet()
            val selectedTestModelArrayList = ArrayList<BookedTestModel>()
            for (model in bookedTestModels) {
                if (collected.add(model.lab_id)) {
                    selectedTestModelArrayList.add(model)
                }
            }
            Logger.log("Selected Test -- $selectedTestModelArrayList")

            // Only the first row seen for each lab_id decides that lab's charge. For example, A
            // (lab 1, outside, charge 500), B (lab 1) and C (lab 2, not outside) keep A and C, so
            // amount is 500. Rows with a null lab_id share one entry.
            var amount = 0f
            for (model in selectedTestModelArrayList) {
                val value = model.is_outside_lab
                if (value != null && value == 1) {
                    amount += model.outside_lab_charge!!
                }
            }
            // Moves the screen from the instruction card to the submit state. The button label set
            // here is what the click handler checks.
            if (bookedTestModels.isNotEmpty()) {
                cardInstruct?.visibility = View.GONE
                btnBookTest?.text = getString(R.string.button_submit)
                txtAddTest?.visibility = View.VISIBLE
                rlTotal?.visibility = View.VISIBLE
                llNote?.visibility = View.VISIBLE
            }
            adapter?.notifyDataSetChanged()

            txtOtherChargesAmount.text =
                "\u20a6 ${
                    AppUtils.getDefaultPriceFormat(
                        resources,
                        amount.toString(),
                        false
                    )
                }"
            // The charge goes into the subtotal, so rates of 1000 and 2000 plus a 500 charge show
            // 3500.
            if (amount > 0) {
                totalRate += amount
            }
            txtSubTotalAmount?.text = "\u20a6 ${
                AppUtils.getDefaultPriceFormat(
                    resources,
                    totalRate.toString(),
                    false
                )
            }"
        }

        // The button's label decides the mode. The booking path runs only when the label equals
        // "submit", ignoring case; any other label opens the test search.
        btnBookTest.setOnClickListener {
            if (btnBookTest.text.toString().equals("submit", true)) {
                // A negative remainder means the total is over the wallet, so only the limit
                // message is shown.
                if (remainingAmount >= 0) {
                    Logger.log("test json= ${Gson().toJson(bookedTestModels)}")
                    val testItems = ArrayList<BookedTestModel>()
                    val profileItems = ArrayList<BookedTestModel>()
                    // Rows are split by type, ignoring case. A row whose type is neither "test"
                    // nor "profile" is sent in neither list.
                    for (i in 0 until bookedTestModels.size) {
                        if (bookedTestModels[i].type.equals("test", true)) {
                            testItems.add(bookedTestModels[i])
                        } else if (bookedTestModels[i].type.equals("profile", true)) {
                            profileItems.add(bookedTestModels[i])
                        }
                    }

                    // The charge is worked out again in the same per-lab way. It is not added to
                    // totalRate here, because totalRate already holds it; it is only reported
                    // separately as other_amount.
                    val collected: MutableSet<Int?> = HashSet()
                    val selectedTestModelArrayList = ArrayList<BookedTestModel>()
                    for (model in bookedTestModels) {
                        if (collected.add(model.lab_id)) {
                            selectedTestModelArrayList.add(model)
                        }
                    }
                    Logger.log("Selected Test -- $selectedTestModelArrayList")

                    var amount = 0f
                    for (model in selectedTestModelArrayList) {
                        val value = model.is_outside_lab
                        if (value != null && value == 1) {
                            amount += model.outside_lab_charge!!
                        }
                    }

                    // Nothing is sent without family data.
                    if (myFamilyData != null) {
                        val data = PostTestData()
                        data.first_name = myFamilyData!!.first_name!!.trim()
                        data.last_name = myFamilyData!!.last_name!!.trim()
                        data.dob = myFamilyData!!.dob!!
                        data.gender = myFamilyData!!.gender!!
                        data.member_id = myFamilyData!!.id!!
                        // centertype must have been set by setFamilyData, or the !! throws.
                        data.type = centertype!!
                        data.profile = Gson().toJsonTree(profileItems).asJsonArray.toString()
                        data.test = Gson().toJsonTree(testItems).asJsonArray.toString()
                        data.mobile = myFamilyData!!.mobile!!
                        // When the wallet covers the total, the whole total is sent; otherwise
                        // only the uncovered part is. For example, a 3500 total with a 2000 wallet
                        // sends "1500.0".
                        data.total_amount = if (totalUpdatedWaletAmount >= totalRate) {
                            totalRate.toString()
                        } else {
                            (totalRate - totalUpdatedWaletAmount.toFloat()).toString()
                        }
                        if (amount > 0) {
                            data.other_amount = amount.toInt()
                            data.other_amount_reason =
                                getString(R.string.request_other_charges_reason)
                        }
                        // center_id comes from the stored "CLIENT_ID" preference, and client_id
                        // comes from the id given to setFamilyData.
                        data.center_id = Pref.getString("CLIENT_ID", "")
                        data.client_id = id.toString()
                        // onPostTestResponse or onError dismisses this dialog.
                        dialog = ProgressDialog.show(activity, "", "Please Wait...")
                        doctorAppPresenter?.bookTest(token!!, data)
                    }
                } else {
                    activity?.let {
                        messageDialogue(
                            "Message",
                            getString(R.string.validation_limit_exceeded)
                        )
                    }
                }
            } else {
                // Both a fragment manager and family data are needed before the search screen can
                // be built.
                if (fragmentManager != null && myFamilyData != null) {
                    val bundle = Bundle()
                    bundle.putString("GENDER", myFamilyData!!.gender)
                    bundle.putString("CENTER_ID", id.toString())
                    bundle.putString("CENTER_TYPE", centertype)
                    val searchTestFragment = SearchTestFragment()
                    searchTestFragment.arguments = bundle
                    // The search screen is added on top inside rootLayout rather than replacing
                    // this one, so this fragment and its rows stay alive underneath.
                    requireFragmentManager().beginTransaction()
                        .add(R.id.rootLayout, searchTestFragment).addToBackStack(null).commit()
                }
            }
        }

        txtAddTest.setOnClickListener {
            fragmentManager?.popBackStack()
        }

        imgBack.setOnClickListener {
            fragmentManager?.popBackStack()
        }
    }

    /**
     * Must be called before the view is created and before submitting; see the null checks in
     * onViewCreated and the click handler.
     */
    fun setFamilyData(myFamilyData: MyFamilyData, id: Int, centertype: String) {
        this.myFamilyData = myFamilyData
        this.id = id
        this.centertype = centertype
    }

    private fun initAdapter() {
        linearLayoutManager = LinearLayoutManager(activity)
        rvBookedTests?.layoutManager = linearLayoutManager
        // The adapter shares bookedTestModels rather than a copy.
        adapter = BookedTestAdapter(requireActivity(), bookedTestModels)
        rvBookedTests?.setHasFixedSize(true)
        rvBookedTests?.adapter = adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The result arrives later in onGetUpdatedWalletBalanceResponse.
        getUpdatedWallet()
    }

    override fun onPause() {
        super.onPause()
        // Paired with the register call in onResume, so events are received only while the
        // fragment is resumed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it changes views. It also asks for the wallet again, so
     * calculateAndSetHealthCredit later redoes the credit figures with the fresh balance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(testList: TestList) {
        getUpdatedWallet()
        val c: Calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val date = sdf.format(c.time)

        var amount = 0f
        var isAdded = false
        // Rows are matched by id only.
        for (i in 0 until bookedTestModels.size) {
            // A test whose id is already listed only shows a message and leaves the totals as
            // they are.
            if (testList.id == bookedTestModels[i].id) {
                isAdded = true
                activity?.let {
                    messageDialogue("Message", getString(R.string.validation_test_already_added))
                }
                return
            }
        }
        // This local isAdded hides Fragment.isAdded inside this method. It is always false here,
        // because a duplicate returns early.
        if (!isAdded) {
            val bookedTestModel = BookedTestModel(
                testList.name!!,
                testList.id,
                testList.rate!!,
                date,
                testList.type!!,
                testList.is_outside_lab(),
                testList.outside_lab_charge,
                testList.lab_id
            )
            bookedTestModels.add(bookedTestModel)

            totalRate = 0f
            for (model in bookedTestModels) {
                totalRate += java.lang.Float.valueOf(model.rate)
            }
            val collected: MutableSet<Int?> = HashSet()
            val selectedTestModelArrayList = ArrayList<BookedTestModel>()
            for (model in bookedTestModels) {
                if (collected.add(model.lab_id)) {
                    selectedTestModelArrayList.add(model)
                }
            }
            Logger.log("Selected Test -- $selectedTestModelArrayList")

            for (model in selectedTestModelArrayList) {
                val value = model.is_outside_lab
                if (value != null && value == 1) {
                    amount += model.outside_lab_charge!!
                }
            }
        }
        // Even when the screen was opened with no tests, the first added test switches it to the
        // submit state.
        if (bookedTestModels.isNotEmpty()) {
            cardInstruct?.visibility = View.GONE
            btnBookTest?.text = getString(R.string.button_submit)
            txtAddTest?.visibility = View.VISIBLE
            rlTotal?.visibility = View.VISIBLE
            llNote?.visibility = View.VISIBLE
        }
        adapter?.notifyDataSetChanged()
        // The charge is recomputed per lab with each added row, so a second row from a lab already
        // counted adds nothing.
        txtOtherChargesAmount.text =
            "\u20a6 ${AppUtils.getDefaultPriceFormat(resources, amount.toString(), false)}"
        if (amount > 0) {
            totalRate += amount
        }
        txtSubTotalAmount?.text =
            "\u20a6 ${AppUtils.getDefaultPriceFormat(resources, totalRate.toString(), false)}"
        // For example, a 2000 wallet and a 3500.0 total give -1500, which shows the over-limit
        // label. The wallet request made at the top of this method may later change this through
        // calculateAndSetHealthCredit.
        remainingAmount = totalUpdatedWaletAmount - totalRate.toInt()
        // The full total is shown for now; once the wallet response arrives,
        // calculateAndSetHealthCredit replaces it with the default value or the uncovered part.
        txtTotalFees?.text =
            "\u20a6 ${AppUtils.getDefaultPriceFormat(resources, totalRate.toString(), false)}"
        if (remainingAmount < 0) {
            txtRemainingAmountExceed.visibility = View.VISIBLE
            txtRemainingAmount.visibility = View.GONE
        } else {
            txtRemainingAmountExceed.visibility = View.GONE
            txtRemainingAmount.visibility = View.VISIBLE
        }
        txtRemainingAmount?.text =
            "\u20a6 ${AppUtils.separateByComma(remainingAmount)}"
    }

    private fun getUpdatedWallet() {
        doctorAppPresenter?.getUpdatedWallet(token!!)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    /**
     * Called after a booking succeeds. It dismisses the progress dialog and shows the success
     * message.
     */
    override fun onPostTestResponse(mobile_msg: String) {
        super.onPostTestResponse(mobile_msg)
        dialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }

        val msg = getString(R.string.test_booking_success_message)
        showDialog("Success", msg)

        // Pops the entries named "selectCenterID" and "familyHealth", each inclusive, which
        // removes this screen and the earlier screens up to those entries.
        fragmentManager?.popBackStack(
            "selectCenterID",
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
        fragmentManager?.popBackStack(
            "familyHealth",
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }

    private fun showDialog(title: String, msg: String) {
        val dialogFragment = CommonMessageDialogFragment()
        val bundle = Bundle()
        bundle.putString("TITLE", title)
        bundle.putString("MSG", msg)
        dialogFragment.arguments = bundle
        // With no fragment manager, the fragment is detached and the dialog is skipped.
        if (fragmentManager != null) {
            dialogFragment.show(requireFragmentManager(), "dialogFrag")
        }
    }

    /**
     * The error message is shown only while the progress dialog is up. An error arriving when no
     * booking is in progress, such as from the wallet request, shows nothing.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        dialog?.apply {
            if (isShowing) {
                dismiss()
                showDialog("Message", msg)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Logger.log("Fragment visible")
    }

    override fun onGetUpdatedWalletBalanceResponse(data: JsonElement) {
        super.onGetUpdatedWalletBalanceResponse(data)
        // Fragment.isAdded: the response is ignored after detach, because views and resources are
        // needed below.
        if (isAdded) {
            // "fullAmount" is used only in the displayed text, and the "amount" field feeds the
            // arithmetic.
            val amount = data.asJsonObject.get("fullAmount").asString
            val text =
                "You are eligible for monthly Family Health credit of \u20a6${AppUtils.separateByComma(amount)} as per your current Club status. Just refer at least one patient to unlock the Family Health Credit every month."

            totalUpdatedWaletAmount = data.asJsonObject.get("amount").asInt
            txtMonthlyLimit?.text = text
            Logger.log("Amount = $data")

            calculateAndSetHealthCredit()
        }
    }

    /**
     * Works out the remainder and the fees shown against the wallet, using the latest totalRate
     * and wallet amount.
     */
    private fun calculateAndSetHealthCredit() {
        // totalRate is truncated, so a 3500.75 total with a 4000 wallet leaves 499.
        remainingAmount = totalUpdatedWaletAmount - totalRate.toInt()
        if (remainingAmount < 0) {
            txtRemainingAmountExceed.visibility = View.VISIBLE
            txtRemainingAmount.visibility = View.GONE
        } else {
            txtRemainingAmountExceed.visibility = View.GONE
            txtRemainingAmount.visibility = View.VISIBLE
        }
        txtRemainingAmount?.text =
            "\u20a6 ${AppUtils.separateByComma(remainingAmount)}"

        // When the wallet covers everything, the whole total is drawn from credit and the fees
        // show the default currency value; otherwise the whole wallet is drawn.
        if (totalUpdatedWaletAmount >= totalRate) {
            txtCurrentBalanceAmount?.text = "\u20a6 ${
                AppUtils.getDefaultPriceFormat(
                    resources,
                    totalRate.toString(),
                    false
                )
            }"
            txtTotalFees?.text = getString(R.string.default_currency_value)
            txtDescription.visibility = View.GONE
            txtTotalFees.visibility = View.VISIBLE
            txtTotalFeesExceed.visibility = View.GONE
        } else {
            txtCurrentBalanceAmount?.text = "\u20a6 ${
                AppUtils.getDefaultPriceFormat(
                    resources,
                    totalUpdatedWaletAmount.toString(),
                    false
                )
            }"
            // Only the part the wallet does not cover is shown as fees, and the submit handler
            // sends that part as total_amount.
            txtTotalFees?.text = "\u20a6 ${
                AppUtils.getDefaultPriceFormat(
                    resources,
                    (totalRate - totalUpdatedWaletAmount.toFloat()).toString(),
                    false
                )
            }"
            txtDescription.text =
                "You don't have enough Family Credit. Refer more patients to increase Family Health Credit."
            txtDescription.visibility = View.VISIBLE
            txtTotalFees.visibility = View.GONE
            txtTotalFeesExceed.visibility = View.VISIBLE
        }
    }
}
