/*
 * Builds the OkHttpClient.Builder used for API calls. It sets 60-second read and connect timeouts,
 * adds a logging interceptor at body level and adds an interceptor that puts fixed identification
 * headers and the device ID on every request. Neither provider is scoped, so a new builder and a
 * new logger are made for each injection.
 */
package com.solreren.doc.di.modules

import com.solreren.doc.utils.MainApplication
import dagger.Module
import dagger.Provides
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

@Module
class NetworkModule {
    @Provides
    fun httpClientBuilder(logging: HttpLoggingInterceptor): OkHttpClient.Builder {
        val httpClient = OkHttpClient.Builder()
        httpClient.readTimeout(60, TimeUnit.SECONDS)
        httpClient.connectTimeout(60, TimeUnit.SECONDS)
        // The later assignment wins, so the logger ends at BODY level.
        logging.level = HttpLoggingInterceptor.Level.HEADERS
        logging.level = HttpLoggingInterceptor.Level.BODY
        // As a network interceptor it runs after the application interceptors, so the logged
        // requests already include the headers added below.
        httpClient.addNetworkInterceptor(logging)
        // Adds the device and app identification headers to every request
        httpClient.addInterceptor(Interceptor { chain ->
            val original = chain.request()
            // The ID is read on each request, so the current value from MainApplication is sent
            // every time.
            val deviceID = MainApplication.getInstance().deviceID
            // header() replaces any existing header with the same name rather than adding a second
            // one.
            val request = original.newBuilder()
                    .header("os", "android")
                    .header("duid", deviceID)
                    .header("platform", "hellodoc")
                    .header("accept-version", "1")
                    .header("app_version","2.25")
                    .method(original.method, original.body)
                    .build()
            chain.proceed(request)
        })
        return httpClient
    }

    @Provides
    fun logging(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor()
    }
}
