/*
 * Shows a doctor's profile. The arguments built by getInstance are read in onCreate, which also
 * logs an analytics event. onViewCreated attaches a DocProfilePresenter, shows the passed-in name
 * and photo at once, and then requests the full profile by ID. The presenter calls back
 * onGetDocProfileResponse, and setData fills in each profile section from the DocProfileModel and
 * shows or hides it. The back button finishes the host when that host is DocProfileActivity, and
 * otherwise pops the back stack.
 */
package com.solreren.doc.ui.fragments.docDirectory.docProfile

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solreren.doc.R
import com.solreren.doc.data.network.models.docProfile.DocProfileModel
import com.solreren.doc.ui.activities.fullscreen.FullScreenActivity
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.docDirectory.DocProfileActivity
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.FirebaseEventsLogUtil
import de.hdodenhof.circleimageview.CircleImageView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class DocProfileFragment : NewBaseFragment(), DocProfileContract.DocProfileView {

    private var docID: String? = null
    private var photo: String? = null
    private var name: String? = null
    private var docProfilePresenter: DocProfileContract.DocProfileMvpPresenter<DocProfileContract.DocProfileView>? =
        null

    companion object {

        /**
         * The keys match the ones DocProfileActivity reads from its intent; null values are stored
         * as null and read back as null in onCreate.
         */
        fun getInstance(docID: String?, photo: String?, name: String?): DocProfileFragment {
            val args = Bundle()
            args.putString("DOC_ID", docID)
            args.putString("PHOTO", photo)
            args.putString("NAME", name)
            val fragment = DocProfileFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_doc_profile, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        docID = arguments?.getString("DOC_ID")
        photo = arguments?.getString("PHOTO")
        name = arguments?.getString("NAME")

        //send event to firebase
        val bundle = Bundle()
        // The ID is logged as an int: "42" gives 42, and a missing ID gives 0; a non-numeric ID
        // makes toInt throw NumberFormatException.
        val userId = if (docID != null) docID!!.toInt() else 0
        bundle.putInt("id", userId)
        bundle.putString("name", name)

        // context!! requires the fragment to be attached when onCreate runs.
        FirebaseEventsLogUtil.firebaseLogEvent(
            context!!,
            "doctor_profile_clicked", bundle
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.txtTitle).text = getString(R.string.page_title_profile)

        // The presenter is attached before getDocProfile is called, because the presenter's
        // getDocProfile dereferences its attached view.
        docProfilePresenter = DocProfilePresenter()
        docProfilePresenter?.onAttach(this)

        // The passed-in name and photo are shown first, then the request starts; setData later
        // fills the other sections but never touches the name or photo set here.
        setPreloadedData()
        getDocProfile()

        view.findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            // DocProfileActivity adds this fragment without a back-stack entry, so finishing the
            // activity is what closes the screen there.
            if (fragmentManager != null) {
                if (activity is DocProfileActivity) {
                    activity?.finish()
                } else {
                    fragmentManager?.popBackStack()
                }
            }
        }

        // Opens the photo URL in FullScreenActivity under the "image_url" extra; a null photo is
        // passed along as it is.
        view.findViewById<CircleImageView>(R.id.profilePic).setOnClickListener {
            startActivity(
                Intent(activity, FullScreenActivity::class.java).putExtra(
                    "image_url", photo
                )
            )
        }

    }

    /**
     * A null name stays null. The "dr." check is case-insensitive on the trimmed name, e.g.
     * "smith" becomes "Dr. smith" and "DR. Smith" is left as is.
     */
    private fun setPreloadedData() {
        /* Show the passed-in name and photo until the profile response arrives */
        val docName = name?.trim { it <= ' ' }?.lowercase(Locale.getDefault())
        if (docName != null && !docName.contains("dr.")) {
            // The prefix goes on the original, untrimmed name, and the result is passed through
            // AppUtils.toCamelCase for display. Because the check uses contains, a name with "dr."
            // anywhere in it is left without the prefix.
            name = "Dr. ${name!!}"
        }
        requireView().findViewById<TextView>(R.id.txt_username)?.text =
            AppUtils.toCamelCase(name)

        // A failed load falls back to the placeholder through error(); any exception thrown while
        // building the request is caught and ignored, which leaves the view unchanged.
        try {
            Glide.with(requireActivity())
                .load(photo)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_profile_placeholder)
                        .error(R.drawable.ic_profile_placeholder)
                ).into(requireView().findViewById<CircleImageView>(R.id.profilePic)!!)
        } catch (er: Exception) {
        }
    }

    private fun getDocProfile() {
        // docID.toString() turns a null ID into the string "null", and that is what the presenter
        // receives.
        docProfilePresenter?.getDocProfile(docID.toString())
    }

    override fun onGetDocProfileResponse(userdata: DocProfileModel) {
        // The response can arrive after the fragment is detached; isAdded prevents setData from
        // calling requireView and resources at that point.
        if (isAdded) setData(userdata)
    }

    @SuppressLint("SetTextI18n")
    private fun setData(data: DocProfileModel) {

        // The badge is made visible before the status is matched, so an unmatched status leaves it
        // visible with the layout's image. club_status must not be null, or !! throws.
        requireView().findViewById<ImageView>(R.id.profilePicBgClubStatus)?.visibility =
            View.VISIBLE
        // Matching ignores case, e.g. "Gold" selects icon_status_gold.
        when (data.club_status!!.lowercase(Locale.getDefault())) {
            "blue" -> requireView().findViewById<ImageView>(R.id.profilePicBgClubStatus)
                ?.setImageResource(
                    R.drawable.icon_status_blue
                )
            "silver" -> requireView().findViewById<ImageView>(R.id.profilePicBgClubStatus)
                ?.setImageResource(
                    R.drawable.icon_status_silver
                )
            "gold" -> requireView().findViewById<ImageView>(R.id.profilePicBgClubStatus)
                ?.setImageResource(
                    R.drawable.icon_status_gold
                )
            "diamond" -> requireView().findViewById<ImageView>(R.id.profilePicBgClubStatus)
                ?.setImageResource(
                    R.drawable.icon_status_diamond
                )
            "platinum" -> requireView().findViewById<ImageView>(R.id.profilePicBgClubStatus)
                ?.setImageResource(
                    R.drawable.icon_status_platinum
                )
        }

        // This row is shown only when the count is not zero, and otherwise keeps the layout's
        // visibility; e.g. 3 cases and 5 interactions read "Submitted-3, Interactions-5".
        if (data.caseOfDayCount != 0) {
            requireView().findViewById<TextView>(R.id.txtCaseOfTheDay)?.text =
                "Submitted-" + data.caseOfDayCount + ", Interactions-" + data.interactionCount
            requireView().findViewById<RelativeLayout>(R.id.rlCOD)?.visibility = View.VISIBLE
        }


        /* Hospital details */
        if (data.address_clinic!!.isNotEmpty()) {
            // address_clinic must not be null; an empty string hides the hospital row.
            requireView().findViewById<TextView>(R.id.txtHospital)?.text = data.address_clinic
            requireView().findViewById<RelativeLayout>(R.id.rlHosp)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlHosp)?.visibility = View.GONE
        }

        /* Birthday */
        if (data.dob != null && data.dob!!.isNotEmpty()) {
            // The birthday is parsed from dd-MM-yyyy and shown as day and short month only, in the
            // default locale, e.g. "07-03-1985" becomes "07 Mar " with a trailing space. On
            // ParseException the row keeps the layout's visibility.
            val sourceFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
            try {
                val date = sourceFormat.parse(data.dob!!)
                val destFormat = SimpleDateFormat("dd MMM ", Locale.getDefault())
                requireView().findViewById<TextView>(R.id.txtBirthday)?.text =
                    destFormat.format(date)
                requireView().findViewById<RelativeLayout>(R.id.rlBirthday)?.visibility =
                    View.VISIBLE
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlBirthday)?.visibility = View.GONE
        }


        /* Speciality */
        if (data.speciality!!.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.txtSpeciality)?.text = data.speciality
            requireView().findViewById<RelativeLayout>(R.id.rlSpeciality)?.visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlSpeciality)?.visibility = View.GONE
        }

        /* MEMBER SINCE */
        val sourceFormat = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
        // added_on uses the same input pattern but the English locale and keeps the year, e.g.
        // "15-08-2019" becomes "15 Aug 2019". A null value throws from !!, which this catch does
        // not handle.
        try {
            val date = sourceFormat.parse(data.added_on!!)
            val destFormat = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
            requireView().findViewById<TextView>(R.id.txtMemberSince)?.text =
                destFormat.format(date)
            requireView().findViewById<RelativeLayout>(R.id.rlMemberSince).visibility =
                View.VISIBLE
        } catch (e: ParseException) {
            e.printStackTrace()
        }


        /* QUIZ */
        val quiz = data.quizPlayed.toString()
        // The row is shown whenever the string form of quizPlayed is not empty, e.g. 4 shows
        // "Played - 4".
        if (quiz.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.txtQuiz)?.text = "Played - " + quiz
            requireView().findViewById<RelativeLayout>(R.id.rlQuiz).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlQuiz).visibility = View.GONE
        }

        // The university is appended after a comma, e.g. degree "MBBS" and university "State
        // University" give "MBBS, State University"; an empty degree leaves the line as the layout
        // defines it.
        if (data.degree!!.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.txtDegreeDetails)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txtDegreeDetails)?.text =
                data.degree + ", " + data.university
        }

        // The status row is always shown; is_mdcn_verified equal to 1 reads "Verified", and any
        // other value reads "Not Verified", each with its own color.
        requireView().findViewById<RelativeLayout>(R.id.rlStatusTick)?.visibility = View.VISIBLE
        if (data.is_mdcn_verified == 1) {
            requireView().findViewById<TextView>(R.id.txtClubStatus)?.text = "Verified"
            requireView().findViewById<TextView>(R.id.txtClubStatus).setTextColor(
                resources.getColor(
                    R.color.secondaryBackgroundColor1
                )
            )
        } else {
            requireView().findViewById<TextView>(R.id.txtClubStatus)?.text = "Not Verified"
            requireView().findViewById<TextView>(R.id.txtClubStatus).setTextColor(
                resources.getColor(
                    R.color.colorNoticeAlertMessage1
                )
            )
        }
    }

    /**
     * Errors from the presenter's failure callback arrive here and are passed unchanged to
     * NewBaseFragment.
     */
    override fun onError(msg: String) {
        super.onError(msg)
    }

}
