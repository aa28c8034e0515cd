package com.solreren.doc.data.network.models.consultation

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The doctor's bookable slots: one Slot per date, split into Time rows of Minute cells. Status 1 is
 * success; otherwise mobile_msg says why.
 */
class GetDoctorSlotResponse(
    var status: Int = 0,
    var mobile_msg: String = "",
    var data: Data = Data()
) {
    data class Data(
        @SerializedName("dr_info")
        var drInfo: DrInfo = DrInfo(),
        var slots: ArrayList<Slot> = arrayListOf()
    ) {
        /**
         * is_available 0 means the doctor has not set their consultation availability.
         */
        data class DrInfo(
            var is_available: Int = 0
        )

        /**
         * date is yyyy-MM-dd.
         */
        @Parcelize
        data class Slot(
            var date: String = "",
            var time: ArrayList<Time> = arrayListOf()
        ) : Parcelable {

            @Parcelize
            data class Time(
                @SerializedName("day_time")
                var dayTime: String = "",
                var minute: ArrayList<Minute> = arrayListOf()
            ) : Parcelable {

                /**
                 * isTaken 0 is a free cell. date and dateTime are not sent; the slots screen copies
                 * them from the cell's Slot and Time, and selected marks the cell the doctor picked.
                 */
                @Parcelize
                data class Minute(
                    var appointment_date_time: String? = null,
                    @SerializedName("is_taken")
                    var isTaken: Int = 0,
                    var selected: Boolean = false,
                    var date: String = "",
                    var dateTime: String = ""
                ) : Parcelable {
                    val isSelected: Boolean
                        get() = selected
                }
            }
        }
    }
}
