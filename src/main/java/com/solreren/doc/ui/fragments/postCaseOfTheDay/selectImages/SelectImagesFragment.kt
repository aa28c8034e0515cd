/*
 * Lets the user pick images for a case of the day and shows them in a horizontal list. It uploads
 * them one at a time through AWSUtil, then posts the case through the presenter with the uploaded
 * URLs as a JSON array string. imageArrayList is shared with ImagesAdapter, so each change to it
 * here is followed by a notify call; once images are picked, a single AddImage tile is kept at its
 * end. The case model must be handed in through setPostData before Next is pressed. Pick results
 * arrive in onActivityResult, permission answers in onRequestPermissionsResult, and the
 * presenter's outcome in the PostCaseOfTheDayView callbacks.
 */
package com.solreren.doc.ui.fragments.postCaseOfTheDay.selectImages

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.vincent.filepicker.activity.ImagePickActivity
import com.vincent.filepicker.filter.entity.ImageFile
import com.solreren.doc.R
import com.solreren.doc.callBacks.UploadPicToAWSListeneraWithIndex
import com.solreren.doc.data.network.models.postCaseOfTheDay.request.PostCaseOfTheDayModel
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.postCaseOfTheDay.selectAuthor.PostCaseOfTehDayPresenter
import com.solreren.doc.ui.fragments.postCaseOfTheDay.selectAuthor.PostCaseOfTheDayView
import com.solreren.doc.utils.AWSUtil
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.PermissionManager
import java.io.File

class SelectImagesFragment : NewBaseFragment(), OnImageClickListeenr, PostCaseOfTheDayView {

    /**
     * Items shown by the adapter: ImageFile entries, followed by the addImg tile once any image is
     * picked; the adapter holds this same instance.
     */
    internal var imageArrayList = ArrayList<Any>()
    /**
     * Uploaded URLs in upload order; uploads run one after another, so this order matches the
     * order of the images in imageArrayList.
     */
    internal var listItemUploadedFilesUrls = ArrayList<String>()
    /**
     * A single tile instance; contains and remove find it by identity, as AddImage defines no
     * equals.
     */
    private var addImg: AddImage? = null
    private var adapter: ImagesAdapter? = null
    private var dialog: ProgressDialog? = null
    /**
     * Set through setPostData; posting the case throws a null-pointer exception if it is still
     * null.
     */
    private var caseOfTheDayModel: PostCaseOfTheDayModel? = null

    private var caseOfTehDayPresenter: PostCaseOfTehDayPresenter<PostCaseOfTheDayView>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attached with this fragment as its view, so postCase results arrive in the callbacks
        // below.
        caseOfTehDayPresenter = PostCaseOfTehDayPresenter()
        caseOfTehDayPresenter!!.onAttach(this)

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_images, container, false)
    }

    /**
     * Lays the shared list out horizontally; each step looks up rvImages again and is skipped if
     * the layout lacks it.
     */
    private fun initAdapter() {
        val linearLayoutManager = LinearLayoutManager(
            activity as Context?,
            LinearLayoutManager.HORIZONTAL, false
        )
        if (requireView().findViewById<RecyclerView?>(R.id.rvImages) != null) {
            requireView().findViewById<RecyclerView>(R.id.rvImages)
                .setLayoutManager(linearLayoutManager)
        }
        adapter = ImagesAdapter(requireActivity(), imageArrayList, this)
        if (requireView().findViewById<RecyclerView?>(R.id.rvImages) != null) {
            requireView().findViewById<RecyclerView>(R.id.rvImages).setHasFixedSize(true)
        }
        if (requireView().findViewById<RecyclerView?>(R.id.rvImages) != null) {
            requireView().findViewById<RecyclerView>(R.id.rvImages).setAdapter(adapter)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.txtTitle)
            .setText(getString(R.string.page_title_submit_case_3))
        // Must exist before any pick result arrives, since onActivityResult uses addImg with !!.
        addImg = AddImage()
        initAdapter()
        requireView().findViewById<ImageView>(R.id.imgSelectImg).setOnClickListener(View.OnClickListener {
            // Only WRITE_EXTERNAL_STORAGE is checked, but both storage permissions are requested;
            // the answer goes to onRequestPermissionsResult.
            if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                pickImage()
            } else {
                requestSpecifiedPermissions(
                    arrayOf<String>(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), PermissionManager.READ_WRITE_STORAGE_PERMISSION_RC
                )
            }
        })
        requireView().findViewById<Button>(R.id.btnNext).setOnClickListener(View.OnClickListener {
            // The size is 0 only when nothing was ever picked; deleting every image still leaves
            // the add tile, so a list of just the tile takes the else branch, where
            // uploadFileToAWSS3(0) posts an empty array at once.
            if (imageArrayList.size == 0) {
                val array = JsonArray()
                caseOfTheDayModel?.image = array.toString()
                if(caseOfTehDayPresenter!=null){
                    caseOfTehDayPresenter!!.postCase(caseOfTheDayModel!!)
                }
            } else {
                // This non-cancelable dialog covers the whole upload chain; it is dismissed on an
                // upload error or just before posting.
                dialog = ProgressDialog.show(activity as Context?, "", "Please Wait...")
                if (dialog != null) dialog!!.setCancelable(false)
                if (dialog != null) dialog!!.setCanceledOnTouchOutside(false)
                uploadFileToAWSS3(0)
            }
            // The event is logged on every Next tap, whichever branch ran; context!! throws if the
            // fragment is detached.
            val context = context
            val bundle = Bundle()
            bundle.putString("step", "step 3")
            FirebaseEventsLogUtil.firebaseLogEvent(context!!, "case_of_the_day_submit_clicked", bundle)

        })

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener(View.OnClickListener {
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        })
    }

    private fun pickImage() {
        val intent = Intent(context, ImagePickActivity::class.java)
        intent.putExtra("IsNeedCamera", false)
        // Uses the same request code 256 as onAddImageClick, which passes a MaxNumber of 3 instead
        // of 50; both results go through onActivityResult.
        intent.putExtra("MaxNumber", 50)
        startActivityForResult(intent, 256)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a null intent leaves the list unchanged.
        if (requestCode == 256 && resultCode == Activity.RESULT_OK && data != null) {
            val list: kotlin.collections.ArrayList<ImageFile> =
                data.getParcelableArrayListExtra<ImageFile>("ResultPickImage")!!
            if (list.isNotEmpty()) {
                imageArrayList.addAll(list)
                // Keep the "add image" tile at the end of the list
                if (!imageArrayList.contains(addImg!!)) {
                    imageArrayList.add(addImg!!)
                } else {
                    // Removing and re-adding moves the existing tile behind the newly appended
                    // images, e.g. [a, tile] plus [b] gives [a, tile, b] and then [a, b, tile].
                    imageArrayList.remove(addImg!!)
                    imageArrayList.add(addImg!!)
                }
            }
            // This also runs for an empty pick, redrawing the whole list.
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
        }
    }



    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PermissionManager.READ_WRITE_STORAGE_PERMISSION_RC) {
            // Starts at -1 so that an empty grantResults counts as not granted; the loop stops at
            // the first denial, e.g. [granted, denied] leaves -1 and shows the notice.
            var permissionGranted = -1
            for (i in grantResults) {
                permissionGranted = i
                if (permissionGranted != PackageManager.PERMISSION_GRANTED) {
                    break
                }
            }
            if (permissionGranted == PackageManager.PERMISSION_GRANTED) {
                pickImage()
            } else {
                showMsg("Notice", "We require this permission to upload your document!")
            }
        }
    }
    /**
     * Must be called before Next is pressed; the model's image field is overwritten with the JSON
     * array string when the case is posted.
     */
    fun setPostData(caseOfTheDayModel: PostCaseOfTheDayModel) {
        this.caseOfTheDayModel = caseOfTheDayModel
    }

    /**
     * Called from the adapter's delete listener with the bind-time position; the add tile has no
     * delete button, so it is never removed here.
     */
    override fun onImageDelete(position: Int) {
        imageArrayList.removeAt(position)
        if (adapter != null) {
            adapter!!.notifyItemRemoved(position)
        }
        if (adapter != null) {
            // Rebinds the rows from position to the end, so the remaining rows' delete listeners
            // capture their new positions.
            adapter!!.notifyItemRangeChanged(position, imageArrayList.size)
        }
    }

    override fun onAddImageClick() {
        val intent = Intent(context, ImagePickActivity::class.java)
        intent.putExtra("IsNeedCamera", false)
        intent.putExtra("MaxNumber", 3)
        startActivityForResult(intent, 256)
    }

    // Uploads the picked images one after another; on reaching a non-image item
    // the case is posted with the collected URLs.
    fun uploadFileToAWSS3(index: Int) {
        // Clearing at the first index keeps a repeated Next tap from appending to URLs from an
        // earlier run.
        if (index == 0) {
            listItemUploadedFilesUrls.clear()
        }
        // The list is walked by index, and the non-image item that ends the walk is the add tile
        // kept last.
        if (imageArrayList[index] is ImageFile) {
            AWSUtil.uploadFile(
                context!!,
                File((imageArrayList[index] as ImageFile).path),
                "/hello_doc/case_of_day",
                index,
                object : UploadPicToAWSListeneraWithIndex {
                    // An error stops the chain: no further uploads run and the case is not posted,
                    // while the URLs gathered so far stay until the next run clears them.
                    override fun onError(index: Int, error: String) {
                        Logger.log(error)
                        if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
                        showMsg("Alert!", "Image upload failed. Please try again.")
                    }

                    override fun onSuccess(index: Int, url: String) {
                        Logger.log("Upload success")
                        listItemUploadedFilesUrls.add(url)
                        // This is only true if an ImageFile is the final element, and then the
                        // dialog closes without posting; with the tile last, e.g. [a, b, tile],
                        // success at index 1 recurses to index 2, which posts.
                        if (index == imageArrayList.size - 1) {
                            if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()

                        } else {
                            uploadFileToAWSS3(index + 1)
                        }
                    }

                    override fun onProgress(index: Int, progress: Float) {
                        Logger.log(progress.toString())
                    }
                })
        } else {
            // Reached at the tile: the URLs, e.g. two of them, become a JSON array string like
            // ["u1","u2"] in the model's image field before posting.
            if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
            val array = JsonArray()
            for (i in listItemUploadedFilesUrls.indices) {
                array.add(listItemUploadedFilesUrls[i])
            }
            caseOfTheDayModel?.image = array.toString()
            if(caseOfTehDayPresenter!=null){
                // The !! throws if setPostData was never called.
                caseOfTehDayPresenter!!.postCase(caseOfTheDayModel!!)
            }
        }
    }



    override fun onSubmitCaseOfTheDayResponseFail(mobile_msg: String) {
        showMsg("Alert!", mobile_msg)
    }

    override fun onSubmitCaseOfTheDayResponse(mobile_msg: String) {
        showMsg("Success", mobile_msg)
        // POP_BACK_STACK_INCLUSIVE pops every entry above the named one and the named entry
        // itself, for each of the two names in turn.
        if (fragmentManager != null) {
            fragmentManager?.popBackStack("casesoftheweek", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        if (fragmentManager != null) {
            fragmentManager?.popBackStack("secondOpinion", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }


    }

    override fun showLoading() {
        super.showLoading()
        // Stores the new dialog in the same field the upload path uses, so hideLoading dismisses
        // whichever dialog was stored last.
        dialog = ProgressDialog.show(activity as Context?, "", "Please Wait...")

    }

    override fun hideLoading() {
        super.hideLoading()
        if(dialog!=null&& dialog !=null)dialog!!.dismiss()
    }
}
