/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived parses the
 * payload into a Data object, draws a random id and dispatches on the type field to one of five
 * handlers. The two demand handlers and the event handler first fetch a Friend or Item through
 * ServiceUtils, and post only from a successful response, attaching the fetched object to the
 * activity they launch. The two geo handlers post at once with a map link built from the
 * coordinates. Every handler loads an optional large icon with getImage and starts from
 * getNotificationBuilder, and the random id also serves as each PendingIntent request code.
 */
package com.brabetia.android.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.brabetia.android.R;
import com.brabetia.android.activity.FriendWantlistActivity;
import com.brabetia.android.activity.HomeActivity;
import com.brabetia.android.activity.ItemDetailActivity;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.Item;
import com.brabetia.android.receiver.NotificationCancelReceiver;
import com.brabetia.android.util.ServiceUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BrabetiaFCMService extends FirebaseMessagingService {
    private static final String TAG = "BrabetiaFCMService";

    /**
     * Flat view of the message's data map. Each field is read from a hyphenated key and stays null
     * when that key is absent, except the ids and coordinates, which get defaults.
     */
    private class Data {
        String type;
        String title;
        String body;
        Long brandId;
        Long itemId;
        String targetUrl;
        String heroUrl;
        String locationAddr;
        String locationName;
        String lat;
        String lng;
        String targetId;
        String targetName;
        String targetEvent;
        String targetMsg;

        Data(RemoteMessage message) {
            Map<String, String> data = message.getData();
            this.type = data.get("type");
            this.title = data.get("title");
            this.body = data.get("body");
            // Absent or empty ids become 0, which the handlers treat as no id and skip their
            // request. A non-empty value must be decimal text for Long.valueOf, so "42" gives 42.
            this.brandId = (!TextUtils.isEmpty(data.get("brand-id")))
                    ? Long.valueOf(data.get("brand-id")) : 0;
            this.itemId = (!TextUtils.isEmpty(data.get("item-id")))
                    ? Long.valueOf(data.get("item-id")) : 0;
            this.heroUrl = data.get("hero-url");
            this.locationAddr = data.get("location-address");
            this.locationName = data.get("location-name");
            // Missing coordinates default to "0" so the geo URI always holds two numbers; for
            // example, no lat with lng "4.3" gives geo:0,4.3.
            this.lat = (!TextUtils.isEmpty(data.get("lat"))) ? data.get("lat") : "0";
            this.lng = (!TextUtils.isEmpty(data.get("lng"))) ? data.get("lng") : "0";
            this.targetId = data.get("target-id");
            this.targetName = data.get("target-name");
            this.targetEvent = data.get("target-event");
            this.targetMsg = data.get("target-msg");
            this.targetUrl = data.get("target-url");
        }
    }

    /**
     * Shared by every message this service handles; onMessageReceived draws each notification id
     * from it.
     */
    private Random mRandom = new Random();

    /**
     * Posts a notification that opens FriendWantlistActivity for the brand in brandId. Nothing is
     * posted when brandId is 0 or less, when the request fails or when the response is
     * unsuccessful; the last two cases are only logged.
     */
    private static void handleDemandAnnounceCategory(final Context context, final Data data,
                                                     final int notificationId) {
        // The icon is loaded before the request and captured as a final local, so the callback
        // only attaches a bitmap that is already loaded, or none if the load gave null.
        final Bitmap bmp = getImage(context, data);
        if (data.brandId > 0) {
            ServiceUtils.getFriend(context, data.brandId, new Callback<Friend>() {
                @Override
                public void onFailure(Call<Friend> call, Throwable t) {
                    Log.e(TAG, "Request failed.", t);
                }

                @Override
                public void onResponse(Call<Friend> call, Response<Friend> response) {
                    if (response.isSuccessful()) {
                        NotificationCompat.Builder builder = getNotificationBuilder(context, data);
                        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                        // The expanded view shows the whole body as big text, not just the single
                        // content line.
                        bigStyle.bigText(data.body);
                        builder.setStyle(bigStyle);

                        if (bmp != null) {
                            builder.setLargeIcon(bmp);
                        }

                        // Creates an explicit intent for an Activity in your app
                        Intent resultIntent = new Intent(context, FriendWantlistActivity.class);
                        // The fetched Friend is passed to FriendWantlistActivity as the "friend"
                        // extra.
                        resultIntent.putExtra("friend", response.body());

                        // Puts HomeActivity below the target so back navigation leads to it.
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                        stackBuilder.addNextIntent(new Intent(context, HomeActivity.class));
                        // Adds the Intent that starts the Activity to the top of the stack
                        stackBuilder.addNextIntent(resultIntent);
                        // Using notificationId as the request code keeps each notification's
                        // PendingIntent apart from the others. FLAG_UPDATE_CURRENT makes a
                        // repeated id replace the stored extras rather than keep the older ones.
                        PendingIntent resultPendingIntent =
                                stackBuilder.getPendingIntent(notificationId,PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(resultPendingIntent);

                        builder.setAutoCancel(true);

                        // Gets an instance of the NotificationManager service
                        NotificationManager mNotifyMgr =
                                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                        // Builds the notification and issues it.
                        if (mNotifyMgr != null) {
                            // notify uses the same id, so a later message that draws the same
                            // random id replaces this notification.
                            mNotifyMgr.notify(notificationId, builder.build());
                        }
                    } else {
                        Log.e(TAG, "Unsuccessful request code: " + response.code());
                    }
                }
            });
        }
    }

    /**
     * Same flow as the brand case, but it fetches the Item for itemId and opens ItemDetailActivity
     * with it as the "item" extra. It sets no big-text style, and a failed request or an
     * unsuccessful response posts nothing and logs nothing.
     */
    private static void handleDemandPromoteCategory(final Context context, final Data data,
                                                    final int notificationId) {
        final Bitmap bmp = getImage(context, data);
        if (data.itemId > 0) {
            ServiceUtils.getItem(context, data.itemId, new Callback<Item>() {
                @Override
                public void onFailure(Call<Item> call, Throwable t) {
                }

                @Override
                public void onResponse(Call<Item> call, Response<Item> response) {
                    if (response.isSuccessful()) {
                        NotificationCompat.Builder builder = getNotificationBuilder(context, data);

                        if (bmp != null) {
                            builder.setLargeIcon(bmp);
                        }

                        // Creates an explicit intent for an Activity in your app
                        Intent resultIntent = new Intent(context, ItemDetailActivity.class);
                        resultIntent.putExtra("item", response.body());

                        // Puts HomeActivity below the target so back navigation leads to it.
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                        stackBuilder.addNextIntent(new Intent(context, HomeActivity.class));
                        // Adds the Intent that starts the Activity to the top of the stack
                        stackBuilder.addNextIntent(resultIntent);
                        PendingIntent resultPendingIntent =
                                stackBuilder.getPendingIntent(notificationId,PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(resultPendingIntent);

                        builder.setAutoCancel(true);

                        // Gets an instance of the NotificationManager service
                        NotificationManager mNotifyMgr =
                                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                        // Builds the notification and issues it.
                        if (mNotifyMgr != null) {
                            mNotifyMgr.notify(notificationId, builder.build());
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts an item notification with no tap target of its own; it offers DISMISS and VIEW actions
     * instead. Like the promote case, it needs itemId above 0 and a successful Item response.
     */
    private static void handleEventCategory(final Context context, final Data data,
                                            final int notificationId) {
        final Bitmap bmp = getImage(context, data);
        if (data.itemId > 0) {
            ServiceUtils.getItem(context, data.itemId, new Callback<Item>() {
                @Override
                public void onFailure(Call<Item> call, Throwable t) {
                }

                @Override
                public void onResponse(Call<Item> call, Response<Item> response) {
                    if (response.isSuccessful()) {
                        NotificationCompat.Builder builder = getNotificationBuilder(context, data);

                        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                        // The expanded text joins body and targetMsg with a space, so "Doors open"
                        // and "at 8" give "Doors open at 8". The summary joins targetName and
                        // targetEvent the same way.
                        bigStyle.bigText(String.format("%s %s", data.body, data.targetMsg));
                        bigStyle.setSummaryText(String.format("%s %s", data.targetName, data.targetEvent));
                        builder.setStyle(bigStyle);

                        if (bmp != null) {
                            builder.setLargeIcon(bmp);
                        }

                        // This is broadcast by action only. NotificationCancelReceiver reads
                        // NOTIFICATION_CANCEL_ID and cancels that id, which removes this
                        // notification.
                        Intent dismissIntent =
                                new Intent(NotificationCancelReceiver.NOTIFICATION_CANCEL_ACTION);
                        dismissIntent.putExtra(NotificationCancelReceiver.NOTIFICATION_CANCEL_ID,
                                notificationId);
                        // FLAG_CANCEL_CURRENT drops any earlier broadcast PendingIntent with the
                        // same request code, so the extra always carries this notification's id.
                        PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, notificationId,
                                dismissIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        builder.addAction(R.drawable.ic_close_black_24dp, "DISMISS", dismissPendingIntent);

                        // Create an explicit intent for an Activity in your app
                        Intent itemIntent = new Intent(context, ItemDetailActivity.class);
                        itemIntent.putExtra("item", response.body());
                        // VIEW opens ItemDetailActivity directly, without the HomeActivity back
                        // stack that the promote case builds for its tap target.
                        PendingIntent itemPendingIntent = PendingIntent.getActivity(context, notificationId,
                                itemIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.addAction(R.drawable.ic_visibility_black_24dp,
                                "VIEW", itemPendingIntent);

                        // Gets an instance of the NotificationManager service
                        NotificationManager mNotifyMgr =
                                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                        // Builds the notification and issues it.
                        if (mNotifyMgr != null) {
                            mNotifyMgr.notify(notificationId, builder.build());
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts at once, with no server request, a notification whose MAP action opens the location.
     * The query lists locationName and then locationAddr, skipping empty ones. Name "Hall" and
     * address "Main St 1" at lat "52.1" and lng "4.3" give geo:52.1,4.3?q=Hall, Main St 1, and
     * with both empty the URI ends in "?q=".
     */
    private static void handleGeoFanCategory(Context context, Data data, int notificationId) {
        List<String> queries = new ArrayList<>();
        if (!TextUtils.isEmpty(data.locationName)) {
            queries.add(data.locationName);
        }
        if (!TextUtils.isEmpty(data.locationAddr)) {
            queries.add(data.locationAddr);
        }
        String query = TextUtils.join(", ", queries);
        Uri gmmIntentUri = Uri.parse(String.format("geo:%s,%s?q=", data.lat, data.lng) + query);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Restricts resolution of the view intent to the activities of that one package.
        mapIntent.setPackage("com.google.android.apps.maps");

        NotificationCompat.Builder builder = getNotificationBuilder(context, data);
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(String.format("%s %s", data.body, data.targetMsg));
        // Unlike the social case, the summary shows the place name and address rather than the
        // target name and event.
        bigStyle.setSummaryText(String.format("%s %s", data.locationName, data.locationAddr));
        builder.setStyle(bigStyle);

        // With no callback involved, the image is fetched on the calling thread just before
        // posting.
        Bitmap bmp = getImage(context, data);
        if (bmp != null) {
            builder.setLargeIcon(bmp);
        }

        // The DISMISS action works as in the event case: it broadcasts this id to
        // NotificationCancelReceiver, and FLAG_CANCEL_CURRENT keeps the extra current.
        Intent dismissIntent =
                new Intent(NotificationCancelReceiver.NOTIFICATION_CANCEL_ACTION);
        dismissIntent.putExtra(NotificationCancelReceiver.NOTIFICATION_CANCEL_ID, notificationId);
        PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, notificationId, dismissIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        builder.addAction(R.drawable.ic_close_black_24dp, "DISMISS", dismissPendingIntent);

        PendingIntent viewPendingIntent = PendingIntent.getActivity(context, notificationId, mapIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(R.drawable.ic_place_black_24dp,
                "MAP", viewPendingIntent);

        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        if (mNotifyMgr != null) {
            mNotifyMgr.notify(notificationId, builder.build());
        }
    }

    /**
     * Same as the fan case, including the query building, map action and DISMISS action, except
     * that the summary line shows targetName and targetEvent.
     */
    private static void handleGeoSocialCategory(Context context, Data data, int notificationId) {
        List<String> queries = new ArrayList<>();
        if (!TextUtils.isEmpty(data.locationName)) {
            queries.add(data.locationName);
        }
        if (!TextUtils.isEmpty(data.locationAddr)) {
            queries.add(data.locationAddr);
        }
        String query = TextUtils.join(", ", queries);
        Uri gmmIntentUri = Uri.parse(String.format("geo:%s,%s?q=", data.lat, data.lng) + query);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");

        NotificationCompat.Builder builder = getNotificationBuilder(context, data);
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(String.format("%s %s", data.body, data.targetMsg));
        bigStyle.setSummaryText(String.format("%s %s", data.targetName, data.targetEvent));
        builder.setStyle(bigStyle);

        Bitmap bmp = getImage(context, data);
        if (bmp != null) {
            builder.setLargeIcon(bmp);
        }

        Intent dismissIntent =
                new Intent(NotificationCancelReceiver.NOTIFICATION_CANCEL_ACTION);
        dismissIntent.putExtra(NotificationCancelReceiver.NOTIFICATION_CANCEL_ID, notificationId);
        PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, notificationId, dismissIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        builder.addAction(R.drawable.ic_close_black_24dp, "DISMISS", dismissPendingIntent);

        PendingIntent viewPendingIntent = PendingIntent.getActivity(context, notificationId, mapIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(R.drawable.ic_place_black_24dp,
                "MAP", viewPendingIntent);

        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        if (mNotifyMgr != null) {
            mNotifyMgr.notify(notificationId, builder.build());
        }
    }

    /**
     * Blocking load through Picasso's get(), where targetUrl wins over heroUrl, so a message with
     * both set loads targetUrl. It returns null when neither is set or when the load throws
     * IOException, and every caller then leaves the large icon unset.
     */
    private static Bitmap getImage(Context context, Data data) {
        Bitmap bmp = null;
        try {
            if (!TextUtils.isEmpty(data.targetUrl)) {
                bmp = Picasso.with(context).load(data.targetUrl).get();
            } else if (!TextUtils.isEmpty(data.heroUrl)) {
                bmp = Picasso.with(context).load(data.heroUrl).get();
            }
        } catch (IOException e) {}
        return bmp;
    }

    /**
     * Base builder for all five handlers. It takes the title and body from the payload and sets
     * the small icon, a black accent colour and auto-cancel, so a tapped content intent clears the
     * notification. Handlers add style, icon and intents on top.
     */
    private static NotificationCompat.Builder getNotificationBuilder(Context context, Data data) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, null);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(data.title);
        builder.setContentText(data.body);
        builder.setColor(Color.BLACK);
        builder.setAutoCancel(true);

        return builder;
    }

    /**
     * Called when message is received.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The Data object is built first, so the id and coordinate defaults are in place before
        // any handler runs.
        Data data = new Data(remoteMessage);

        // A message with no type, or with a type not listed below, posts nothing.
        if (!TextUtils.isEmpty(data.type)) {
            Context context = getApplicationContext();
            // nextInt(100000) returns 0 to 99999, so ids run from 1 to 100000; a draw of 0 gives
            // 1. Id 0 is never issued, and 0 is the fallback id that NotificationCancelReceiver
            // reads when the extra is missing.
            int notificationId = mRandom.nextInt(100000) + 1;
            switch (data.type) {
                case "demandAnnounceCategory":
                    handleDemandAnnounceCategory(context, data, notificationId);
                    break;
                case "demandPromoteCategory":
                    handleDemandPromoteCategory(context, data, notificationId);
                    break;
                case "eventCategory":
                    handleEventCategory(context, data, notificationId);
                    break;
                case "geoFanCategory":
                    handleGeoFanCategory(context, data, notificationId);
                    break;
                case "geoSocialCategory":
                    handleGeoSocialCategory(context, data, notificationId);
                    break;
            }
        }
    }
}
