package com.brabetia.android.api;

import android.content.Context;

import com.brabetia.android.domain.ComboResult;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.UserReact;
import com.brabetia.android.domain.UserWant;

import java.util.List;

import retrofit2.Call;

public class ItemService extends BaseService {

    private final ItemServices service = this.retrofit.create(ItemServices.class);

    public ItemService(Context context) {
        super(context);
    }

    /**
     * The search term goes in the path rather than the query.
     */
    public Call<List<ComboResult>> comboSearch(String q) {
        return this.service.comboSearch(q);
    }

    /**
     * An empty string body is passed, sent by Gson as a JSON empty string.
     */
    public Call<Void> dislike(long id) {
        return this.service.dislike(id, "");
    }

    /**
     * Each filter becomes a repeated query parameter: ["a", "b"] gives ?filter=a&filter=b, and an
     * empty list adds none.
     */
    public Call<List<Item>> explore(List<String> filters) {
        return service.explore(filters);
    }

    public Call<Item> item(long id) {
        return service.item(id);
    }

    public Call<Void> reactDelete(long id) {
        return service.reactDelete(id);
    }

    public Call<Void> reactSave(long id) {
        return service.reactSave(id, "");
    }

    public Call<List<UserReact>> reacts(long id) {
        return service.reacts(id);
    }

    /**
     * Unlike dislike, this POST is built with no body argument.
     */
    public Call<Void> report(long id) {
        return this.service.report(id);
    }

    public Call<List<Item>> search(String q) {
        return service.search(q);
    }

    public Call<Void> viewed(long id) {
        return service.viewed(id, "");
    }

    public Call<List<UserWant>> wants(long id) {
        return service.wants(id);
    }
}
