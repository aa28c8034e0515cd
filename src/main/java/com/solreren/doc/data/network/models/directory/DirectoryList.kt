/*
 * Holds one directory entry whose nullable text fields default to empty; @Parcelize generates its
 * Parcelable code.
 */
package com.solreren.doc.data.network.models.directory

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DirectoryList(
    var id: Int = 0,
    var mobile : String? = "",
    var photo : String? = "",
    var club_status : String? = "",
    var name : String? = "",
    var speciality : String? = ""
) : Parcelable
