package com.solreren.doc.utils

import android.content.Context
import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.bumptech.glide.request.RequestOptions
import java.util.Calendar
import java.util.Date

/**
 * Upper-cases the first letter of each space-separated word and leaves the other letters as they
 * are: "blood sugar" gives "Blood Sugar".
 */
fun String.capitalizeWords(): String =
    split(" ").joinToString(" ") { word -> word.replaceFirstChar { it.uppercaseChar() } }

/**
 * Whole years from date of birth to today; one less while this year's birthday is still ahead.
 */
fun getAge(date: Date): Int {
    val dob = Calendar.getInstance()
    dob.time = date
    val today = Calendar.getInstance()
    var age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR)
    if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) ||
        (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH) &&
                today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))
    ) {
        age--
    }
    return age
}

/**
 * Shows placeholder while the image loads and error if it fails, on top of these options.
 */
fun RequestOptions.setRequestOptions(placeholder: Int, error: Int): RequestOptions =
    placeholder(placeholder).error(error)

/**
 * Tints the image with a colour resource.
 */
fun ImageView.tint(@ColorRes colorRes: Int) {
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)))
}

fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
