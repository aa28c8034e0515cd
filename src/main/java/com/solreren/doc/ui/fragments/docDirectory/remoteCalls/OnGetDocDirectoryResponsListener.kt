/*
 * Callback for a directory request, receiving an error message, the list of entries, or an
 * authentication failure.
 */
package com.solreren.doc.ui.fragments.docDirectory.remoteCalls

import com.solreren.doc.data.network.models.directory.DirectoryList
import java.util.ArrayList

interface OnGetDocDirectoryResponsListener {
    fun onGetDirectoryResponseFail(mobileMsg: String)
    fun onGetDirectoryResponse(directoryLists: ArrayList<DirectoryList>)
    fun onAuthFail()
}
