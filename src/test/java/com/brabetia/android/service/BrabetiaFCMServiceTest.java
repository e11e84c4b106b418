/*
 * Feeds pushes, built as intents whose extras are the message data, into the messaging service
 * under Robolectric, and inspects what the service posts through the shadow notification manager.
 * The first test follows an event push through its expanded notification and its VIEW action into
 * the item screen. It then checks that its DISMISS action removes only that notification, while a
 * second event notification stays. The second test sends one push of each type and checks that
 * only four of the six post anything, where a demand push's tap leads, and what the geo pushes
 * summarize and open on MAP. posted finds a notification by its title, which push sets to the
 * type, and opened reads the screen a pending intent starts.
 */
package com.brabetia.android.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brabetia.android.TestBackend;
import com.brabetia.android.activity.FriendWantlistActivity;
import com.brabetia.android.activity.HomeActivity;
import com.brabetia.android.activity.ItemDetailActivity;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.User;
import com.brabetia.android.util.ServiceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrabetiaFCMServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Robolectric's shadow records every notification posted through the app's
     * NotificationManager, so counts and contents are read from it, not from a device.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    @Test
    public void anEventPushShowsItsItemAndIsDismissed() throws Exception {
        TestBackend.signUp("Grace Hopper", null, null);
        // The item comes from the app's own catalog search (first hit), so the push names an item
        // id the backend knows.
        final Item item = TestBackend.<List<Item>>call(c -> ServiceUtils.searchItems(context, "Backpack", c)).body().get(0);
        receive(new Intent().putExtra("type", "eventCategory").putExtra("title", "Trail day")
                .putExtra("body", "Meet at the shop").putExtra("item-id", String.valueOf(item.id))
                .putExtra("target-name", "Tallpine").putExtra("target-event", "opening")
                .putExtra("target-msg", "on Saturday").putExtra("hero-url", item.image));

        // Waits for the first notification to be posted before the second push is sent.
        TestBackend.until(() -> notifications.size() == 1);
        // A second event push is shown beside it; each keeps its own actions.
        final Item mug = TestBackend.<List<Item>>call(c -> ServiceUtils.searchItems(context, "Mug", c)).body().get(0);
        receive(push("eventCategory").putExtra("item-id", String.valueOf(mug.id)));

        TestBackend.until(() -> notifications.size() == 2);
        Notification notification = posted("Trail day");
        assertEquals("Trail day", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Meet at the shop", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The expanded text is the body, a space, then target-msg: "Meet at the shop" + " " + "on
        // Saturday". The collapsed text above is the body alone.
        assertEquals("Meet at the shop on Saturday", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // hero-url is the item's image URL; this checks only that some large icon was set.
        assertNotNull(notification.getLargeIcon());
        assertEquals("DISMISS", notification.actions[0].title);
        assertEquals("VIEW", notification.actions[1].title);

        // Sending VIEW's pending intent starts the item screen. Robolectric records the start
        // instead of showing it, and the intent carries the item as a parcelable under "item".
        notification.actions[1].actionIntent.send();
        Intent view = shadowOf(context).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(item.id, view.<Item>getParcelableExtra("item").id);
        // Starting the activity with that intent checks that the item screen can run on what the
        // notification sends.
        Robolectric.buildActivity(ItemDetailActivity.class, view).setup();

        // DISMISS must remove only its own notification: one remains, and it is the second push,
        // titled with its type.
        notification.actions[0].actionIntent.send();
        TestBackend.until(() -> notifications.size() == 1);
        assertEquals(1, notifications.size());
        assertEquals("eventCategory", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void eachTypeOpensItsScreenAndOthersShowNothing() {
        final User brand = TestBackend.signUp("Tallpine Outfitters", null, null);
        TestBackend.signUp("Grace Hopper", null, null);
        final Item item = TestBackend.<List<Item>>call(c -> ServiceUtils.searchItems(context, "Backpack", c)).body().get(0);
        // The empty type and newsCategory are expected to post nothing; the count of exactly four
        // below proves it.
        receive(push("").putExtra("item-id", String.valueOf(item.id)));
        receive(push("newsCategory").putExtra("item-id", String.valueOf(item.id)));
        // brand-id is the user id of the brand account, which was signed up before the session
        // user so that the search and pushes act as the latter.
        receive(push("demandAnnounceCategory").putExtra("brand-id", String.valueOf(brand.userId)));
        receive(push("demandPromoteCategory").putExtra("item-id", String.valueOf(item.id)));
        receive(push("geoFanCategory").putExtra("lat", "52.37").putExtra("lng", "4.89")
                .putExtra("location-name", "Tallpine").putExtra("location-address", "Damrak 1"));
        receive(push("geoSocialCategory").putExtra("lat", "52.37").putExtra("lng", "4.89")
                .putExtra("location-name", "Tallpine").putExtra("target-name", "Ada").putExtra("target-event", "is nearby"));
        // Waiting for four and then letting pending work settle before asserting exactly four
        // catches a late fifth notification that the wait alone would pass over.
        TestBackend.until(() -> notifications.size() == 4);
        TestBackend.settle();
        assertEquals(4, notifications.size());

        // opened gives the last saved intent, the screen itself; the first saved intent is checked
        // just below.
        Intent friend = opened(posted("demandAnnounceCategory").contentIntent);
        assertEquals(FriendWantlistActivity.class.getName(), friend.getComponent().getClassName());
        // Back from the opened screen leads to home.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(posted("demandAnnounceCategory").contentIntent).getSavedIntents()[0].getComponent().getClassName());
        assertEquals(brand.userId, friend.<Friend>getParcelableExtra("friend").id);
        Intent promoted = opened(posted("demandPromoteCategory").contentIntent);
        assertEquals(ItemDetailActivity.class.getName(), promoted.getComponent().getClassName());
        assertEquals(item.id, promoted.<Item>getParcelableExtra("item").id);

        Notification fan = posted("geoFanCategory");
        // The fan summary joins location-name and location-address with a space: "Tallpine" + " "
        // + "Damrak 1". The social one joins target-name and target-event: "Ada" + " " + "is
        // nearby".
        assertEquals("Tallpine Damrak 1", fan.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        Notification social = posted("geoSocialCategory");
        assertEquals("Ada is nearby", social.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        for (Notification geo : new Notification[] {fan, social}) {
            assertEquals("DISMISS", geo.actions[0].title);
            assertEquals("MAP", geo.actions[1].title);
            Intent map = opened(geo.actions[1].actionIntent);
            assertEquals(Intent.ACTION_VIEW, map.getAction());
            // The package pins the MAP intent to Google Maps rather than any app that handles geo
            // URIs.
            assertEquals("com.google.android.apps.maps", map.getPackage());
        }
        // The map URI is geo:lat,lng with q set to the location name, plus ", " and the address
        // only when one is given; the social push has none, so its q is the name alone.
        assertEquals("geo:52.37,4.89?q=Tallpine, Damrak 1", opened(fan.actions[1].actionIntent).getDataString());
        assertEquals("geo:52.37,4.89?q=Tallpine", opened(social.actions[1].actionIntent).getDataString());
    }

    /** A push of the type, titled with its type. */
    private static Intent push(String type) {
        // Every push shares one body, so the title is the only field that tells their
        // notifications apart.
        return new Intent().putExtra("type", type).putExtra("title", type).putExtra("body", "Have a look");
    }

    /** The posted notification titled with the type. */
    private Notification posted(String type) {
        // The first match wins. A missing one fails with the title in the message instead of a
        // later null dereference.
        for (Notification notification : notifications.getAllNotifications()) {
            if (type.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return notification;
            }
        }
        throw new AssertionError("Nothing posted for " + type);
    }

    /** The screen a tap opens: the last intent of the pending intent. */
    private static Intent opened(PendingIntent pendingIntent) {
        // A pending intent built with a back stack saves several intents; the earlier ones sit
        // behind the shown screen, as the HomeActivity check relies on.
        Intent[] intents = shadowOf(pendingIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    /** Hands a push with the intent's extras as its data to the service, as Firebase does. */
    private static void receive(Intent push) {
        // A new service instance is built for each push, so nothing held by one instance carries
        // over to the next push.
        Robolectric.buildService(BrabetiaFCMService.class, push).create().startCommand(0, 1);
    }
}
