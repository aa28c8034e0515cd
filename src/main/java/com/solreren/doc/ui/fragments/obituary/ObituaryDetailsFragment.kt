/*
 * Shows one obituary's details. onCreate makes an ObituaryPresenter and attaches this fragment as
 * its view. onViewCreated reads the "id" argument that getInstance stored, requests the details
 * and wires the click handlers. The presenter answers through onObituaryDetails, which reveals the
 * layout and fills the image, description, title and date. showLoading and hideLoading toggle the
 * progress bar, and because these callbacks reach views through requireView, they need the
 * fragment's view to exist.
 */
package com.solreren.doc.ui.fragments.obituary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solreren.doc.R
import com.solreren.doc.data.network.models.dashboard.ObituaryRead
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.WebFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.FirebaseEventsLogUtil
import java.text.SimpleDateFormat
import java.util.Locale

class ObituaryDetailsFragment : NewBaseFragment(), ObituaryView {

    /**
     * Nullable until onCreate runs, so getCasesofTheDay does nothing if called before then.
     */
    private var casesOfTheWeekPresenter: ObituaryPresenter<ObituaryView>? = null
    /**
     * Empty until onViewCreated copies it from the arguments, which happens before the request is
     * sent.
     */
    var id = ""
    override fun onObituaryList(list: ArrayList<ObituaryRead>) {
        super.onObituaryList(list)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attaching before any request ensures the presenter has a view to call back.
        casesOfTheWeekPresenter = ObituaryPresenter()
        casesOfTheWeekPresenter!!.onAttach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_obituary_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must come before getCasesofTheDay, which sends this id to the presenter.
        id = arguments?.getString("id") as String

        getCasesofTheDay()
        registerEvents()

    }

    private fun registerEvents() {
        (requireView().findViewById<ImageView>(R.id.imgBack)).setOnClickListener {
            fragmentManager?.popBackStack()
        }


        // Tapping the details opens a web page over this screen after logging an analytics event.
        val rlDetailsMain = (requireView().findViewById<LinearLayout>(R.id.rlDetailsMain))
        rlDetailsMain?.setOnClickListener(View.OnClickListener {


            val fragmentManager = fragmentManager
            // A detached fragment has no fragmentManager, and in that case the tap does nothing.
            if (fragmentManager != null) {
                FirebaseEventsLogUtil.firebaseLogEvent(requireContext(), "case_of_the_day_banner_clicked")
                // add keeps this fragment underneath, and addToBackStack lets Back pop the web
                // page and return here.
                fragmentManager.beginTransaction().add(
                    R.id.rootLayout,
                    WebFragment.getInstance("http://cdn.example/app/html/case-of-day.html", "Case of the day"),
                    "codweb"
                ).addToBackStack(null).commit()
            }
        })
    }

    fun getCasesofTheDay() {
        casesOfTheWeekPresenter?.getObituaryDetails(id)
    }

    override fun onObituaryDetails(data: ObituaryRead) {
        // The details layout is revealed only once data arrives.
        requireView().findViewById<LinearLayout>(R.id.rlDetailsMain).visibility = View.VISIBLE
        // The first image URL is loaded with the placeholder shown while loading and on error. An
        // empty or null list loads the placeholder directly.
        data.images?.let {
            if (it.isNotEmpty()) {
                Glide.with(requireActivity()).load(it.get(0))
                    .apply(RequestOptions().placeholder(R.drawable.ic_placeholder_logo)
                        .error(R.drawable.ic_placeholder_logo))
                    .into(requireView().findViewById<ImageView>(R.id.imgObituary))
            } else {
                Glide.with(requireActivity()).load(R.drawable.ic_placeholder_logo)
                    .into(requireView().findViewById<ImageView>(R.id.imgObituary))
            }
        } ?: kotlin.run {
            Glide.with(requireActivity()).load(R.drawable.ic_placeholder_logo)
                .into(requireView().findViewById<ImageView>(R.id.imgObituary))
        }
        // Trimming first means only inner line breaks and tabs become spaces; "a\n\tb" becomes "a
        // b" with two spaces.
        var str = data.description?.trim()?.replace("\n", " ", true)
            ?.replace("\t", " ", true);

        requireView().findViewById<TextView>(R.id.txtObituaryDesc).text = str;
        // A null title sets the text to null, which leaves the field empty.
        requireView().findViewById<TextView>(R.id.txtObituaryTitle).text =
            data.title?.let { AppUtils.toCamelEachWordInSentence(it) }
        // The date is shown as abbreviated month, two-digit day and four-digit year in the device
        // locale; a null date leaves the field as it was.
        data.date?.let {
            requireView().findViewById<TextView>(R.id.txtObituaryDate).text =
                SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(it)
        }
    }


    override fun showLoading() {
        super.showLoading()
        // The progress bar is touched only while the fragment is added.
        if (isAdded)
            requireView().findViewById<ProgressBar>(R.id.progressBar)
                ?.let { it.visibility = View.VISIBLE }
    }

    override fun hideLoading() {
        super.hideLoading()
        if (isAdded)
            requireView().findViewById<ProgressBar>(R.id.progressBar)
                ?.let { it.visibility = View.GONE }
    }

    companion object {
        /**
         * This stores the id under "id", the key onViewCreated reads, so the fragment should be
         * created through this method.
         */
        fun getInstance(id: String): ObituaryDetailsFragment {
            val obituaryDetailsFragment = ObituaryDetailsFragment()
            val mBundle = Bundle()
            mBundle.putString("id", id)


            obituaryDetailsFragment.arguments = mBundle
            return obituaryDetailsFragment
        }
    }

}
