/*
 * Enum singleton that builds one shared Retrofit instance: an OkHttp client with 10-second read,
 * connect and write timeouts, a base URL from the app.server system property or a fixed default,
 * Gson conversion, and callbacks posted to the main thread.
 */
package app.ads.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求OKHttp客户端
 */
public enum ApiClient {

    INSTANCE;

    public Retrofit retrofit;
    public String baseUrl = System.getProperty("app.server", "https://api.adservice.example/");

    ApiClient() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS).build();

        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }
}
