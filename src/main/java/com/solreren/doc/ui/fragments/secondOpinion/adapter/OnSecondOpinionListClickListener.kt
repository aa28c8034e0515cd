/*
 * Callback through which the second-opinion list hands a tapped case to its host.
 */
package com.solreren.doc.ui.fragments.secondOpinion.adapter

import com.solreren.doc.data.network.models.secondopinion.SecondOpinionData

interface OnSecondOpinionListClickListener {
    fun onCaseClick( secondOpinionData: SecondOpinionData)
}
