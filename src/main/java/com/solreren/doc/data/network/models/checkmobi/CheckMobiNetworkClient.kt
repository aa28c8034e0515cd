/*
 * Builds one shared Retrofit instance for the CheckMobi HTTP API, created lazily on the first
 * getClient call and reused after that. Each request first passes an interceptor that adds the API
 * key and JSON headers, then a network-level logger that records bodies with the Authorization
 * header hidden.
 */
package com.solreren.doc.data.network.models.checkmobi

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object CheckMobiNetworkClient {

    private var retrofit: Retrofit? = null

    private val CHECKMOBI_BASE_URL = System.getProperty("doc.stub.url")?.let { "$it/checkmobi/v1/" } ?: "https://api.checkmobi.com/v1/"
    private const val CHECKMOBI_API_KEY = "YOUR_CHECKMOBI_API_KEY"

    fun getClient(): Retrofit {
        if (retrofit == null) {
            val loggingInterceptor = HttpLoggingInterceptor()
            val okhttpBuilder = OkHttpClient.Builder()
            okhttpBuilder.readTimeout(60, TimeUnit.SECONDS)
            okhttpBuilder.connectTimeout(60, TimeUnit.SECONDS)

            loggingInterceptor.level = HttpLoggingInterceptor.Level.HEADERS
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            // Keep the API key out of the HTTP logs
            loggingInterceptor.redactHeader("Authorization")
            okhttpBuilder.addNetworkInterceptor(loggingInterceptor)

            // Application interceptors run before network interceptors, so the logger sees the
            // headers added here; the original method and body are carried over unchanged.
            okhttpBuilder.addInterceptor { chain ->
                val original: Request = chain.request()
                val request = original.newBuilder()
                    .header("Authorization", CHECKMOBI_API_KEY) //Authorization: <API-KEY>
                    .header("Content-Type", "application/json") // Content-Type: application/json
                    .header("Accept", "application/json")
                    .method(original.method, original.body)
                    .build()
                chain.proceed(request)
            }

            val okhttpClientBuilt: OkHttpClient = okhttpBuilder.build()

            retrofit = Retrofit.Builder()
                .baseUrl(CHECKMOBI_BASE_URL)
                .client(okhttpClientBuilt)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        // This is non-null here because the branch above assigns it on the first call.
        return retrofit!!
    }
}
