package com.brabetia.android.api;

import android.content.Context;

import com.brabetia.android.domain.BrandList;
import com.brabetia.android.domain.CreateFriend;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.Friends;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.Wantlist;

import java.util.List;

import retrofit2.Call;

public class FriendService extends BaseService {

    private final FriendServices service = this.retrofit.create(FriendServices.class);

    public FriendService(Context context) {
        super(context);
    }

    /**
     * An empty string is passed as the body, which Gson sends as a JSON empty string.
     */
    public Call<Friend> add(long id) {
        return this.service.add(id, "");
    }

    public Call<List<Friend>> addBulk(BrandList list) {
        return service.addBulk(list);
    }

    /**
     * The Facebook token is placed in the path segment the interface names fbId.
     */
    public Call<Friend> addFacebook(String fbToken) {
        return this.service.addFacebook(fbToken, "");
    }

    public Call<Friend> create(CreateFriend friend) {
        return service.create(friend);
    }

    /**
     * The ids are wrapped in Friends because this delete sends them in the request body.
     */
    public Call<Void> delete(List<Long> userIds) {
        Friends friends = new Friends();
        friends.userIds = userIds;
        return this.service.delete(friends);
    }

    public Call<List<Friend>> list() {
        return service.list();
    }

    public Call<Friend> get(long id) {
        return service.get(id);
    }

    public Call<Void> requestUpdate(long id) {
        return service.requestUpdate(id);
    }

    /**
     * The wantlist methods call the server's wishlist paths.
     */
    public Call<List<Item>> wantlist(long id) {
        return service.wishlist(id);
    }

    public Call<List<Wantlist>> wantlists(long id) {
        return service.wishlists(id);
    }

    public Call<List<Item>> wantlistItems(long friendId, long wantlistId) {
        return service.wishlistItems(friendId, wantlistId);
    }

    /**
     * The prefix is placed in a path segment and percent-encoded there.
     */
    public Call<List<Friend>> usersForPrefix(String prefix) {
        return service.usersForPrefix(prefix);
    }
}
