/*
 * Describes one reference book so it can be passed between Android components as a Parcelable or
 * by Java serialization. The secondary constructor reads fields in the same order that
 * writeToParcel writes them. CREATOR rebuilds instances through that constructor.
 */
package com.solreren.doc.data.network.models.referencebooks

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class ReferenceBooksData (

    var title: String? = "",
    var id: Int = 0,
    var author: String? = "",
    var image_url: String? = "",
    val view_count: Int = 0,
    var book_url: String? = "",
    var uploaded_by: String? = "",
    var added_on: String? = "",
    var description: String? = "",
    var transition_name: String? = ""

):Parcelable, Serializable{
    /**
     * The reads must match the writeToParcel order one for one. readString can return null, and
     * the nullable String fields accept it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(id)
        parcel.writeString(author)
        parcel.writeString(image_url)
        // view_count is a val, but it is still written so it survives the parcel round trip.
        parcel.writeInt(view_count)
        parcel.writeString(book_url)
        parcel.writeString(uploaded_by)
        parcel.writeString(added_on)
        parcel.writeString(description)
        parcel.writeString(transition_name)
    }

    override fun describeContents(): Int {
        // Zero means the parcel holds no file descriptors.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReferenceBooksData> {
        override fun createFromParcel(parcel: Parcel): ReferenceBooksData {
            return ReferenceBooksData(parcel)
        }

        override fun newArray(size: Int): Array<ReferenceBooksData?> {
            return arrayOfNulls(size)
        }
    }



}
