/*
 * Holds one poll option's text and id, which Gson fills from the JSON keys option and option_id,
 * and moves it between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the same values in the same order, or the fields come back
 * shifted.
 */
package com.solreren.doc.data.network.models.dashboard.pollQuestion

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A marker int is parcelled, followed by option and optionId, so a parcelled Option comes back
 * with both values.
 */
class Option : Parcelable {

    @Expose
    @SerializedName("option")
    var option: String? = null

    @Expose
    @SerializedName("option_id")
    var optionId: String? = null


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        parcel.writeString(option)
        parcel.writeString(optionId)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Option> = object : Parcelable.Creator<Option> {
            override fun createFromParcel(`in`: Parcel): Option {
                // Reads past the marker int so the next two reads line up with option and
                // optionId; its value is never checked.
                `in`.readInt()
                val result = Option()
                result.option = `in`.readString()
                result.optionId = `in`.readString()
                return result
            }

            override fun newArray(size: Int): Array<Option?> {
                return arrayOfNulls(size)
            }
        }
    }
}
