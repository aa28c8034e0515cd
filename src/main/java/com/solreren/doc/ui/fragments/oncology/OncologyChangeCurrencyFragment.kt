/*
 * Shows the country and currency list, marks the currency saved earlier and stores a new pick.
 * onViewCreated reads the saved choice from FastSave, attaches a presenter and requests the list.
 * onSuccessResponse fills the list that the adapter shares and marks the saved entry. Taps reach
 * onCurrencyClicked, which moves the selection and shows the submit button. Submit saves the pick
 * under the same key, posts a ModelCurrencyChangedEvent on the default EventBus and pops the back
 * stack.
 */
package com.solreren.doc.ui.fragments.oncology

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.appizona.yehiahd.fastsave.FastSave
import com.solreren.doc.R
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.oncology.adapters.OncologyCurrencyAdapter
import com.solreren.doc.ui.fragments.oncology.models.ModelCurrencyChangedEvent
import com.solreren.doc.ui.fragments.oncology.models.ModelOncoCurrency
import com.solreren.doc.ui.fragments.oncology.models.OncoCountryListWithCurrencyResponse
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment

import org.greenrobot.eventbus.EventBus

class OncologyChangeCurrencyFragment : NewBaseFragment(), OncologyDashBoardView {
    var oldModelOncoCurrency: ModelOncoCurrency? = null
    var newModelOncoCurrency: ModelOncoCurrency? = null
    private var oncoDashBoardPresenter: OncoDashBoardPresenter<OncologyDashBoardView>? = null

    private var list = ArrayList<ModelOncoCurrency>()
    lateinit var adapter: OncologyCurrencyAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_onco_change_currency, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This may be null when nothing was saved, in which case onSuccessResponse leaves the
        // selection flags as received.
        oldModelOncoCurrency = FastSave.getInstance().getObject(
                "modelOncoCurrency",
                ModelOncoCurrency::class.java
        )
        oncoDashBoardPresenter = OncoDashBoardPresenter()
        oncoDashBoardPresenter!!.onAttach(this@OncologyChangeCurrencyFragment)

        // The adapter holds this same list instance, so later addAll calls followed by
        // notifyDataSetChanged are enough to refresh it.
        adapter = OncologyCurrencyAdapter(list, this)

        requireView().findViewById<RecyclerView>(R.id.rvOncoChangeCurrency).adapter = adapter

        getCurrency()
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (this.fragmentManager != null) {
                this.fragmentManager!!.popBackStack()
            }
        }
        requireView().findViewById<Button>(R.id.btnSubmit).setOnClickListener {

            FastSave.getInstance()
                    .saveObject("modelOncoCurrency", newModelOncoCurrency)


            val eventBus = EventBus.getDefault()
            // newModelOncoCurrency is set only by onCurrencyClicked, so the !! requires a currency
            // to have been picked first. Saving before posting means the stored value already
            // matches the event when subscribers receive it.
            eventBus.post(ModelCurrencyChangedEvent(newModelOncoCurrency!!))

            if (this.fragmentManager != null) {
                this.fragmentManager!!.popBackStack()
            }


        }

    }

    private fun getCurrency() {
        oncoDashBoardPresenter?.getCountryListWithCurrency()

    }

    override fun onSuccessResponse(response: OncoCountryListWithCurrencyResponse) {
        // The list response can arrive after the view is gone, and requireView below would then
        // throw.
        if (view == null) return

        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE


        // This throws if data or lists is null. Each call appends, so the list keeps whatever was
        // added before.
        list.addAll(response.data?.lists!!)


        if (oldModelOncoCurrency != null) {
            for (i in 0 until list.size) {
                // Example: saved id 3 and list ids 1, 2, 3 give false, false, true.
                list[i].isSelected = list[i].id == oldModelOncoCurrency!!.id
            }
        }
        adapter.notifyDataSetChanged()

    }

    /**
     * super.onError runs even when the view is gone. After that, the spinner is hidden and a
     * dialog is shown with the keys TITLE and MSG.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        if (view == null) return
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE

        val dialog = CommonMessageDialogFragment()
        val bundle = Bundle()
        bundle.putString("TITLE", "Message")
        bundle.putString("MSG", msg)

        dialog.arguments = bundle
        if (fragmentManager != null)
            // requireFragmentManager throws when there is no manager, which is why the null check
            // guards it.
            dialog.show(this.requireFragmentManager(), "dialogFrag")
    }

    /**
     * The adapter calls this with the tapped item. Every entry whose id equals the tapped one is
     * marked and the rest are cleared, so the tap replaces the saved selection on screen.
     */
    fun onCurrencyClicked(modelOncoCurrency: ModelOncoCurrency) {
        newModelOncoCurrency = modelOncoCurrency
        for (i in 0 until list.size) {
            list[i].isSelected = list[i].id == modelOncoCurrency.id
        }
        adapter.notifyDataSetChanged()
        requireView().findViewById<Button>(R.id.btnSubmit)?.visibility = View.VISIBLE
    }
}
