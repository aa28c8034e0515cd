/*
 * Supplies ViewPager pages for newsArray, one inflated item_news layout per entry. instantiateItem
 * binds the title, description, formatted date, author and image, sets the delete icon's
 * visibility per item, and sends delete taps and left swipes back through onNewsClickListener with
 * that page's NewsObject. The page view itself is the key object returned to the pager, which
 * isViewFromObject compares against and destroyItem removes; both cast it to LinearLayout, so the
 * layout's root has to be one.
 */
package com.solreren.doc.ui.fragments.news

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solreren.doc.R
import com.solreren.doc.data.network.models.news.NewsObject
import java.text.SimpleDateFormat
import java.util.Locale

class VerticlePagerAdapter(var mContext: Context,var newsArray : ArrayList<NewsObject>,var onNewsClickListener: OnNewsClickListener) : PagerAdapter() {

    var mLayoutInflater: LayoutInflater
    init {
        mLayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * Changes to newsArray reach the pager only after notifyDataSetChanged.
     */
    override fun getCount(): Int = newsArray.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj as LinearLayout


    /**
     * The click and swipe handlers read newsArray[position] when they fire, not at bind time.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = mLayoutInflater.inflate(R.layout.item_news, container, false)

        val txtNewsTitle = itemView.findViewById<View>(R.id.txtNewsTitle) as TextView
        val txtNewsDesc = itemView.findViewById<View>(R.id.txtNewsDesc) as TextView
        val txtNewsDate = itemView.findViewById<View>(R.id.txtNewsDate) as TextView
        val txtNewsAddedBy = itemView.findViewById<View>(R.id.txtNewsAddedBy) as TextView
        val imgNews = itemView.findViewById<View>(R.id.imgNews) as ImageView
        val imgDeleteNews = itemView.findViewById<View>(R.id.imgDeleteNews) as AppCompatImageView
        val rlDetailsMain = itemView.findViewById<View>(R.id.rlDetailsMain) as LinearLayout

        txtNewsTitle.text =  newsArray[position].title
        txtNewsDesc.text =   newsArray[position].description
        // The pattern gives an abbreviated month, a two-digit day and a four-digit year in the
        // device locale; a new formatter is built for every page.
        txtNewsDate.text = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(newsArray[position].added_on)
        txtNewsAddedBy.text = "Added By: " + newsArray[position].added_by
        // Only the value 1 shows the delete icon; any other value hides it, and GONE also frees
        // its layout space.
        if (newsArray[position].is_delete == 1){
            imgDeleteNews.visibility = View.VISIBLE
        }else{
            imgDeleteNews.visibility = View.GONE
        }



        val imagesUrl: String? = newsArray[position].images
        // A non-empty URL loads with the placeholder shown while loading and on error; a null or
        // empty URL skips the network request and shows the placeholder.
        if (imagesUrl != null && imagesUrl.length > 0) {
            Glide.with(mContext)
                .load(imagesUrl)
                .apply(RequestOptions().placeholder(R.drawable.ic_placeholder_logo).error(R.drawable.ic_placeholder_logo))
                .into(imgNews)
        } else {
            Glide.with(mContext)
                .load(R.drawable.ic_placeholder_logo)
                .into(imgNews)
        }

        // Only a left swipe on the details area is forwarded; the other three directions do
        // nothing.
        OnSwipeTouchListener(mContext,rlDetailsMain, object : OnSwipeTouchListener.OnSwipeListener{
            override fun swipeTop() {

            }

            override fun swipeBottom() {

            }

            override fun swipeLeft() {
                onNewsClickListener.onNewsLeftSwipe(newsArray[position])
            }

            override fun swipeRight() {

            }
        })
        imgDeleteNews.setOnClickListener {
            onNewsClickListener.onNewsDeleteClick(newsArray[position])
        }
        // ViewPager expects instantiateItem to add the page to the container itself.
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as LinearLayout)
    }
}
