package com.solreren.doc.utils

object BaseURL {
    val BASE_URL = "https://api.service.example/"
    val BASE_URL_LAMBDA = "https://lambda.service.example/"

    val BASE_URL_WEBVIEWS="https://web.service.example/webview/"

}
