/*
 * Shows one oncology medicine's details and a list of similar medicines, requesting them through
 * the presenter with a currency id and a medicine id. onViewCreated reads the saved currency and
 * the "id" argument, attaches the presenter, starts the request and wires the adapter. The
 * presenter then calls back onSuccessResponse to fill the views, or onError to show a message
 * dialog. A currency change arriving over EventBus swaps the symbol and requests the details
 * again, and tapping a similar product stacks a new instance of this fragment for that product.
 */
package com.solreren.doc.ui.fragments.oncology

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.appizona.yehiahd.fastsave.FastSave
import com.bumptech.glide.Glide
import com.solreren.doc.R
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.oncology.adapters.OncologySimilarMedicinesAdapter
import com.solreren.doc.ui.fragments.oncology.models.ModelCurrencyChangedEvent
import com.solreren.doc.ui.fragments.oncology.models.ModelOncoCurrency
import com.solreren.doc.ui.fragments.oncology.models.OncoMedicineDetailsMedObject
import com.solreren.doc.ui.fragments.oncology.models.OncoMedicineDetailsResponse
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OncologyMedicineDetailsFragment : NewBaseFragment(), OncologyDashBoardView {

    /**
     * Created in onViewCreated, so onSuccessResponse and onEvent rely on it existing by the time
     * they run.
     */
    lateinit var adapter: OncologySimilarMedicinesAdapter
    private var oncoDashBoardPresenter: OncoDashBoardPresenter<OncologyDashBoardView>? = null
    var selectedCurrency: ModelOncoCurrency? = null
    /**
     * The adapter holds this same list, so refilling it and calling notifyDataSetChanged is how
     * new items reach the RecyclerView.
     */
    private val list = ArrayList<OncoMedicineDetailsMedObject>()
    /**
     * Together with currency_id, this is exactly what getMedicineDetails sends to the presenter.
     */
    var id: String = ""
    var currency_id: String = ""
    var selectedCurrencySymbol: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_onco_med_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The default symbol stays in use unless a currency object was saved earlier.
        selectedCurrencySymbol = getString(R.string.dollar)
        selectedCurrency = FastSave.getInstance().getObject("modelOncoCurrency", ModelOncoCurrency::class.java)
        if (selectedCurrency != null) {
            currency_id = selectedCurrency!!.id
            selectedCurrencySymbol = selectedCurrency?.currency_symbol!!
        }
        if (arguments != null) {
            // The cast throws if arguments exist but hold no "id" string.
            id = requireArguments().getString("id") as String
        }

        oncoDashBoardPresenter = OncoDashBoardPresenter()
        oncoDashBoardPresenter!!.onAttach(this)

        // The request starts here, before the adapter below is created.
        getMedicineDetails()

        adapter = OncologySimilarMedicinesAdapter(list, this)
        // The adapter keeps its own copy of the symbol, which is why onEvent has to set it again.
        adapter.currencySymbol = selectedCurrencySymbol
        requireView().findViewById<RecyclerView>(R.id.rvSimilarProducts).adapter = adapter

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            fragmentManager?.popBackStack()
        }
        requireView().findViewById<TextView>(R.id.txtChangeCurrency).setOnClickListener {
            // The picker is added on top rather than replacing this fragment, so this view and its
            // EventBus registration stay alive while it is shown.
            val fragment = OncologyChangeCurrencyFragment()
            fragmentManager?.beginTransaction()
                ?.add(R.id.rootLayout, fragment)
                ?.addToBackStack(null)
                ?.commit()
        }
    }

    private fun getMedicineDetails() {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        if (progressBar != null) {
            progressBar.visibility = View.VISIBLE
        }
        oncoDashBoardPresenter?.getOncoMedicineDetails(currency_id, id)
    }

    override fun onSuccessResponse(response: OncoMedicineDetailsResponse) {
        // A response can arrive after the view is destroyed, and requireView would throw then.
        if (view == null) return
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        if (progressBar != null) {
            progressBar.visibility = View.GONE
        }
        val llMedicineDetails = requireView().findViewById<LinearLayout>(R.id.llMedicineDetails)
        if (llMedicineDetails != null) {
            llMedicineDetails.visibility = View.VISIBLE
        }
        // A null or empty image URL falls back to the placeholder drawable.
        if (response.data?.detail?.image.isNullOrEmpty()) {
            Glide.with(requireActivity()).load(R.drawable.ic_placeholder_logo)
                .into(requireView().findViewById<ImageView>(R.id.imgMedicineImage))
        } else {
            Glide.with(requireActivity()).load(response.data?.detail?.image)
                .into(requireView().findViewById<ImageView>(R.id.imgMedicineImage))
        }
        requireView().findViewById<TextView>(R.id.txtTitle1)?.text = response.data?.detail?.name
        requireView().findViewById<TextView>(R.id.txtTitle2)?.text = response.data?.detail?.molecules
        requireView().findViewById<TextView>(R.id.txtTitle3)?.text = response.data?.detail?.company
        requireView().findViewById<TextView>(R.id.txtInfo1)?.text =
            response.data?.detail?.content + " " + response.data?.detail?.form
        // For example, symbol "$" and price 120 display as "$ 120".
        requireView().findViewById<TextView>(R.id.txtPrice)?.text =
            selectedCurrencySymbol + " " + response.data?.detail?.price

        // Requires data and similar_product to be non-null. The section is only ever shown here,
        // never hidden again.
        if (response.data?.similar_product!!.size > 0) {
            requireView().findViewById<RelativeLayout>(R.id.rlSimilarProducts)?.visibility = View.VISIBLE
        }
        // Clearing first makes a repeated request, such as after a currency change, replace the
        // items instead of appending to them.
        list.clear()
        list.addAll(response.data?.similar_product!!)
        adapter.notifyDataSetChanged()
    }

    /**
     * Delivered on the main thread, because the handler updates the adapter and starts a request
     * that touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ModelCurrencyChangedEvent) {
        currency_id = event.modelOncoCurrency.id
        selectedCurrencySymbol = event.modelOncoCurrency.currency_symbol
        adapter.currencySymbol = selectedCurrencySymbol
        // Requests the details again so that the prices come back in the newly chosen currency.
        getMedicineDetails()
    }

    fun productCliked(item: OncoMedicineDetailsMedObject) {
        val bundle = Bundle()
        bundle.putString("id", item.id)
        bundle.putString("name", item.name)
        // A fresh instance of this same fragment. Its onViewCreated reads only the "id" argument.
        val fragment = OncologyMedicineDetailsFragment()
        fragment.arguments = bundle
        fragmentManager
            ?.beginTransaction()
            ?.add(R.id.rootLayout, fragment)
            ?.addToBackStack(null)
            ?.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onResume, so events stop once the views are gone.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // onResume can run several times while the view lives
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onError(msg: String) {
        super.onError(msg)
        if (view == null) return
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        if (progressBar != null) {
            progressBar.visibility = View.GONE
        }
        val fragment = CommonMessageDialogFragment()
        val args = Bundle()
        args.putString("TITLE", "Message")
        args.putString("MSG", msg)
        fragment.arguments = args
        // The dialog is shown only while a fragment manager is available.
        if (null != fragmentManager)
            fragment.show(requireFragmentManager(), "dialogFrag")
    }

}
