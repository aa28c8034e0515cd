/*
 * Builds one Retrofit instance for the lambda base URL on first access and returns that cached
 * instance on later reads. Each request passes the header-adding interceptor first and the
 * body-level logging network interceptor after it, and Gson converts the bodies.
 */
package com.solreren.doc.data.network

import android.util.Log
import com.stark.retrofitlogger.RetrofitLogger
import com.solreren.doc.utils.BaseURL
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object LambdaNetworkAppClient {

    private var retrofitLamda: Retrofit? = null

    val clientretrofitLamda: Retrofit?
        get() {
            // Only the first read builds the client; later reads go straight to the return.
            if (retrofitLamda == null) {

                val logger = RetrofitLogger()
                val httpLoggingInterceptor = logger.instance.getHttpLoggingInterceptor(true)
                val okHttpClient = OkHttpClient.Builder()

                okHttpClient.readTimeout(60, TimeUnit.SECONDS)
                okHttpClient.connectTimeout(60, TimeUnit.SECONDS)
                httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.HEADERS
                // This assignment comes after HEADERS, so BODY is the level in effect and bodies
                // are logged too.
                httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
                // The values of these two headers are masked in the log output.
                httpLoggingInterceptor.redactHeader("Authorization")
                httpLoggingInterceptor.redactHeader("Token")
                okHttpClient.addNetworkInterceptor(httpLoggingInterceptor)

                // The base class is abstract, so an empty anonymous subclass is made; as an
                // application interceptor it runs before the network logger, so the log shows its
                // headers.
                okHttpClient.addInterceptor(object : NetworkConnectionInterceptor() {})
                Log.e("Baseurl", "Baseurl:" + BaseURL.BASE_URL_LAMBDA)

                retrofitLamda = Retrofit.Builder()
                        .baseUrl(BaseURL.BASE_URL_LAMBDA)
                        .client(okHttpClient.build())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()

            }

            return retrofitLamda
        }
}
