/*
 * Starts the app from the launcher through SplashActivity to HomeActivity as a signed-up,
 * logged-in account, then logs out from the profile tab. The test checks that onboarding starts in
 * a cleared task and that home finishes. It also checks that the stored login, user and wantlists
 * are gone.
 */
package com.brabetia.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.activity.HomeActivity;
import com.brabetia.android.activity.SplashActivity;
import com.brabetia.android.activity.onboard.OnboardNameActivity;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.brabetia.android.TestBackend.startNext;
import static com.brabetia.android.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Logging out from the profile tab of a logged-in user who opened the app. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentLogoutTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    @Test
    public void logoutReturnsToOnboardingWithStoredStateCleared() {
        // nanoTime gives each run a fresh email address to sign up with.
        TestBackend.signUp("Ada Lovelace", "ada" + System.nanoTime() + "@example.com", "engine42");
        // Filling the stored wantlists first means the empty check at the end shows that logout
        // cleared them.
        StorageUtils.setWantlists(context, TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        HomeActivity home = startNext(splash, HomeActivity.class);
        tap(home.findViewById(R.id.navigation_profile));
        View logout = home.findViewById(R.id.profile_logout_btn);
        assertEquals(View.VISIBLE, logout.getVisibility());
        tap(logout);

        OnboardNameActivity name = startNext(home, OnboardNameActivity.class);
        // Masks out the clear-task bit alone, so other flags on the intent do not affect the
        // check.
        assertTrue((name.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.isFinishing());
        assertFalse(StorageUtils.isUserLoggedIn(context));
        assertNull(StorageUtils.getUser(context));
        assertTrue(StorageUtils.getWantlists(context).isEmpty());
    }
}
