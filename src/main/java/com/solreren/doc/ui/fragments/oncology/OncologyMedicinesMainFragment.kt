/*
 * Shows an oncology medicines home screen with three lists (brands, companies and molecules), all
 * filled from one presenter request. onViewCreated attaches the presenter, starts the request,
 * builds the three adapters over this fragment's own lists and wires the header and "view all"
 * clicks. onSuccessResponse later fills those same lists in place and notifies the adapters. The
 * company section shows at most four entries from a full backing list, and its "view all" control
 * toggles between the two. The adapters receive this fragment and call back into the click methods
 * below, which push search or detail fragments over rootLayout.
 */
package com.solreren.doc.ui.fragments.oncology

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.oncology.adapters.OncologyMedicinesMainByBrandAdapter
import com.solreren.doc.ui.fragments.oncology.adapters.OncologyMedicinesMainByCompanyAdapter
import com.solreren.doc.ui.fragments.oncology.adapters.OncologyMedicinesMainByMoleculeAdapter
import com.solreren.doc.ui.fragments.oncology.models.MedicineTypeDataCategoryListItem
import com.solreren.doc.ui.fragments.oncology.models.OncoMedicineTypeResponse
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment

class OncologyMedicinesMainFragment : NewBaseFragment(), OncologyDashBoardView {

    /**
     * Created and attached in onViewCreated; its results come back through onSuccessResponse or
     * onError.
     */
    private var oncoDashBoardPresenter: OncoDashBoardPresenter<OncologyDashBoardView>? = null
    /**
     * page and limit are sent as strings, so the first request asks for page 0 with up to 100
     * entries.
     */
    var page=0
    private var listByBrands=ArrayList<MedicineTypeDataCategoryListItem>()
    private var listByCompany=ArrayList<MedicineTypeDataCategoryListItem>()
    private var listByMolecules=ArrayList<MedicineTypeDataCategoryListItem>()
    /**
     * Holds every company from the response, while listByCompany holds only the entries the
     * company adapter currently shows.
     */
    private var listByCompanyMain=ArrayList<MedicineTypeDataCategoryListItem>()
    var limit=100
    /**
     * True while only the first four companies are shown; each click on txtCompanyViewAll flips
     * it.
     */
    var companyListCollaped=true
    /**
     * Assigned in onViewCreated; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapterBrands:OncologyMedicinesMainByBrandAdapter
    lateinit var adapterCompany:OncologyMedicinesMainByCompanyAdapter
    lateinit var adapterMolecules:OncologyMedicinesMainByMoleculeAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_onco_medicines, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        oncoDashBoardPresenter = OncoDashBoardPresenter<OncologyDashBoardView>().also {
            it.onAttach(this)
        }
        // The first argument is an empty string, with page 0 and limit 100.
        oncoDashBoardPresenter?.getOncoMedicineTypes("",page.toString(),limit.toString())

        // Each adapter keeps the list it is given, so later in-place edits to these lists only
        // need a notifyDataSetChanged call.
        adapterBrands= OncologyMedicinesMainByBrandAdapter(listByBrands, this)
        adapterCompany= OncologyMedicinesMainByCompanyAdapter(listByCompany, this)
        adapterMolecules= OncologyMedicinesMainByMoleculeAdapter(listByMolecules, this)

        requireView().findViewById<RecyclerView>(R.id.rvViewByBrands).adapter=adapterBrands
        requireView().findViewById<RecyclerView>(R.id.rvViewByCompany).adapter=adapterCompany
        requireView().findViewById<RecyclerView>(R.id.rvViewByMolecules).adapter=adapterMolecules

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            fragmentManager?.popBackStack()
        }

        // Opens the search screen with empty filters and isGlobalSearch set to true; the brand and
        // molecule "view all" handlers send the same strings without that flag.
        requireView().findViewById<RelativeLayout>(R.id.rlSearch).setOnClickListener {
            val args = Bundle()
            args.putString("search_type", "")
            args.putString("search_value", "")
            args.putString("global_search", "")
            args.putBoolean("isGlobalSearch", true)

            val fragment= OncologyMedicinesListBySearchFragment()
            fragment.arguments=args
            // add rather than replace keeps this fragment underneath, so back navigation returns
            // to it with its lists unchanged.
            fragmentManager?.beginTransaction()?.add(R.id.rootLayout,fragment)?.addToBackStack(null)?.commit()
        }
        requireView().findViewById<AppCompatImageView>(R.id.imgChat).setOnClickListener {
            (activity as MainActivity).openFreshChat(1)
        }
        requireView().findViewById<TextView>(R.id.txtBrandsViewAll).setOnClickListener {
            val args = Bundle()
            args.putString("search_type", "")
            args.putString("search_value", "")
            args.putString("global_search", "")

            val fragment= OncologyMedicinesListBySearchFragment()
            fragment.arguments=args
            fragmentManager?.beginTransaction()?.add(R.id.rootLayout,fragment)?.addToBackStack(null)?.commit()
        }
        // Toggles the company list between the first four entries and the full list
        requireView().findViewById<TextView>(R.id.txtCompanyViewAll).setOnClickListener {
            // Clearing first lets both branches rebuild the visible list from listByCompanyMain.
            // With 10 companies while collapsed, a click shows all 10 and sets the flag to false;
            // the next click shows the first 4 again. The button is hidden at four or fewer (see
            // onSuccessResponse), so the four-item loop runs only when more than four exist.
            listByCompany.clear()
            if(companyListCollaped){
                for(i in 0 until listByCompanyMain.size){
                    listByCompany.add(listByCompanyMain[i])
                }
                adapterCompany.notifyDataSetChanged()
                companyListCollaped=false
            }else{
                for(i in 0 until 4){
                    listByCompany.add(listByCompanyMain[i])
                }
                adapterCompany.notifyDataSetChanged()
                companyListCollaped=true
            }
        }
        requireView().findViewById<TextView>(R.id.txtMoleculesViewAll).setOnClickListener {
            val args = Bundle()
            args.putString("search_type", "")
            args.putString("search_value", "")
            args.putString("global_search", "")

            val fragment= OncologyMedicinesListBySearchFragment()
            fragment.arguments=args
            fragmentManager?.beginTransaction()?.add(R.id.rootLayout,fragment)?.addToBackStack(null)?.commit()
        }
    }

    override fun onSuccessResponse(response: OncoMedicineTypeResponse) {
        // The response can arrive after the view is gone, and requireView would then throw.
        if (view == null) return
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility=View.GONE
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)?.visibility=View.VISIBLE

        // Categories arrive in order: brands, companies, molecules
        requireView().findViewById<TextView>(R.id.txtViewByBrandsTitle)?.text=response.data?.list!![0].category_title+"(${response.data?.list!![0].category_total_count})"
        // Reads the category list by position: index 0 is brands, 1 is companies, 2 is molecules.
        // Each title gets its total count appended, e.g. a count of 25 gives "title(25)". The !!
        // throws if data or list is null, and fewer than three categories throws an index error.
        requireView().findViewById<TextView>(R.id.txtViewByCompanyTitle)?.text=response.data?.list!![1].category_title+"(${response.data?.list!![1].category_total_count})"
        requireView().findViewById<TextView>(R.id.txtViewByMoleculesTitle)?.text=response.data?.list!![2].category_title+"(${response.data?.list!![2].category_total_count})"

        // addAll appends to the lists the adapters already hold; these lists are not cleared here.
        listByBrands.addAll(response.data?.list!![0].category_list)
        listByMolecules.addAll(response.data?.list!![2].category_list)
        listByCompanyMain.addAll(response.data?.list!![1].category_list)

        // Caps the visible company list at four. For example, 3 companies show all 3, while 7 show
        // the first 4 and leave the rest for the "view all" toggle.
        if(listByCompanyMain.size<=4){
            listByCompany.addAll(listByCompanyMain)
        }else{
            for(i in 0 until 4){
                listByCompany.add(listByCompanyMain[i])
            }
        }

        adapterBrands.notifyDataSetChanged()
        adapterCompany.notifyDataSetChanged()
        adapterMolecules.notifyDataSetChanged()

        // Hidden when there is nothing more to reveal, which keeps the toggle's four-item loop
        // within bounds.
        requireView().findViewById<TextView>(R.id.txtCompanyViewAll)?.visibility=if(listByCompanyMain.size<=4)View.GONE else View.VISIBLE
    }

    /**
     * Called from the brand adapter; it opens the detail screen with the item's id and name.
     */
    fun onBrandClicked(item: MedicineTypeDataCategoryListItem) {
        val args = Bundle()
        args.putString("id", item.id)
        args.putString("name", item.name)

        val fragment= OncologyMedicineDetailsFragment()
        fragment.arguments=args
        fragmentManager?.beginTransaction()?.add(R.id.rootLayout,fragment)?.addToBackStack(null)?.commit()

    }

    /**
     * Hides the spinner and shows msg in a dialog titled "Message". The dialog is shown only while
     * a fragment manager is attached.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility=View.GONE
        val fragment =
            CommonMessageDialogFragment()
        val args = Bundle()
        args.putString("TITLE", "Message")
        args.putString("MSG", msg)
        fragment.arguments = args
        if (fragmentManager != null) {
            fragment.show(requireFragmentManager(), "dialogFrag")
        }
    }

    /**
     * Opens the search screen filtered by this company's id, using the company name as the screen
     * title.
     */
    fun onCompanyClicked(item: MedicineTypeDataCategoryListItem) {
        val args = Bundle()
        args.putString("search_type", "company")
        args.putString("search_value", item.id)
        args.putString("global_search", "")
        args.putString("title", item.name)

        val fragment= OncologyMedicinesListBySearchFragment()
        fragment.arguments=args
        fragmentManager?.beginTransaction()?.add(R.id.rootLayout,fragment)?.addToBackStack(null)?.commit()
    }
    /**
     * Same as onCompanyClicked, but with the search type set to molecule.
     */
    fun onMoleculeClicked(item: MedicineTypeDataCategoryListItem) {
        val args = Bundle()
        args.putString("search_type", "molecule")
        args.putString("search_value", item.id)
        args.putString("global_search", "")
        args.putString("title", item.name)

        val fragment= OncologyMedicinesListBySearchFragment()
        fragment.arguments=args
        fragmentManager?.beginTransaction()?.add(R.id.rootLayout,fragment)?.addToBackStack(null)?.commit()
    }
}
