/*
 * Holds one time slot string and an int selection flag, and passes them through an Android Parcel
 * by writing the time first, then the flag.
 */
package com.solreren.doc.data.network.models.docProfile

import android.os.Parcel
import android.os.Parcelable

data class TimeSlotOptionModel(var time: String = "", var is_selected: Int = 0): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(time)
        parcel.writeInt(is_selected)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TimeSlotOptionModel> {
        override fun createFromParcel(parcel: Parcel): TimeSlotOptionModel {
            // Reads the fields in the same order that writeToParcel wrote them. A null time string
            // throws here.
            return TimeSlotOptionModel(
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TimeSlotOptionModel?> {
            return arrayOfNulls(size)
        }
    }

}
