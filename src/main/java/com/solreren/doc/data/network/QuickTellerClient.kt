/*
 * Builds a Retrofit client for the QuickTeller base URL on first access, caches it and returns it
 * as non-null. An application interceptor adds JSON content-type, SHA1 signature-method and
 * terminal ID headers to each request. The request then passes the network logger at BODY level,
 * with Authorization masked.
 */
package com.solreren.doc.data.network

import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.MainApplication
import com.solreren.doc.utils.QuickTellerUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object QuickTellerClient {

    private var retrofit: Retrofit? = null

    val client: Retrofit
        get() {
            if (retrofit == null) {

                val httpLoggingInterceptor = HttpLoggingInterceptor()
                val okHttpClient = OkHttpClient.Builder()

                okHttpClient.readTimeout(60, TimeUnit.SECONDS)
                okHttpClient.connectTimeout(60, TimeUnit.SECONDS)
                httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.HEADERS
                // The second assignment wins, so bodies are logged as well as headers.
                httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
                httpLoggingInterceptor.redactHeader("Authorization")
                okHttpClient.addNetworkInterceptor(httpLoggingInterceptor)
                okHttpClient.addInterceptor(Interceptor { chain ->
                    val original = chain.request()

                    // The device ID is read and logged on each request; only the three headers
                    // below are added.
                    var deviceId = MainApplication.instance.deviceID
                    Logger.log("Device ID= " + deviceId)

                    // Request customization: add request headers
                    val requestBuilder = original.newBuilder()
                        .header("Content-Type", "application/json")
                        .header("SignatureMethod", "SHA1")
                        .header("terminalId", QuickTellerUtils.terminalid)
                        .method(original.method, original.body)

                    val request = requestBuilder.build()
                    // The lambda's last expression is this response from the rest of the chain, so
                    // that response is what the interceptor returns.
                    chain.proceed(request)
                })

                retrofit = Retrofit.Builder()
                    .baseUrl(QuickTellerUtils.BASEURL)
                    .client(okHttpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()

            }

            // The field is assigned above whenever it was null, so the non-null assertion holds
            // here.
            return retrofit!!
        }
}
