/*
 * Opens the share action on item detail, home, a friend's list and own and friend wantlist
 * screens. Each time it reaches into Branch's private fields through TestBackend.field to read the
 * open sheet's builder and the link data behind it. After checking the link's type, id, deep link
 * path and referrer, a test fires the builder's callback as a finished or failed share. A new
 * account then tries to accept the link's referral code. A finished share must let the code be
 * accepted and make that account a friend of the sharer; a failed one must leave the code unknown
 * to the backend.
 */
package com.brabetia.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.domain.AcceptReferral;
import com.brabetia.android.domain.AddItem;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.brabetia.android.TestBackend.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing through Branch's share sheet. Branch makes the link on its own server, which this
 * machine cannot reach: offline its sheet cancels itself, and drops the app's listener, before the
 * link attempt ends. So each test checks the open sheet and its link, then completes the share
 * as Branch does once the chosen app has the link (the listener's onLinkShareResponse, no error).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {

    /**
     * The Robolectric application, used by every ServiceUtils and StorageUtils call; the current
     * user is whoever signed up last.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }
    /** The share sheet that Branch shows, as its ShareLinkManager holds it. */
    private static Branch.ShareLinkBuilder openSheet() {
        // Idles so the sheet opened by the tap or menu click is showing before it is read.
        TestBackend.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Object manager = field(Branch.getInstance(), Branch.class, "shareLinkManager_");
        // Checking that the shown dialog is the manager's own shareDlg_ ties the returned builder
        // to this sheet.
        assertEquals(dialog, field(manager, manager.getClass(), "shareDlg_"));
        return (Branch.ShareLinkBuilder) field(manager, manager.getClass(), "builder_");
    }

    private static JSONObject link(Branch.ShareLinkBuilder sheet) throws ClassNotFoundException {
        // params_ of the short link builder holds the data put into the link, such as type, id,
        // $deeplink_path, referrerId and referralCode.
        return (JSONObject) field(sheet.getShortLinkBuilder(), Class.forName("io.branch.referral.BranchUrlBuilder"), "params_");
    }

    /** Completes the share as Branch does after the chosen app took the link. */
    private static void complete(Branch.ShareLinkBuilder sheet, String channel) {
        // A null error marks the share as finished; the channel is passed as the chosen app.
        sheet.getCallback().onLinkShareResponse("https://brabetia.app.link/shared", channel, null);
        TestBackend.idle();
    }

    /** A new account accepts the referral code; the backend makes it and the sharer friends. */
    private void assertReferralOf(long sharerId, String code) {
        // The invited account becomes the current user, so the accept and friends calls act for
        // it.
        TestBackend.signUp("Invited Friend", null, null);
        boolean accepted = false;
        // Tries up to 20 calls and stops at the first success; the assert fails if none succeed.
        for (int i = 0; i < 20 && !accepted; i++) {
            accepted = TestBackend.<Void>call(c -> ServiceUtils.acceptReferral(context, new AcceptReferral(0, code), c)).isSuccessful();
        }
        assertTrue(accepted);
        List<Friend> friends = TestBackend.<List<Friend>>call(c -> ServiceUtils.getFriends(context, c)).body();
        // The cast makes both arguments long, so the primitive assertEquals compares values; the
        // sharer must be the invited account's first friend.
        assertEquals(sharerId, (long) friends.get(0).id);
    }

    @Test
    public void sharesAnItem() throws Exception {
        final User user = TestBackend.signUp("Item Sharer", null, null);
        final long wantlistId = TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body().get(0).id;
        final AddItem add = new AddItem();
        // Same barcode the detail tests use; the share message below expects its title.
        add.barcode = "8712345000011";
        TestBackend.<Void>call(c -> ServiceUtils.addItem(context, wantlistId, add, c));
        Item item = TestBackend.<List<Item>>call(c -> ServiceUtils.itemsOnWantlist(context, wantlistId, c)).body().get(0);
        Intent intent = new Intent(context, ItemDetailActivity.class).putExtra("item", item).putExtra("wantlist_id", wantlistId);
        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();

        detail.findViewById(R.id.item_share_share_img).performClick();
        Branch.ShareLinkBuilder sheet = openSheet();
        JSONObject link = link(sheet);
        assertEquals("item", link.getString("type"));
        // Ids are carried as strings in the link data.
        assertEquals(String.valueOf(item.id), link.getString("id"));
        assertEquals("item/" + item.id, link.getString("$deeplink_path"));
        assertEquals(String.valueOf(user.userId), link.getString("referrerId"));
        assertEquals("Trail Backpack 30L", sheet.getShareMsg());

        complete(sheet, "Email");
        assertReferralOf(user.userId, link.getString("referralCode"));
    }

    @Test
    public void sharesMyWantlistFromHome() throws Exception {
        final User user = TestBackend.signUp("List Sharer", null, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home loads the lists in the background; waits until one is stored before reading its id.
        TestBackend.until(() -> !StorageUtils.getWantlists(context).isEmpty());
        long wantlistId = StorageUtils.getWantlists(context).get(0).id;

        shadowOf(home).clickMenuItem(R.id.action_share);
        Branch.ShareLinkBuilder sheet = openSheet();
        JSONObject link = link(sheet);
        assertEquals("user", link.getString("type"));
        assertEquals(String.valueOf(user.userId), link.getString("id"));
        // With exactly one list, home's share links that list as "wishlist/<id>".
        assertEquals("wishlist/" + wantlistId, link.getString("$deeplink_path"));

        complete(sheet, "Message");
        assertReferralOf(user.userId, link.getString("referralCode"));
    }

    @Test
    public void sharesAFriendsGiftIdeas() throws Exception {
        final User friend = TestBackend.signUp("Grace Giver", null, null);
        final User user = TestBackend.signUp("Friend Sharer", null, null);
        // Read as the sharer, the last account signed up, then passed as the "friend" extra.
        Friend shown = TestBackend.<Friend>call(c -> ServiceUtils.getFriend(context, friend.userId, c)).body();
        Intent intent = new Intent(context, FriendWantlistActivity.class).putExtra("friend", shown);
        FriendWantlistActivity friendList = Robolectric.buildActivity(FriendWantlistActivity.class, intent).setup().get();

        shadowOf(friendList).clickMenuItem(R.id.action_share);
        Branch.ShareLinkBuilder sheet = openSheet();
        JSONObject link = link(sheet);
        assertEquals("user", link.getString("type"));
        assertEquals("user/" + friend.userId, link.getString("$deeplink_path"));
        assertEquals(String.valueOf(user.userId), link.getString("referrerId"));
        // The message names the friend whose list is shared.
        assertTrue(sheet.getShareMsg().contains("Grace Giver"));

        // A null channel still completes the share and records the code.
        complete(sheet, null);
        assertReferralOf(user.userId, link.getString("referralCode"));
    }

    /** Before any list is stored, the wantlist shares of a list, a friend's list and home link the profile. */
    @Test
    public void withNoStoredListTheShareLinksTheProfile() throws Exception {
        final User friend = TestBackend.signUp("Stored Nothing Friend", null, null);
        final long friendList = TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body().get(0).id;
        final User user = TestBackend.signUp("Stored Nothing", null, null);
        final long myList = TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body().get(0).id;

        Intent mine = new Intent(context, WantlistItemsActivity.class).putExtra("wantlist_id", myList);
        WantlistItemsActivity items = Robolectric.buildActivity(WantlistItemsActivity.class, mine).setup().get();
        shadowOf(items).clickMenuItem(R.id.action_share);
        assertEquals("user/" + user.userId, link(openSheet()).getString("$deeplink_path"));

        // Cast so the friend id extra is stored as a long.
        Intent theirs = new Intent(context, FriendCollectionItemsActivity.class)
                .putExtra("friend_id", (long) friend.userId).putExtra("wantlist_id", friendList);
        FriendCollectionItemsActivity friendItems = Robolectric.buildActivity(FriendCollectionItemsActivity.class, theirs).setup().get();
        shadowOf(friendItems).clickMenuItem(R.id.action_share);
        assertEquals("user/" + user.userId, link(openSheet()).getString("$deeplink_path"));

        // Home keeps what the server holds: here, no list.
        synchronized (TestBackend.backend) {
            // The sharer's lists are removed on the server under its lock, so home loads none.
            TestBackend.backend.wantlists.values().removeIf(w -> w.ownerId == user.userId);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestBackend.idle();
        shadowOf(home).clickMenuItem(R.id.action_share);
        assertEquals("user/" + user.userId, link(openSheet()).getString("$deeplink_path"));
    }

    @Test
    public void homeLinksTheProfileForSeveralListsAndAFailedShareRecordsNothing() throws Exception {
        final User user = TestBackend.signUp("Many Lists", null, null);
        final Wantlist second = new Wantlist();
        second.name = "Birthday";
        // A second list, so home has two to store.
        TestBackend.<Wantlist>call(c -> ServiceUtils.createWantlist(context, second, c));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for both lists; with more than one, home links the profile.
        TestBackend.until(() -> StorageUtils.getWantlists(context).size() == 2);

        shadowOf(home).clickMenuItem(R.id.action_share);
        Branch.ShareLinkBuilder sheet = openSheet();
        JSONObject link = link(sheet);
        assertEquals("user/" + user.userId, link.getString("$deeplink_path"));

        // A BranchError in the callback marks the share as failed.
        sheet.getCallback().onLinkShareResponse(null, "Email", new BranchError("Trouble creating a URL.", BranchError.ERR_BRANCH_NO_CONNECTIVITY));
        TestBackend.idle();
        TestBackend.signUp("Not Invited", null, null);
        final String code = link.getString("referralCode");
        // 404 shows the code was never recorded for the failed share.
        assertEquals(404, TestBackend.<Void>call(c -> ServiceUtils.acceptReferral(context, new AcceptReferral(0, code), c)).code());
    }
}
