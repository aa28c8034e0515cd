/*
 * Stand-in for Firebase Dynamic Links' ShortDynamicLink (com.google.firebase.dynamiclinks),
 * which is not served with the ktx API the app uses.
 */
package com.google.firebase.dynamiclinks

import android.net.Uri

interface ShortDynamicLink {
    val shortLink: Uri?
    val previewLink: Uri?
}
