/*
 * Checks where SplashActivity leads from a launcher start: to the onboarding name screen when no
 * user is signed up, and to HomeActivity once TestBackend.signUp has made one. launch() builds the
 * splash and repeatedly asks its shadow for the next started activity inside TestBackend.until,
 * keeping the first non-null intent for the caller.
 */
package com.brabetia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.activity.onboard.OnboardNameActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    private static Intent launch() {
        final Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's queue, so the array keeps the
        // one found for the return.
        TestBackend.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void freshInstallReachesOnboardingName() {
        Intent next = launch();
        assertEquals(OnboardNameActivity.class.getName(), next.getComponent().getClassName());
        // Building the started screen checks that it lays out with its full-name field.
        Activity name = Robolectric.buildActivity(OnboardNameActivity.class, next).setup().get();
        assertNotNull(name.<EditText>findViewById(R.id.onboard_name_full));
    }

    @Test
    public void loggedInUserReachesHomeWithFiveTabs() {
        // The signed-up user is what turns the splash toward home instead of onboarding.
        TestBackend.signUp("Ada Lovelace", null, null);
        Intent next = launch();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        BottomNavigationView tabs = home.findViewById(R.id.home_navigation);
        assertEquals(5, tabs.getMenu().size());
    }
}
