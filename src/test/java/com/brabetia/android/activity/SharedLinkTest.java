package com.brabetia.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brabetia.android.TestBackend;
import com.brabetia.android.domain.ComboResult;
import com.brabetia.android.domain.Deeplink;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.User;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;

import io.branch.referral.Branch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening the app from a shared link. Branch resolves the link on its own server, which this
 * machine cannot reach, so the session ends in its error branch and the splash goes home; the link
 * stored before login (as the splash stores it) is then opened by HomeActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedLinkTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Before the application starts, so that it calls the backend replacement. */
    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    /** Per test: a Branch session begun by the previous test's screens would never end here. */
    @Before
    public void endBranchSession() {
        TestBackend.start();
    }

    private static Intent next(Activity activity) {
        final Intent[] next = new Intent[1];
        TestBackend.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The screen that a link opens, past the HomeActivity placed under it in the task. */
    private static Intent opened(Activity home) {
        Intent opened = next(home);
        return HomeActivity.class.getName().equals(opened.getComponent().getClassName()) ? next(home) : opened;
    }

    @Test
    public void aStoredLinkOpensTheFriendAndTheItem() {
        final User friend = TestBackend.signUp("Linked Friend", null, null);
        TestBackend.signUp("Link Opener", null, null);
        StorageUtils.setDeepLink(context, new Deeplink(friend.userId.intValue(), "user"));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("brabetia://user/" + friend.userId));
        Activity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        Intent home = next(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Intent opened = opened(Robolectric.buildActivity(HomeActivity.class, home).setup().get());
        assertEquals(FriendWantlistActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(friend.userId, opened.<Friend>getParcelableExtra("friend").id);
        assertNull(StorageUtils.getDeeplink(context).type);

        final long itemId = TestBackend.<List<ComboResult>>call(c -> ServiceUtils.comboSearch(context, "Trail", c)).body().get(0).id;
        StorageUtils.setDeepLink(context, new Deeplink((int) itemId, "item"));
        opened = opened(Robolectric.buildActivity(HomeActivity.class, home).setup().get());
        assertEquals(ItemDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(itemId, (long) opened.<Item>getParcelableExtra("item").id);
    }

    /** Branch's answer for a link of a known kind but without its id: the splash goes on to home. */
    @Test
    public void aLinkWithoutItsIdGoesHome() throws Exception {
        // Granted at install on a device; with it, Branch's session waits for its server.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        TestBackend.signUp("Link Without Id", null, null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("brabetia://item"))).setup().get();

        // The answer Branch's server gives for the link, in place of this machine's offline one.
        Class<?> session = Class.forName("io.branch.referral.ServerRequestInitSession");
        Object queue = TestBackend.field(null, Class.forName("io.branch.referral.ServerRequestQueue"), "SharedInstance");
        Branch.BranchReferralInitListener listener = null;
        for (Object pending : (List<?>) TestBackend.field(queue, queue.getClass(), "queue")) {
            if (session.isInstance(pending)) {
                java.lang.reflect.Field callback = pending.getClass().getDeclaredField("callback_");
                callback.setAccessible(true);
                listener = (Branch.BranchReferralInitListener) callback.get(pending);
                callback.set(pending, null);
            }
        }
        assertNotNull("no pending Branch session", listener);
        listener.onInitFinished(new JSONObject().put("type", "item"), null);
        assertEquals(HomeActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void aLinkToAnUnknownUserOpensNothingAndIsDropped() {
        TestBackend.signUp("Link Checker", null, null);
        StorageUtils.setDeepLink(context, new Deeplink(999999, "user"));
        final Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestBackend.settle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(StorageUtils.getDeeplink(context).type);
    }
}
