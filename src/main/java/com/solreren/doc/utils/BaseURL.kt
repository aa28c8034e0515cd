/*
 * Holds the API, lambda and webview base URLs; when doc.stub.url is set, each becomes that URL
 * plus its own segment, and every value ends in a slash.
 */
package com.solreren.doc.utils

object BaseURL {
    val BASE_URL = System.getProperty("doc.stub.url")?.let { "$it/api/" } ?: "https://api.service.example/"
    val BASE_URL_LAMBDA = System.getProperty("doc.stub.url")?.let { "$it/lambda/" } ?: "https://lambda.service.example/"

    val BASE_URL_WEBVIEWS=System.getProperty("doc.stub.url")?.let { "$it/webview/" } ?: "https://web.service.example/webview/"

}
