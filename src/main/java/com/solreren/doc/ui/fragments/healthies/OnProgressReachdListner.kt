package com.solreren.doc.ui.fragments.healthies

/**
 * Called from HealthiesAdapter's animation thread when a row's bar reaches 100, with the position
 * of the next row.
 */
interface OnProgressReachdListner {
    fun onProgressReached(position: Int)
}
