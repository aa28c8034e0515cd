/*
 * Callback that DirectoryAdapter uses to report the directory entry of a tapped row.
 */
package com.solreren.doc.ui.fragments.docDirectory.search.adapter

import com.solreren.doc.data.network.models.directory.DirectoryList

interface OnDocProfileClickListener {
    fun onDocClick(directoryList: DirectoryList)
}
