/*
 * Bundles the four texts for a dialog (title, description, note and button label) into a
 * Parcelable so it can be passed between Android components.
 */
package com.solreren.doc.data.network.models.common

import android.os.Parcel
import android.os.Parcelable

data class GeneralDialogData(val title: String = "",
                             val description: String= "",
                             val note:String = "",
                             val buttonTitle: String = ""): Parcelable {
    /**
     * The strings must be read in the same order that writeToParcel writes them. `!!` throws if
     * any of them comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // This write order (title, description, note, buttonTitle) is the order the parcel
        // constructor relies on.
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(note)
        parcel.writeString(buttonTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GeneralDialogData> {
        override fun createFromParcel(parcel: Parcel): GeneralDialogData {
            return GeneralDialogData(parcel)
        }

        override fun newArray(size: Int): Array<GeneralDialogData?> {
            return arrayOfNulls(size)
        }
    }
}
