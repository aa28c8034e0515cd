/*
 * Receives the position of a tapped menu row from MenuAdapter.
 */
package com.solreren.doc.ui.activities.main

interface OnMenuClickListener {
    fun onMenuClick(pos: Int)
}
