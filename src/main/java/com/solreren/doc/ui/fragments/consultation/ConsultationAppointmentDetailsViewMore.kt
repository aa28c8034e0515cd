/*
 * Shows the medical concern "view more" text when the text spans four or more lines and hides it
 * otherwise. For example, 3 lines gives GONE and 4 gives VISIBLE.
 */
package com.solreren.doc.ui.fragments.consultation

import android.view.View
import android.widget.TextView
import com.solreren.doc.R

fun ConsultationAppointmentDetailsFragment.updateViewMoreVisibility(lineCount: Int) {
    when {
        lineCount >= 4 -> {
            requireView().findViewById<TextView>(R.id.txtMedicalConcernViewMore)?.visibility =
                View.VISIBLE
        }
        else -> {
            requireView().findViewById<TextView>(R.id.txtMedicalConcernViewMore)?.visibility =
                View.GONE
        }
    }
}
