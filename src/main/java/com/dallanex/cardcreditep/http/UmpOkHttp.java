/*
 * Builds an OkHttpClient whose connect, read and write timeouts are 30 seconds each.
 */
package com.dallanex.cardcreditep.http;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Builds the one OkHttpClient that UmpReactHttpManager sends every request with.
 */
public class UmpOkHttp {

    /**
     * Each call builds a new client with its own connection pool, so callers should keep and reuse
     * the result.
     */
    public static OkHttpClient createHttpClient(Context context) {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }
}
