/*
 * Starts the app's screens from a Context; each method packs its arguments as intent extras for
 * one target activity. transitionDeeplink uses up a deeplink stored by StorageUtils: it clears the
 * link, fetches the linked friend or item through ServiceUtils, and on a successful response hands
 * the result to transitionFriend or transitionItem. Those two build a back stack with
 * TaskStackBuilder. The home and login methods replace the whole task and cast the context to
 * Activity to set a fade transition, so they need an Activity context.
 */
package com.brabetia.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;

import com.brabetia.android.R;
import com.brabetia.android.activity.FriendCollectionItemsActivity;
import com.brabetia.android.activity.FriendWantlistActivity;
import com.brabetia.android.activity.HomeActivity;
import com.brabetia.android.activity.ItemDetailActivity;
import com.brabetia.android.activity.onboard.OnboardNameActivity;
import com.brabetia.android.domain.Deeplink;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.Item;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NavUtils {
    private NavUtils() {}

    public static void transitionDeeplink(final Context context) {
        final Deeplink deeplink = StorageUtils.getDeeplink(context);
        // A missing or empty type means no pending link, and storage is left untouched.
        if (deeplink.type == null || deeplink.type.isEmpty()) {
            return;
        }
        // The link is cleared before the network call, so it is used only once, even if the fetch
        // fails.
        StorageUtils.removeDeeplink(context);
        switch (deeplink.type) {
            case "user":
                // Non-positive ids are skipped without a request.
                if (deeplink.id > 0) {
                    ServiceUtils.getFriend(context, deeplink.id, new Callback<Friend>() {
                        @Override
                        public void onResponse(Call<Friend> call, Response<Friend> response) {
                            if (!response.isSuccessful() || response.body() == null) {
                                return;
                            }
                            Friend friend = response.body();
                            if (friend != null) {
                                transitionFriend(context, friend);
                            }
                        }

                        // Network failures are ignored. The link is already removed, so it is not
                        // retried.
                        @Override
                        public void onFailure(Call<Friend> call, Throwable t) {

                        }
                    });
                }
                break;
            case "item":
                if (deeplink.id > 0) {
                    ServiceUtils.getItem(context, deeplink.id, new Callback<Item>() {
                        @Override
                        public void onResponse(Call<Item> call, Response<Item> response) {
                            if (!response.isSuccessful() || response.body() == null) {
                                return;
                            }
                            transitionItem(context, response.body());
                        }

                        @Override
                        public void onFailure(Call<Item> call, Throwable t) {

                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    public static void transitionFriend(final Context context, final Friend friend) {
        final Intent intent = new Intent(context, FriendWantlistActivity.class);
        // addNextIntentWithParentStack puts the target's declared parent activities in front of
        // it, so Back leads to them instead of leaving the app.
        intent.putExtra("friend", friend);

        final TaskStackBuilder taskBuilder = TaskStackBuilder.create(context);
        taskBuilder.addNextIntentWithParentStack(intent);
        taskBuilder.startActivities();
    }

    public static void transitionFriendCollections(final Context context, final Friend friend) {
        // Unlike transitionFriend, this pushes onto the caller's existing back stack.
        final Intent intent = new Intent(context, FriendWantlistActivity.class);
        intent.putExtra("friend", friend);
        context.startActivity(intent);
    }

    public static void transitionFriendWantlist(final Context context,
                                                final Long friendId,
                                                final Long wantlistId) {
        // Opens FriendCollectionItemsActivity with friend_id and wantlist_id extras, on top of the
        // current stack.
        final Intent intent = new Intent(context, FriendCollectionItemsActivity.class);
        intent.putExtra("friend_id", friendId);
        intent.putExtra("wantlist_id", wantlistId);
        context.startActivity(intent);
    }

    public static void transitionHome(final Context context) {
        final Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK discards every existing activity, so Back from home exits
        // instead of returning to the caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public static void transitionHomeFromOnboard(final Context context) {
        final Intent intent = new Intent(context, HomeActivity.class);
        // Works like transitionHome but marks the launch with an onboard extra for HomeActivity to
        // read.
        intent.putExtra("onboard", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public static void transitionItem(final Context context, final Item item) {
        final Intent intent = new Intent(context, ItemDetailActivity.class);
        intent.putExtra("item", item);
        final TaskStackBuilder taskBuilder = TaskStackBuilder.create(context);
        // This is an explicit two-entry stack, so Back from the item detail lands on HomeActivity.
        taskBuilder.addNextIntent(new Intent(context, HomeActivity.class));
        taskBuilder.addNextIntent(intent);
        taskBuilder.startActivities();
    }

    public static void transitionItemNotification(final Context context, final Item item) {
        // Starts the detail screen directly, without a home entry below it.
        final Intent intent = new Intent(context, ItemDetailActivity.class);
        intent.putExtra("item", item);
        context.startActivity(intent);
    }

    public static void transitionLogin(Context context) {
        final Intent intent = new Intent(context, OnboardNameActivity.class);
        // Clears the task like transitionHome, so the onboarding screen becomes the only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
