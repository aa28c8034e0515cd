/*
 * Parcelable holder of nullable name and code strings, written to and read back from a Parcel in
 * that order.
 */
package com.solreren.doc.data.network.models.bankDetails

import android.os.Parcel
import android.os.Parcelable

data class BankAccountData(
    var name:String? = null,
    var code:String? = null


) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel reads name first, so reordering these writes would swap the two fields
        // on restore.
        parcel.writeString(name)
        parcel.writeString(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BankAccountData> {
        override fun createFromParcel(parcel: Parcel): BankAccountData {
            return BankAccountData(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<BankAccountData?> {
            return arrayOfNulls(size)
        }
    }

}
