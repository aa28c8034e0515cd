package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.consultation.GetDoctorSlotResponse

/**
 * Doctor slots; a body with a failed status comes back through onGetDoctorSlotsError. There is no auth-failure callback.
 */
interface OnGetDoctorSlotsListener {
    fun onGetDoctorSlotsSuccess(data: GetDoctorSlotResponse)
    fun onGetDoctorSlotsError(msg: GetDoctorSlotResponse)
    fun onError(message: String)
}
