package com.brabetia.android.api;

import com.brabetia.android.domain.ComboResult;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.UserReact;
import com.brabetia.android.domain.UserWant;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Item endpoints; several share one path and differ only by HTTP method.
 */
interface ItemServices {


    @GET("/v2/item/combosearch/{term}")
    Call<List<ComboResult>> comboSearch(@Path("term") String term);

    @POST("/v2/item/{id}/dislike")
    Call<Void> dislike(@Path("id") long id, @Body String body);

    @GET("/v2/item/explore")
    Call<List<Item>> explore(@Query("filter") List<String> filter);

    @GET("/v2/item/{id}")
    Call<Item> item(@Path("id") long id);

    /**
     * One react path serves GET to list, POST to save and DELETE to remove.
     */
    @DELETE("/v2/item/{id}/react")
    Call<Void> reactDelete(@Path("id") long id);

    @POST("/v2/item/{id}/react")
    Call<Void> reactSave(@Path("id") long id, @Body String body);

    @GET("/v2/item/{id}/react")
    Call<List<UserReact>> reacts(@Path("id") long id);

    /**
     * Here the id comes after "report", unlike the other item actions, which put it before the
     * action.
     */
    @POST("/v2/item/report/{id}")
    Call<Void> report(@Path("id") long id);

    @GET("/v2/item/search/{term}")
    Call<List<Item>> search(@Path("term") String term);

    @POST("/v2/item/{id}/viewed")
    Call<Void> viewed(@Path("id") long id, @Body String body);

    @GET("/v2/item/{id}/wants")
    Call<List<UserWant>> wants(@Path("id") long id);
}
