/*
 * Stand-in for the RetrofitLogger library's RetrofitLogger (com.stark.retrofitlogger), which no
 * registry serves. Hands out OkHttp's HttpLoggingInterceptor writing to logcat.
 */
package com.stark.retrofitlogger;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public class RetrofitLogger {
    private static final String TAG = "RetrofitLogger";
    private static RetrofitLogger instance;

    public RetrofitLogger getInstance() {
        synchronized (RetrofitLogger.class) {
            if (instance == null) {
                instance = this;
            }
            return instance;
        }
    }

    /** With enabled false the interceptor still runs but its lines are dropped. */
    public HttpLoggingInterceptor getHttpLoggingInterceptor(boolean enabled) {
        return new HttpLoggingInterceptor(message -> {
            if (enabled) {
                Log.d(TAG, message);
            }
        });
    }
}
