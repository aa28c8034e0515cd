/*
 * Parcelable time-slot option: id, period, time and slot are read-only, while is_selected is a var
 * that can be reassigned after creation.
 */
package com.solreren.doc.data.network.models.docProfile

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AvailableTimesModel(
    val id: Int = 0,
    val period: String = "",
    val time: String = "",
    val slot: String = "",
    var is_selected:Int=0
):Parcelable
