/*
 * Holds one poll question that Gson fills from JSON and that can travel in an Intent or Bundle as
 * a Parcelable. Every field carries @Expose, so it is still read when Gson is built to skip
 * unexposed fields. The Parcel constructor must read fields in the exact order writeToParcel
 * writes them, with option last as a typed list of Option.
 */
package com.solreren.doc.data.network.models.dashboard.pollQuestion

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * One poll question. type "single" or "multiple" is answered from option in the survey dialog;
 * any other type (such as "web_view") shows url in the offers dialog.
 */
class Datum : Parcelable {

    @Expose
    @SerializedName("poll_id")
    var pollId: String? = null

    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    @Expose
    @SerializedName("url")
    var url: String? = null

    @Expose
    @SerializedName("option")
    var option: ArrayList<Option>? = null

    /**
     * Lets Gson and callers build an empty instance before any field is set.
     */
    constructor()

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) {
        pollId = parcel.readString()
        type = parcel.readString()
        title = parcel.readString()
        description = parcel.readString()
        url = parcel.readString()
        // Reads option last because it is written last; a null list comes back as null.
        option = parcel.createTypedArrayList(Option.CREATOR)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pollId)
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(url)
        parcel.writeTypedList(option)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Datum> = object : Parcelable.Creator<Datum> {
            override fun createFromParcel(`in`: Parcel): Datum {
                return Datum(`in`)
            }

            override fun newArray(size: Int): Array<Datum?> {
                return arrayOfNulls(size)
            }
        }
    }
}
