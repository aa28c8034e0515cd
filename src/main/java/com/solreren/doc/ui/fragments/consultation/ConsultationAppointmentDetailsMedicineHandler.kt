/*
 * Wraps the fragment's onAddMedicineClick as a two-argument function, so a caller expecting a
 * (BaseDialog, Medicine) -> Unit callback sends the dialog and chosen medicine back to the
 * fragment.
 */
package com.solreren.doc.ui.fragments.consultation

import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentDetailsResponse
import com.solreren.doc.ui.base.dialogFragment.BaseDialog

internal class ConsultationAppointmentDetailsMedicineHandler(
    private val fragment: ConsultationAppointmentDetailsFragment
) : Function2<BaseDialog, ConsultationAppointmentDetailsResponse.Data.Consultation.Medicine, Unit> {
    override fun invoke(
        s: BaseDialog,
        it: ConsultationAppointmentDetailsResponse.Data.Consultation.Medicine
    ) {
        fragment.onAddMedicineClick(s, it)
    }
}
