/*
 * Lets the user submit a news item in two steps through NewsPresenter. First the user enters a
 * link and presses continue; getNewsFeed asks the presenter for that link's title, description and
 * image, and onNewsFeed fills the fields and shows the image. Pressing continue again with both
 * fields filled opens a confirmation dialog, and confirming sends an AddNewsRequest. The image URL
 * from the last fetch is kept in image between the two steps. onError clears the fetched fields.
 * onAddNews shows the server message and pops back.
 */
package com.solreren.doc.ui.fragments.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solreren.doc.R
import com.solreren.doc.data.network.models.common.CommonResponse
import com.solreren.doc.data.network.models.news.AddNewsRequest
import com.solreren.doc.data.network.models.news.FetchNewsFeedResponse
import com.solreren.doc.data.network.models.news.NewsObject
import com.solreren.doc.ui.base.fragment.NewBaseFragment

class AddNewsFragment : NewBaseFragment(), NewsView {


    private var casesOfTheWeekPresenter: NewsPresenter<NewsView>? = null
    /**
     * Image URL from the most recent feed fetch, or "" when none was returned. It is sent
     * unchanged in the request.
     */
    var image:String = ""


    companion object {

        /**
         * Attaches an empty bundle; this fragment reads no arguments.
         */
        fun getInstance(): AddNewsFragment {
            var login: AddNewsFragment = AddNewsFragment()
            var bundle: Bundle = Bundle()
            login.arguments = bundle
            return login
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        casesOfTheWeekPresenter = NewsPresenter()
        casesOfTheWeekPresenter?.onAttach(this)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View = inflater.inflate(R.layout.fragment_add_news, container, false)

        return view

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerEvents()
    }

    private fun registerEvents() {

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            fragmentManager?.popBackStack()
        }


        // With title and description filled, confirm and submit; otherwise fetch them from the entered link
        requireView().findViewById<Button>(R.id.btnContinue).setOnClickListener {

            // Fields are compared after trimming, so a title of only spaces counts as empty. In
            // that case the press refetches from the link if one is entered, or asks for a link if
            // not.
            if (requireView().findViewById<TextView>(R.id.txtNewsTitle).text.toString().trim() != ""
                && requireView().findViewById<TextView>(R.id.txtNewsDesc).text.toString().trim() != ""
            ) {

                val alertDialog = AlertDialog.Builder(requireActivity()).create()
                alertDialog.setTitle(null)
                alertDialog.setMessage("Confirm to submit this news!")

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Confirm", { dialogInterface, i ->

                    dialogInterface.dismiss()
                    val addNewsRequest = AddNewsRequest()
                    // Values are read when Confirm is pressed, so the request carries whatever the
                    // fields hold at that moment.
                    addNewsRequest.description = requireView().findViewById<TextView>(R.id.txtNewsDesc).text.toString().trim()
                    addNewsRequest.title= requireView().findViewById<TextView>(R.id.txtNewsTitle).text.toString().trim()
                    addNewsRequest.image = image
                    addNewsRequest.source_link = requireView().findViewById<EditText>(R.id.edtNewsLink).text.toString().trim()

                    casesOfTheWeekPresenter?.addNews(addNewsRequest)
                })

                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", { dialogInterface, i ->
                    dialogInterface.dismiss()
                })
                alertDialog.show()
            } else if (requireView().findViewById<EditText>(R.id.edtNewsLink).text.toString().trim().length > 0) {
                getNewsFeed()
            } else {
                showMsg("Message", "Enter news link and proceed")
            }
        }



    }


    override fun showLoading() {
        super.showLoading()

        // Loading callbacks can arrive when the fragment is no longer added. In that case the
        // progress bar is not touched.
        if (isAdded())
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }


    override fun hideLoading() {
        super.hideLoading()

        if (isAdded())
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun onError(msg: String) {

        showMsg("Message", msg)

        // With title and description empty, the next continue press takes the fetch branch again
        // instead of submitting.
        requireView().findViewById<TextView>(R.id.txtNewsTitle).setText("")
        requireView().findViewById<TextView>(R.id.txtNewsDesc).setText("")
        requireView().findViewById<ImageView>(R.id.imgAddNewsImage).visibility = View.GONE
    }


    override fun onNewsFeed(data: FetchNewsFeedResponse) {

        requireView().findViewById<TextView>(R.id.txtNewsTitle).setText(data.data?.title)
        requireView().findViewById<TextView>(R.id.txtNewsDesc).setText(data.data?.description)
        requireView().findViewById<ImageView>(R.id.imgAddNewsImage).visibility = View.VISIBLE

        // The Elvis fallback stores "" when the response has no data or no image.
        image = data.data?.image ?: ""

        // A non-empty URL is loaded with the placeholder shown while loading and on error. A null
        // or empty URL loads the placeholder drawable directly.
        if (data.data?.image != null && data.data?.image!!.length > 0) {
            Glide.with(requireActivity()).load(data.data?.image)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_placeholder_logo)
                        .error(R.drawable.ic_placeholder_logo)
                ).into(requireView().findViewById<ImageView>(R.id.imgAddNewsImage));
        } else {
            Glide.with(requireActivity()).load(R.drawable.ic_placeholder_logo).into(requireView().findViewById<ImageView>(R.id.imgAddNewsImage));
        }


    }

    fun getNewsFeed() {
        casesOfTheWeekPresenter?.getNewsFeed(
            requireView().findViewById<EditText>(R.id.edtNewsLink).text.toString().trim())
    }

    override fun onAddNews(data: CommonResponse) {
        // Shows the server's message, then pops this screen to return to the list that added it.
        showMsg("Message", data.mobile_msg!!)
        fragmentManager?.popBackStack()
    }

    override fun onNewsList(data: ArrayList<NewsObject>) {

    }

}
