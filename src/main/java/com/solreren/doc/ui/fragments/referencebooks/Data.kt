/*
 * Holds a mutable list of reference books, which starts out empty.
 */
package com.solreren.doc.ui.fragments.referencebooks

import com.solreren.doc.data.network.models.referencebooks.ReferenceBooksData

data class Data(
    var books: ArrayList<ReferenceBooksData> = ArrayList()
)
