/*
 * Stand-in for Firebase Dynamic Links' FirebaseDynamicLinks (com.google.firebase.dynamiclinks),
 * which is not served with the ktx API the app uses. Shortening needs the link service, which
 * this stand-in does not call: the "short" link it hands back is the long dynamic link built from
 * the parameters, and the preview link is the same with d=1.
 */
package com.google.firebase.dynamiclinks

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDynamicLinks private constructor() {

    fun createDynamicLink(): DynamicLink.Builder = DynamicLink.Builder()

    internal fun shorten(builder: DynamicLink.Builder): Task<ShortDynamicLink> {
        val longLink = try {
            builder.buildDynamicLink().uri
        } catch (e: IllegalArgumentException) {
            return Tasks.forException(e)
        }
        val preview = longLink.buildUpon().appendQueryParameter("d", "1").build()
        return Tasks.forResult(object : ShortDynamicLink {
            override val shortLink = longLink
            override val previewLink = preview
        })
    }

    companion object {
        private val sharedInstance by lazy { FirebaseDynamicLinks() }

        @JvmStatic
        fun getInstance(): FirebaseDynamicLinks = sharedInstance
    }
}
