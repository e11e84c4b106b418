/*
 * Tests the notification feed fragment on its own: the test adds it by hand to a home activity.
 * The feed must list an account that followed the user. It must also take a refresh whose answer
 * comes only after the fragment has been removed.
 */
package com.brabetia.android.fragment;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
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

import static org.junit.Assert.assertTrue;

/** The in-app notification feed, hosted by the test (the app places it nowhere). */
@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    @Test
    public void theFeedListsAFollowerAndDropsAnAnswerAfterItClosed() {
        User me = TestBackend.signUp("Nina Notified", null, null);
        TestBackend.signUp("Olof Follower", null, null);
        // Sent as the last account signed up, so the second account follows the first.
        TestBackend.<Friend>call(c -> ServiceUtils.addFriend(context, me.userId, c));
        // Storing the first account as the user makes the feed load that account's notifications,
        // where the follow appears.
        StorageUtils.setUser(context, me);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NotificationFragment feed = new NotificationFragment();
        FragmentManager fragments = home.getSupportFragmentManager();
        // commitNow runs the transaction synchronously, so getView is not null on the next line.
        fragments.beginTransaction().add(android.R.id.content, feed).commitNow();
        final RecyclerView list = feed.getView().findViewById(R.id.notification_list);
        assertTrue(TestBackend.until(() -> TestBackend.text(list).contains("Olof Follower")));

        // A pull to refresh, then the feed closes before the answer.
        feed.onRefresh();
        fragments.beginTransaction().remove(feed).commitNow();
        // Lets the refresh answer arrive after removal; nothing is asserted afterwards, so the
        // test passes as long as that late answer throws nothing.
        TestBackend.settle();
    }
}
