/*
 * Wraps the fragment's onAddDiagnosticTest as a two-argument function, so a caller expecting a
 * (BaseDialog, Diagnostic) -> Unit callback sends the dialog and chosen diagnostic back to the
 * fragment.
 */
package com.solreren.doc.ui.fragments.consultation

import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentDetailsResponse
import com.solreren.doc.ui.base.dialogFragment.BaseDialog

internal class ConsultationAppointmentDetailsDiagnosticHandler(
    private val fragment: ConsultationAppointmentDetailsFragment
) : Function2<BaseDialog, ConsultationAppointmentDetailsResponse.Data.Consultation.Diagnostic, Unit> {
    override fun invoke(
        s: BaseDialog,
        it: ConsultationAppointmentDetailsResponse.Data.Consultation.Diagnostic
    ) {
        fragment.onAddDiagnosticTest(s, it)
    }
}
