/*
 * Receives dashboard row taps as the row's method string and its model object.
 */
package com.solreren.doc.ui.fragments.dashboard.adapters

interface OnDashBoardClickListener {
    fun onDashBoardClick(method: String, item: Any)
}
