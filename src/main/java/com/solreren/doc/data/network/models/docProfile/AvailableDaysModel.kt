/*
 * Parcelable day option: id and day are fixed, but the is_selected flag can be reassigned after
 * creation.
 */
package com.solreren.doc.data.network.models.docProfile

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AvailableDaysModel(
    val id: Int = 0,
    val day: String = "",
    var is_selected:Int=0


):Parcelable
