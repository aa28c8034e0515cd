/*
 * Carries one chatbot message as five nullable strings and implements Parcelable so it can be
 * written to and rebuilt from a Parcel.
 */
package com.solreren.doc.ui.activities.chatbot

import android.os.Parcel
import android.os.Parcelable

data class ChatBotMessage(
    var message: String? = null,
    var senderName: String? = null,
    var messageType: String? = null,
    var createdAt:String? = null,
    var logdata:String? = null

):Parcelable {
    /**
     * Named CREATOR so Android finds it as the Parcelable creator; it reads the five strings back
     * in the order writeToParcel wrote them.
     */
    companion object CREATOR : Parcelable.Creator<ChatBotMessage> {
        override fun createFromParcel(parcel: Parcel): ChatBotMessage {
            return ChatBotMessage(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ChatBotMessage?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * This write order must match createFromParcel, or fields are swapped on read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        parcel.writeString(senderName)
        parcel.writeString(messageType)
        parcel.writeString(createdAt)
        parcel.writeString(logdata)
    }

    override fun describeContents(): Int {
        return 0;
    }

}
