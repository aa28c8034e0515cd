/*
 * Logs non-null values' text at verbose level; null is skipped.
 */
package com.solreren.doc.utils

import android.util.Log

object Logger {

    fun log(obj: Any?) {
        if (obj != null) {
            Log.v(Constants.TAG, obj.toString())
        }
    }


}
