/*
 * Facade over WantlistServices for wantlist and wantlist item requests. It creates the
 * implementation from the inherited retrofit instance and forwards each call. Throughout, id is
 * the wantlist and itemId an item in it, and both go into the URL path. The like, dislike,
 * favorite and purchase methods are the only ones that add an argument, an empty string passed as
 * the request body.
 */
package com.brabetia.android.api;

import android.content.Context;

import com.brabetia.android.domain.AddItem;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.Items;
import com.brabetia.android.domain.Note;
import com.brabetia.android.domain.Wantlist;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class WantlistService extends BaseService {

    private final WantlistServices mService;

    public WantlistService(Context context) {
        super(context);

        mService = retrofit.create(WantlistServices.class);
    }

    public Call<Void> add(long id, AddItem item) {
        return mService.add(id, item);
    }

    public Call<Wantlist> create(Wantlist list) {
        return mService.create(list);
    }

    /**
     * Sends a multipart request in which image becomes the part named image and each data entry
     * becomes a further part named by its key. The response is the created Item.
     */
    public Call<Item> createItem(long id, RequestBody image, Map<String, Object> data) {
        return mService.createItem(id, image, data);
    }

    public Call<Void> delete(long id) {
        return mService.delete(id);
    }

    public Call<Void> deleteItem(long id, long itemId) {
        return mService.deleteItem(id, itemId);
    }

    public Call<Void> deleteItems(long id, Items items) {
        return mService.deleteItems(id, items);
    }

    public Call<Void> dislike(long id, long itemId) {
        // The empty string fills the @Body parameter of the POST, and how it is written depends on
        // the Retrofit converter in use; favorite, like and purchase do the same.
        return mService.dislike(id, itemId, "");
    }

    public Call<Void> favorite(long id, long itemId) {
        return mService.favorite(id, itemId, "");
    }

    public Call<List<Item>> items(long id) {
        return mService.items(id);
    }

    public Call<Void> like(long id, long itemId) {
        return mService.like(id, itemId, "");
    }

    public Call<List<Wantlist>> list() {
        return mService.list();
    }

    public Call<Void> makePrivate(long id) {
        return mService.makePrivate(id);
    }

    public Call<Void> makePublic(long id) {
        return mService.makePublic(id);
    }

    public Call<Void> purchase(long id, long itemId) {
        return mService.purchase(id, itemId, "");
    }

    /**
     * Each params entry becomes a query parameter. Retrofit rejects null keys or values in the
     * map.
     */
    public Call<List<Item>> recommend(long id, Map<String, String> params) {
        return mService.recommend(id, params);
    }

    public Call<Void> unfavorite(long id, long itemId) {
        return mService.unfavorite(id, itemId);
    }

    public Call<Void> unpurchase(long id, long itemId) {
        return mService.unpurchase(id, itemId);
    }

    public Call<Wantlist> update(long id, Wantlist list) {
        return mService.update(id, list);
    }

    public Call<Void> updateNote(long id, long itemId, Note note) {
        return mService.updateNote(id, itemId, note);
    }
}
