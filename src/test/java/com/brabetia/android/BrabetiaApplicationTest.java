/*
 * Robolectric tests of how the app treats a Pinterest connection. The profile tab shows it as on,
 * and a start drops the server-side connection when the Pinterest package is gone or is at version
 * 15. Each test signs up a new user on TestBackend, connects Pinterest through ServiceUtils and
 * installs a fake package in the shadow package manager. It then reruns Application.onCreate and
 * logs in again to read the server's state. Each test uses its own email, so the accounts on the
 * shared backend don't clash.
 */
package com.brabetia.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.Switch;

import com.brabetia.android.activity.HomeActivity;
import com.brabetia.android.domain.Pinterest;
import com.brabetia.android.domain.User;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pinterest's state on the profile and at the app's start. Whether Pinterest is installed is the
 * host's part: the tests install or remove its package.
 */
@RunWith(RobolectricTestRunner.class)
public class BrabetiaApplicationTest {

    /**
     * The Robolectric application, whose onCreate stands in for the app's start in restart.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() {
        // Started once for the whole class, so both tests share the same backend and its accounts.
        TestBackend.start();
    }

    /** Signs up with an email login and connects Pinterest as onboarding leaves it. */
    private void connectedToPinterest(String email) {
        // The password "pins" must match the one connectedOnServer logs in with.
        TestBackend.signUp("Pinterest Fan", email, "pins");
        TestBackend.<Void>call(c -> ServiceUtils.connectPinterest(application, new Pinterest("pdk-token"), c));
        StorageUtils.setPinterestEnabled(application, true);
    }

    private void installPinterest(int versionCode) {
        PackageInfo pinterest = new PackageInfo();
        pinterest.packageName = "com.pinterest";
        // The start compares versionCode: 16 keeps the connection, and 15 loses it in the second
        // test.
        pinterest.versionCode = versionCode;
        // Installing the same package name again replaces the earlier entry, which the second test
        // uses to downgrade.
        shadowOf(application.getPackageManager()).installPackage(pinterest);
    }

    /** The backend's Pinterest connection, once the start's call has had a moment. */
    private boolean connectedOnServer(String email) {
        // Five idle rounds give the start's disconnect call time to reach the backend before the
        // login reads the state.
        for (int i = 0; i < 5; i++) {
            TestBackend.idle();
        }
        // A fresh login returns the user as the server holds it; pinConnected is the server's own
        // flag.
        return TestBackend.<User>call(c -> ServiceUtils.login(application, email, "pins", c)).body().pinConnected;
    }

    /** The app's next start, as the system runs it. */
    private void restart() {
        // Calling onCreate again replays the start-up checks on the same Application object.
        application.onCreate();
        TestBackend.idle();
    }

    @Test
    public void theProfileShowsPinterestAndTheStartDisconnectsWhenItIsGone() {
        connectedToPinterest("fan.pinterest@example.com");
        installPinterest(16);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Switching to the profile tab loads it; the idle call lets that finish before the
        // asserts.
        home.<BottomNavigationView>findViewById(R.id.home_navigation).setSelectedItemId(R.id.navigation_profile);
        TestBackend.idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.profile_pinterest_switch_layout).getVisibility());
        assertTrue(home.<Switch>findViewById(R.id.profile_pinterest_switch).isChecked());

        // With the package removed, the next start must both disconnect on the server and report
        // Pinterest as not installed locally.
        shadowOf(application.getPackageManager()).removePackage("com.pinterest");
        restart();
        assertFalse(connectedOnServer("fan.pinterest@example.com"));
        assertFalse(StorageUtils.isPinterestInstalled(application));
    }

    @Test
    public void theStartKeepsTheConnectionOnlyWithARecentPinterest() {
        connectedToPinterest("keeper.pinterest@example.com");
        installPinterest(16);
        restart();
        assertTrue(connectedOnServer("keeper.pinterest@example.com"));

        // Same account and same connection, now with versionCode 15, so only the version differs
        // from the first restart.
        installPinterest(15);
        restart();
        assertFalse(connectedOnServer("keeper.pinterest@example.com"));
    }
}
