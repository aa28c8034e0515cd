/*
 * Carries the signed-in user, token, availability value and day, time and slot lists, and flattens
 * them into an Android Parcel so they can move between components. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them: a presence flag and userdata, then
 * the token and is_available, then each list as a count followed by its elements. CREATOR rebuilds
 * instances through that constructor.
 */
package com.solreren.doc.data.network.models.login

import android.os.Parcel
import android.os.Parcelable
import com.solreren.doc.data.network.models.docProfile.AvailableDaysModel
import com.solreren.doc.data.network.models.docProfile.AvailableTimesModel
import com.solreren.doc.data.network.models.docProfile.TimeSlotOptionModel

data class Data(
    var userdata: Userdata? = Userdata(),
    var token: String? = "",
    var is_available: Int = 0,
    var available_days: ArrayList<AvailableDaysModel> = arrayListOf(),
    var available_times: ArrayList<AvailableTimesModel> = arrayListOf(),
    var time_slot_options: ArrayList<TimeSlotOptionModel> = arrayListOf()
) : Parcelable {
    /**
     * Any change to field order here must be mirrored in writeToParcel, or every later value is
     * read from the wrong bytes.
     */
    constructor(parcel: Parcel) : this(
        // A leading 0 marks a missing userdata
        if (parcel.readInt() == 0) null else Userdata.createFromParcel(parcel),
        parcel.readString(),
        parcel.readInt(),
        ArrayList<AvailableDaysModel>().apply {
            val size = parcel.readInt()
            repeat(size) {
                // Days and times are written with writeParcelable, so they are read back with a
                // class loader; a null element throws because of the non-null assertion.
                add(parcel.readParcelable(AvailableDaysModel::class.java.classLoader)!!)
            }
        },
        ArrayList<AvailableTimesModel>().apply {
            val size = parcel.readInt()
            repeat(size) {
                add(parcel.readParcelable(AvailableTimesModel::class.java.classLoader)!!)
            }
        },
        ArrayList<TimeSlotOptionModel>().apply {
            val size = parcel.readInt()
            repeat(size) {
                // Slot options are written directly with writeToParcel, so they are read back the
                // same way.
                add(TimeSlotOptionModel.createFromParcel(parcel))
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The local copy lets the var property smart-cast to non-null.
        val userdata = userdata
        if (userdata == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            userdata.writeToParcel(parcel, flags)
        }
        parcel.writeString(token)
        parcel.writeInt(is_available)
        // For example, three days write 3 and then three entries; an empty list writes only 0.
        parcel.writeInt(available_days.size)
        available_days.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeInt(available_times.size)
        available_times.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeInt(time_slot_options.size)
        time_slot_options.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Data> {
        override fun createFromParcel(parcel: Parcel): Data {
            return Data(parcel)
        }

        override fun newArray(size: Int): Array<Data?> {
            return arrayOfNulls(size)
        }
    }
}
