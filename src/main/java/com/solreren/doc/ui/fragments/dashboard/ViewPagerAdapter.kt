/*
 * Feeds BannerFragment pages to a ViewPager, repeating the banner list LOOPS_COUNT times so paging
 * seems endless.
 */
package com.solreren.doc.ui.fragments.dashboard

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPagerAdapter(private val mContext: Context, private val tutorials: ArrayList<Banner>?, private val onBannerClickListener: OnBannerClickListener, fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    internal var LOOPS_COUNT = 1000

    override fun getCount(): Int {
        // With 3 banners the pager reports 3000 pages; a null or empty list gives 0.
        return if (tutorials != null && tutorials.size > 0) LOOPS_COUNT * tutorials.size else 0
    }

    override fun getItem(position: Int): Fragment {
        if (tutorials != null && tutorials.size > 0) {
            // Position 1001 with 3 banners maps to banner 2.
            val pos = position % tutorials.size
            return BannerFragment.newInstance(tutorials[pos])
        }

        return BannerFragment.newInstance(null)
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes the pager rebuild its pages on notifyDataSetChanged, so a changed
        // banner list shows up.
        return POSITION_NONE
    }
}
