/*
 * Picks a cover image and a PDF, checks the form, then runs one chained upload and hands the
 * result to the presenter. coverPath and bookPath are filled only in onActivityResult; upload()
 * reads them along with the stored login data. The cover upload runs first, the book upload starts
 * only after the cover's URL arrives, and the presenter is called only once both URLs are set.
 * While this runs, the upload button stays disabled. Any failure, whether from AWS or the
 * presenter, turns the button back on and shows the error. Success reports back through
 * onReferenceBookUploadBookSuccess.
 */
package com.solreren.doc.ui.fragments.referencebooks

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.vincent.filepicker.activity.ImagePickActivity
import com.vincent.filepicker.filter.entity.ImageFile
import com.solreren.doc.R
import com.solreren.doc.callBacks.UploadPicToAWSListenera
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.referencebooks.ReferenceBooksData
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.utils.AWSUtil
import com.solreren.doc.utils.FetchPath
import com.solreren.doc.utils.Logger
import id.zelory.compressor.Compressor
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * Form to share a reference book: a title, a description, a cover image and the book's PDF. The
 * cover and the PDF go to AWS S3 first, then their URLs are posted with the form
 * (POST_UPLOAD_REFERENCE_BOOK). On success the books list is told to reload and this screen
 * closes.
 */
class ReferenceBooksUploadFragment : NewBaseFragment(), ReferenceBookUploadView {

    /**
     * Created and attached in onCreate; it answers through onReferenceBookUploadBookSuccess and
     * onReferenceBookUploadBookFail.
     */
    private var referenceBooksUploadPresenter: ReferenceBooksUploadPresenterImpl<ReferenceBookUploadView>? = null
    /**
     * Logged-in user parsed from the LOGIN_DATA JSON. upload() and uploadFile() dereference its
     * userdata with !!, so both need a stored login.
     */
    private var data: Data? = null
    /**
     * Null until the user picks a file; upload() refuses to start while either path is null.
     */
    private var coverPath: String? = null
    private var bookPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        referenceBooksUploadPresenter = ReferenceBooksUploadPresenterImpl()
        referenceBooksUploadPresenter?.onAttach(this)
        data = Gson().fromJson(Pref.getString("LOGIN_DATA", null), Data::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reference_books_upload, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.txtTitle).text = getString(R.string.page_title_upload_reference_book)
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }
        requireView().findViewById<ImageView>(R.id.imgCover).setOnClickListener { selectCover() }
        requireView().findViewById<TextView>(R.id.txtBookFile).setOnClickListener { selectBook() }
        requireView().findViewById<Button>(R.id.btnUpload).setOnClickListener { upload() }
    }

    private fun selectCover() {
        val intent = Intent(activity, ImagePickActivity::class.java)
        // The picker offers no camera, only existing images.
        intent.putExtra("IsNeedCamera", false)
        // One cover only, so the result list is read at index 0.
        intent.putExtra("MaxNumber", 1)
        startActivityForResult(intent, REQUEST_COVER)
    }

    private fun selectBook() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "application/pdf"
        // The system picker is limited to PDF documents.
        startActivityForResult(intent, REQUEST_BOOK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the earlier choice in place.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            REQUEST_COVER -> {
                val images = data.getParcelableArrayListExtra<ImageFile>("ResultPickImage")
                if (!images.isNullOrEmpty()) {
                    coverPath = images[0].path
                    Glide.with(this).load(coverPath).into(requireView().findViewById<ImageView>(R.id.imgCover))
                }
            }
            REQUEST_BOOK -> {
                if (data.data != null) {
                    // FetchPath returns null for a URI with no file path behind it. That also
                    // clears an earlier choice, so upload() will ask for a file again.
                    bookPath = FetchPath.getPath(requireActivity(), data.data!!)
                    if (bookPath != null) {
                        requireView().findViewById<TextView>(R.id.txtBookFile).text = File(bookPath!!).name
                    }
                }
            }
        }
    }

    private fun upload() {
        // Trimmed, so a title of only spaces counts as empty.
        val title = requireView().findViewById<EditText>(R.id.edtBookTitle).text.toString().trim()
        val description = requireView().findViewById<EditText>(R.id.edtBookDescription).text.toString().trim()
        // The checks run in this order, and only the first missing item is reported.
        when {
            title.isEmpty() -> showMsg("Message", getString(R.string.reference_book_enter_title))
            description.isEmpty() -> showMsg("Message", getString(R.string.reference_book_enter_description))
            coverPath == null -> showMsg("Message", getString(R.string.reference_book_select_cover))
            bookPath == null -> showMsg("Message", getString(R.string.reference_book_select_file))
            else -> {
                // The button stays off until an error path turns it back on; success closes the
                // screen instead.
                requireView().findViewById<Button>(R.id.btnUpload).isEnabled = false
                showLoading()
                val uploadData = ReferenceBookUploadData()
                uploadData.title = title
                uploadData.description = description
                uploadData.uploaded_by = data!!.userdata!!.first_name + " " + data!!.userdata!!.last_name
                uploadData.mobile = "" + data!!.userdata!!.mobile
                // If compression fails the original cover is uploaded.
                val cover = try {
                    Compressor(requireActivity()).compressToFile(File(coverPath!!))
                } catch (e: Exception) {
                    File(coverPath!!)
                }
                // The book upload starts inside the cover's callback. If the cover upload fails,
                // the book is never sent.
                uploadFile(cover) { imageUrl ->
                    uploadData.image_url = imageUrl
                    uploadFile(File(bookPath!!)) { bookUrl ->
                        uploadData.book_url = bookUrl
                        referenceBooksUploadPresenter?.uploadReferenceBook(uploadData)
                    }
                }
            }
        }
    }

    private fun uploadFile(file: File, onUploaded: (String) -> Unit) {
        // Both files go to one folder per user id.
        AWSUtil.uploadFile(
            requireActivity(),
            file,
            "/hello_doc/referencebooks/${data!!.userdata!!.id}",
            object : UploadPicToAWSListenera {
                override fun onSuccess(url: String) {
                    // Uploads can finish after the screen is gone.
                    if (isAdded) onUploaded(url)
                }

                // Ends the run: the loader is hidden and the button comes back so the user can
                // retry.
                override fun onError(error: String) {
                    if (isAdded) {
                        Logger.log(error)
                        hideLoading()
                        requireView().findViewById<Button>(R.id.btnUpload).isEnabled = true
                        showMsg("Error", error)
                    }
                }

                override fun onProgress(progress: Float) {}
            })
    }

    /**
     * Posting the event before popping lets the list reload while this screen closes.
     */
    override fun onReferenceBookUploadBookSuccess(message: String) {
        if (isAdded) {
            showMsg("Success", message)
            // ReferenceBooksFragment reloads its list on any posted ReferenceBooksData.
            EventBus.getDefault().post(ReferenceBooksData())
            fragmentManager?.popBackStack()
        }
    }

    /**
     * A null message still shows the dialog, with empty text.
     */
    override fun onReferenceBookUploadBookFail(message: String?) {
        if (isAdded) {
            requireView().findViewById<Button>(R.id.btnUpload).isEnabled = true
            showMsg("Error", message ?: "")
        }
    }

    override fun showLoading() {
        super.showLoading()
        // view?. keeps this from failing when called after the view is gone.
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
    }

    companion object {
        /**
         * These codes tell onActivityResult which picker returned.
         */
        private const val REQUEST_COVER = 256
        private const val REQUEST_BOOK = 257
    }
}
