/*
 * Event that carries a single mobile_msg string, given at construction.
 */
package com.solreren.doc.events

class PMScheduleAppointmentSuccessEvent(val mobile_msg: String)
