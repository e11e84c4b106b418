/*
 * Thin wrapper that builds a MerchantServices implementation from the inherited retrofit instance
 * and forwards each call unchanged. Each method returns an unexecuted Retrofit Call, so the caller
 * must run execute() or enqueue() to send the request, and can do so only once per Call.
 */
package com.brabetia.android.api;

import android.content.Context;

import com.brabetia.android.domain.BrandWantlist;
import com.brabetia.android.domain.FilterItem;
import com.brabetia.android.domain.Merchant;
import com.brabetia.android.domain.Product;

import java.util.List;

import retrofit2.Call;

public final class MerchantService extends BaseService {

    private MerchantServices service;

    public MerchantService(Context context) {
        super(context);

        // Depends on the inherited retrofit field being usable once super(context) has returned,
        // which is why this follows that call.
        service = retrofit.create(MerchantServices.class);
    }

    public Call<Void> addFavorite(String supplierId) {
        return service.addFavorite(supplierId);
    }

    public Call<List<Product>> filteredItems(String supplierId, FilterItem filterItem) {
        return service.filteredItems(supplierId, filterItem);
    }

    public Call<List<Merchant>> list() {
        return service.list();
    }

    public Call<Void> removeFavorite(String supplierId) {
        return service.removeFavorite(supplierId);
    }

    public Call<List<BrandWantlist>> wantlists(String supplierId) {
        return service.wantlists(supplierId);
    }
}
