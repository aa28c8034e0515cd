package com.solreren.doc.ui.fragments.healthies

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.myClubHealthies.HealthiesList
import com.solreren.doc.data.network.models.myClubHealthies.myClubHealthiesData.MyClubHealthiesList
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.utils.AppUtils

/**
 * Club healthies: the ladder of club tiers with their healthies ranges (GET_HEALTHIES), filled up
 * to the doctor's own healthies and club status (the myHealthies call).
 */
class HealthiesFragment : BaseFragment(), OnProgressReachdListner {

    private var doctorAppPresenter: DoctorAppPresenterImpl? = null
    private var token: String? = null
    private var dialog: ProgressDialog? = null
    private var adapter: HealthiesAdapter? = null

    /**
     * Handed to the adapter by reference, so it is changed in place.
     */
    private val stars = ArrayList<Star>()
    private val healthiesRanges = ArrayList<HealthiesList>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        doctorAppPresenter = DoctorAppPresenterImpl(this)
        token = Pref.getString("TOKEN")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_healthies, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.txtTitle).text = getString(R.string.page_title_club_healthies)
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcHealthies).layoutManager = LinearLayoutManager(activity)
        adapter = HealthiesAdapter(requireActivity(), stars, this)
        requireView().findViewById<RecyclerView>(R.id.rcHealthies).adapter = adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Dismissed once the doctor's healthies arrive, or in onError / onAuthFail.
        dialog = ProgressDialog.show(activity, "", "Please Wait...")
        doctorAppPresenter!!.getHealthies(token!!)
    }

    /**
     * The ranges come first; the doctor's own healthies are asked for next, and the ladder is
     * built from both.
     */
    override fun onGetHealthiesData(list: ArrayList<HealthiesList>) {
        super.onGetHealthiesData(list)
        healthiesRanges.clear()
        healthiesRanges.addAll(list)
        doctorAppPresenter!!.getMyHealthies(token!!)
    }

    override fun onGetMyHealthiesData(listDetails: MyClubHealthiesList) {
        super.onGetMyHealthiesData(listDetails)
        dismissDialog()
        if (!isAdded) return
        val healthies = listDetails.myHealthies?.total_healthies ?: 0
        val clubStatus = listDetails.myHealthies?.current_club_status ?: Pref.getString("CLUB_STATUS", null)
        requireView().findViewById<TextView>(R.id.txtHealthies).text = AppUtils.separateByComma(healthies)
        requireView().findViewById<TextView>(R.id.txtClubStatus).text = clubStatus ?: ""

        stars.clear()
        for (range in healthiesRanges) {
            // The bar of a tier runs from its start to its end, where the next tier begins.
            val progress = when {
                healthies >= range.end -> 100
                healthies <= range.start -> 0
                else -> (healthies - range.start) * 100 / (range.end - range.start)
            }
            stars.add(Star(range, progress, healthies >= range.start))
        }
        adapter?.setHealhitesValue(healthies.toDouble())
        adapter?.setCurrentClubStatus(clubStatus)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Runs on the adapter's animation thread, so the scroll is posted to the main thread.
     */
    override fun onProgressReached(position: Int) {
        activity?.runOnUiThread {
            if (isAdded && position < stars.size) {
                requireView().findViewById<RecyclerView>(R.id.rcHealthies).smoothScrollToPosition(position)
            }
        }
    }

    override fun onError(msg: String) {
        super.onError(msg)
        dismissDialog()
        if (isAdded) messageDialogue("Message", msg)
    }

    override fun onAuthFail() {
        super.onAuthFail()
        dismissDialog()
    }

    private fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
        }
    }
}
