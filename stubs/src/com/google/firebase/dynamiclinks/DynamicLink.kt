/*
 * Stand-in for Firebase Dynamic Links' DynamicLink (com.google.firebase.dynamiclinks). The ktx
 * artifact the app uses is not served. Holds the parameters of a link and builds the long
 * dynamic link from them.
 */
package com.google.firebase.dynamiclinks

import android.net.Uri

class DynamicLink private constructor(val uri: Uri) {

    /**
     * Only the package name is held, where Firebase's builder also takes a minimum version and a
     * fallback link.
     */
    class AndroidParameters private constructor(internal val packageName: String) {
        class Builder(private val packageName: String) {
            fun build(): AndroidParameters = AndroidParameters(packageName)
        }
    }

    class IosParameters private constructor(
        internal val bundleId: String,
        internal val appStoreId: String?,
        internal val ipadBundleId: String?
    ) {
        class Builder(private val bundleId: String) {
            var appStoreId: String? = null
            var ipadBundleId: String? = null

            fun build(): IosParameters = IosParameters(bundleId, appStoreId, ipadBundleId)
        }
    }

    class Builder internal constructor() {
        var link: Uri? = null
        var domainUriPrefix: String? = null
        private var androidParameters: AndroidParameters? = null
        private var iosParameters: IosParameters? = null

        fun setAndroidParameters(parameters: AndroidParameters): Builder {
            androidParameters = parameters
            return this
        }

        fun setIosParameters(parameters: IosParameters): Builder {
            iosParameters = parameters
            return this
        }

        /** domainUriPrefix/?link=...&apn=...&ibi=...&isi=...&ipbi=... */
        fun buildDynamicLink(): DynamicLink {
            val prefix = requireNotNull(domainUriPrefix) { "domainUriPrefix is not set" }
            val target = requireNotNull(link) { "link is not set" }
            val uri = Uri.parse(prefix.trimEnd('/') + "/").buildUpon()
                .appendQueryParameter("link", target.toString())
            androidParameters?.let { uri.appendQueryParameter("apn", it.packageName) }
            iosParameters?.let { ios ->
                uri.appendQueryParameter("ibi", ios.bundleId)
                ios.appStoreId?.let { uri.appendQueryParameter("isi", it) }
                ios.ipadBundleId?.let { uri.appendQueryParameter("ipbi", it) }
            }
            return DynamicLink(uri.build())
        }
    }
}
