/*
 * Shows the doctor's stored MDCN certificate and lets them replace it with a new picture. A stored
 * PDF is shown in a WebView and anything else is loaded as an image with Glide. Picking from the
 * gallery (through onActivityResult) or from the camera (through imageCaptureLauncher) fills
 * documentPath and shows the confirm and cancel buttons. Confirm runs uploadImgAWS, which
 * compresses and uploads the file. The upload's onSuccess hands the returned URL to the presenter,
 * whose onMdcnSuccess or onMdcnFail callback ends the flow; on success the new URL is posted on
 * EventBus and the fragment pops itself.
 */
package com.solreren.doc.ui.fragments.mdcnCertificate

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.vincent.filepicker.activity.ImagePickActivity
import com.vincent.filepicker.filter.entity.ImageFile
import com.solreren.doc.R
import com.solreren.doc.callBacks.UploadPicToAWSListenera
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.login.Userdata
import com.solreren.doc.presenters.DoctorAppPresenter
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.fragments.WebFragment
import com.solreren.doc.utils.AWSUtil
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.PermissionManager
import id.zelory.compressor.Compressor
import java.io.File
import java.io.IOException
import org.greenrobot.eventbus.EventBus

/**
 * The presenter is built with this fragment, and it reports back through the overridden onError,
 * onMdcnFail and onMdcnSuccess.
 */
class MDCNViewAndUploadFragment : BaseFragment() {
    internal lateinit var root: View
    /**
     * Parsed from the saved login JSON in onCreate; its id names the upload folder, so
     * uploadImgAWS fails with a null error if it was never set.
     */
    private var userData: Userdata? = null
    private var doctorAppPresenter: DoctorAppPresenter? = null
    /**
     * Set to "image" whenever a new picture is picked and reset to empty by the cancel button.
     */
    internal var type = ""
    /**
     * Local file path of the pending replacement; empty means nothing is picked, and confirm
     * passes it straight to uploadImgAWS.
     */
    internal var documentPath = ""
    /**
     * URL of the certificate already on record, taken from the fragment arguments; cancel
     * re-displays it.
     */
    internal var mdcn_certificate: String? = ""
    /**
     * Becomes true only when the stored URL ends in "pdf"; the cancel handler uses it to choose
     * between the web viewer and the image view.
     */
    internal var isPdf: Boolean? = false
    internal var token = ""
    /**
     * URL returned by a finished upload, held here until onMdcnSuccess puts it into the posted
     * event.
     */
    internal var awspath = ""

    /**
     * Path of the file the camera app writes into. It is set before launching because the camera
     * result carries no path, so imageCaptureLauncher reads it back from here.
     */
    var currentPhotoPath: String = ""
    var currentPhotoPathUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The token is read here and later sent with the certificate update.
        token = Pref.getString("TOKEN")
        val mLoginResponseString = Pref.getString("LOGIN_DATA", null)
        userData = Gson().fromJson<Data>(mLoginResponseString, Data::class.java).userdata
        doctorAppPresenter = DoctorAppPresenterImpl(this@MDCNViewAndUploadFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_mdcnupload, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.txtTitle).text = getString(R.string.page_title_mdcn_certificate)
        requireView().findViewById<FloatingActionButton>(R.id.fabSelectOptions)?.setOnClickListener { showOptions() }
        requireView().findViewById<TextView>(R.id.btnConfirm)?.setOnClickListener { uploadImgAWS(documentPath) }
        // Cancel throws away the pending pick and shows the stored certificate again, hiding both
        // action buttons.
        requireView().findViewById<ImageView>(R.id.imgCancelUpload)?.apply {
            setOnClickListener {
                requireView().findViewById<ImageView>(R.id.imgCancelUpload)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.btnConfirm)?.visibility = View.GONE
                documentPath = ""
                type = ""
                if (isPdf!!)
                    showPdf(mdcn_certificate)
                else
                    loadImage(mdcn_certificate)
            }
        }

        requireView().findViewById<ImageView>(R.id.imgCertificateSample)?.setOnClickListener {}
        requireView().findViewById<ImageView>(R.id.imgSampleFullScreenClose)?.setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.rlMDCNSampleFullScreen)?.visibility = View.GONE
        }

        // A null, empty or literal "null" argument counts as no certificate, so the placeholder
        // icon stays and nothing is loaded.
        mdcn_certificate = arguments?.getString("mdcn_certificate")
        if (mdcn_certificate != null && mdcn_certificate != "" && mdcn_certificate != "null") {
            requireView().findViewById<ImageView>(R.id.imgCertificateIcon)?.visibility = View.GONE
            // The extension is the text after the last dot, lowercased: ".../cert.PDF" gives
            // "pdf". With no dot, lastIndexOf returns -1, so the whole string is compared.
            val ext = mdcn_certificate!!.substring(mdcn_certificate!!.lastIndexOf(".") + 1).lowercase()
            if (ext == "pdf") {
                isPdf = true
                showPdf(mdcn_certificate)
            } else loadImage(mdcn_certificate)
        }

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (fragmentManager != null) fragmentManager?.popBackStack()
        }

        // The web page is added over rootLayout and put on the back stack, so Back returns to this
        // screen.
        requireView().findViewById<TextView>(R.id.txtRemitaLink).setOnClickListener {
            fragmentManager?.beginTransaction()
                ?.add(R.id.rootLayout, WebFragment.getInstance("https://login.remita.net/remita/auto-receipt/receipt.reg", "MDCN Verification"), "mdcn")
                ?.addToBackStack(null)?.commit()
        }

        // Copies a fixed contact address to the clipboard and confirms it with a toast.
        requireView().findViewById<TextView>(R.id.txtCopyHelloDocEmaiID).setOnClickListener {
            val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Clinic Email", "info@clinic.example")
            clipboard.setPrimaryClip(clip)
            AppUtils.showToast(activity, "info@clinic.example copied")
        }
    }

    private fun showPdf(mdcnCertificate: String?) {
        requireView().findViewById<ImageView>(R.id.imgCertificate)?.visibility = View.GONE
        requireView().findViewById<WebView>(R.id.webviewCertificate)?.visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
        requireView().findViewById<WebView>(R.id.webviewCertificate)?.settings?.javaScriptEnabled = true
        // The PDF is shown through the Google Docs viewer page. Uri.encode keeps ':' and '/' as
        // they are and escapes everything else, so the certificate URL survives as the viewer's
        // url query value.
        requireView().findViewById<WebView>(R.id.webviewCertificate)?.loadUrl("http://docs.google.com/gview?embedded=true&url=${Uri.encode(mdcnCertificate!!, ":/")}")
        // The client is attached after loadUrl is called. Errors are only logged, and the spinner
        // is hidden only in onPageFinished.
        requireView().findViewById<WebView>(R.id.webviewCertificate)?.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                Logger.log(error.toString())
            }

            override fun onPageFinished(view: WebView, url: String) {
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
            }
        }
    }

    /**
     * Shows a chooser where -1 means no row is preselected. Tapping a row closes the dialog and
     * dispatches on the row's label text.
     */
    private fun showOptions() {
        val list = ArrayList<String>()
        list.add("Gallery")
        list.add("Camera")
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Select Option below")
        val arrayAdapter = ArrayAdapter<String>(requireActivity(), android.R.layout.simple_list_item_1, list)
        builder.setSingleChoiceItems(arrayAdapter, -1) { dialog, which ->
            dialog.dismiss()
            when (list[which]) {
                "Gallery" -> selectFromGallery()
                "Camera" -> captureFromCamera()
                "Pdf Upload" -> selectPDF()
            }
        }
        builder.create().show()
    }

    private fun loadImage(mdcnCertificate: String?) {
        // Returns early when the fragment is no longer attached, because requireView and
        // requireActivity would throw then.
        if (!isAdded) return
        requireView().findViewById<WebView>(R.id.webviewCertificate)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.imgCertificate)?.visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
        Glide.with(requireActivity())
            .load(mdcnCertificate)
            .listener(object : RequestListener<Drawable> {
                // Both listener methods return false, so Glide still does its own handling of the
                // target after the spinner is hidden.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                    return false
                }
            })
            .into(requireView().findViewById<ImageView>(R.id.imgCertificate)!!)
    }

    /**
     * Request code 256 must match the branch in onActivityResult. The picker is limited to one
     * image and has its own camera option turned off.
     */
    private fun selectFromGallery() {
        val intent1 = Intent(activity, ImagePickActivity::class.java)
        intent1.putExtra("IsNeedCamera", false)
        intent1.putExtra("MaxNumber", 1)
        startActivityForResult(intent1, 256)
    }

    /**
     * Registered as a property initializer so it exists before the fragment is created, which
     * registerForActivityResult requires. The returned intent is ignored, since the photo is
     * already in the file passed as EXTRA_OUTPUT.
     */
    val imageCaptureLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result?.let {
            if (it.resultCode == Activity.RESULT_OK) {
                Logger.log("ImagePicker: Image:  $currentPhotoPathUri")
                // Runs only when captureFromCamera set a URI, so a result without a prepared file
                // changes nothing.
                currentPhotoPathUri?.run {
                    Logger.log("selected image for MDCN $currentPhotoPath")
                    type = "image"
                    documentPath = currentPhotoPath
                    requireView().findViewById<TextView>(R.id.btnConfirm)?.visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imgCancelUpload)?.visibility = View.VISIBLE
                    loadImage(currentPhotoPath)
                }
            }
        }
    }

    /**
     * If AppUtils.createImageFile throws IOException, imageFile stays null and no camera is
     * launched.
     */
    private fun captureFromCamera() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            var imageFile: Pair<File, String>? = null
            try {
                imageFile = AppUtils.createImageFile(requireContext())
            } catch (ex: IOException) {
                Logger.log("Take Picture: $ex")
            }

            // Continue only if the File was successfully created
            imageFile?.let { imFile ->
                // Get the path of the file for using it to store the bitmap
                currentPhotoPath = imFile.second
                // The authority is the package name plus ".provider", which must match a
                // FileProvider declared for this app. The URI lets the camera app write into the
                // private file.
                currentPhotoPathUri = FileProvider.getUriForFile(requireContext(), "${requireContext().packageName}.provider", imFile.first)
                putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoPathUri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The launch passes this same intent, with the output URI and the read-permission
                // flag already added.
                imageCaptureLauncher.launch(this)
            }
        }
    }

    private fun selectPDF() {
        val intent1 = Intent(Intent.ACTION_GET_CONTENT)
        intent1.type = "application/pdf"
        startActivity(intent1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            256 -> {
                // The picker returns a list under "ResultPickImage". Only the first entry is used,
                // which matches the MaxNumber of 1 set in selectFromGallery.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val temp = data.getParcelableArrayListExtra<ImageFile>("ResultPickImage")
                    if (temp!!.isNotEmpty()) {
                        Logger.log("selected image for MDCN ${temp[0]!!.path}")
                        type = "image"
                        documentPath = temp[0]!!.path
                        requireView().findViewById<TextView>(R.id.btnConfirm)?.visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.imgCancelUpload)?.visibility = View.VISIBLE
                        loadImage(documentPath)
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PermissionManager.CAMERA_STORAGE_PERMISSION_RC -> {
                // flag keeps the last result read, and the loop stops at the first one that is not
                // 0 (granted). For example, [0, -1] leaves -1 and shows the notice, while [0, 0]
                // reopens the chooser. An empty array keeps -1 and also shows the notice.
                var flag = -1
                for (i in grantResults) {
                    flag = i
                    if (flag != 0) {
                        break
                    }
                }
                if (flag == 0) {
                    showOptions()
                } else if (isAdded) showMsg("Notice", "We require this permission to upload your document!")
            }
        }
    }

    /**
     * Presenter errors show a dialog and hide the spinner started by uploadImgAWS.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        messageDialogue("Message", msg)
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
    }

    private fun uploadImgAWS(path: String?) {
        // Uploads go under a folder named by the user's id, so each doctor's certificates are kept
        // apart.
        val storageFilePath = "/hello_doc/mdcncertificates/${userData!!.id}"
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE

        var file: File? = null
        if (activity != null && path != null) {
            // If compression throws, the original uncompressed file is uploaded instead.
            file = try {
                Compressor(requireActivity()).compressToFile(File(path))
            } catch (e: Exception) {
                File(path)
            }
            AWSUtil.uploadFile(
                requireActivity(),
                file!!,
                storageFilePath,
                object : UploadPicToAWSListenera {
                    // The upload may finish after the fragment is detached, so the URL is stored
                    // and sent to the presenter only while it is still added. The outcome comes
                    // back through onMdcnSuccess or onMdcnFail.
                    override fun onSuccess(url: String) {
                        Logger.log("Upload success")
                        if (isAdded) {
                            awspath = url
                            doctorAppPresenter?.updateMdcnCertificate(token, url)
                        }
                    }

                    // Upload failures are shown only while the fragment is attached; the pending
                    // pick stays, so confirm can be tried again.
                    override fun onError(error: String) {
                        if (isAdded) {
                            Logger.log(error)
                            messageDialogue("Message", error)
                            requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                        }
                    }

                    // Progress is not shown; only the spinner marks the upload.
                    override fun onProgress(percent: Float) {}
                })
        }
    }

    /**
     * The server rejected the update. The pending pick and its buttons are left in place so the
     * user can retry.
     */
    override fun onMdcnFail(mobileMsg: String) {
        super.onMdcnFail(mobileMsg)
        messageDialogue("Failed", mobileMsg)
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
    }

    /**
     * Clears the pending-pick controls, posts the new URL saved in awspath for EventBus
     * subscribers, and then leaves the screen.
     */
    override fun onMdcnSuccess(mobileMsg: String) {
        super.onMdcnSuccess(mobileMsg)
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.imgCancelUpload)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.btnConfirm)?.visibility = View.GONE
        messageDialogue("Success", mobileMsg)
        val mdcn = MDCNNewUrl()
        mdcn.mdcn_certificate = awspath
        EventBus.getDefault().post(mdcn)
        if (fragmentManager != null) fragmentManager?.popBackStack()
    }

    /**
     * Event payload posted on EventBus. Because it is an inner class, each instance also holds a
     * reference to this fragment.
     */
    inner class MDCNNewUrl {
        var mdcn_certificate: String? = null
    }
}
