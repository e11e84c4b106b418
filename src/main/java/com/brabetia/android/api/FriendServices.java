package com.brabetia.android.api;

import com.brabetia.android.domain.BrandList;
import com.brabetia.android.domain.CreateFriend;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.Friends;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.Wantlist;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Friend endpoints; the paths start at the host root of the base URL.
 */
interface FriendServices {

    /**
     * The blank body only gives this POST a body; get uses the same path with GET.
     */
    @POST("/v2/friend/{userId}")
    Call<Friend> add(@Path("userId") long userId, @Body String blank);

    @POST("/v2/friend/addBulk")
    Call<List<Friend>> addBulk(@Body BrandList list);

    @POST("/v2/friend/facebook/{fbId}")
    Call<Friend> addFacebook(@Path("fbId") String fbId, @Body String blank);

    @POST("/v2/friend")
    Call<Friend> create(@Body CreateFriend friend);

    @HTTP(method = "DELETE", hasBody = true, path = "/v2/friend")
    Call<Void> delete(@Body Friends friends);

    @GET("/v2/friend")
    Call<List<Friend>> list();

    @GET("/v2/friend/{id}")
    Call<Friend> get(@Path("id") long id);

    @GET("/v2/friend/{id}/wishlist")
    Call<List<Item>> wishlist(@Path("id") long id);

    @GET("/v2/friend/{id}/wishlists")
    Call<List<Wantlist>> wishlists(@Path("id") long userId);

    @GET("/v2/friend/{userId}/wishlist/{wishlistId}")
    Call<List<Item>> wishlistItems(@Path("userId") long userId, @Path("wishlistId") long wishlistId);

    /**
     * A GET, although it asks the server to act.
     */
    @GET("/v2/friend/{userId}/requestUpdate")
    Call<Void> requestUpdate(@Path("userId") long userId);

    @GET("/v2/friend/users/{prefix}")
    Call<List<Friend>> usersForPrefix(@Path("prefix") String prefix);
}
