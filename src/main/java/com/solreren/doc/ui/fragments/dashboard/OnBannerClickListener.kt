/*
 * Callback for a tapped banner, receiving that banner's url.
 */
package com.solreren.doc.ui.fragments.dashboard

interface OnBannerClickListener {
    fun OnBannerClick(url: String)
}
