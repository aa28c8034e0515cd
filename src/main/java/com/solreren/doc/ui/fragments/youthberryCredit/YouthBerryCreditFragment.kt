/*
 * Shows a credit screen: the credit text and club status passed in as arguments, and the number of
 * days left in the current month. The status text is coloured to match the status. Back pops the
 * fragment manager's back stack. Continue logs an analytics event and reads a JSON navigation
 * config from Firebase Remote Config. It then starts the app named by that config's package if it
 * is installed, and otherwise opens the config's store URL through an ACTION_VIEW intent.
 */
package com.solreren.doc.ui.fragments.youthberryCredit

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.solreren.doc.R
import com.solreren.doc.data.network.models.remoteConfig.YouthBerryCreditsNavigation
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger
import java.util.Calendar

class YouthBerryCreditFragment : Fragment() {


    private var ybCreditCOntent: String? = null
    private var currentStatus: String? = null

    private var cal: Calendar? = null


    /**
     * The arguments are read here, before the view exists. onViewCreated then copies these values
     * into the layout's text views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            ybCreditCOntent = arguments!!.getString("CREDIT")

        }
        currentStatus = arguments?.getString("CLUBSTATUS")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.alert_dialogue_yb_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cal = Calendar.getInstance()
        // Days left is the month's actual length minus today's day of month. For example, the 10th
        // of a 30-day month gives 20, and the last day of any month gives 0.
        val maxDays = cal!!.getActualMaximum(Calendar.DAY_OF_MONTH)-cal!!.get(Calendar.DAY_OF_MONTH)

        requireView().findViewById<TextView>(R.id.txt_subtitle)?.text = ybCreditCOntent
        requireView().findViewById<TextView>(R.id.txtExpiring)?.text = "$maxDays Days"
        requireView().findViewById<TextView>(R.id.txtCurrentStatus)?.text = "$currentStatus Status"

        // The status is matched against the Constants values in turn. If none matches, the colour
        // from the layout stays.
        if (currentStatus == Constants.CLUBSTATUS_GOLD) {
            requireView().findViewById<TextView>(R.id.txtCurrentStatus)?.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.goldDark))
        } else if (currentStatus == Constants.CLUBSTATUS_DIAMOND) {
            requireView().findViewById<TextView>(R.id.txtCurrentStatus)?.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.diamondDark))
        } else if (currentStatus == Constants.CLUBSTATUS_PLATINUM) {
            requireView().findViewById<TextView>(R.id.txtCurrentStatus)?.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.platinumDark))
        } else if (currentStatus == Constants.CLUBSTATUS_SILVER) {
            requireView().findViewById<TextView>(R.id.txtCurrentStatus)?.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.silverDark))
        } else if (currentStatus == Constants.CLUBSTATUS_BLUE) {
            requireView().findViewById<TextView>(R.id.txtCurrentStatus)?.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.blueDark))
        }

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }


        requireView().findViewById<TextView>(R.id.txt_continue).setOnClickListener {
            FirebaseEventsLogUtil.firebaseLogEvent(requireContext(),
                "youthberry_credits_continue")
            if (activity != null) {
                val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                val jsonResponse = firebaseRemoteConfig.getString("youthberry_credits_navigation")

                // Gson maps the remote JSON into YouthBerryCreditsNavigation. An empty config
                // string parses to null, and then the click does nothing.
                val credits =
                    Gson().fromJson(jsonResponse, YouthBerryCreditsNavigation::class.java)

                if (credits != null) {

                    val androidPckName = credits.android_package_name
                    val androidStoreURL = credits.android_package_store_url
                    Logger.log("Package - $androidPckName - $androidStoreURL")

                    // getLaunchIntentForPackage returns an intent only when that package is
                    // installed and has a launcher entry, so a null result means the store URL is
                    // used instead.
                    val mainIntent: Intent? =
                        activity?.packageManager?.getLaunchIntentForPackage(androidPckName)

                    if (mainIntent != null && androidPckName.isNotEmpty()) {
                        try {
                            // NEW_TASK starts the other app in its own task rather than on this
                            // app's stack. If starting it throws, the store URL is opened as a
                            // fallback.
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(mainIntent)
                        } catch (e: Exception) {
                            openOutsideUri(androidStoreURL)
                        }

                    } else {
                        // startActivity throws when no installed app can handle the store URI. The
                        // catch turns that case into a toast asking the user to install a browser.
                        try {
                            openOutsideUri(androidStoreURL)
                        } catch (e:Exception) {
                            AppUtils.showToast(
                                context, "Please install some browser to proceed."
                            )
                        }
                    }

                }


            }
        }
    }

    /*Opens outside URI*/
    private fun openOutsideUri(androidUri: String) {
        // ACTION_VIEW with the parsed URI lets the system choose a handler, such as a browser. Any
        // failure to start it is passed up to the caller.
        val i = Intent(Intent.ACTION_VIEW)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        i.data = Uri.parse(androidUri)
        startActivity(i)
    }
}
