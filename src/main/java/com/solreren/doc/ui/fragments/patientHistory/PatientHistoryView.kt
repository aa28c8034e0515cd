/*
 * Extends the base view with one callback that receives the loaded patient history list response.
 */
package com.solreren.doc.ui.fragments.patientHistory

import com.solreren.doc.data.network.models.patientHistory.PatientHistoryListResponse
import com.solreren.doc.ui.base.BaseMvpView

interface PatientHistoryView : BaseMvpView {
    fun onPatientHistoryResponse(response: PatientHistoryListResponse)
}
