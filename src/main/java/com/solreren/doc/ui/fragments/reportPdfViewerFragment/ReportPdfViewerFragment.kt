/*
 * Fetches a PDF report from the URL in the fragment's arguments, writes it to a fixed file under
 * the public Downloads folder, and hands it to an external PDF viewer through a FileProvider
 * content URI. getInstance packs the URL and title into the arguments bundle, and onCreate reads
 * them back into fields. onViewCreated shows the title, turns the spinner on and starts the
 * download right away. The Retrofit callback turns the spinner off on every outcome and shows any
 * failure as a toast.
 */
package com.solreren.doc.ui.fragments.reportPdfViewerFragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.FileProvider
import com.solreren.doc.R
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.utils.AppUtils
import java.io.File
import java.io.FileOutputStream
import kotlinx.android.synthetic.main.fragment_report_pdfviewer.*
import okhttp3.ResponseBody
import org.apache.commons.io.IOUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

class ReportPdfViewerFragment : BaseFragment() {
    private var url: String? = null
    private var titlte: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! throws if the fragment was not built through getInstance; a missing key just
        // leaves the field null.
        url = arguments!!.getString("URL")
        titlte = arguments!!.getString("TITLE")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        txtTitle.text = titlte
        // This spinner is cleared by the download callbacks, not by the refresh gesture.
        swipeRefresh.isRefreshing = true
        download()

        registerEvents()
        imgMenu.setOnClickListener { fragmentManager?.popBackStack() }

    }

    private fun registerEvents() {

        // Pulling to refresh only hides the indicator; it does not start another download.
        swipeRefresh.setOnRefreshListener {
            swipeRefresh.isRefreshing = false
        }
    }

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_report_pdfviewer, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Clears the spinner once a WebView page finishes loading and leaves URL handling to the
     * default behaviour.
     */
    private inner class MyBrowser : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            swipeRefresh.isRefreshing = false
        }
    }

    private fun loadURL() {
        val directory = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/hellodoc/")
        directory.mkdirs()
        File(directory, "report.pdf")
    }

    // Saves the report to Downloads/hellodoc/report.pdf and opens it in an external viewer
    fun download() {
        // A new service proxy is built on each call from the single shared Retrofit instance.
        val downloadService = ServerAPI.retrofit.create(ServerAPI::class.java)
        // enqueue runs the request off the main thread, and Retrofit delivers these callbacks on
        // the Android main thread, so the views can be touched here.
        downloadService.downlload(url).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                swipeRefresh.isRefreshing = false
                try {

                    val directory = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/hellodoc/")
                    directory.mkdirs()
                    val file = File(directory, "report.pdf")

                    val body = response.body()
                    // A non-2xx status or an empty body shows the HTTP status message and skips
                    // the write, so any earlier report.pdf is left unchanged.
                    if (!response.isSuccessful || body == null) {
                        AppUtils.showToast(activity as Context?, response.message())
                        return
                    }

                    val fileOutputStream = FileOutputStream(file)
                    // The whole body is read into memory before writing. FileOutputStream
                    // truncates the existing file, and use closes the stream even if the write
                    // throws.
                    fileOutputStream.use { IOUtils.write(body.bytes(), it) }

                    val intent = Intent(Intent.ACTION_VIEW)
                    // The authority is the package name plus ".provider". If no FileProvider with
                    // that authority covers this path, getUriForFile throws
                    // IllegalArgumentException, which the catch below turns into a toast.
                    intent.setDataAndType(FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".provider", file), "application/pdf")
                    // Without this grant the viewer app could not read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(intent)
                } catch (e: Exception) {
                    // This also catches the case where no installed app can view application/pdf.
                    AppUtils.showToast(activity as Context?, e.toString())
                }
            }

            // Called for transport failures such as no connection or a timeout, not for HTTP error
            // statuses.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                swipeRefresh.isRefreshing = false
                AppUtils.showToast(activity as Context?, t.toString())
            }
        })
    }

    interface ServerAPI {

        @GET
        fun downlload(@Url fileUrl: String?): Call<ResponseBody>

        companion object {
            // The base URL comes from the doc.stub.url system property with "/files/" appended
            // when the property is set, otherwise from the fixed host.
            val retrofit: Retrofit = Retrofit.Builder()
                    .baseUrl(System.getProperty("doc.stub.url")?.let { "$it/files/" } ?: "http://reports.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
        }
    }

    companion object {
        /**
         * This is the only shown way to supply the URL and TITLE keys that onCreate requires.
         */
        fun getInstance(url: String, title: String): ReportPdfViewerFragment {
            val fragment = ReportPdfViewerFragment()
            val bundle = Bundle()
            bundle.putString("URL", url)
            bundle.putString("TITLE", title)
            fragment.arguments = bundle
            return fragment
        }
    }
}
