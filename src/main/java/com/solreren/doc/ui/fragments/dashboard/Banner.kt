/*
 * Holds a banner's image URL and target URL, and is Parcelable so it can travel in a fragment
 * Bundle. writeToParcel writes image then url, and Creator reads them back in that same order
 * through the (image, url) constructor.
 */
package com.solreren.doc.ui.fragments.dashboard

import android.os.Parcel
import android.os.Parcelable

class Banner: Parcelable{
    var url = ""
    var image = ""

    constructor(image: String, url: String){
        this.image= image
        this.url= url
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        parcel.writeString(url)
    }

    class Creator : Parcelable.Creator<Banner> {
        override fun createFromParcel(`in`: Parcel): Banner {
            // Reads must mirror writeToParcel: the first string is image and the second url, and a
            // null string in the parcel throws at !!.
            return Banner(`in`.readString()!!, `in`.readString()!!)
        }

        override fun newArray(size: Int): Array<Banner?> {
            return arrayOfNulls(
                size
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Banner> = Creator()
    }
}
