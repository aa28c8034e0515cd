/*
 * Submits a user-written edit for one case study through CasesOfTheDayPresenter, with this
 * fragment acting as that presenter's CasesOfTheWeekView. getInstance stores the id in the
 * arguments, onCreate reads it and attaches the presenter, and onDestroy detaches it. The add
 * button sends the id with the trimmed text. The presenter's loading and result callbacks then
 * drive the progress bar and the button's enabled state.
 */
package com.solreren.doc.ui.fragments.casesOfTheDay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.solreren.doc.R
import com.solreren.doc.data.network.models.cassesOfTheWeek.request.AddCaseOfTheDayEditRequest
import com.solreren.doc.events.CaseOfTheDayEvent
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.utils.Constants

import org.greenrobot.eventbus.EventBus

class CaseOfTheDayChangesFragment : NewBaseFragment(), CasesOfTheWeekView {

    /**
     * Created and attached in onCreate and detached in onDestroy, so it outlives any recreation of
     * the fragment's view.
     */
    private var casesOfTheWeekPresenter: CasesOfTheDayPresenter<CasesOfTheWeekView>? = null
    var caseStudyId = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        casesOfTheWeekPresenter = CasesOfTheDayPresenter()
        casesOfTheWeekPresenter?.onAttach(this)
        // getString with a default returns the empty string when the key is absent, so caseStudyId
        // stays empty rather than null when no id was passed.
        if (arguments?.getString(Constants.BUNDLE_ID, "") != null)
            caseStudyId = arguments?.getString(Constants.BUNDLE_ID, "")!!

    }

    override fun onDestroy() {
        casesOfTheWeekPresenter?.onDetach()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_case_of_the_day_changes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Focusing the content field once the view exists puts the cursor there without a tap.
        this.view!!.findViewById<EditText>(R.id.edtContent).requestFocus()

        this.view!!.findViewById<TextView>(R.id.txtTitle).text =
                getString(R.string.page_title_submit_case_of_the_day)

        this.view!!.findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (fragmentManager != null)
                fragmentManager?.popBackStack()
        }

        // A fresh request is built on every tap, and nothing stops a second tap until showLoading
        // disables the button.
        this.view!!.findViewById<Button>(R.id.btnAddContent).setOnClickListener {
            val addCaseOfTheDayEditRequest = AddCaseOfTheDayEditRequest(
                caseStudyId,
                this.view!!.findViewById<EditText>(R.id.edtContent).text.toString().trim()
            )
            casesOfTheWeekPresenter?.addCaseOfTheDayEdit(addCaseOfTheDayEditRequest)
        }
    }

    /**
     * The button stays disabled while a request is in flight, and hideLoading and each result
     * callback enable it again. view!! requires the fragment's view to still exist.
     */
    override fun showLoading() {
        super.showLoading()
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        view!!.findViewById<Button>(R.id.btnAddContent).isEnabled = false
    }

    override fun hideLoading() {
        super.hideLoading()
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        view!!.findViewById<Button>(R.id.btnAddContent).isEnabled = true
    }

    override fun onAddCaseOfTheDayEditSuccessResponse(mobileMsg: String) {
        // A sticky post stays held in EventBus, so a subscriber that registers later still
        // receives the refresh.
        EventBus.getDefault().postSticky(CaseOfTheDayEvent.RefreshCaseOfTheDayWebView())
        if (fragmentManager != null)
            fragmentManager?.popBackStack()
        showMsg("Success", mobileMsg)
        view!!.findViewById<Button>(R.id.btnAddContent).isEnabled = true
    }

    override fun onAddCaseOfTheDayEditFailResponse(mobileMsg: String, errors: ArrayList<String>) {
        showMsg("", mobileMsg)
        view!!.findViewById<Button>(R.id.btnAddContent).isEnabled = true
    }

    override fun showValidationError(errors: String) {
        showMsg("Validation Error!", errors)
        view!!.findViewById<Button>(R.id.btnAddContent).isEnabled = true
    }

    companion object {
        /**
         * With no id given, an empty string is stored, and caseStudyId stays empty.
         */
        fun getInstance(id: String = ""): CaseOfTheDayChangesFragment {
            val bundle = Bundle()
            bundle.putString(Constants.BUNDLE_ID, id)
            val caseOfTheDayChangesFragment = CaseOfTheDayChangesFragment()
            caseOfTheDayChangesFragment.arguments = bundle
            return caseOfTheDayChangesFragment
        }
    }


}
