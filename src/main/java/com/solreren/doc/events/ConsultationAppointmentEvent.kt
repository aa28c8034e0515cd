/*
 * Namespace class that holds the field-less RefreshAppointmentListEvent signal type.
 */
package com.solreren.doc.events

class ConsultationAppointmentEvent {
    class RefreshAppointmentListEvent
}
