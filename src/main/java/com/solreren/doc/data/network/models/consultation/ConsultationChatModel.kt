/*
 * Holds one chat message with both names, text, time, date and type; @Parcelize generates the
 * Parcelable code for passing it between components.
 */
package com.solreren.doc.data.network.models.consultation

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ConsultationChatModel(
    var doctorname: String = "",
    var patientname: String = "",
    var message: String = "",
    var time: String = "",
    var date: String = "",
    var type: String = ""
) : Parcelable
