/*
 * Wraps a dialog's title and description as a Parcelable. The two strings are written and read in
 * the same fixed order.
 */
package com.solreren.doc.data.network.models.common

import android.os.Parcel
import android.os.Parcelable

data class InformativeDialogModel(var title:String = "", var description:String = ""): Parcelable{
    /**
     * Reads title and then description, matching writeToParcel. `!!` throws if either string comes
     * back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InformativeDialogModel> {
        override fun createFromParcel(parcel: Parcel): InformativeDialogModel {
            return InformativeDialogModel(parcel)
        }

        override fun newArray(size: Int): Array<InformativeDialogModel?> {
            return arrayOfNulls(size)
        }
    }
}
