/*
 * Wraps a lead-creation reply: a status code, two message strings, an optional Data payload and an
 * untyped err. Data writes its single banner string to a Parcel, and Creator reads it back in the
 * same order.
 */
package com.solreren.doc.ui.fragments.oncology.models

import android.os.Parcel
import android.os.Parcelable

class OncoAddLeadResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: Data? = Data(),
    var err: Any? = null,
) {
    data class Data(
        var banner: String = "",
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(banner)
        }

        class Creator : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                // Reads the one string that writeToParcel wrote; the !! throws if the parcel holds
                // null at that position.
                return Data(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Data?> {
                return Array(size) { null }
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Data> = Creator()
        }
    }
}
