/*
 * Shows the doctor's consultation appointments screen: a profile header above three tabbed
 * appointment lists. onViewCreated reads the starting tab from the arguments and wires the
 * ViewPager to the TabLayout. It then fills the header from the LOGIN_DATA JSON preference,
 * schedules a spotlight hint and asks for media permissions. The share button reads the same
 * preference and a stored profile link. It renders the flyer layout to a JPEG in the public
 * Pictures folder. Once the media scanner has indexed that file, it opens a share chooser with the
 * image and a booking message.
 */
package com.solreren.doc.ui.fragments.consultation

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.login.Userdata
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.WebFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.PermissionManager
import com.wooplr.spotlight.SpotlightView

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConsultationAppointmentBaseFragment : NewBaseFragment() {

    /**
     * Tab index to select on open, taken from the "data" argument; it stays 0 when the argument is
     * absent.
     */
    private var defaultTabPosition = 0

    companion object {
        /**
         * Stores the starting tab under the "data" key, which onViewCreated reads back; with the
         * default 0 the PENDING tab opens.
         */
        fun getInstance(tabPosition: Int = 0): ConsultationAppointmentBaseFragment {
            val fragment = ConsultationAppointmentBaseFragment()
            val bundle = Bundle()
            bundle.putInt("data", tabPosition)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_consultation_appointment_base, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, before the share handler is registered; that handler reads
        // DYNAMIC_LINK_DOCTOR_PROFILE.
        AppUtils.generateDoctorProfileDynamicLink()

        // Arguments are optional; without them, or without the "data" key, the tab stays at 0.
        if (arguments != null) {
            if (requireArguments().containsKey("data")) {
                defaultTabPosition = requireArguments().getInt("data", 0)
            }
        }
        // The count of 3 must match the positions that getItem and getPageTitle handle.
        val adapter = TabsAdapter(childFragmentManager, 3)

        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        // setupWithViewPager takes tab titles from the pager's adapter, so the adapter has to be
        // set before this call.
        requireView().findViewById<TabLayout>(R.id.tabs)
            .setupWithViewPager(requireView().findViewById(R.id.viewpager))
        // Selected after the tabs are linked so the tab strip and the pager agree; for example,
        // getInstance(2) opens on CANCELLED.
        requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = defaultTabPosition

        registerEvents()

        // The login profile is kept as JSON under LOGIN_DATA and is decoded into Data on each use,
        // here and in the share handler.
        val loginData = Pref.getString("LOGIN_DATA", null)
        val data = Gson().fromJson(loginData, Data::class.java)

        val userdata: Userdata? = data.userdata

        val txtShare = requireView().findViewById<TextView>(R.id.txtShare)
        // The share button shows only when userdata exists and is_available equals 1; any other
        // value hides it.
        if ((userdata != null) && (userdata.is_available == 1)) {
            txtShare?.visibility = View.VISIBLE
        } else {
            txtShare?.visibility = View.GONE
        }

        if (userdata != null) {
            Glide.with(requireActivity()).load(userdata.photo)
                .into(requireView().findViewById<CircleImageView>(R.id.imgProfilePic))
            // The header name is built as "Dr. " followed by the first and last name, separated by
            // a space.
            requireView().findViewById<TextView>(R.id.txt_username).text =
                "Dr. " + userdata.first_name + " " + userdata.last_name
            requireView().findViewById<TextView>(R.id.txt_degree).text =
                userdata.degree?.capitalize()

            // A null or empty speciality hides its row instead of leaving a blank line; otherwise
            // the text is shown capitalized.
            var speciality: String? = userdata.speciality
            if (speciality == null || speciality.isEmpty()) {
                requireView().findViewById<TextView>(R.id.txt_specialisation)?.visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.txt_specialisation)?.visibility = View.VISIBLE
                speciality = speciality.capitalize()
                requireView().findViewById<TextView>(R.id.txt_specialisation).text = speciality
            }

            // Experience is computed from start_date using the dd-MM-yyyy pattern; an empty result
            // hides the row, and any other result gets the suffix " of experience".
            val experience = AppUtils.calculateWorkExperience(userdata.start_date!!, "dd-MM-yyyy")

            if (experience.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.txt_experience)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_experience)?.text =
                    "$experience of experience"
            } else {
                requireView().findViewById<TextView>(R.id.txt_experience)?.visibility = View.GONE
            }
        }

        // The spotlight is shown after a 200 ms delay on a coroutine and then posted to the UI
        // thread; the isAdded check skips it if the fragment was detached in the meantime.
        GlobalScope.launch {
            delay(200)
            activity?.runOnUiThread {
                if (this@ConsultationAppointmentBaseFragment.isAdded) {
                    SpotlightView.Builder(activity)
                        .setConfiguration(getSpotlightConfig())
                        .headingTvText(getString(R.string.spotlight_consultation_information))
                        .subHeadingTvText(getString(R.string.spotlight_consultation_info_subtext))
                        .dismissOnBackPress(true)
                        .dismissOnTouch(true)
                        .target(requireView().findViewById<ImageView>(R.id.imgOther))
                        .usageId(getString(R.string.spotlight_consultation_info_uniqueid))
                        .show()
                }
            }
        }
        // Runs on every view creation, so the prompt comes back until all five permissions are
        // granted.
        checkAndAskForConsultationPermissions()
    }

    /**
     * If any of the five permissions is missing, a non-cancelable dialog explains the need. YES
     * requests all five under request code 1007; CANCEL only closes the dialog.
     */
    private fun checkAndAskForConsultationPermissions() {
        if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            || !checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            || !checkPermission(Manifest.permission.CAMERA)
            || !checkPermission(Manifest.permission.RECORD_AUDIO)
            || !checkPermission("android.permission.MODIFY_AUDIO_SETTINGS")
        ) {
            AlertDialog.Builder(requireActivity())
                .setCancelable(false)
                .setTitle("Improve consultation service?")
                .setMessage(
                    "We will require few permission to make consultation work seamlessly"
                )
                .setPositiveButton(
                    "YES, PROCEED"
                ) { _, _ ->
                    requestSpecifiedPermissions(
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.MODIFY_AUDIO_SETTINGS
                        ),
                        1007
                    )
                }
                .setNegativeButton(
                    "CANCEL"
                ) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    /**
     * Pager adapter that creates one ConsultationAppointmentListFragment per tab and passes the
     * position (0, 1 or 2) to it.
     */
    inner class TabsAdapter(fm: FragmentManager, private val tabCount: Int) :
        FragmentPagerAdapter(fm) {
        /**
         * Holds the most recently created page; every branch of getItem assigns it and returns it.
         */
        lateinit var fragment: Fragment

        /**
         * FragmentPagerAdapter calls this only for a page whose fragment is not already in the
         * fragment manager.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    fragment = ConsultationAppointmentListFragment.getInstance(0)
                    return fragment
                }

                1 -> {
                    fragment = ConsultationAppointmentListFragment.getInstance(1)
                    return fragment
                }

                2 -> {
                    fragment = ConsultationAppointmentListFragment.getInstance(2)
                    return fragment
                }
            }
            return fragment
        }

        override fun getCount(): Int {
            return tabCount
        }

        /**
         * Titles follow the getItem order: 0 is PENDING, 1 is DONE, 2 is CANCELLED, and any other
         * position is empty.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return if (position == 0) "PENDING" else if (position == 1) "DONE" else if (position == 2) "CANCELLED" else ""
        }
    }

    private fun registerEvents() {
        // The menu icon acts as back by popping the top back-stack entry.
        requireView().findViewById<ImageView>(R.id.imgMenu)?.setOnClickListener {
            fragmentManager?.popBackStack()
        }

        // The info icon logs an analytics event and adds a tutorial WebFragment over rootLayout,
        // tagged codweb and put on the back stack so Back removes it.
        requireView().findViewById<ImageView>(R.id.imgOther)?.setOnClickListener {
            if (fragmentManager != null) {
                FirebaseEventsLogUtil.firebaseLogEvent(context!!, "online_consultation_tutorial_clicked")
                fragmentManager?.beginTransaction()?.add(
                    R.id.rootLayout,
                    WebFragment.getInstance(
                        "https://clinic-app.example/online-consultation-tutorials", "Tutorial"
                    ),
                    "codweb"
                )?.addToBackStack(null)?.commit()
            }
        }

        // Builds the share text from the stored first and last name, trimmed, followed by a blank
        // line and the stored profile link.
        requireView().findViewById<TextView>(R.id.txtShare).setOnClickListener {
            val loginData = Pref.getString("LOGIN_DATA", null)
            val data = Gson().fromJson(loginData, Data::class.java)
            val dynamicLink: String? =
                Pref.getString("DYNAMIC_LINK_DOCTOR_PROFILE", null)
            val firstName = data.userdata?.first_name?.trim()
            val lastName = data.userdata?.last_name?.trim()
            val name = "$firstName $lastName"
            val content = "Click below link to book online consultation with Dr. $name.\n\n$dynamicLink"

            // With write permission the flyer is saved and shared; without it only the storage
            // permissions are requested, so the user must tap again after granting.
            if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveBitMap(
                    requireActivity(),
                    requireView().findViewById<RelativeLayout>(R.id.rlFlyer),
                    content
                )
            } else {
                requestSpecifiedPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), PermissionManager.READ_WRITE_STORAGE_PERMISSION_RC
                )
            }

            // Logged on every tap, whether or not the share went ahead.
            FirebaseEventsLogUtil.firebaseLogEvent(context!!, "share_doctor_profile_clicked")
        }
    }

    /**
     * Text-only share: a SEND chooser with the app name as subject and content as body; any
     * exception is shown as a toast.
     */
    fun shareApp(content: String?) {
        try {
            val i = Intent("android.intent.action.SEND")
            i.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name))
            i.putExtra("android.intent.extra.TEXT", content)
            i.type = "text/plain"
            startActivity(Intent.createChooser(i, "Choose one"))
        } catch (e: Exception) {
            AppUtils.showToast(activity as Context?, e.toString())
        }
    }

    /**
     * Saves the view as a JPEG in a folder named after the app under public Pictures, then starts
     * the scan-then-share step. Returns the file, or null when the folder can't be created or the
     * write fails.
     */
    private fun saveBitMap(context: Context?, drawView: View, content: String): File? {
        val file = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            getString(R.string.app_name)
        )
        // mkdirs runs only when the folder is missing; if it fails, the method returns before any
        // drawing.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.i("ATG", "Can't create directory to save the image")
                return null
            }
        }


        //pictureFile is the path to save(its a string of the path)
        val pictureFile = file.path + File.separator + "my-clinic-app-profile.jpg"
        // The file name is fixed, so each share overwrites the previous flyer image.
        val picfile = File(pictureFile)

        //this will convert the view to bitmap
        val bitmap: Bitmap = getBitmapFromView(drawView)

        try {
            picfile.createNewFile()
            // use closes the stream even if compress throws; 100 is the highest JPEG quality.
            FileOutputStream(picfile).use { fOut ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                fOut.flush()
            }
        } catch (e: IOException) {
            Log.i("TAG", "There was an issue saving the image. " + e.message)
            return null
        }
        // Sharing starts only after the file was written without an IOException.
        scanGallery(context, picfile.absolutePath, content)
        return picfile
    }


//create bitmap from view and returns it

    private fun getBitmapFromView(view: View): Bitmap {
        // The bitmap takes the view's current size, so the view must already be laid out; a zero
        // width or height makes createBitmap throw.
        val returnedBitmap = Bitmap.createBitmap(
            view.width, view
                .height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(returnedBitmap)
        // The background drawable, or plain white when there is none, is painted first so the JPEG
        // has a filled backdrop.
        val bgDrawable = view.background
        if (bgDrawable != null) {
            bgDrawable.draw(canvas)
        } else {
            canvas.drawColor(Color.WHITE)
        }
        // The view and its children are then drawn over that backdrop onto the bitmap.
        view.draw(canvas)
        return returnedBitmap
    }


// used for scanning gallery

    private fun scanGallery(context: Context?, pictureFilePath: String, content: String) {
        try {
            MediaScannerConnection.scanFile(
                context, arrayOf(pictureFilePath), null
            ) { path, uri ->
                try {
                    Intent("android.intent.action.SEND").apply {
                        putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name))
                        putExtra("android.intent.extra.TEXT", content)
                        putExtra(Intent.EXTRA_STREAM, uri)
                        type = "*/*"
                        startActivity(Intent.createChooser(this, "Choose one"))
                    }
                } catch (e: Exception) {
                    // Failures while opening the chooser are shown as a toast, while a failure
                    // starting the scan is only logged.
                    AppUtils.showToast(activity as Context?, e.toString())
                }
            }
        } catch (e: Exception) {
            Logger.log("ERROR = " + e.message)
        }
    }
}
