/*
 * Adds fixed client headers and the device ID to each outgoing request and keeps its method and
 * body; header() replaces any value already set under the same name.
 */
package com.solreren.doc.data.network

import com.solreren.doc.utils.MainApplication
import okhttp3.Interceptor
import okhttp3.Response

abstract class NetworkConnectionInterceptor :  Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestOfficial = chain.request()
        // The device ID is read from the application instance on every request.
        val deviceId           = MainApplication.instance.deviceID;
        val request = requestOfficial.newBuilder()
            .header("os","android")
            .header("duid",deviceId)
            .header("platform","hellodoc")
            .header("accept-version","1")
            .header("app_version","2.25")
            .method(requestOfficial.method, requestOfficial.body)
            .build()
        return chain.proceed(request)
    }
}
