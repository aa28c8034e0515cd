/*
 * Groups three single-method callback interfaces, one for each feedback adapter, each receiving
 * the adapter position of a tapped rating image.
 */
package com.solreren.doc.ui.fragments.feedback.listener

class OnRateClick {
    interface OnRatingClickListener {
        fun onRateClick(position: Int)
    }

    interface OnReportTurnAroundClickListener {
        fun onTurnAroundRateClick(position: Int)
    }
    interface OnReportQualityClickListner{
        fun onReportQualityRateClick(position: Int)
    }
}
