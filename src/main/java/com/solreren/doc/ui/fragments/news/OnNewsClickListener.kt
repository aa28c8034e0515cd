/*
 * Reports a user's delete tap or left swipe on a news page.
 */
package com.solreren.doc.ui.fragments.news

import com.solreren.doc.data.network.models.news.NewsObject

interface OnNewsClickListener {

    fun onNewsDeleteClick(newObject: NewsObject)
    fun onNewsLeftSwipe(newObject: NewsObject)
}
