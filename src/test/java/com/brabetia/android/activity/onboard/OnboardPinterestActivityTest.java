/*
 * Drives the Pinterest onboarding step in Robolectric against a backend that TestBackend starts
 * once for the class, and checks both the locally stored flags and the server's copy of the user.
 * Before each test the PDK client is configured. Each test then builds the step activity, clicks a
 * button and polls with TestBackend.until until the asynchronous work shows up in storage, in a
 * snackbar or as the next started activity. The second test reuses one signed-up user across two
 * activity instances. Its order matters: the stored session is replaced only after the first
 * activity has gone home.
 */
package com.brabetia.android.activity.onboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.activity.HomeActivity;
import com.brabetia.android.domain.User;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.pinterest.android.pdk.PDKClient;

import org.junit.Before;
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

/** Connecting Pinterest on the last onboarding step, through the PDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnboardPinterestActivityTest {

    /**
     * Application context used for PDK configuration, for stored-state checks through StorageUtils
     * and for the shadow package manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() {
        // Every test in the class signs up its own user against this one shared backend.
        TestBackend.start();
    }

    /** SplashActivity configures the PDK at every launch, before onboarding. */
    @Before
    public void configurePinterest() {
        // The app id is read from the app's own string resources, so the step sees the same
        // configuration a real launch would.
        PDKClient.configureInstance(context, context.getString(R.string.pinterest_app_id));
    }

    /**
     * Polls until the activity has started another one and returns that intent.
     * getNextStartedActivity consumes what it returns, so the array keeps the first non-null value
     * the lambda sees.
     */
    private static Intent next(Activity activity) {
        final Intent[] next = new Intent[1];
        TestBackend.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void connectsPinterestAndFinishesOnboarding() {
        // Signs up with an email and a password so that the same credentials can log in again
        // below and read the server's copy of the user.
        TestBackend.signUp("Pinning Pia", "pia.pinterest@example.com", "boards");
        // With Pinterest installed, the brands step leads to this one.
        PackageInfo pinterest = new PackageInfo();
        pinterest.packageName = "com.pinterest";
        pinterest.versionCode = 16;
        shadowOf(context.getPackageManager()).installPackage(pinterest);
        OnboardBrandsActivity brands = Robolectric.buildActivity(OnboardBrandsActivity.class).setup().get();
        // Follows three brands through the helper in OnboardNameActivityTest, so that startNext
        // can move from the brands step to the Pinterest step.
        OnboardNameActivityTest.followThreeBrands(brands);
        Activity step = TestBackend.startNext(brands, OnboardPinterestActivity.class);
        step.findViewById(R.id.onboard_pinterest_sync_btn).performClick();
        // The sync runs asynchronously, so the local flag is polled first. The stored user and
        // then a fresh login confirm that pinConnected reached both the device and the server.
        assertTrue(TestBackend.until(() -> StorageUtils.isPinterestEnabled(context)));
        assertTrue(StorageUtils.getUser(context).pinConnected);
        User server = TestBackend.<User>call(c -> ServiceUtils.login(context, "pia.pinterest@example.com", "boards", c)).body();
        assertTrue(server.pinConnected);

        // Only after syncing does the step go home. The false default in getBooleanExtra makes a
        // missing onboard extra fail the assertion.
        Intent home = next(step);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("onboard", false));
    }

    @Test
    public void laterGoesHomeAndARefusedConnectionStaysOff() {
        // No email or password is given, because this user is only ever used through its stored
        // session.
        User user = TestBackend.signUp("Later Lou", null, null);
        Activity step = Robolectric.buildActivity(OnboardPinterestActivity.class).setup().get();
        // Choosing later goes straight home and leaves the Pinterest flag unset.
        step.findViewById(R.id.onboard_pinterest_do_later).performClick();
        assertEquals(HomeActivity.class.getName(), next(step).getComponent().getClassName());
        assertFalse(StorageUtils.isPinterestEnabled(context));

        // The backend refuses a session it does not know.
        user.token = "expired-session";
        // The flag is set to true together with the bad token, so the failed sync has to turn it
        // back off; a flag that was merely left alone would not pass the last assertion.
        StorageUtils.setUser(context, user);
        StorageUtils.setPinterestEnabled(context, true);
        // A fresh activity picks up the altered stored user. The variable is final so that the
        // lambda below can read it.
        final Activity retry = Robolectric.buildActivity(OnboardPinterestActivity.class).setup().get();
        retry.findViewById(R.id.onboard_pinterest_sync_btn).performClick();
        // Polls until a snackbar view exists, then checks its text and that the flag was reset.
        TestBackend.until(() -> retry.findViewById(R.id.snackbar_text) != null);
        assertEquals(retry.getString(R.string.profile_pinterest_sync_failure),
                retry.<TextView>findViewById(R.id.snackbar_text).getText().toString());
        assertFalse(StorageUtils.isPinterestEnabled(context));
    }
}
