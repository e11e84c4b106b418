/*
 * Retrofit interface for the learn endpoints. It posts a contacts payload and gets back connected
 * users, posts an invite whose response has no body, and fetches recommended items. It is
 * package-private, so only this package can refer to it.
 */
package com.brabetia.android.api;

import com.brabetia.android.domain.ConnectedUser;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.LearnInviteContacts;
import com.brabetia.android.domain.LearnSaveContacts;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

interface LearnServices {
    @POST("/v2/learn/contacts")
    Call<List<ConnectedUser>> contacts(@Body LearnSaveContacts learnSaveContacts);

    @POST("/v2/learn/invite")
    Call<Void> invite(@Body LearnInviteContacts learnInviteContacts);

    @GET("/v2/learn/recommend")
    Call<List<Item>> recommend();
}
