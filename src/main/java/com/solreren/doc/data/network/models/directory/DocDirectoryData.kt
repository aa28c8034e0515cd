/*
 * Wraps the directory entries in a nullable list that starts out empty.
 */
package com.solreren.doc.data.network.models.directory

import java.util.ArrayList

data class DocDirectoryData(
    var list : ArrayList<DirectoryList>? = arrayListOf()
)
