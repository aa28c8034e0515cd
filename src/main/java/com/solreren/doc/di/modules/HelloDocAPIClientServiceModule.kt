/*
 * Turns the OkHttp builder from NetworkModule and a Gson converter into a Retrofit instance at
 * BaseURL.BASE_URL, then creates the DoctorAppAPIService proxy from it. None of these providers is
 * scoped, so each request for the service repeats the whole chain.
 */
package com.solreren.doc.di.modules

import com.solreren.doc.data.network.DoctorAppAPIService
import com.solreren.doc.utils.BaseURL
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module(includes = [NetworkModule::class])
class HelloDocAPIClientServiceModule {
    @Provides
    fun retrofit(
            httpClient: OkHttpClient.Builder,
            gsonConverterFactory: GsonConverterFactory
    ): Retrofit {
        // httpClient.build() runs here, so every Retrofit gets its own OkHttpClient with the
        // timeouts and interceptors set in NetworkModule.
        return Retrofit.Builder()
                .baseUrl(BaseURL.BASE_URL)
                .client(httpClient.build())
                .addConverterFactory(gsonConverterFactory)
                .build()
    }

    @Provides
    fun getService(retrofit: Retrofit): DoctorAppAPIService {
        return retrofit.create(DoctorAppAPIService::class.java)
    }

    @Provides
    fun gsonConverterFactory(): GsonConverterFactory {
        return GsonConverterFactory.create()
    }
}
