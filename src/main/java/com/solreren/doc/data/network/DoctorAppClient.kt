/*
 * Builds one shared Retrofit instance on the first access to client and returns that same instance
 * afterwards. It sets 60-second timeouts, body-level logging that hides the token and
 * Authorization headers, and a NetworkConnectionInterceptor.
 */
package com.solreren.doc.data.network

import android.util.Log
import com.stark.retrofitlogger.RetrofitLogger
import com.solreren.doc.utils.BaseURL
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object DoctorAppClient {
    private var retrofit: Retrofit? = null

    val client: Retrofit get() {
        if (retrofit == null) {


            val retrofitLogger = RetrofitLogger().getInstance()
            val httpLoggingInterceptor = retrofitLogger.getHttpLoggingInterceptor(true)

            val okHttpClient = OkHttpClient.Builder()
            // 1 * 60 gives 60 seconds for both the read and connect timeouts.
            okHttpClient.readTimeout(1 * 60.toLong(), TimeUnit.SECONDS)
            okHttpClient.connectTimeout(1 * 60.toLong(), TimeUnit.SECONDS)
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.HEADERS
            // Only this later assignment takes effect, so BODY logging applies, which also
            // includes the headers.
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            // Keep credentials out of the request log
            httpLoggingInterceptor.redactHeader("token")
            httpLoggingInterceptor.redactHeader("Authorization")
            okHttpClient.addNetworkInterceptor(httpLoggingInterceptor)
            // Added as an application interceptor, so it runs before the network interceptor that
            // logs the request.
            okHttpClient.addInterceptor(object : NetworkConnectionInterceptor() {

            })


            Log.e("Baseurl", "Baseurl:" + BaseURL.BASE_URL)
            // Retrofit requires BASE_URL to end in /, and DoctorAppAPIService's relative paths
            // resolve under it.
            retrofit = Retrofit.Builder()
                .baseUrl(BaseURL.BASE_URL)
                .client(okHttpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        }
        return retrofit!!

    }
}
