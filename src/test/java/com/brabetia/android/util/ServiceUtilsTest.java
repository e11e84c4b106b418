/*
 * Exercises backend behaviour through the app's ServiceUtils requests. Each request is wrapped in
 * TestBackend.call, which hands over a callback and returns a response offering body() and
 * isSuccessful(). The calls act as the user signed up last. StorageUtils.setUser switches the
 * session to read the other side: a wantlist item that was favourited and bought, a follow that
 * shows up as a follower notification, and a chat message read by its recipient.
 */
package com.brabetia.android.util;

import android.content.Context;

import com.brabetia.android.TestBackend;
import com.brabetia.android.domain.AddItem;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.Message;
import com.brabetia.android.domain.NotificationItem;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.Wantlist;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The backend rules that the screens rest on, through the app's own calls. */
@RunWith(RobolectricTestRunner.class)
public class ServiceUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    @Test
    public void wantlistItemsFollowAddFavouriteAndPurchase() {
        TestBackend.signUp("Grace Hopper", null, null);
        List<Wantlist> wantlists = TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body();
        // A new account is expected to start with exactly one wantlist, so index 0 is that list.
        assertEquals(1, wantlists.size());
        final long wantlistId = wantlists.get(0).id;
        final AddItem add = new AddItem();
        // The item is added by barcode alone; the lookup below expects that barcode to name the
        // catalog backpack.
        add.barcode = "8712345000011";
        assertTrue(TestBackend.<Void>call(c -> ServiceUtils.addItem(context, wantlistId, add, c)).isSuccessful());

        // The list held nothing before, so get(0) is the item just added.
        Item item = TestBackend.<List<Item>>call(c -> ServiceUtils.itemsOnWantlist(context, wantlistId, c)).body().get(0);
        assertEquals("Trail Backpack 30L", item.name);
        final long itemId = item.id;
        // These two responses are not checked; the re-read below shows their effect.
        TestBackend.<Void>call(c -> ServiceUtils.favoriteItem(context, wantlistId, itemId, c));
        TestBackend.<Void>call(c -> ServiceUtils.purchased(context, wantlistId, itemId, c));

        item = TestBackend.<List<Item>>call(c -> ServiceUtils.itemsOnWantlist(context, wantlistId, c)).body().get(0);
        assertTrue(item.isFavorite);
        assertNotNull(item.purchasedBy);
    }

    @Test
    public void followingMakesAFriendAndTellsTheFollowed() {
        final User followed = TestBackend.signUp("Alan Turing", null, null);
        final User follower = TestBackend.signUp("Joan Clarke", null, null);
        // The follower, signed up last, is the session user here, so the friend list it reads back
        // starts with the followed user.
        assertTrue(TestBackend.<Friend>call(c -> ServiceUtils.addFriend(context, followed.userId, c)).isSuccessful());
        List<Friend> friends = TestBackend.<List<Friend>>call(c -> ServiceUtils.getFriends(context, c)).body();
        assertEquals(followed.userId, friends.get(0).id);

        // With the session switched to the followed user, the fetch reads that user's
        // notifications, and the first is expected to come from the follower.
        StorageUtils.setUser(context, followed);
        List<NotificationItem> notifications = TestBackend.<List<NotificationItem>>call(
                c -> ServiceUtils.fetch(context, null, null, c)).body();
        assertEquals(NotificationItem.TYPE_FOLLOWER, notifications.get(0).type);
        assertEquals(follower.userId, notifications.get(0).userId);
    }

    @Test
    public void aMessageSentInOneSessionIsReadInTheOther() {
        final User reader = TestBackend.signUp("Ada Byron", null, null);
        final User writer = TestBackend.signUp("Charles Babbage", null, null);
        final Message message = new Message();
        message.id = 0L;
        message.type = "MSG";
        message.sent = FormatUtils.getCurrentDateTimeInt();
        message.msg = "Tea at four?";
        // On sending, userId names the recipient; the sender is the session user, the writer
        // signed up last.
        message.userId = reader.userId;
        assertTrue(TestBackend.<List<Message>>call(c -> ServiceUtils.sendMessage(context, message, c)).isSuccessful());

        // Read back as the reader, the last message is the newest, and its userId now names the
        // sender (the writer), not the recipient set when it was sent.
        StorageUtils.setUser(context, reader);
        List<Message> messages = TestBackend.<List<Message>>call(
                c -> ServiceUtils.getMessages(context, writer.userId, c)).body();
        assertEquals("Tea at four?", messages.get(messages.size() - 1).msg);
        assertEquals(writer.userId, messages.get(messages.size() - 1).userId);
    }
}
