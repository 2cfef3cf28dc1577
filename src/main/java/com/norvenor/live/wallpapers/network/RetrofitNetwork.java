/*
 * Builds the Retrofit service on first use and keeps it for the life of the process; with
 * app.server set, every call goes to that server whatever host the endpoint names.
 */
package com.norvenor.live.wallpapers.network;

import android.os.Handler;
import android.os.Looper;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one LaunRequest client. The system property app.server, when set, replaces the base URL and
 * every other host (the switch server); callbacks run on the main looper.
 */
public enum RetrofitNetwork {

    INSTANCE;

    private LaunRequest request;

    /**
     * synchronized so concurrent first calls build a single client; app.server is read only then,
     * so setting it later has no effect.
     */
    public synchronized LaunRequest getRequest() {
        if (request == null) {
            String server = System.getProperty("app.server");
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            if (server != null) {
                // HttpUrl.get throws on a malformed value.
                final HttpUrl base = HttpUrl.get(server);
                client.addInterceptor(chain -> {
                    Request r = chain.request();
                    // Only scheme, host and port change: a request for /api/list keeps that path
                    // and its query on the switch server.
                    HttpUrl url = r.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
                    return chain.proceed(r.newBuilder().url(url).build());
                });
            }
            // Retrofit needs the base URL to end in a slash.
            request = new Retrofit.Builder()
                    .client(client.build())
                    .baseUrl(server != null ? server : LaunRequest.SECURE_HOST)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(LaunRequest.class);
        }
        return request;
    }
}
