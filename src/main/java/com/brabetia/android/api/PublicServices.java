/*
 * Retrofit GET declarations for the public brand list and the social messages; neither takes
 * parameters.
 */
package com.brabetia.android.api;

import com.brabetia.android.domain.Brand;
import com.brabetia.android.domain.SocialMessage;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

interface PublicServices {
    @GET("/v2/public/brand")
    Call<List<Brand>> brand();

    @GET("/v2/public/socialMessages")
    Call<List<SocialMessage>> socialMessages();
}
