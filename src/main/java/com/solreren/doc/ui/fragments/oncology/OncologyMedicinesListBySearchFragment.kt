/*
 * Shows oncology medicines that match a search, and lets the user refine the query or open one
 * medicine's details. onViewCreated reads the search parameters from the arguments, wires up the
 * adapter, presenter, back button and search box, and then runs the first search. search() shows
 * the spinner and asks the presenter for results. The presenter answers through onSuccessResponse
 * or onError. The list field backs the adapter and is replaced in place on every successful
 * response, so the presenter must be attached before any search runs.
 */
package com.solreren.doc.ui.fragments.oncology

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.solreren.doc.R
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.oncology.adapters.OncologyMedicinesListBySearchAdapter
import com.solreren.doc.ui.fragments.oncology.callbacks.OnOncoMedSearchItemListener
import com.solreren.doc.ui.fragments.oncology.models.DataMedicineSearchListItem
import com.solreren.doc.ui.fragments.oncology.models.OncoMedicineSearchResponse
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment

class OncologyMedicinesListBySearchFragment : NewBaseFragment(), OncologyDashBoardView {
    private var oncoDashBoardPresenter: OncoDashBoardPresenter<OncologyDashBoardView>? = null
    lateinit var adapter: OncologyMedicinesListBySearchAdapter
    /**
     * Sent as a string with each request; nothing shown here changes it from 0, so each call asks
     * for the same page of up to limit items.
     */
    var page = 0
    /**
     * The adapter holds this same instance, so onSuccessResponse edits it in place instead of
     * building a new list.
     */
    private val list = ArrayList<DataMedicineSearchListItem>()
    var limit = 100
    var search_type = ""
    var search_value = ""
    var global_search = ""
    var title = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_onco_medicineslist_by_company, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(arguments) {
            this?.let {
                // A missing search_type, search_value or global_search throws a
                // NullPointerException here, so callers must put all three strings in the
                // arguments.
                search_type = it.getString("search_type")!!
                search_value = it.getString("search_value")!!
                global_search = it.getString("global_search")!!
                val searchTitle = it.getString("title")
                if (searchTitle != null) {
                    requireView().findViewById<TextView>(R.id.txtSearchTitle).visibility =
                        View.VISIBLE
                    // The grey prefix is followed by the title in bold and a darker colour,
                    // rendered through Html.fromHtml below.
                    val label =
                        "<font color=\"#707070\">Showing products for </font><b><font color=\"#4D4D4D\">${searchTitle}</font></b>"
                    // From API 24 the overload that takes a flag is used; older devices fall back
                    // to the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        requireView().findViewById<TextView>(R.id.txtSearchTitle)
                            .setText(
                                Html.fromHtml(
                                    label,
                                    Html.FROM_HTML_MODE_COMPACT
                                )
                            )
                    } else {
                        requireView().findViewById<TextView>(R.id.txtSearchTitle)
                            .setText(Html.fromHtml(label))
                    }
                }
                // getBoolean returns false when the key is absent, so the search bar stays hidden
                // unless the caller asks for it.
                val isGlobalSearch = it.getBoolean("isGlobalSearch")
                if (isGlobalSearch) {
                    requireView().findViewById<RelativeLayout>(R.id.rlSearch).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.imgOther).setImageResource(R.drawable.ic_log_search_clear)
                }

            }
        }
        // Built before the first search() so that onSuccessResponse never touches an uninitialised
        // lateinit adapter.
        adapter =
            OncologyMedicinesListBySearchAdapter(list, object : OnOncoMedSearchItemListener {
                override fun onItemClicked(item: DataMedicineSearchListItem) {
                    val bundle = Bundle()
                    bundle.putString("id", item.id)
                    bundle.putString("name", item.name)
                    val frag = OncologyMedicineDetailsFragment()
                    frag.arguments = bundle
                    val fragmentManager = fragmentManager
                    if (fragmentManager != null) {
                        // add, rather than replace, keeps this list under the details screen, and
                        // the back-stack entry lets Back return to it.
                        fragmentManager.beginTransaction()?.add(R.id.rootLayout, frag)
                            ?.addToBackStack(null)?.commit()
                    }
                }

            })
        requireView().findViewById<RecyclerView>(R.id.rvOncoMedicineSearch).adapter = adapter
        // Attached before search() runs, because search() skips the request without error while
        // the presenter is null yet still shows the spinner.
        oncoDashBoardPresenter = OncoDashBoardPresenter<OncologyDashBoardView>()
        oncoDashBoardPresenter?.onAttach(this)
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            val fragmentManager = fragmentManager
            if (fragmentManager != null) {
                fragmentManager.popBackStack()
            }
        }

        requireView().findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Each keystroke stores the full current text as the global query and sends a new
            // request straight away.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                global_search = p0.toString()
                search()
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })
        // Toggles the search bar. Hiding it clears the text, which fires onTextChanged, so
        // global_search becomes "" and the list reloads without the typed filter.
        requireView().findViewById<AppCompatImageView>(R.id.imgOther).setOnClickListener {
            if (requireView().findViewById<RelativeLayout>(R.id.rlSearch).visibility == View.VISIBLE) {
                requireView().findViewById<RelativeLayout>(R.id.rlSearch).visibility = View.GONE
                requireView().findViewById<AppCompatImageView>(R.id.imgOther)
                    .setImageResource(R.drawable.icon_search)
                requireView().findViewById<EditText>(R.id.edtSearch).setText("")
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rlSearch).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.imgOther)
                    .setImageResource(R.drawable.ic_log_search_clear)

            }
        }
        // The first load uses the global_search value taken from the arguments.
        search()
    }

    fun search() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // The arguments are passed positionally in this order: limit, page, type, global query,
        // value.
        oncoDashBoardPresenter?.getOncoSearch(
            limit.toString(),
            page.toString(),
            search_type,
            global_search,
            search_value
        )
    }

    override fun onSuccessResponse(response: OncoMedicineSearchResponse) {
        // A response can arrive after the view is destroyed; without this return, requireView()
        // would throw.
        if (view == null) return
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        list.clear()
        // Results replace the previous ones instead of being appended. A null data or list throws
        // here.
        list.addAll(response.data?.list!!)
        adapter.notifyDataSetChanged()
    }

    /**
     * Hides the spinner and shows the presenter's message in a dialog titled "Message".
     */
    override fun onError(msg: String) {
        super.onError(msg)
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        val commonMessageDialogFragment = CommonMessageDialogFragment()
        val bundle = Bundle()
        bundle.putString("TITLE", "Message")
        bundle.putString("MSG", msg)
        commonMessageDialogFragment.arguments = bundle
        // The check keeps requireFragmentManager() from throwing when the fragment is no longer
        // attached.
        if (fragmentManager != null)
            commonMessageDialogFragment.show(requireFragmentManager(), "dialogFrag")
    }
}
