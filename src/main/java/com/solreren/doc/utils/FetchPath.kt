/*
 * Resolves a picked URI to a file path. Document URIs are handled by their provider authority;
 * other content URIs have their DATA column queried; file URIs return their path. Anything else
 * returns null.
 */
package com.solreren.doc.utils

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

/**
 * Turns the URI a picker returns into the path of the file behind it, or null when it has none.
 */
object FetchPath {

    fun getPath(context: Context, uri: Uri): String? {
        // Document URIs come from the system document picker and carry an id whose form depends on
        // the provider.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            when (uri.authority) {
                // "primary:DCIM/a.jpg" is a path on the shared storage
                "com.android.externalstorage.documents" -> {
                    val split = docId.split(":")
                    // Only the primary volume is mapped; ids on other volumes fall through to
                    // null.
                    if ("primary".equals(split[0], true) && split.size > 1) {
                        return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    }
                }
                "com.android.providers.downloads.documents" -> {
                    // A "raw:" id already holds the file path after its prefix.
                    if (docId.startsWith("raw:")) {
                        return docId.substring("raw:".length)
                    }
                    // A non-numeric id cannot name a download row, so there is no path.
                    val id = docId.toLongOrNull() ?: return null
                    val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), id
                    )
                    return getDataColumn(context, contentUri, null, null)
                }
                // "image:42" is row 42 of the images table
                "com.android.providers.media.documents" -> {
                    val split = docId.split(":")
                    val contentUri = when (split[0]) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> return null
                    }
                    // The part after the colon is the row id; for "image:42" the query matches _ID
                    // = 42.
                    return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", arrayOf(split[1]))
                }
            }
            return null
        }
        if ("content".equals(uri.scheme, true)) {
            return getDataColumn(context, uri, null, null)
        }
        if ("file".equals(uri.scheme, true)) {
            return uri.path
        }
        return null
    }

    private fun getDataColumn(
        context: Context,
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        // The DATA column holds the file's path on disk.
        val column = MediaStore.MediaColumns.DATA
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(uri, arrayOf(column), selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(column)
                // If the provider has no DATA column the index is negative, and null is returned.
                if (index >= 0) return cursor.getString(index)
            }
        } finally {
            // The cursor closes even if reading it throws.
            cursor?.close()
        }
        return null
    }
}
