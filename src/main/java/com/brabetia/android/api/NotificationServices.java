/*
 * Retrofit declarations for the single notification path, where GET, POST and DELETE select fetch,
 * register and unregister.
 */
package com.brabetia.android.api;

import com.brabetia.android.domain.Notification;
import com.brabetia.android.domain.NotificationItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Query;

interface NotificationServices {
    @GET("/v2/notification")
    Call<List<NotificationItem>> fetch(@Query("after") Long after, @Query("before") Long before);

    @POST("/v2/notification")
    Call<Void> register(@Body Notification notification);

    @HTTP(method = "DELETE", path = "/v2/notification", hasBody = true)
    Call<Void> unregister(@Body Notification notification);
}
