/*
 * Declares the merchant endpoints as Retrofit methods, with the supplier id substituted,
 * URL-encoded, into the {supplierId} path segment. The paths begin with a slash, so Retrofit
 * resolves them from the host root of the base URL, not below any path the base URL has.
 */
package com.brabetia.android.api;

import com.brabetia.android.domain.BrandWantlist;
import com.brabetia.android.domain.FilterItem;
import com.brabetia.android.domain.Merchant;
import com.brabetia.android.domain.Product;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MerchantServices {

    @GET("/v2/merchant/{supplierId}/favorite")
    Call<Void> addFavorite(@Path("supplierId") String supplierId);

    /**
     * POST whose FilterItem body is serialised by the Retrofit converter; the response is the
     * matching products.
     */
    @POST("/v2/merchant/{supplierId}/items")
    Call<List<Product>> filteredItems(@Path("supplierId") String supplierId, @Body FilterItem filterItem);

    @GET("/v2/merchant")
    Call<List<Merchant>> list();

    @DELETE("/v2/merchant/{supplierId}/favorite")
    Call<Void> removeFavorite(@Path("supplierId") String supplierId);

    @GET("/v2/merchant/{supplierId}/lists")
    Call<List<BrandWantlist>> wantlists(@Path("supplierId") String supplierId);

}
