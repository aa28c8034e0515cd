/*
 * Builds the list of tests and profiles chosen for an outside patient, shows their rates, per-lab
 * outside charges and totals, and then opens AddExternalPatientFragment with the booking. onCreate
 * reads the arguments, and onViewCreated turns the preselected tests into BookedTestModel rows for
 * the adapter. More tests arrive as TestList events on EventBus while the fragment is resumed.
 * totalRate is the shared running sum: it is rebuilt from all rows plus outside-lab charges on
 * each change and, for the sponsor/indigent source, compared with the Healthies balance the
 * presenter returns, which sets limitExceedFlag. The submit click checks that flag before bookTest
 * splits rows by type and fills ExternalPatientModel.
 */
package com.solreren.doc.ui.fragments.addExtranalPatient.book

import android.app.ProgressDialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.bookTest.BookedTestModel
import com.solreren.doc.data.network.models.myFamily.MyFamilyData
import com.solreren.doc.data.network.models.myHealthies.MyHealthiesData
import com.solreren.doc.data.network.models.testList.TestList
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.addExtranalPatient.ExternalPatientModel
import com.solreren.doc.ui.fragments.addExtranalPatient.submit.AddExternalPatientFragment
import com.solreren.doc.ui.fragments.bookTest.BookedTestAdapter
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Logger

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BookExternalPatientFragment : NewBaseFragment(), BookATestView {

    /**
     * Holds the "FROM" argument; isFromSponsorIndigent dereferences it with !!, so the argument
     * must be present before that check runs.
     */
    private var fromSrc: String? = null
    /**
     * The same list instance is handed to BookedTestAdapter, so adding rows here and then calling
     * notifyDataSetChanged is what updates the screen.
     */
    private val bookedTestModels: ArrayList<BookedTestModel> = ArrayList()
    var selectedTestList: ArrayList<TestList> = ArrayList()

    private var gender: String? = null
    private var centerID: String? = null
    private var centerType: String? = null
    /**
     * Sum of row rates plus outside-lab charges; in the sponsor case with too few Healthies,
     * onGetMyHealthiesSuccessResponse lowers it by the balance, and it keeps that value until
     * onEvent rebuilds it.
     */
    private var totalRate: Float = 0f;

    private var linearLayoutManager: LinearLayoutManager? = null
    private var adapter: BookedTestAdapter? = null
    private var bookATestPresneter: BookATestPresneter<BookATestView>? = null
    private var dialog: ProgressDialog? = null
    private var token: String? = null

    private var myFamilyData: MyFamilyData? = null

    /**
     * The match ignores case; it throws if the FROM argument was missing.
     */
    private fun isFromSponsorIndigent(): Boolean {
        return fromSrc!!.equals("openSponserIndigent", ignoreCase = true)
    }


    /**
     * Set only in onGetMyHealthiesSuccessResponse for the sponsor source; onEvent checks it for
     * null before recomputing limitExceedFlag.
     */
    private var balanceHealthies: Long? = null
    private var remainingAmount: Int = 0
    private var totalUpdatedWaletAmount: Int = 0
    /**
     * True when the Healthies balance is below totalRate; it blocks booking only on the
     * sponsor/indigent path of the submit click.
     */
    private var limitExceedFlag: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read once; TESTS is required, and the !! throws when the bundle or the
        // list is absent.
        token = Pref.getString("TOKEN")
        gender = arguments?.getString("GENDER")
        centerID = arguments?.getString("CENTER_ID")
        centerType = arguments?.getString("CENTER_TYPE")
        fromSrc = arguments?.getString("FROM")
        selectedTestList = arguments?.getParcelableArrayList<TestList>("TESTS")!!

        // The presenter is attached here so it already exists when onActivityCreated asks it for
        // the balance.
        bookATestPresneter = BookATestPresneter()
        bookATestPresneter!!.onAttach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_book_external_patient, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView?>(R.id.txtTitle)?.setText(getString(R.string.page_title_book_a_test_for))

        // When family data is present, the title is aligned to the start and the member's first
        // name is appended.
        if (myFamilyData != null) {
            requireView().findViewById<TextView?>(R.id.txtTitle)?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            requireView().findViewById<TextView?>(R.id.txtTitle)?.text = getString(R.string.page_title_book_a_test_for) + " " + myFamilyData!!.first_name!!
        }

        // The adapter must be bound to rows before they are filled, so the notifyDataSetChanged
        // below reaches it.
        initAdapter()
        if (selectedTestList.size > 0) {
            Logger.log("List = " + selectedTestList)

            // Every preloaded row gets today's date in day-month-year form with dashes, using the
            // device locale.
            val currentDate: Calendar = Calendar.getInstance()
            val dateFormat: SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
            val date: String = dateFormat.format(currentDate.time)
            selectedTestList?.let {
                for (list in selectedTestList) {
                    bookedTestModels.add(BookedTestModel(list.name!!, list.id, list.rate!!, date, list.type!!, list.`is_outside_lab`, list.outside_lab_charge, list.lab_id))
                }
            }

            // Example: rows of 1000 and 500 from lab 7 flagged outside with charge 200, plus 300
            // from lab 9 not outside, give totalRate 1800; distinctBy keeps the first lab 7 row
            // and the lab 9 row, so otherCharges is 200 and the total becomes 2000.
            totalRate = 0f
            for (model in bookedTestModels) {
                totalRate += model.rate.toFloat();
            }


            // One outside-lab charge per lab
            fun <T> List<T>.getUniqueByVoId(): List<T> =
                distinctBy {
                    (it as BookedTestModel).lab_id
                }


            // distinctBy keeps the first row per lab_id, so that row's is_outside_lab and
            // outside_lab_charge decide the lab's charge.
            val list = bookedTestModels.getUniqueByVoId()
            var otherCharges = 0f
            for (model in list) {
                if (model.is_outside_lab == 1) {
                    otherCharges += model.outside_lab_charge!!
                }
            }

            // With at least one row, the instruction card hides and the button takes the submit
            // string, which the click handler later reads back.
            if (bookedTestModels.isNotEmpty()) {
                requireView().findViewById<CardView?>(R.id.cardInstruct)?.visibility = View.GONE
                requireView().findViewById<TextView?>(R.id.btnBookTest)?.setText(getString(R.string.button_submit))
                requireView().findViewById<TextView?>(R.id.txtAddTest)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout?>(R.id.rlTotal)?.visibility = View.VISIBLE
            }

            // Other charges are shown even when they are zero; only a positive amount is added to
            // the total.
            requireView().findViewById<TextView>(R.id.txtOtherChargesAmount)!!.setText("\u20A6 " + AppUtils.getDefaultPriceFormat(resources, otherCharges.toString(), false))
            if (otherCharges > 0){
                totalRate+=otherCharges
            }

            requireView().findViewById<TextView?>(R.id.txtSubTotalAmount)?.setText("\u20A6 " + AppUtils.getDefaultPriceFormat(resources, totalRate.toString(), false))
            requireView().findViewById<TextView?>(R.id.txtTotalFees)?.setText("\u20A6 " + AppUtils.getDefaultPriceFormat(resources, totalRate.toString(), false))
            adapter?.notifyDataSetChanged()
        }

        // Pops back to the previous screen, from which further picks are posted back here as
        // TestList events.
        requireView().findViewById<TextView>(R.id.txtAddTest)!!.setOnClickListener {
            fragmentManager?.popBackStack()
        }


        requireView().findViewById<TextView>(R.id.btnBookTest)!!.setOnClickListener {

            // Chooses by the button's current text: anything but "submit" (ignoring case) books at
            // once. Otherwise the sponsor/indigent flow shows a toast instead of booking while
            // limitExceedFlag is set, and other sources book directly. The branch relies on
            // R.string.button_submit reading "submit".
            if (!requireView().findViewById<TextView>(R.id.btnBookTest)?.text.toString().equals("submit", ignoreCase = true)) {
                bookTest()
            } else {
                if (isFromSponsorIndigent()) {
                    if (limitExceedFlag) {
                        if (activity != null) {
                            Toast.makeText(activity, getString(R.string.validation_no_have_enough_healthies), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        bookTest()
                    }
                } else {
                    bookTest()
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.imgBack)!!.setOnClickListener {
            fragmentManager?.popBackStack()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The balance request starts once the activity exists; the result arrives in one of the
        // two presenter callbacks below.
        getHealthiesBalance()
    }

    private fun initAdapter() {

        linearLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView?>(R.id.rvBookedTests)?.setLayoutManager(linearLayoutManager)

        // requireActivity is used because the adapter needs a live context at this point.
        adapter = BookedTestAdapter(requireActivity(), bookedTestModels)
        requireView().findViewById<RecyclerView?>(R.id.rvBookedTests)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView?>(R.id.rvBookedTests)?.adapter = adapter
    }


    private fun getHealthiesBalance() {
        if (bookATestPresneter != null) {
            bookATestPresneter!!.getHealthiesBalance()
        }
    }


    override fun onPause() {
        super.onPause()
        // Unregistering here pairs with the register call in onResume, so events reach this
        // fragment only while it is resumed; EventBus refuses a second registration of the same
        // subscriber.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread because it updates views. A test whose id is already in the list
     * only shows a toast, and the totals shown are the existing totalRate unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(testList: TestList) {

        Logger.log("Selected Test = " + Gson().toJson(testList));


        val currentDate: Calendar = Calendar.getInstance()
        val dateFormat: SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val date: String = dateFormat.format(currentDate.time)
        var isTestAlreadyAdded = false
        // The loop does not stop at the first match; the flag only records that one was found.
        for (i in bookedTestModels.indices) {
            if (testList.id == bookedTestModels[i].id) {
                if (activity != null) {
                    Toast.makeText(activity, getString(R.string.validation_test_already_added), Toast.LENGTH_SHORT).show()
                }
                isTestAlreadyAdded = true

            }
        }

        var otherCharges = 0f
        if (!isTestAlreadyAdded) {
            bookedTestModels.add(BookedTestModel(testList.name!!, testList.id, testList.rate!!, date, testList.type!!, testList.`is_outside_lab`, testList.outside_lab_charge, testList.lab_id))
            // The total is rebuilt from all rows, dropping any earlier balance deduction, and
            // outside charges are recounted per lab exactly as in onViewCreated.
            totalRate = 0f
            for (model in bookedTestModels) {
                totalRate += model.rate.toFloat();
            }

            // One outside-lab charge per lab
            fun <T> List<T>.getUniqueByVoId(): List<T> =
                distinctBy {
                    (it as BookedTestModel).lab_id
                }


            val list = bookedTestModels.getUniqueByVoId()
            for (model in list) {
                if (model.is_outside_lab == 1) {
                    otherCharges += model.outside_lab_charge!!
                }
            }
        }

        if (bookedTestModels.isNotEmpty()) {
            requireView().findViewById<CardView?>(R.id.cardInstruct)?.visibility = View.GONE
            requireView().findViewById<TextView?>(R.id.btnBookTest)?.setText(getString(R.string.button_submit))
            requireView().findViewById<TextView?>(R.id.txtAddTest)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout?>(R.id.rlTotal)?.visibility = View.VISIBLE
        }

        // The charges label is skipped for a duplicate, because otherCharges stays 0 on that path.
        if (!isTestAlreadyAdded) requireView().findViewById<TextView>(R.id.txtOtherChargesAmount)!!.setText("\u20A6 " + AppUtils.getDefaultPriceFormat(resources, otherCharges.toString(), false))
        if (otherCharges > 0){
            totalRate+=otherCharges
        }
        // The limit is recomputed only when a row was added and a balance has already arrived; the
        // comparison uses the balance converted to Int.
        if (!isTestAlreadyAdded && balanceHealthies != null) {
            limitExceedFlag = balanceHealthies!!.toInt() < totalRate
        }


        requireView().findViewById<TextView?>(R.id.txtSubTotalAmount)?.setText("\u20A6 " + AppUtils.getDefaultPriceFormat(resources, totalRate.toString(), false))
        requireView().findViewById<TextView?>(R.id.txtTotalFees)?.setText("\u20A6 " + AppUtils.getDefaultPriceFormat(resources, totalRate.toString(), false))

        // Shows totalRate truncated to whole Healthies beside the stored balance.
        requireView().findViewById<TextView?>(R.id.txtHealthiesDeduct)?.setText("" + totalRate.toInt() + " Heathies will be deduct from " + balanceHealthies + " healthies")
        adapter?.notifyDataSetChanged()
    }


    override fun onResume() {
        super.onResume()
        // Registered on every resume so that tests picked on the previous screen are delivered
        // after returning here.
        EventBus.getDefault().register(this);
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Logger.log("Fragment visible")
    }

    /**
     * Hands the current rows to AddExternalPatientFragment without any network call of its own.
     */
    private fun bookTest() {

        Logger.log("test json= " + Gson().toJson(bookedTestModels))

        val testList: MutableList<BookedTestModel> = ArrayList()
        val profileList: MutableList<BookedTestModel> = ArrayList()
        // Rows are split by type, ignoring case; a row whose type is neither "test" nor "profile"
        // goes into neither list.
        for (i in bookedTestModels.indices) {
            if (bookedTestModels[i].type.equals("test", true)) {
                testList.add(bookedTestModels[i])
            } else if (bookedTestModels[i].type.equals("profile", true)) {
                profileList.add(bookedTestModels[i])
            }
        }


        val model: ExternalPatientModel = ExternalPatientModel()

        // One outside-lab charge per lab
        fun <T> List<T>.getUniqueByVoId(): List<T> =
            distinctBy {
                (it as BookedTestModel).lab_id
            }


        // Outside charges are recomputed from the rows, one per lab, so they match the figure
        // shown on screen.
        val list = bookedTestModels.getUniqueByVoId()
        var otherCharges = 0f
        for (model in list) {
            if (model.is_outside_lab == 1) {
                otherCharges += model.outside_lab_charge!!
            }
        }


        // Both lists are serialized to JSON array strings; an empty list becomes "[]".
        model.profile = Gson().toJsonTree(profileList).asJsonArray.toString()
        model.test = Gson().toJsonTree(testList).asJsonArray.toString()

        // other_amount is set only for a positive charge and is truncated to Int, so 200.5 becomes
        // 200.
        if (otherCharges > 0) {
            model.other_amount = otherCharges.toInt()
            model.other_amount_reason = getString(R.string.request_other_charges_reason)
        }

        // Float text such as "2000.0"; on the sponsor path it may already be reduced by the
        // Healthies balance.
        model.test_total_amount = totalRate.toString()
        // centerID, centerType, gender and fromSrc are force-unwrapped, so a missing argument
        // throws here, when the booking starts.
        model.center_id = centerID!!
        model.type = centerType!!

        val addExternalPatientFragment = AddExternalPatientFragment()
        addExternalPatientFragment.setTests(model, gender!!)
        addExternalPatientFragment.setFromSrc(fromSrc!!)
        dialog = ProgressDialog.show(activity, "", "Please Wait...")
        dialog?.dismiss()
        val transaction = fragmentManager?.beginTransaction()
        // The next fragment is added over this one in rootLayout with a back-stack entry, so Back
        // returns here with the rows intact; commitAllowingStateLoss lets the commit go ahead even
        // after the state has been saved.
        transaction?.add(R.id.rootLayout, addExternalPatientFragment)?.addToBackStack("addExternalPatient")?.commitAllowingStateLoss()
    }

    /**
     * A failure is only logged; balanceHealthies stays null and limitExceedFlag stays false, so
     * booking is not blocked.
     */
    override fun onGetMyHealthieFailureResponse(message: String) {
        Logger.log(message)
    }

    override fun onGetMyHealthiesSuccessResponse(data: MyHealthiesData) {
        // isAdded prevents view access when the response arrives after the fragment has left.
        if (isAdded) {
            if (data.listDetails != null) {

                if (isFromSponsorIndigent()) {

                    balanceHealthies = data.listDetails!!.currentHealthiesBalance
                    requireView().findViewById<TextView?>(R.id.txtHealthiesDeduct)?.text = AppUtils.separateByComma(totalRate.toInt()) + " Healthies will be deduct from " + AppUtils.separateByComma(balanceHealthies!!) + " Healthies"

                    requireView().findViewById<LinearLayout?>(R.id.llHealthiesDeduct)?.visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout?>(R.id.rlBalanceUsed)?.visibility = View.VISIBLE

                    // If the balance covers totalRate, the fee shows the default currency value
                    // and the flag clears. Otherwise, for example with a total of 2000 and a
                    // balance of 1500, totalRate becomes 500, that remainder is shown as the fee
                    // and booking is blocked.
                    if (balanceHealthies!!.toInt() >= totalRate) {
                        requireView().findViewById<TextView?>(R.id.txtBalanceUsedAmount)?.setText(AppUtils.getDefaultPriceFormat(resources, totalRate.toString(), false))
                        requireView().findViewById<TextView?>(R.id.txtTotalFees)?.setText(this@BookExternalPatientFragment.getString(R.string.default_currency_value))
                        requireView().findViewById<TextView>(R.id.txtDescription)!!.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.txtTotalFees)!!.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.txtTotalFeesExceed)!!.visibility = View.GONE
                        limitExceedFlag = false
                    } else {
                        requireView().findViewById<TextView?>(R.id.txtBalanceUsedAmount)?.setText(AppUtils.separateByComma(balanceHealthies!!))
                        totalRate = totalRate - balanceHealthies!!.toInt()
                        requireView().findViewById<TextView?>(R.id.txtTotalFees)?.setText(AppUtils.getDefaultPriceFormat(resources, totalRate.toString(), false))
                        requireView().findViewById<TextView>(R.id.txtDescription)!!.text = "You do not have enough Healthies"
                        requireView().findViewById<TextView>(R.id.txtDescription)!!.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.txtTotalFees)!!.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.txtTotalFeesExceed)!!.visibility = View.VISIBLE
                        limitExceedFlag = true
                    }
                } else {
                    // For other sources the Healthies sections stay hidden and the limit flag is
                    // left untouched.
                    requireView().findViewById<LinearLayout?>(R.id.llHealthiesDeduct)?.visibility = View.GONE
                    requireView().findViewById<RelativeLayout?>(R.id.rlBalanceUsed)?.visibility = View.GONE
                }
            }
        }
    }
}
