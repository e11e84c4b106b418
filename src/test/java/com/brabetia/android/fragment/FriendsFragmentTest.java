/*
 * Drives the home screen's friends tab under Robolectric against the test backend that the class
 * starts once. Each test signs up accounts, has the last sign-up follow some of them through the
 * friend service, then builds HomeActivity and opens the tab. Helpers read back the names the list
 * rows show and the friends held in local storage. Tests compare both with each other, and
 * sometimes with the server's list, after follows, multi-select unfollows, an account with no
 * friends and an activity destroyed mid-request.
 */
package com.brabetia.android.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.activity.FindFriendsActivity;
import com.brabetia.android.activity.HomeActivity;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.User;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friends tab of home: the list of people I follow, and unfollowing several at once. */
@RunWith(RobolectricTestRunner.class)
public class FriendsFragmentTest {

    /**
     * Robolectric's application; the service calls and storage reads here share it with the
     * activity under test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs once before any test of the class, so every test works against the same started
     * backend.
     */
    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    private void follow(final long userId) {
        // Sent through TestBackend.call, whose answer other tests read at once with body(), so the
        // follow is in place before the home screen loads.
        TestBackend.<Friend>call(c -> ServiceUtils.addFriend(context, userId, c));
    }

    /**
     * Clicks the friends item of the bottom navigation and returns the list view; its rows may
     * still be loading when this returns.
     */
    private static RecyclerView openFriendsTab(HomeActivity home) {
        home.findViewById(R.id.navigation_friends).performClick();
        return home.findViewById(R.id.friends_list);
    }

    private static List<String> rowNames(final RecyclerView list, final int count) {
        // Waits until the adapter count and the number of child views both equal the expected
        // count, so a partly bound list is never read; with count 2 the loop below reads exactly
        // two rows.
        TestBackend.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.getChildCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads each row's name in on-screen order, so assertions check the order as well as
            // the content.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.friend_name)).getText().toString());
        }
        return names;
    }

    private List<String> storedNames() {
        List<String> names = new ArrayList<>();
        // Reads the friends the app saved locally, so tests can compare them with the rows and
        // with the server.
        for (Friend friend : StorageUtils.getFriends(context)) {
            names.add(friend.name);
        }
        return names;
    }

    @Test
    public void friendsTabListsThePeopleIFollow() {
        User ann = TestBackend.signUp("Annika Follow", null, null);
        User bob = TestBackend.signUp("Bertil Follow", null, null);
        // This account signs up last and is the one that follows the other two and opens home.
        TestBackend.signUp("Cecilia Follower", null, null);
        // The second account is followed before the first, yet both checks expect the first
        // account's name on top, so the order shown is not the follow order.
        follow(bob.userId);
        follow(ann.userId);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = openFriendsTab(home);

        assertEquals(List.of("Annika Follow", "Bertil Follow"), rowNames(list, 2));
        // With friends present, the no-friends layout stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.friends_no_friends_layout).getVisibility());
        // The tab also writes the loaded friends to local storage, in the same order as the rows.
        assertEquals(List.of("Annika Follow", "Bertil Follow"), storedNames());
    }

    @Test
    public void unfollowingSeveralInActionModeDropsThemEverywhere() {
        User ann = TestBackend.signUp("Agda Unfollow", null, null);
        User bob = TestBackend.signUp("Birger Unfollow", null, null);
        User cid = TestBackend.signUp("Cid Unfollow", null, null);
        TestBackend.signUp("Dagny Unfollower", null, null);
        follow(ann.userId);
        follow(bob.userId);
        follow(cid.userId);

        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = openFriendsTab(home);
        assertEquals(3, rowNames(list, 3).size());

        // A long click on the first row starts the action mode and selects that row; the mode's
        // title counts the selected rows.
        list.getChildAt(0).performLongClick();
        assertNotNull(home.getActionMode());
        TestBackend.until(() -> "1".equals(String.valueOf(home.getActionMode().getTitle())));
        // Child 2 is the third row, so after the delete only the middle account remains.
        list.getChildAt(2).performLongClick();
        TestBackend.until(() -> "2".equals(String.valueOf(home.getActionMode().getTitle())));
        home.getActionMode().getMenu().performIdentifierAction(R.id.action_delete_friend, 0);
        // Running the delete action closes the action mode at once, before the server has
        // answered.
        assertNull(home.getActionMode());

        assertEquals(List.of("Birger Unfollow"), rowNames(list, 1));
        // Storage changes only after the server answers, so this waits instead of checking once.
        TestBackend.until(() -> storedNames().size() == 1);
        assertEquals(List.of("Birger Unfollow"), storedNames());
        // Fetches the server's own friend list to show the unfollow was sent, not only applied
        // locally.
        List<Friend> onServer = TestBackend.<List<Friend>>call(c -> ServiceUtils.getFriends(context, c)).body();
        assertEquals(1, onServer.size());
        assertEquals(bob.userId, onServer.get(0).id);
    }

    @Test
    public void unfollowingBeforeTheAvatarHasFlippedKeepsTheTab() {
        User ann = TestBackend.signUp("Ines Quick", null, null);
        User bob = TestBackend.signUp("Jonas Quick", null, null);
        TestBackend.signUp("Karin Quicker", null, null);
        follow(ann.userId);
        follow(bob.userId);

        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = openFriendsTab(home);
        assertEquals(2, rowNames(list, 2).size());
        list.getChildAt(0).performLongClick();
        // Unlike the test above, the delete runs right after the long click, without waiting for
        // the title to show the count.
        home.getActionMode().getMenu().performIdentifierAction(R.id.action_delete_friend, 0);

        assertEquals(List.of("Jonas Quick"), rowNames(list, 1));
        TestBackend.until(() -> storedNames().size() == 1);
        assertEquals(List.of("Jonas Quick"), storedNames());
    }

    @Test
    public void withNobodyFollowedTheTabClearsStaleFriendsAndOffersFinding() {
        TestBackend.signUp("Erik Alone", null, null);
        // A friend with an id that no account here has, written to storage before home opens.
        Friend stale = new Friend();
        stale.id = 999999L;
        stale.name = "Gone Friend";
        StorageUtils.setFriends(context, new ArrayList<>(List.of(stale)));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openFriendsTab(home);
        // The server returns no friends for this account, so the tab empties the local store.
        TestBackend.until(() -> StorageUtils.getFriends(context).isEmpty());
        assertTrue(StorageUtils.getFriends(context).isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.friends_no_friends_layout).getVisibility());
        // The list itself is hidden while the no-friends layout shows.
        assertEquals(View.GONE, home.findViewById(R.id.friends_list).getVisibility());

        TestBackend.tap(home.findViewById(R.id.friends_add_friend_btn));
        ShadowActivity.IntentForResult find = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FindFriendsActivity.class.getName(), find.intent.getComponent().getClassName());
        // The add-friend button must start FindFriendsActivity for a result with request code
        // 9191.
        assertEquals(9191, find.requestCode);
    }

    @Test
    public void unfollowingTheLastFriendAndLeavingHomeBeforeTheAnswer() {
        User ann = TestBackend.signUp("Ylva Last", null, null);
        TestBackend.signUp("Zack Leaving", null, null);
        follow(ann.userId);

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = controller.get();
        RecyclerView list = openFriendsTab(home);
        assertEquals(1, rowNames(list, 1).size());
        list.getChildAt(0).performLongClick();
        TestBackend.until(() -> "1".equals(String.valueOf(home.getActionMode().getTitle())));
        home.getActionMode().getMenu().performIdentifierAction(R.id.action_delete_friend, 0);
        // Home is paused, stopped and destroyed while the unfollow is still unanswered.
        controller.pause().stop().destroy();
        // The answer still reaches local storage after the activity is gone.
        assertTrue(TestBackend.until(() -> storedNames().isEmpty()));
        // One more idle lets queued work left by the destroyed activity run inside this test.
        TestBackend.idle();
    }
}
