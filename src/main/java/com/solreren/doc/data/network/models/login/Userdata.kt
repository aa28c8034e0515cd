/*
 * Holds the doctor's profile as a data class whose property names are the JSON keys, with a
 * default for every property. The Parcel constructor and writeToParcel form a pair over 23 values
 * in one fixed order: one Int for id, nineteen Strings from first_name to doc_charges, then three
 * Ints. Adding or moving a property means changing both at the same position, or every later value
 * is read into the wrong property.
 */
package com.solreren.doc.data.network.models.login

import android.os.Parcel
import android.os.Parcelable

/**
 * The signed-in doctor's profile, as login and the profile call return it and LOGIN_DATA stores it.
 * is_available, video_call_availability and is_oncho are 1 when on; is_mdcn_verified is "1" once
 * the MDCN certificate is verified.
 */
data class Userdata(
    var id: Int = 0,
    var first_name: String? = "",
    var last_name: String? = "",
    var gender: String? = "",
    var dob: String? = "",
    var anniversary: String? = "",
    var email: String? = "",
    var mobile: String? = "",
    var photo: String = "",
    var speciality: String? = "",
    var degree: String? = "",
    var university: String? = "",
    var address_clinic: String? = "",
    var address_home: String? = "",
    var club_status: String? = "",
    var is_mdcn_verified: String? = "",
    var unverified_msg: String? = "",
    var mdcn_certificate: String? = "",
    var start_date: String? = "",
    var doc_charges: String? = "",
    var is_available: Int = 0,
    var video_call_availability: Int = 0,
    var is_oncho: Int = 0
) : Parcelable {
    /**
     * photo is the only non-null String, so a null read here falls back to an empty string instead
     * of failing the constructor.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * Fields are written in the order the parcel constructor reads them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(first_name)
        parcel.writeString(last_name)
        parcel.writeString(gender)
        parcel.writeString(dob)
        parcel.writeString(anniversary)
        parcel.writeString(email)
        parcel.writeString(mobile)
        parcel.writeString(photo)
        parcel.writeString(speciality)
        parcel.writeString(degree)
        parcel.writeString(university)
        parcel.writeString(address_clinic)
        parcel.writeString(address_home)
        parcel.writeString(club_status)
        parcel.writeString(is_mdcn_verified)
        parcel.writeString(unverified_msg)
        parcel.writeString(mdcn_certificate)
        parcel.writeString(start_date)
        parcel.writeString(doc_charges)
        // The three Int flags close the parcel; writing them earlier or as Strings would shift
        // every value the constructor reads after them.
        parcel.writeInt(is_available)
        parcel.writeInt(video_call_availability)
        parcel.writeInt(is_oncho)
    }

    /**
     * Returns 0 because no property holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Userdata> {
        override fun createFromParcel(parcel: Parcel): Userdata {
            // Delegates to the Parcel constructor, so the read order lives in one place.
            return Userdata(parcel)
        }

        override fun newArray(size: Int): Array<Userdata?> {
            return arrayOfNulls(size)
        }
    }
}
