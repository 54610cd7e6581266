/*
 * Hands out OkHttp client builders preset with the same timeouts through one shared instance, so
 * callers can add their own settings before building.
 */
package com.dynatrace.agent.communication.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Responsible for creating uniformly configured instances of {@link OkHttpClient}
 */
public final class DynatraceOkHttpClientFactory {

    public static final DynatraceOkHttpClientFactory INSTANCE = new DynatraceOkHttpClientFactory();

    private DynatraceOkHttpClientFactory() { }

    public final OkHttpClient.Builder createOkHttpClientBuilder() {
        // Each call returns a new builder with 10 s to connect and 15 s for each write and read,
        // so one caller's changes never reach another's builder.
        return new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS);
    }
}
