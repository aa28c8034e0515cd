/*
 * Shows a swipeable list of health check packages for one center and gender, and lets the user
 * book one of them or view or download a PDF that describes the plans. The presenter fetches the
 * packages when the view is created, and its callbacks fill healthPackageList, which backs the
 * ViewPager. The action button, card taps and bus events all lead into bookTest, which turns a
 * package into an ExternalPatientModel and opens AddExternalPatientFragment. The info icon opens
 * the PDF in a WebFragment on tap. A long press downloads the PDF through Retrofit, after a
 * storage permission check, and hands it to an external viewer.
 */
package com.solreren.doc.ui.fragments.healthPackages

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.bookTest.BookedTestModel
import com.solreren.doc.data.network.models.healthPackages.HealthPackageList
import com.solreren.doc.data.network.models.healthPackages.HealthPackageRequest
import com.solreren.doc.events.SimpleBulletPointerEvent
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.WebFragment
import com.solreren.doc.ui.fragments.addExtranalPatient.ExternalPatientModel
import com.solreren.doc.ui.fragments.addExtranalPatient.submit.AddExternalPatientFragment
import com.solreren.doc.ui.fragments.dashboard.FixedSpeedScroller
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.PermissionManager
import com.solreren.doc.utils.SimpleBulletPointerAdapter
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.apache.commons.io.IOUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Must be created through getInstance, because onCreateView and bookTest force-unwrap the gender,
 * center id, center type and source that are read from its arguments.
 */
class HealthPackageFragment : NewBaseFragment(), HealthPackageView {

    lateinit var root: View
    private var healthPackagePresenter: HealthPackagePresenter<HealthPackageView>? = null

    /**
     * Rebuilt on each bookTest call, so it only ever holds the one package being booked.
     */
    private var bookedTestModels = ArrayList<BookedTestModel>()
    /**
     * Grows only through appends in onGetHealthPackageListSuccess, and its index order is the
     * pager's page order, which the action button relies on.
     */
    private var healthPackageList = ArrayList<HealthPackageList>()
    private var token: String? = ""
    private var gender: String? = ""
    private var centerID: String? = ""
    private var centerType: String? = ""
    private var fromSrc: String? = ""
    /**
     * Holds the discounted rate of the package being booked, and bookTest sends it as the total
     * amount.
     */
    private var totalRate: Float? = 0f

    companion object {
        /**
         * If the doc.stub.url system property is set, the downloads folder is built under that
         * value; otherwise a fixed default host is used. The PDF file name is then appended.
         */
        val PLAN_URL = (System.getProperty("doc.stub.url")?.let { "$it/downloads/" } ?: "https://healthapp.example/downloads/") + "Health-Packages.pdf"
        /**
         * Packs the four values under the keys that onCreate reads back, so a fragment made this
         * way always has non-null arguments.
         */
        fun getInstance(
            gender: String, centerId: String,
            centerType: String, from: String
        ): HealthPackageFragment {
            val bundle = Bundle()
            bundle.run {
                putString("GENDER", gender)
                putString("CENTER_ID", centerId)
                putString("CENTER_TYPE", centerType)
                putString("FROM", from)
            }
            val fragment = HealthPackageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var adapter: ViewPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the stored token once per creation.
        token = Pref.getString("TOKEN")
        gender = arguments?.getString("GENDER")
        centerID = arguments?.getString("CENTER_ID")
        // The default "diagnostic" applies only when the CENTER_TYPE key is missing, which never
        // happens for fragments made by getInstance.
        centerType = arguments?.getString("CENTER_TYPE", "diagnostic")
        fromSrc = arguments?.getString("FROM")
        // The presenter is created and attached before onCreateView runs, so the list request
        // below always has a presenter to go through.
        healthPackagePresenter = HealthPackagePresenter()
        healthPackagePresenter?.onAttach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_health_package, container, false)

        // Starts the package fetch before the view is returned, and the result comes back through
        // onGetHealthPackageListSuccess or onGetHealthPackageListFailure.
        val request = HealthPackageRequest()
        request.gender = gender!!
        request.center_id = centerID!!
        healthPackagePresenter?.getHealthPackageList(request)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.txtTitle)?.text = getString(R.string.page_title_health_check_plans)

        requireView().findViewById<ImageView>(R.id.imgOther)?.setImageResource(R.drawable.ic_information)

        // Clears any patient name stored by an earlier booking, so the booking flow started from
        // here starts with an empty name.
        Pref.putString(Constants.SP_BOOK_TEST_PATIENT_NAME, "")
        requireView().findViewById<ImageView>(R.id.imgOther)?.visibility = View.VISIBLE
        // The progress bar stays visible until one of the list callbacks hides it.
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
        // The button stays hidden until the fetch returns at least one package, so its handler
        // never indexes an empty list.
        requireView().findViewById<Button>(R.id.btnAction)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            fragmentManager?.popBackStack()
        }

        requireView().findViewById<ImageView>(R.id.imgOther).setOnClickListener {
            FirebaseEventsLogUtil.firebaseLogEvent(requireContext(), "health_check_plan_pdf_clicked")
            val pdfLink = PLAN_URL
            // Wraps the PDF address in an online document viewer link, so WebFragment can render
            // the PDF inline instead of downloading it.
            val url = Uri.parse("http://drive.google.com/viewerng/viewer?embedded=true&url=$pdfLink").toString()
            fragmentManager!!.beginTransaction().add(
                R.id.rootLayout, WebFragment.getInstance(
                    url,
                    "Health Check Plans"
                )
            ).addToBackStack(null).commit()
        }

        // Checks only the write permission but requests both. The lambda returns true to consume
        // the long press, so the tap handler that opens the viewer does not also run.
        requireView().findViewById<ImageView>(R.id.imgOther).setOnLongClickListener {
            val permissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                this.downloadReport(Uri.parse(PLAN_URL))
            } else {
                this.requestSpecifiedPermissions(
                    permissions,
                    PermissionManager.READ_WRITE_STORAGE_PERMISSION_RC
                )
            }
            true
        }

        requireView().findViewById<Button>(R.id.btnAction).setOnClickListener {
            val position =
                requireView().findViewById<ViewPager>(R.id.healthPackagePager).currentItem
            // The current page index maps straight into healthPackageList because the adapter was
            // built from that same list in the same order.
            val packageItem = healthPackageList[position]
            bookTest(packageItem)
        }
    }

    override fun onGetHealthPackageListSuccess(data: ArrayList<HealthPackageList>) {
        // The response can arrive after the fragment has been detached, and requireView would then
        // throw, so nothing is touched unless the fragment is added.
        if (isAdded) {
            if (data.size > 0) {
                requireView().findViewById<Button>(R.id.btnAction)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<Button>(R.id.btnAction)?.visibility = View.GONE
            }
            // Appends rather than replaces, and then rebuilds the adapter around the whole list.
            healthPackageList.addAll(data)
            setViewPager()
            requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        }
    }

    override fun onGetHealthPackageListFailure(mobileMsg: String) {
        Logger.log("Error - $mobileMsg")
        if (isAdded) {
            requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
            // Shows the server's mobileMsg text to the user as is.
            showMsg("Message", mobileMsg)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PermissionManager.READ_WRITE_STORAGE_PERMISSION_RC) {
            // Only the first result is checked, and it belongs to WRITE_EXTERNAL_STORAGE, the
            // first entry in the array requested in the long-press handler.
            if ((grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                this.downloadReport(Uri.parse(PLAN_URL))
            } else {
                showMsg("Notice", "We require this permission to download this document!")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registration is tied to the resumed state, so SimpleBulletPointerEvent starts a booking
        // only while this fragment is in the foreground.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    private fun setViewPager() {
        // A new adapter is built on every successful fetch, and it holds a reference to the live
        // healthPackageList rather than a copy.
        adapter = ViewPagerAdapter(requireActivity(), healthPackageList, this)

        requireView().findViewById<ViewPager>(R.id.healthPackagePager).adapter = adapter
        requireView().findViewById<ViewPager>(R.id.healthPackagePager).clipToPadding = false
        // The 80-pixel side padding together with clipToPadding = false lets the edges of the
        // neighbouring pages show beside the current card.
        requireView().findViewById<ViewPager>(R.id.healthPackagePager).setPadding(80, 0, 80, 0)
        requireView().findViewById<ViewPager>(R.id.healthPackagePager).pageMargin = 40
        // Passing true lets the dot tabs follow later adapter changes as well as the current page.
        requireView().findViewById<TabLayout>(R.id.tabDots)
            .setupWithViewPager(requireView().findViewById(R.id.healthPackagePager), true)

        // Swap the pager's private scroller for one with a fixed scroll duration
        val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
        // The field is private, so it must be made accessible before the assignment below;
        // otherwise the reflective set throws IllegalAccessException.
        mScroller.isAccessible = true
        val scroller = FixedSpeedScroller(context!!, LinearInterpolator(), 200)
        mScroller[requireView().findViewById<ViewPager>(R.id.healthPackagePager)] = scroller

        // All three callbacks are empty, so this listener has no effect on paging.
        requireView().findViewById<ViewPager>(R.id.healthPackagePager).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            }
        )
    }


    /**
     * Each page is one inflated card, and the page view itself is the key object that the pager
     * passes back to isViewFromObject and destroyItem.
     */
    class ViewPagerAdapter(
        private val mContext: Context,
        private val list: ArrayList<HealthPackageList>,
        internal var fragment: HealthPackageFragment
    ) : PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val data = list[position]
            val inflater = LayoutInflater.from(container.context)
            val layout =
                inflater.inflate(R.layout.item_health_package, container, false)

            val cv_main = layout.findViewById<View>(R.id.cv_main) as CardView
            val ll_header = layout.findViewById<View>(R.id.ll_header) as LinearLayout
            val txt_package_name = layout.findViewById<View>(R.id.txt_package_name) as TextView
            val txt_package_price = layout.findViewById<View>(R.id.txt_package_price) as TextView
            val rv_instruction = layout.findViewById<View>(R.id.rv_instruction) as RecyclerView
            val ll_body = layout.findViewById<View>(R.id.ll_body) as LinearLayout

            val packageName = data.name!!
            // Cycles through seven header colours by position, so position 9 gives 9 % 7 = 2 and
            // uses color10. The else branch is reached only for a negative position.
            val color = when (position % 7) {
                0 -> R.color.color8
                1 -> R.color.color9
                2 -> R.color.color10
                3 -> R.color.color11
                4 -> R.color.color12
                5 -> R.color.color16
                6 -> R.color.color15
                else -> R.color.color8
            }
            ll_header.setBackgroundColor(ContextCompat.getColor(mContext, color))

            txt_package_name.text = packageName
            // The price is formatted from the discounted rate, not from a list price.
            txt_package_price.text =
                AppUtils.getDefaultPriceFormat(
                    mContext.resources,
                    data.discounted_rate.toString(),
                    true
                )

            val tests = data.test
            val content = ArrayList<String>()
            // With no tests, the instruction list gets no layout manager or adapter and stays
            // empty.
            if (!tests.isNullOrEmpty()) {
                for (test in tests) {
                    content.add(test.name)
                }

                Logger.log("Size is " + content.size)
                rv_instruction.layoutManager = LinearLayoutManager(container.context)
                rv_instruction.adapter = SimpleBulletPointerAdapter(mContext, content, data)
            }

            // Tapping the card, the body or the list area books this page's package directly,
            // which gives the same result as the action button.
            cv_main.setOnClickListener {
                fragment.bookTest(data)
            }

            ll_body.setOnClickListener {
                fragment.bookTest(data)
            }

            rv_instruction.setOnClickListener {
                fragment.bookTest(data)
            }

            (container as ViewPager).addView(layout)
            // The key returned here is the inflated view, so isViewFromObject matches a page to
            // its key by identity.
            return layout
        }

        override fun getCount(): Int {
            return list.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // The cast holds when the root of item_health_package is a CardView, since the key is
            // the view that instantiateItem inflated.
            return view == `object` as CardView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as CardView)
        }

    }

    /**
     * Builds a single-item booking from the package, sorts it into the test or profile JSON list,
     * adds any outside-lab charge and opens the patient form.
     */
    private fun bookTest(data: HealthPackageList) {
        bookedTestModels = ArrayList()
        totalRate = data.discounted_rate

        val calendar = Calendar.getInstance()
        // The booking date is today in day-month-year form, for example 05-03-2024, using the
        // device's default locale.
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val currentDate = sdf.format(calendar.time)


        bookedTestModels.add(
            BookedTestModel(
                data.name!!,
                data.id!!,
                data.discounted_rate?.toString()!!,
                currentDate,
                data.type!!,
                data.is_outside_lab,
                data.total_outside_lab_amount,
                data.lab_id
            )
        )

        Logger.log("test json= ${Gson().toJson(bookedTestModels)}")
        val testList = ArrayList<BookedTestModel>()
        val profileList = ArrayList<BookedTestModel>()
        (0 until bookedTestModels.size).forEach {
            // The type match ignores case, so "Test" and "TEST" both count, and any type other
            // than test or profile goes into neither list.
            if (bookedTestModels[it].type.equals("test", true)) {
                testList.add(bookedTestModels[it])
            } else if (bookedTestModels[it].type.equals("profile", true)) {
                profileList.add(bookedTestModels[it])
            }
        }

        // Keeping only one entry per lab_id means each outside lab's charge is added once, even
        // when several items come from the same lab.
        val bookedTestModelsUnique: List<BookedTestModel> = bookedTestModels
            .distinctBy { it.lab_id }
        var extraCharges = 0F
        for (bookedTestModel in bookedTestModelsUnique) {
            if (bookedTestModel.is_outside_lab == 1) {
                // An outside-lab entry must carry a non-null charge, or the unwrap throws.
                extraCharges += bookedTestModel.outside_lab_charge!!
            }
        }

        val externalPatientModel = ExternalPatientModel()
        externalPatientModel.profile = Gson().toJsonTree(profileList).asJsonArray.toString()
        externalPatientModel.test = Gson().toJsonTree(testList).asJsonArray.toString()
        if (extraCharges > 0) {
            // Truncates toward zero, so a charge of 150.75 is sent as 150. Both the amount and its
            // reason are left unset when there is no charge.
            externalPatientModel.other_amount = extraCharges.toInt()
            externalPatientModel.other_amount_reason = getString(R.string.request_other_charges_reason)
        }
        externalPatientModel.test_total_amount = totalRate.toString()
        externalPatientModel.center_id = centerID!!
        externalPatientModel.type = centerType!!

        val fragment = AddExternalPatientFragment()
        fragment.setTests(externalPatientModel, gender!!)
        fragment.setFromSrc(fromSrc!!)
        // commitAllowingStateLoss lets the transaction go through even after the host's state has
        // been saved, at the cost of losing it on restore. The entry is added over rootLayout, not
        // put in place of this fragment.
        fragmentManager!!.beginTransaction().add(R.id.rootLayout, fragment)
            .addToBackStack("addExternalPatient").commitAllowingStateLoss()
    }

    private fun downloadReport(uri: Uri) {
        // A null fragmentManager means the fragment is no longer attached, and the download is
        // then skipped without any message.
        if (fragmentManager != null) {
            FirebaseEventsLogUtil.firebaseLogEvent(requireContext(), "health_check_plan_pdf_download")
            val docUrl: String = uri.toString()
            download(docUrl)
        }
    }

    private fun download(url: String) {
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
        // The full PDF URL overrides ServerAPI's base URL through @Url. Retrofit delivers the
        // callbacks on the main thread, so views can be changed inside them.
        ServerAPI.retrofit.create(ServerAPI::class.java).download(url).enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // The view can be gone by the time the response arrives, so every callback returns
                // early instead of calling requireView.
                if (view == null) return
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                if (!response.isSuccessful || response.body() == null) {
                    AppUtils.showToast(activity, "Download failed: ${response.code()}")
                    return
                }

                try {
                    // Saves to a fixed file in a healthapp folder under the public Downloads
                    // directory, so each download overwrites the previous one.
                    val path = File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            .toString() + "/healthapp/"
                    )
                    path.mkdirs()
                    val file = File(path, "health_care_plan.pdf")
                    FileOutputStream(file).use { fileOutputStream ->
                        IOUtils.write(
                            response.body()?.bytes(), fileOutputStream
                        )
                    }
                    openPdfFile(file)
                } catch (e: Exception) {
                    AppUtils.showToast(activity, e.toString())
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                if (view == null) return
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                AppUtils.showToast(activity, t.toString())
            }
        })
    }

    interface ServerAPI {
        @GET
        fun download(@Url fileUrl: String?): Call<ResponseBody?>

        companion object {
            // The five-minute limits on connect, read and write let slow downloads of large files
            // finish instead of timing out.
            private val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .build()
            // Retrofit requires the base URL to end in a slash, and both branches here end in one.
            private val BASE_URL = System.getProperty("doc.stub.url")?.let { "$it/downloads/" } ?: "https://healthapp.example/downloads/"

            // Built once when the companion object is first used, then shared by every download
            // call.
            val retrofit: Retrofit = Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
    }

    private fun openPdfFile(pdffile: File) {
        // The authority is the app's package name followed by ".provider", and it must match a
        // FileProvider declared by the app. Otherwise getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            requireContext(),
            requireContext().applicationContext.packageName + ".provider",
            pdffile
        )
        Log.d("PATH", "openPdfFile: $uri")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Gives the receiving viewer read access to the content URI, since the file itself is not
        // readable by other apps.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "application/pdf")
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AppUtils.showToast(activity, "PDF file viewer not available")
        }
    }

    /**
     * Delivered on the main thread, which bookTest needs because it commits a fragment
     * transaction.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SimpleBulletPointerEvent) {
        this@HealthPackageFragment.bookTest(event.healthPackageItem)
    }
}
