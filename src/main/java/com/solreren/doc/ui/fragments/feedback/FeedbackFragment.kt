/*
 * Shows a feedback screen with three horizontal rows of five face icons, for patient satisfaction,
 * report turnaround time and report quality, plus a comment box, and submits the collected ratings
 * through the presenter. Each row has its own list of Images entries and its own adapter. The
 * adapter reports taps back through one of the three OnRateClick listener methods, which mark the
 * tapped entry active, clear the rest and store a 1-based score. On submit, the scores and the
 * trimmed comment are written into the request set earlier by setFeedback and passed to the
 * presenter, whose results come back to onSubmitFeeddbackSuccess or onError.
 */
package com.solreren.doc.ui.fragments.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.feedback.FeedBackRequest
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.feedback.adapter.Images
import com.solreren.doc.ui.fragments.feedback.adapter.PatientSatisfiedAdapter
import com.solreren.doc.ui.fragments.feedback.adapter.ReportQualityAdapter
import com.solreren.doc.ui.fragments.feedback.adapter.ReportTurnAroundTimeAdapter
import com.solreren.doc.ui.fragments.feedback.listener.OnRateClick

class FeedbackFragment : NewBaseFragment(), FeedbackView, OnRateClick.OnRatingClickListener,
    OnRateClick.OnReportQualityClickListner, OnRateClick.OnReportTurnAroundClickListener {


    /**
     * Created and attached in onActivityCreated; the submit button uses it, so it must be set
     * before a submit tap.
     */
    internal lateinit var feedbackPresenter: FeedbackPresenter<FeedbackView>

    private var adapter: PatientSatisfiedAdapter? = null

    private var linearLayoutManager: LinearLayoutManager? = null
    private var reportTurnAroundTimeAdapter: ReportTurnAroundTimeAdapter? = null

    private var reportQualityAdapter: ReportQualityAdapter? = null

    /**
     * Supplied from outside through setFeedback; while it is null, the submit button does nothing.
     */
    private var feedBackRequest: FeedBackRequest? = null

    /**
     * Indexed in step with deActivatedImgs: entry i of each array is the same face in its two
     * states, so both arrays need the same length.
     */
    internal var activatedImgs = arrayOf(
        R.drawable.icon_smile_active_1,
        R.drawable.icon_smile_active_2, R.drawable.icon_smile_active_3, R.drawable.icon_smile_active_4,
        R.drawable.icon_smile_active_5
    )
    internal var deActivatedImgs = arrayOf(
        R.drawable.icon_smile_inactive_1,
        R.drawable.icon_smile_inactive_2, R.drawable.icon_smile_inactive_3,
        R.drawable.icon_smile_inactive_4,
        R.drawable.icon_smile_inactive_5
    )

    /**
     * Each score stays 0 until its row is tapped, then holds 1 to 5; the scores are sent as
     * strings.
     */
    private var satisfied = 0
    private var turnAroundTime = 0
    private var reportQuality = 0

    internal var imagesArrayList = ArrayList<Images>()
    internal var imgTurnAroundList = ArrayList<Images>()
    internal var imgReportQuality = ArrayList<Images>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_patient_feedback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The image lists must be filled before initAdapter hands them to the adapters.
        setRatingsData()
        initAdapter()


        // Back and cancel both just pop the back stack, guarded so that nothing happens once the
        // fragment has no manager.
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (fragmentManager != null) {
                requireFragmentManager().popBackStack()
            }
        }

        requireView().findViewById<Button>(R.id.btnCancle).setOnClickListener {
            if (fragmentManager != null) {
                requireFragmentManager().popBackStack()
            }
        }


        requireView().findViewById<Button>(R.id.btnSubmit).setOnClickListener {

            if (feedBackRequest != null) {

                // Trimming with it <= ' ' drops leading and trailing spaces and control
                // characters, so "  ok\n" becomes "ok".
                feedBackRequest!!.comment = requireView().findViewById<AppCompatEditText>(
                    R.id.edtCommnent
                ).text.toString().trim { it <= ' ' }
                feedBackRequest!!.satisfied = satisfied.toString()
                feedBackRequest!!.quality = reportQuality.toString()
                feedBackRequest!!.turn_around = turnAroundTime.toString()

                feedbackPresenter.onSubmitFeedback(feedBackRequest!!)
            }
        }


    }

    /**
     * Builds three separate lists of five entries each, all starting inactive, so that each row
     * keeps its own selection state.
     */
    private fun setRatingsData() {
        for (i in activatedImgs.indices) {
            imagesArrayList.add(Images(false, deActivatedImgs[i], activatedImgs[i]))
        }

        for (i in activatedImgs.indices) {
            imgTurnAroundList.add(Images(false, deActivatedImgs[i], activatedImgs[i]))
        }

        for (i in activatedImgs.indices) {
            imgReportQuality.add(Images(false, deActivatedImgs[i], activatedImgs[i]))
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        feedbackPresenter = FeedbackPresenter()
        // The cast picks the FeedbackView type for the presenter, which then calls back into this
        // fragment.
        feedbackPresenter.onAttach(this as FeedbackView)
    }


    /**
     * All three rows are set up the same way: a horizontal LinearLayoutManager, the fixed-size
     * flag and an adapter sharing the matching list from setRatingsData. Because the lists are
     * shared, changes to their flags show once notifyDataSetChanged is called.
     */
    private fun initAdapter() {

        requireView().findViewById<RecyclerView>(R.id.rvPatientSatisfied).layoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

        adapter = PatientSatisfiedAdapter(
            requireActivity(),
            imagesArrayList,
            this as OnRateClick.OnRatingClickListener
        )
        requireView().findViewById<RecyclerView>(R.id.rvPatientSatisfied).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvPatientSatisfied).adapter = adapter


        //report turn around
        requireView().findViewById<RecyclerView>(
            R.id.rvReportTurnAroundTime
        ).layoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

        reportTurnAroundTimeAdapter =
            ReportTurnAroundTimeAdapter(
                requireActivity(),
                imgTurnAroundList,
                this as OnRateClick.OnReportTurnAroundClickListener
            )
        requireView().findViewById<RecyclerView>(
            R.id.rvReportTurnAroundTime
        ).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(
            R.id.rvReportTurnAroundTime
        ).adapter = reportTurnAroundTimeAdapter


        //report quality
        requireView().findViewById<RecyclerView>(R.id.rvReportQuality).layoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

        reportQualityAdapter =
            ReportQualityAdapter(
                requireActivity(),
                imgReportQuality,
                this as OnRateClick.OnReportQualityClickListner
            )
        requireView().findViewById<RecyclerView>(R.id.rvReportQuality).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvReportQuality).adapter =
            reportQualityAdapter


    }


    /**
     * Single-choice selection: the tapped face becomes active and every other face inactive, so
     * tapping position 2 lights the third face and sets satisfied to 3.
     */
    override fun onRateClick(position: Int) {
        imagesArrayList[position].isActive = true
        for (i in imagesArrayList.indices) {
            if (position != i) {
                imagesArrayList[i].isActive = false
            }
        }
        satisfied = position + 1

        adapter!!.notifyDataSetChanged()
    }

    /**
     * Same single-choice rule for the report quality row, storing position + 1 in reportQuality.
     */
    override fun onReportQualityRateClick(position: Int) {

        imgReportQuality[position].isActive = true
        for (i in imgReportQuality.indices) {
            if (position != i) {
                imgReportQuality[i].isActive = false
            }
        }
        reportQuality = position + 1

        reportQualityAdapter!!.notifyDataSetChanged()

    }

    /**
     * Same single-choice rule for the turnaround row, storing position + 1 in turnAroundTime.
     */
    override fun onTurnAroundRateClick(position: Int) {

        imgTurnAroundList[position].isActive = true
        for (i in imgTurnAroundList.indices) {
            if (position != i) {
                imgTurnAroundList[i].isActive = false
            }
        }
        turnAroundTime = position + 1


        reportTurnAroundTimeAdapter!!.notifyDataSetChanged()

    }

    /**
     * Shows the server message only while attached to an activity, then closes the screen by
     * popping the back stack.
     */
    override fun onSubmitFeeddbackSuccess(mobile_msg: String) {
        if (activity != null)
            showMsg("Success", mobile_msg)
        if (fragmentManager != null) {
            requireFragmentManager().popBackStack()
        }
    }

    /**
     * Runs the base error handling first, then shows the message titled "Message" if the fragment
     * is still attached.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        if (activity != null)
            showMsg("Message", msg)
    }

    /**
     * Must be called before the submit button is tapped; the fragment fills in the rating and
     * comment fields of this object rather than creating its own.
     */
    fun setFeedback(feedBackRequest: FeedBackRequest) {
        this.feedBackRequest = feedBackRequest
    }
}
