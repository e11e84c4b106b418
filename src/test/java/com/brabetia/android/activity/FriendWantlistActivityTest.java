/*
 * Robolectric tests of a friend's page run against the test backend. Setup signs up the friend
 * first, reads their stored user, then signs up the viewer, so later calls run as the viewer.
 * openFriend fetches the friend from the server and passes it as the "friend" extra, the way the
 * app opens the page. Assertions check the screen, the local friends store and the server, polling
 * with TestBackend.until because answers arrive asynchronously. Menu actions are driven by
 * clicking their ids through the activity shadow.
 */
package com.brabetia.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.domain.AddItem;
import com.brabetia.android.domain.Brand;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.NotificationItem;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A friend's page: their wantlists and items, following them, and asking them to update a list. */
@RunWith(RobolectricTestRunner.class)
public class FriendWantlistActivityTest {

    /**
     * The application context; ServiceUtils calls act as the most recently signed-up or stored
     * user.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Started once for the class; each test makes its own users, so tests do not share data.
     */
    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    /** Signs a friend up with one item (by barcode) on their first wantlist; returns that list. */
    private Wantlist friendWithItem(String name, String barcode) {
        // The friend becomes the current user, so wantlists returns their lists.
        TestBackend.signUp(name, null, null);
        // get(0) is the first list a fresh account has, which receives the single item.
        final Wantlist wantlist = TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body().get(0);
        final AddItem add = new AddItem();
        add.barcode = barcode;
        TestBackend.<Void>call(c -> ServiceUtils.addItem(context, wantlist.id, add, c));
        return wantlist;
    }

    /** Opens the friend's page as the app does once it has the friend from the server. */
    private FriendWantlistActivity openFriend(final long friendId) {
        // The friend is fetched as the current viewer, matching what the app passes in the
        // "friend" extra.
        Friend friend = TestBackend.<Friend>call(c -> ServiceUtils.getFriend(context, friendId, c)).body();
        Intent intent = new Intent(context, FriendWantlistActivity.class).putExtra("friend", friend);
        return Robolectric.buildActivity(FriendWantlistActivity.class, intent).setup().get();
    }

    private static View firstRow(final RecyclerView list) {
        // Waits until the adapter has bound at least one row, so getChildAt(0) is not null.
        TestBackend.until(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    private static String snackbar(android.app.Activity activity) {
        // A one-element array lets the lambda store the view it finds for use after the wait.
        final TextView[] text = new TextView[1];
        // The snackbar view is looked up in the window's decor view again on each poll until it
        // has been attached.
        TestBackend.until(() -> (text[0] = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text)) != null);
        return text[0].getText().toString();
    }

    @Test
    public void friendsRowOpensTheirWantlists() {
        Wantlist list = friendWithItem("Beata Lists", "8712345000042");
        // The friend's User is read from storage before the viewer's sign-up replaces it.
        final User bea = StorageUtils.getUser(context);
        TestBackend.signUp("Ada Viewer", null, null);
        // The viewer adds the friend, so the friend shows up in home's friends list.
        TestBackend.<Friend>call(c -> ServiceUtils.addFriend(context, bea.userId, c));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.navigation_friends).performClick();
        firstRow(home.<RecyclerView>findViewById(R.id.friends_list)).performClick();
        // Home starts the friend's page with a plain start, not for a result.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FriendWantlistActivity.class.getName(), next.getComponent().getClassName());

        // Built from home's own intent, so the page gets exactly the extras home put in.
        FriendWantlistActivity page = Robolectric.buildActivity(FriendWantlistActivity.class, next).setup().get();
        assertEquals("Beata Lists", page.<TextView>findViewById(R.id.friend_profile_name).getText().toString());
        View row = firstRow(page.<RecyclerView>findViewById(R.id.friend_wantlists));
        assertEquals(list.name, row.<TextView>findViewById(R.id.wishlist_collection_title).getText().toString());
        // The adapter holds only the friend's one list.
        assertEquals(1, page.<RecyclerView>findViewById(R.id.friend_wantlists).getAdapter().getItemCount());
    }

    @Test
    public void followingAndUnfollowingFromTheirPage() {
        // The followed user signs up first; the follower signs up next and becomes current.
        final User cai = TestBackend.signUp("Cai Followed", null, null);
        TestBackend.signUp("Dora Follower", null, null);
        FriendWantlistActivity page = openFriend(cai.userId);

        shadowOf(page).clickMenuItem(R.id.action_follow);
        // The follow answer arrives later; the local friends store holds the friend only once it
        // does.
        TestBackend.until(() -> StorageUtils.getFriends(context).size() == 1);
        assertEquals(cai.userId, StorageUtils.getFriends(context).get(0).id);
        // The server's friends list for the viewer agrees with local storage.
        assertEquals(cai.userId, TestBackend.<List<Friend>>call(c -> ServiceUtils.getFriends(context, c)).body().get(0).id);

        // action_following unfollows; both stores must then be empty.
        shadowOf(page).clickMenuItem(R.id.action_following);
        TestBackend.until(() -> StorageUtils.getFriends(context).isEmpty());
        assertTrue(StorageUtils.getFriends(context).isEmpty());
        assertTrue(TestBackend.<List<Friend>>call(c -> ServiceUtils.getFriends(context, c)).body().isEmpty());

        // Following, then leaving the page before the server answers: the friend is still kept.
        ActivityController<FriendWantlistActivity> left = Robolectric.buildActivity(FriendWantlistActivity.class, page.getIntent()).setup();
        shadowOf(left.get()).clickMenuItem(R.id.action_follow);
        // The whole teardown runs right after the tap, while the follow answer is still pending.
        left.pause().stop().destroy();
        // Asserting until's result makes a timeout fail here rather than at get(0).
        assertTrue(TestBackend.until(() -> StorageUtils.getFriends(context).size() == 1));
        assertEquals(cai.userId, StorageUtils.getFriends(context).get(0).id);
    }

    /** Opened without a friend, the page shows no one, and its follow and update actions do nothing. */
    @Test
    public void withoutAFriendThePageShowsNoOne() {
        TestBackend.signUp("Nobody Shown", null, null);
        // Built with no intent, so the page has no friend extra.
        FriendWantlistActivity page = Robolectric.buildActivity(FriendWantlistActivity.class).setup().get();
        // The update action is still shown with no friend; only tapping it reports the error.
        assertTrue(TestBackend.menu(page).findItem(R.id.action_update).isVisible());

        shadowOf(page).clickMenuItem(R.id.action_following);
        shadowOf(page).clickMenuItem(R.id.action_update);
        // The reminder error snackbar shows instead of a confirmation dialog.
        assertEquals(page.getString(R.string.gift_ideas_friend_reminder_error), snackbar(page));
        // Tapping following with no friend leaves the local friends store empty.
        assertTrue(StorageUtils.getFriends(context).isEmpty());
    }

    @Test
    public void askingAFriendToUpdateTellsThem() {
        friendWithItem("Elin Reminded", "8712345000042");
        // The friend's User is kept so the test can switch back to them later.
        final User elin = StorageUtils.getUser(context);
        final User me = TestBackend.signUp("Filip Asker", null, null);
        FriendWantlistActivity page = openFriend(elin.userId);

        shadowOf(page).clickMenuItem(R.id.action_update);
        // Asking to update first opens a confirmation dialog; its positive button sends the
        // request.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The success text is formatted with the friend's first name.
        assertEquals(String.format(page.getString(R.string.gift_ideas_friend_reminder_success), "Elin"), snackbar(page));

        // setUser switches the stored user back to the friend without a sign-in, so fetch returns
        // the friend's notifications.
        StorageUtils.setUser(context, elin);
        NotificationItem notice = TestBackend.<List<NotificationItem>>call(c -> ServiceUtils.fetch(context, null, null, c)).body().get(0);
        assertEquals(NotificationItem.TYPE_UPDATE_WISHLIST, notice.type);
        // The notification names the asker as its user.
        assertEquals(me.userId, notice.userId);
    }

    @Test
    public void aFriendWithoutVisibleListsShowsNoneAndBrandsCannotBeAskedToUpdate() {
        TestBackend.signUp("Yngve Private", null, null);
        final User yngve = StorageUtils.getUser(context);
        final Wantlist hidden = TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body().get(0);
        // The friend's only list is made private, so a visitor sees no visible list.
        TestBackend.<Void>call(c -> ServiceUtils.makePrivate(context, hidden.id, c));
        TestBackend.signUp("Zara Visitor", null, null);

        FriendWantlistActivity page = openFriend(yngve.userId);
        // The lists are loaded asynchronously; the empty-state layout appears once the answer
        // comes.
        TestBackend.until(() -> page.findViewById(R.id.friend_none_found_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.friend_none_found_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.friend_wantlists).getVisibility());
        // A user with no visible lists can still be asked to update.
        assertTrue(TestBackend.menu(page).findItem(R.id.action_update).isVisible());

        // The first brand from the backend is opened as though it were a friend.
        final long brandId = TestBackend.<List<Brand>>call(c -> ServiceUtils.brand(context, c)).body().get(0).id;
        FriendWantlistActivity brand = openFriend(brandId);
        // The update action is hidden on a brand's page.
        assertFalse(TestBackend.menu(brand).findItem(R.id.action_update).isVisible());
    }
}
