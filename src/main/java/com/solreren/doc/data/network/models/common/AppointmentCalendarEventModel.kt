/*
 * Carries a list of mappings that each link an appointment id to a calendar event id and a
 * date-time string, so the list can be passed between Android components as a Parcelable. Writing
 * emits the list size and then each mapping's three strings. Reading reverses that exact sequence,
 * so both sides must stay in the same order.
 */
package com.solreren.doc.data.network.models.common

import android.os.Parcel
import android.os.Parcelable

data class AppointmentCalendarEventModel(var mapping: ArrayList<Mapping> = ArrayList()) : Parcelable {

    // Reads the entry count followed by each mapping, without per-entry null markers
    constructor(parcel: Parcel) : this(
    parcel.readInt().let { size ->
        ArrayList<Mapping>(size).apply {
            for (i in 0 until size) {
                // Each pass consumes exactly three strings from the parcel, so a size that does
                // not match the written data misaligns every later read.
                add(Mapping.CREATOR.createFromParcel(parcel))
            }
        }
    }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so the parcel constructor knows how many mappings to read; two
        // mappings produce the int 2 followed by six strings.
        parcel.writeInt(mapping.size)
        for (item in mapping) {
            item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    data class Mapping(
        var appointmentId: String = "", var eventId: String = "",
        var dateTime: String = ""
    ) : Parcelable {
        /**
         * The fields are read in the order they are written, and a null string coming back makes
         * `!!` throw.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(appointmentId)
            parcel.writeString(eventId)
            parcel.writeString(dateTime)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion is named CREATOR so that it can act as the Parcelable.Creator the platform
         * looks up for this class.
         */
        companion object CREATOR : Parcelable.Creator<Mapping> {

            override fun createFromParcel(parcel: Parcel) = Mapping(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Mapping>(size)
        }
    }

    companion object CREATOR : Parcelable.Creator<AppointmentCalendarEventModel> {
        override fun createFromParcel(parcel: Parcel) =
            AppointmentCalendarEventModel(parcel)

        override fun newArray(size: Int): Array<AppointmentCalendarEventModel?> {
            return arrayOfNulls(size)
        }
    }
}
