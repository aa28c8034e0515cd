/*
 * Callbacks the presenter uses to hand the fragment the phone lookup result and the add-patient
 * result; loading and errors come from BaseMvpView.
 */
package com.solreren.doc.ui.fragments.addpatientforhistory

import com.solreren.doc.data.network.models.patientHistory.AddPatientForHistoryResponse
import com.solreren.doc.data.network.models.patientHistory.PatientListForPhoneResponse
import com.solreren.doc.ui.base.BaseMvpView

interface AddPatientForHistoryView : BaseMvpView {

    fun onPatientListForPhoneResponse(response: PatientListForPhoneResponse)

    fun onAddPatientForHistory(response: AddPatientForHistoryResponse)

}
