/*
 * Dagger component that exposes DoctorAppAPIService, built through the Retrofit and OkHttp
 * providers of HelloDocAPIClientServiceModule.
 */
package com.solreren.doc.di.components

import com.solreren.doc.data.network.DoctorAppAPIService
import com.solreren.doc.di.modules.HelloDocAPIClientServiceModule
import dagger.Component

@Component(modules = [HelloDocAPIClientServiceModule::class])
interface DocAppComponent {
    /**
     * No provider behind this is scoped, so each call builds a new Retrofit instance and a new
     * OkHttpClient.
     */
    fun getService(): DoctorAppAPIService
}
