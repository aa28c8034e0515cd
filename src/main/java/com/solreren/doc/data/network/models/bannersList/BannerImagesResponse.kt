/*
 * Holds a banner-list response and can pass it between Android components through a Parcel or Java
 * serialization. The response has a status code, two optional messages and optional nested banner
 * data. writeToParcel and CREATOR must handle the fields in the same order. Writing and reading
 * the nested data is handed to BannerListData.
 */
package com.solreren.doc.data.network.models.bannersList

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class BannerImagesResponse (
    var status: Int = 0,

    var msg: String? = "",

    var mobileMsg: String? = "",

    var data: BannerListData? = null

        ) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeString(msg)
        parcel.writeString(mobileMsg)
        // Presence flag precedes the nested banner data
        val data = this.data
        // Copying the mutable property into a local value lets the compiler treat it as non-null
        // in the else branch.
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BannerImagesResponse> {
        override fun createFromParcel(parcel: Parcel): BannerImagesResponse {
            // Values are read back in the order they were written. A flag of 0 gives null data,
            // and any other value reads the nested data.
            return BannerImagesResponse(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else BannerListData.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<BannerImagesResponse?> {
            return arrayOfNulls(size)
        }
    }


}
