/*
 * Gives every DoctorAppFragmentsMVP result an empty default, so a screen overrides only the
 * results it waits for, and adds helpers for message dialogs, runtime permissions and downloads. A
 * download goes through downloadAndOpen, which is shared with NewBaseFragment. It shows the
 * progress bar on the calling thread and enqueues an OkHttp request. The file is written on
 * OkHttp's background thread. Every view change, toast and viewer launch is then posted back to
 * the main looper. The download keeps no state in the fragment, so it is read again only when the
 * posted block runs, and it may have been detached by then.
 */
package com.solreren.doc.ui.base.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.google.gson.JsonElement
import com.solreren.doc.data.network.models.PatientReferralData
import com.solreren.doc.data.network.models.addExternalPaient.AddExternalPatientResponse
import com.solreren.doc.data.network.models.availableDates.AvailableDatesList
import com.solreren.doc.data.network.models.bankDetails.AccountHolderData
import com.solreren.doc.data.network.models.bankDetails.BankDetailsData
import com.solreren.doc.data.network.models.bookingHistory.BookingHistoryList
import com.solreren.doc.data.network.models.bookingHistoryDetails.HistoryDetailsData
import com.solreren.doc.data.network.models.businessByMonth.MonthListData
import com.solreren.doc.data.network.models.centerList.CenterList
import com.solreren.doc.data.network.models.dashboard.DashBoardData
import com.solreren.doc.data.network.models.emergencySupport.EmergencyContact
import com.solreren.doc.data.network.models.healthPackages.HealthPackageList
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.membershipDetails.MembershipData
import com.solreren.doc.data.network.models.monthlyEarningsDetails.MonthlyEarningsList
import com.solreren.doc.data.network.models.myClubHealthies.HealthiesList
import com.solreren.doc.data.network.models.myClubHealthies.myClubHealthiesData.MyClubHealthiesList
import com.solreren.doc.data.network.models.myFamily.MyFamilyDataResponse
import com.solreren.doc.data.network.models.quiz.ModelQuizDetailsResponse
import com.solreren.doc.data.network.models.quiz.QuizList
import com.solreren.doc.data.network.models.relationlist.RelationList
import com.solreren.doc.data.network.models.specialityList.SpecialityListdetail
import com.solreren.doc.data.network.models.testList.TestListData
import com.solreren.doc.data.network.models.testReports.TestReport
import com.solreren.doc.data.network.models.testReports.testReportsDetails.PatientTestDetails
import com.solreren.doc.data.network.models.wallet.weekly.WeeklyWalletData
import com.solreren.doc.data.network.models.zones.ZoneList
import com.solreren.doc.ui.base.activity.DoctorActivitesMVP
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment
import com.solreren.doc.utils.AppUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.ArrayList

/**
 * Base for screens that take their results from DoctorAppPresenterImpl. Every result does nothing
 * until a subclass overrides it; an auth failure is handed to the host activity, which logs out.
 */
open class BaseFragment : Fragment(), DoctorAppFragmentsMVP {

    /**
     * The as? cast and ?. call mean that if the fragment has no activity, or the host does not
     * implement DoctorActivitesMVP, the auth failure is dropped. Subclasses that override this
     * should call super to keep the logout.
     */
    override fun onAuthFail() {
        (activity as? DoctorActivitesMVP)?.onAuthFail()
    }

    override fun onGetUserProfileResponse(data: Data) {
    }

    /**
     * The empty default means a screen that does not override this shows nothing on failure and
     * ends no loading state.
     */
    override fun onError(msg: String) {
    }

    override fun onCancelPatientTestBookingSuccess(mobileMsg: String) {
    }

    override fun onCancelPatientTestBookingFailure(mobileMsg: String) {
    }

    override fun onGetHealthPackageListSuccess(data: ArrayList<HealthPackageList>) {
    }

    override fun onGetHealthPackageListFailure(mobileMsg: String) {
    }

    override fun onGetMyFamilyResponse(data: MyFamilyDataResponse) {
    }

    override fun onGetDashBoardDataResponse(body: DashBoardData) {
    }

    override fun onGetSupportResponse(emergencyContacts: ArrayList<EmergencyContact>) {
    }

    override fun onSaveMemberResponse(body: JsonElement) {
    }

    override fun onCreateEyeCareVisit(body: JsonElement) {
    }

    override fun onGetWeeklyTransactionResponse(data: WeeklyWalletData) {
    }

    override fun onProfileUpdateResponse(body: Data) {
    }

    override fun onGetReferralsResponse(data: ArrayList<PatientReferralData>) {
    }

    override fun onZonesResponse(data: ArrayList<ZoneList>) {
    }

    override fun onAvailableDatesResponse(data: ArrayList<AvailableDatesList>) {
    }

    override fun onVisitScheduledResponse(body: JsonElement) {
    }

    override fun onGetTestListResponse(list: TestListData) {
    }

    override fun onPostTestResponse(mobile_msg: String) {
    }

    override fun onGetUpdatedWalletBalanceResponse(data: JsonElement) {
    }

    override fun onGetBookingHistoryResponse(data: ArrayList<BookingHistoryList>) {
    }

    override fun onAddExternalPatient(body: AddExternalPatientResponse) {
    }

    override fun onGetRelationResponse(list: ArrayList<RelationList>) {
    }

    override fun onGetRelationSpeciality(listdetails: ArrayList<SpecialityListdetail>) {
    }

    override fun onQuizList(list: ArrayList<QuizList>) {
    }

    override fun onGetMonthylEarningsDetails(listDetails: ArrayList<MonthlyEarningsList>) {
    }

    override fun onGetHealthiesData(list: ArrayList<HealthiesList>) {
    }

    override fun onUpdateBankDetailsSuccess(message: String) {
    }

    override fun onGetCenterList(list: ArrayList<CenterList>) {
    }

    override fun onGetMyHealthiesData(listDetails: MyClubHealthiesList) {
    }

    override fun onGetPatientTestReports(data: ArrayList<TestReport>) {
    }

    override fun onQuizDetials(modelQuizDetailsResponse: ModelQuizDetailsResponse) {
    }

    override fun onGetMonthWiseBusinessData(listDetails: MonthListData) {
    }

    override fun onGetPatientTestReportsDetails(testDetails: PatientTestDetails) {
    }

    override fun onGetMembershipDetails(data: ArrayList<MembershipData>) {
    }

    override fun onGetHistoryDetailsResponse(data: HistoryDetailsData) {
    }

    override fun onGetOverAllWeekWalletResponse(data: WeeklyWalletData, offset: String) {
    }

    override fun onGetBankDetails(details: BankDetailsData) {
    }

    override fun onSetBankDetails(details: BankDetailsData) {
    }

    override fun onGetAccountHolderData(accountHolderData: AccountHolderData) {
    }

    override fun onAccoutNameResolutionFailed(mobileMsg: String) {
    }

    override fun onMdcnFail(mobileMsg: String) {
    }

    override fun onMdcnSuccess(mobileMsg: String) {
    }

    /**
     * Title and text travel to the dialog under the TITLE and MSG argument keys.
     */
    fun messageDialogue(title: String, msg: String) {
        // A new dialog is built on each call. Two quick calls add two dialogs under the same tag
        // instead of replacing one.
        val messageDialogFragment = CommonMessageDialogFragment()
        val argument = Bundle()
        argument.putString("TITLE", title)
        argument.putString("MSG", msg)
        messageDialogFragment.arguments = argument
        // fragmentManager is null while the fragment is not attached, and then the message is
        // dropped. The !! below relies on this check, because a property getter is not smart-cast.
        if (fragmentManager != null) {
            messageDialogFragment.show(fragmentManager!!, "dialogFrag")
        }
    }

    /**
     * Same name and signature as NewBaseFragment.showMsg, so subclasses of either base call it the
     * same way.
     */
    fun showMsg(title: String, msg: String) {
        messageDialogue(title, msg)
    }

    /**
     * Same rule as in BaseActivity: devices below API 23 count as granted.
     */
    fun checkPermission(permission: String): Boolean {
        // requireContext throws if the fragment is detached. The || order still runs
        // checkSelfPermission on old devices, but on API 22, for example, the result is true
        // regardless.
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
    }

    /**
     * The result comes back to this fragment's onRequestPermissionsResult.
     */
    fun requestSpecifiedPermissions(permissions: Array<String>, requestCode: Int) {
        // Below API 23 nothing is requested and no callback arrives, so callers check
        // checkPermission first; it already returns true there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode)
        }
    }

    /**
     * The bar is non-null here, but downloadAndOpen also accepts null for callers without one.
     */
    fun download(url: String, progressBar: ProgressBar) {
        downloadAndOpen(this, url, progressBar)
    }
}

/**
 * Saves the file at url in the public Downloads folder under its own name and opens it in a
 * viewer. The progress bar shows while the file loads. Callers hold the storage permission.
 */
internal fun downloadAndOpen(fragment: Fragment, url: String, progressBar: ProgressBar?) {
    // Set before the request starts, on the caller's thread, which is expected to be the main
    // thread.
    progressBar?.visibility = View.VISIBLE
    // OkHttp runs both callbacks off the main thread, so all UI work below goes through this
    // handler.
    val mainHandler = Handler(Looper.getMainLooper())
    // A new client is built for each download; no connection pool or settings are shared between
    // calls.
    OkHttpClient().newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            mainHandler.post {
                progressBar?.visibility = View.GONE
                AppUtils.showToast(fragment.activity, e.toString())
            }
        }

        override fun onResponse(call: Call, response: Response) {
            // These are written on the background thread before the post and read inside the
            // posted block. error non-null means the file must not be used.
            var file: File? = null
            var error: String? = null
            try {
                response.use {
                    // A non-2xx answer is turned into an error. For example, a 404 shows the toast
                    // "java.io.IOException: HTTP 404".
                    if (!it.isSuccessful) throw IOException("HTTP " + it.code)
                    val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    // The mkdirs result is ignored; if the folder cannot be made, opening the
                    // output stream throws and lands in error.
                    directory.mkdirs()
                    // Uses the last non-empty path segment of the request that produced this
                    // response, without the query. For example, ".../reports/a1.pdf" gives
                    // "a1.pdf", while a URL ending in "/" with no other segment falls back to
                    // "report.pdf". An existing file of that name is overwritten.
                    val name = it.request.url.pathSegments.lastOrNull { segment -> segment.isNotEmpty() } ?: "report.pdf"
                    file = File(directory, name)
                    // The inner use closes the file stream, and the outer response.use closes the
                    // body.
                    file!!.outputStream().use { out -> it.body!!.byteStream().copyTo(out) }
                }
            } catch (e: Exception) {
                // Any exception, including a storage SecurityException, becomes the toast text
                // instead of crashing the callback thread.
                error = e.toString()
            }
            mainHandler.post {
                progressBar?.visibility = View.GONE
                // If the fragment was detached while downloading, only the bar is hidden; no toast
                // or viewer follows.
                val context = fragment.context ?: return@post
                if (error != null) {
                    AppUtils.showToast(context, error)
                    return@post
                }
                // The authority is this package name plus ".provider", as declared in the manifest.
                val uri = FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", file!!)
                // The extension is lowercased before lookup, so "A.PDF" maps like "a.pdf". No
                // extension, or an unknown one, falls back to application/pdf.
                val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file!!.extension.lowercase()) ?: "application/pdf"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(uri, type)
                // Without this flag the viewer app could not read the content URI from the
                // FileProvider.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                try {
                    fragment.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // The same text is shown whatever the file type is.
                    AppUtils.showToast(context, "PDF file viewer not available")
                }
            }
        }
    })
}
