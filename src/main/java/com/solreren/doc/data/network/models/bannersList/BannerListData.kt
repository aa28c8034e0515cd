/*
 * Holds five optional banner image URLs and can parcel or serialize them, with
 * BannerImagesResponse parcelling it as nested data. The URLs are written as five plain strings in
 * a fixed order, with no presence flags, so reading and writing must keep that order.
 */
package com.solreren.doc.data.network.models.bannersList

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class BannerListData (

    var quiz_image_url: String? = "",


    var healthcredit_image_url: String? = "",


    var ambulance_image_url: String? = "",


    var caseoftheday_image_url: String? = "",


    var referencebooks_image_url: String? = "",

    ) : Parcelable, Serializable {

    /**
     * A null URL is written as a null string and comes back as null, while the default empty
     * string comes back empty.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(quiz_image_url)
        parcel.writeString(healthcredit_image_url)
        parcel.writeString(ambulance_image_url)
        parcel.writeString(caseoftheday_image_url)
        parcel.writeString(referencebooks_image_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BannerListData> {
        /**
         * Strings are read back in declaration order, and swapping any two would swap those URLs.
         */
        override fun createFromParcel(parcel: Parcel): BannerListData {
            return BannerListData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<BannerListData?> {
            return arrayOfNulls(size)
        }
    }


}
