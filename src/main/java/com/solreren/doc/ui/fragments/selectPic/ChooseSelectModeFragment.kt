/*
 * Lets the user either go on to a gender-selection screen or supply one image from the camera or
 * the gallery. A chosen image's file path is posted as a sticky
 * `BookATestEvent.ChooseSelectModeResult`, and then the fragment pops the back stack. The "type"
 * argument set by `getInstance` is read in `onViewCreated` and passed on to the next screen. For
 * camera capture, a file is created first, and its path and content URI are kept in fields so the
 * result callback can report them. Gallery results come back through `onActivityResult` under
 * request code 256, and permission results reopen the camera or the gallery.
 */
package com.solreren.doc.ui.fragments.selectPic

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import com.vincent.filepicker.activity.ImagePickActivity
import com.vincent.filepicker.filter.entity.ImageFile
import com.solreren.doc.R
import com.solreren.doc.events.BookATestEvent
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.selectGender.SelectGenderFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.PermissionManager
import java.io.File
import java.io.IOException
import org.greenrobot.eventbus.EventBus
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

class ChooseSelectModeFragment : NewBaseFragment() {

    /**
     * Filled from the arguments in `onViewCreated`. It stays "" when the arguments have no "type"
     * key.
     */
    internal var type: String? = ""
    /**
     * Path of the file the camera app writes to, set in `captureFromCamera`. This string is what
     * gets posted, not the URI.
     */
    var currentPhotoPath: String = ""

    /**
     * Content URI for that same file, handed to the camera app as `EXTRA_OUTPUT`. The capture
     * callback posts only while it is non-null.
     */
    var currentPhotoPathUri: Uri? = null
    /**
     * Registered in a property initializer, so registration happens at construction, before the
     * fragment is created, as the Activity Result API requires. On `RESULT_OK` the camera app has
     * already written into the prepared file. A cancelled capture posts nothing.
     */
    val imageCaptureLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { it: ActivityResult ->
            if (it.resultCode == Activity.RESULT_OK) {
                Logger.log("ImagePicker: Image:  $currentPhotoPathUri")
                if (currentPhotoPathUri != null) {
                    EventBus.getDefault()
                        .postSticky(BookATestEvent.ChooseSelectModeResult(currentPhotoPath))
                    onBack()
                }
            }
        }


    companion object {

        private const val REQUEST_CAMERA = 1001

        /**
         * Stores the type under "type", which `onViewCreated` reads back.
         */
        fun getInstance(type: String): ChooseSelectModeFragment {
            val fragment = ChooseSelectModeFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View? {
        return inflater.inflate(R.layout.fragment_select_image_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.txtTitle)
            .setText(getString(R.string.page_title_choose_select_mode))
        arguments?.let {
            if (it.containsKey("type")) {
                type = it.getString("type")
            }
        }
        // Logs the chosen method, then adds `SelectGenderFragment` over `rootLayout` with
        // `FROM=bookTest` and the current type. Because it uses add rather than replace, this view
        // stays underneath, and popping "genderScreen" returns here.
        requireView().findViewById<CardView>(R.id.cardBookPatient).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("method", "self_select_test")
            FirebaseEventsLogUtil.firebaseLogEvent(
                requireContext(),
                "book_a_test_method_selected",
                bundle
            )
            val extras = Bundle()
            extras.putString("FROM", "bookTest")
            extras.putString("type", type)
            val fragment = SelectGenderFragment()
            fragment.arguments = extras
            if (fragmentManager != null)
                this.requireFragmentManager()
                    .beginTransaction()
                    .add(R.id.rootLayout, fragment)
                    .addToBackStack("genderScreen")
                    .commitAllowingStateLoss()
        }
        // The upload path logs its own method name and then opens the camera/gallery chooser.
        requireView().findViewById<CardView>(R.id.cardLaunchCam).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("method", "upload_prescription")
            FirebaseEventsLogUtil.firebaseLogEvent(
                requireContext(),
                "book_a_test_method_selected",
                bundle
            )
            selectImage()
        }

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (fragmentManager != null)
                this.requireFragmentManager()
                    .popBackStack()
        }
    }

    /**
     * Called after a result is posted, and pops the most recent back-stack entry. It does nothing
     * when the fragment has no fragment manager.
     */
    fun onBack() {
        if (fragmentManager != null)
            this.requireFragmentManager()
                .popBackStack()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the `EasyImage` configuration kept for this context when the fragment is
        // destroyed.
        EasyImage.clearConfiguration(context)
    }

    private fun selectImage() {
        // The click handler matches on these exact labels, so any change to a label must be made
        // in both places.
        val options = arrayOf<CharSequence>("Open Camera", "Choose from Gallery", "Cancel")
        val builder = AlertDialog.Builder(this.activity)
        builder.setItems(options) { dialog, item ->
            if (options[item] == "Open Camera") {
                launchCamera()
            } else if (options[item] == "Choose from Gallery") {
                launchGallery()
            } else if (options[item] == "Cancel") {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    private fun launchGallery() {
        val intent = Intent(activity, ImagePickActivity::class.java)
        // Asks `ImagePickActivity` for no camera tile and at most one image. Its result is matched
        // by request code 256 in `onActivityResult`.
        intent.putExtra("IsNeedCamera", false)
        intent.putExtra("MaxNumber", 1)
        startActivityForResult(intent, 256)
    }

    private fun launchCamera() {
        captureFromCamera()
    }

    private fun captureFromCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With no app that handles `ACTION_IMAGE_CAPTURE`, the method does nothing. The `!!`
        // throws if the fragment has no context.
        if (takePictureIntent.resolveActivity(context?.packageManager!!) != null) {
            var photoFile: Pair<File, String>? = null
            try {
                // Returns the file together with its path string. An `IOException` is only logged,
                // which leaves `photoFile` null so no capture is launched.
                photoFile = AppUtils.createImageFile(requireContext())
            } catch (ex: IOException) {
                Logger.log("Take Picture: $ex")
            }

            if (photoFile != null) {
                currentPhotoPath = photoFile.second
                // The authority is the package name plus ".provider", and it must match a declared
                // `FileProvider`; otherwise `getUriForFile` throws `IllegalArgumentException`.
                currentPhotoPathUri = FileProvider.getUriForFile(
                    requireContext(),
                    requireContext().packageName + ".provider"
                    , photoFile.first
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoPathUri)
                // Lets the camera app access the content URI it was given as output.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                imageCaptureLauncher.launch(takePictureIntent)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Gallery result: only the first picked image is posted. The `!!` throws if the result has
        // no "ResultPickImage" extra.
        if (requestCode == 256 && resultCode == Activity.RESULT_OK && data != null) {
            val path = data.getParcelableArrayListExtra<ImageFile>("ResultPickImage")
            if (path!!.isNotEmpty()) {
                EventBus.getDefault().postSticky(BookATestEvent.ChooseSelectModeResult(path[0].path))
                onBack()
            }
        }
        // Every result, including the gallery result above, is also passed to `EasyImage`, which
        // acts only on its own request codes. A picked file is posted and popped the same way as
        // the other routes, and an error shows a retry toast.
        EasyImage.handleActivityResult(
            requestCode,
            resultCode,
            data,
            activity,
            object :
                DefaultCallback() {
                override fun onImagePickerError(
                    exception: Exception?, source: EasyImage.ImageSource?, type: Int,
                ) {
                    Logger.log(exception)
                    AppUtils.showToast(context, "Please try again!")
                }

                override fun onImagePicked(
                    imageFile: File,
                    source: EasyImage.ImageSource,
                    type: Int
                ) {
                    EventBus.getDefault().postSticky(BookATestEvent.ChooseSelectModeResult(imageFile.path))
                    onBack()
                }
            })
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Camera request: an empty result or any denied permission shows the notice. Only a result
        // where every permission is granted opens the camera.
        if (requestCode == PermissionManager.CAMERA_STORAGE_PERMISSION_RC) {
            if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                showMsg("Notice", "We require this permission to upload your document!")
            } else {
                launchCamera()
            }
        } else if (requestCode == PermissionManager.READ_WRITE_STORAGE_PERMISSION_RC) {
            // Storage request: only the first grant result is checked before the gallery opens.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchGallery()
            } else {
                showMsg("Notice", "We require this permission to upload your document!")
            }
        }
    }

}
