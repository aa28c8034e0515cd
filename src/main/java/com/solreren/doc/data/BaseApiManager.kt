package com.solreren.doc.data

import com.solreren.doc.BuildConfig
import com.solreren.doc.data.network.DoctorAppAPIService
import com.solreren.doc.utils.BaseURL
import javax.inject.Inject
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds one OkHttp client with request logging, wraps it in Retrofit with the shared base URL and
 * a Gson converter, and then creates DoctorAppAPIService from it. All of this runs inside the
 * constructor, so every instance has a ready service that outside code can read but not replace.
 */
class BaseApiManager @Inject constructor() {
    /**
     * This is assigned only in init(), and private set keeps callers from swapping in a different
     * service.
     */
    lateinit var doctorAppAPIService: DoctorAppAPIService
        private set

    private val retrofit: Retrofit

    init {
        // Logs full request and response bodies in debug builds, and logs nothing in release
        // builds.
        val client = OkHttpClient.Builder().addInterceptor(
            HttpLoggingInterceptor()
                .setLevel(
                    if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY
                    else HttpLoggingInterceptor.Level.NONE
                )
        )
            .build()//for logs

        retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl(BaseURL.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        // This call must come after retrofit is assigned, because create() reads retrofit to build
        // the service.
        init()

    }

    private fun init() {
        doctorAppAPIService = create(DoctorAppAPIService::class.java)
    }


    private fun <T> create(clazz: Class<T>): T {
        return retrofit.create(clazz)
    }
}
