/*
 * Callbacks a reference book list sends to its host: a tap on a book, plus four other actions on a
 * single book.
 */
package com.solreren.doc.ui.fragments.referencebooks.adapter

import android.view.View

import com.solreren.doc.data.network.models.referencebooks.ReferenceBooksData

interface OnReferenceBooksListClickListener {

    /**
     * This one has an empty default body, so implementers must override only the other four.
     */
    fun onBookClick(referenceBooksData: ReferenceBooksData, view: View) {}
    fun onRefBookViewedBy(referenceBooksData: ReferenceBooksData)
    fun onnotRefClick(referenceBooksData: ReferenceBooksData)
    fun onrefOutdated(referenceBooksData: ReferenceBooksData)
    fun onrefBookCopyrightInfr(referenceBooksData: ReferenceBooksData)
}
