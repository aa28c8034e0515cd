/*
 * Holds OnTimeSlotClick, which carries one minute entry from GetDoctorSlotResponse.
 */
package com.solreren.doc.events

import com.solreren.doc.data.network.models.consultation.GetDoctorSlotResponse

class DoctorSlotsEvent {
    class OnTimeSlotClick(val data: GetDoctorSlotResponse.Data.Slot.Time.Minute)
}
