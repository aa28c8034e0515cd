package com.solreren.doc.ui.activities.fullscreen

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.solreren.doc.R

/**
 * Shows the image at the "image_url" extra across the whole screen. The extra may hold several
 * comma-separated URLs; they are paged through, with the position shown as "1/3".
 */
class FullScreenActivity : AppCompatActivity() {

    private var urls: List<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }

        // The extra may be null (a profile without a photo); the pager then stays empty.
        urls = (intent.getStringExtra("image_url") ?: "")
            .split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = ImagePagerAdapter()
        showPosition(0)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showPosition(position)
            }
        })
    }

    /**
     * The counter only shows when there is more than one image.
     */
    private fun showPosition(position: Int) {
        val txtCount = findViewById<TextView>(R.id.txtCount)
        if (urls.size > 1) {
            txtCount.visibility = View.VISIBLE
            txtCount.text = (position + 1).toString() + "/" + urls.size
        } else {
            txtCount.visibility = View.GONE
        }
    }

    private inner class ImagePagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return urls.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            container.addView(
                imageView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            Glide.with(this@FullScreenActivity).load(urls[position]).into(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
}
