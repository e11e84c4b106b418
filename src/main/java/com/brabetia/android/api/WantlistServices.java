/*
 * Retrofit declarations for the wishlist endpoints that the app calls wantlists. Item actions are
 * mostly POSTs to an item/{itemId}/action path, and a DELETE on the same path undoes favorite and
 * purchase. The long ids are written into the path in decimal form.
 */
package com.brabetia.android.api;

import com.brabetia.android.domain.AddItem;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.Items;
import com.brabetia.android.domain.Note;
import com.brabetia.android.domain.Wantlist;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

interface WantlistServices {
    @POST("/v2/wishlist/{id}/item")
    Call<Void> add(@Path("id") long id, @Body AddItem item);

    @POST("/v2/wishlist")
    Call<Wantlist> create(@Body Wantlist wantlist);

    @Multipart
    @POST("/v2/wishlist/{id}/item/upload")
    Call<Item> createItem(@Path("id") long id, @Part("image") RequestBody image, @PartMap Map<String, Object> data);

    @HTTP(method = "DELETE", path = "/v2/wishlist/{id}", hasBody = true)
    Call<Void> delete(@Path("id") long id);

    @DELETE("/v2/wishlist/{id}/item/{itemId}")
    Call<Void> deleteItem(@Path("id") long id, @Path("itemId") long itemId);

    @HTTP(method = "DELETE", path = "/v2/wishlist/{id}/item", hasBody = true)
    Call<Void> deleteItems(@Path("id") long id, @Body Items items);

    @POST("/v2/wishlist/{id}/item/{itemId}/dislike")
    Call<Void> dislike(@Path("id") long id, @Path("itemId") long itemId, @Body String body);

    @POST("/v2/wishlist/{id}/item/{itemId}/favorite")
    Call<Void> favorite(@Path("id") long id, @Path("itemId") long itemId, @Body String body);

    /**
     * GET on the wantlist path returns that wantlist's items as a list.
     */
    @GET("/v2/wishlist/{id}")
    Call<List<Item>> items(@Path("id") long id);

    @POST("/v2/wishlist/{id}/item/{itemId}/like")
    Call<Void> like(@Path("id") long id, @Path("itemId") long itemId, @Body String body);

    @GET("/v2/wishlist")
    Call<List<Wantlist>> list();

    @POST("/v2/wishlist/{id}/private")
    Call<Void> makePrivate(@Path("id") long id);

    @POST("/v2/wishlist/{id}/public")
    Call<Void> makePublic(@Path("id") long id);

    @POST("/v2/wishlist/{id}/item/{itemId}/purchase")
    Call<Void> purchase(@Path("id") long id, @Path("itemId") long itemId, @Body String body);

    @GET("/v2/wishlist/{id}/recommend")
    Call<List<Item>> recommend(@Path("id") long id, @QueryMap Map<String, String> params);

    @DELETE("/v2/wishlist/{id}/item/{itemId}/favorite")
    Call<Void> unfavorite(@Path("id") long id, @Path("itemId") long itemId);

    @DELETE("/v2/wishlist/{id}/item/{itemId}/purchase")
    Call<Void> unpurchase(@Path("id") long id, @Path("itemId") long itemId);

    /**
     * POST to the wantlist's own path sends the edited Wantlist and returns the stored one,
     * whereas create posts to the collection path.
     */
    @POST("/v2/wishlist/{id}")
    Call<Wantlist> update(@Path("id") long id, @Body Wantlist wantlist);

    /**
     * POST to the item path carrying only a Note; updateNote is the only method here that calls
     * it.
     */
    @POST("/v2/wishlist/{id}/item/{itemId}")
    Call<Void> updateNote(@Path("id") long id, @Path("itemId") long itemId, @Body Note note);

    /**
     * Form-encoded request to the same upload path, in which each map entry becomes a form field
     * and no image part is sent.
     */
    @FormUrlEncoded
    @POST("/v2/wishlist/{id}/item/upload")
    Call<Item> upload(@Path("id") long id, @FieldMap Map<String, String> params);
}
