/*
 * Maps a patient report to its report_url as a CharSequence, which is the shape joinToString's
 * transform parameter takes.
 */
package com.solreren.doc.ui.fragments.consultation

import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentDetailsResponse

internal object ConsultationAppointmentDetailsReportUrl :
    Function1<ConsultationAppointmentDetailsResponse.Data.PatientReport, CharSequence> {
    override fun invoke(it: ConsultationAppointmentDetailsResponse.Data.PatientReport): CharSequence {
        return it.report_url
    }
}
