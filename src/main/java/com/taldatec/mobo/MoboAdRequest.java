/*
 * Retrofit GET to api/v1/ad/native, returning MoboAdInfo.
 */
package com.taldatec.mobo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface MoboAdRequest {

    @GET("api/v1/ad/native")
    Call<MoboAdInfo> getNativeAd(@QueryMap Map<String, String> params);
}
