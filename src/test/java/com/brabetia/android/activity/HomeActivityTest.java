/*
 * Robolectric tests of the home screen: bottom navigation and tab pager, the title and options
 * menu of each tab, back and new-intent handling, account creation that outlives the screen, and
 * the redirect when no user is stored. All but the last test sign a user up first and build home
 * through an ActivityController so it can be paused, recreated or sent new intents. Checks read
 * the pager index, the selected navigation item and the intents home starts. Tabs are addressed
 * through parallel arrays whose index matches the pager position.
 */
package com.brabetia.android.activity;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.activity.onboard.OnboardNameActivity;
import com.brabetia.android.domain.Login;
import com.brabetia.android.util.StorageUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * TABS, TITLES and ACTIONS are parallel: index i is pager position i, its title and the one
     * action its menu holds, so reordering one array without the others breaks the checks.
     */
    private static final int[] TABS = {R.id.navigation_wantlists, R.id.navigation_friends,
            R.id.navigation_conversations, R.id.navigation_add_items, R.id.navigation_profile};
    private static final int[] TITLES = {R.string.title_wantlists, R.string.title_friends,
            R.string.title_conversations, R.string.title_add_items, R.string.title_profile};
    private static final int[] ACTIONS = {R.id.action_add, R.id.action_add_friend,
            R.id.action_add_conversation, R.id.action_search, R.id.action_save};

    /**
     * Started once before any test in the class.
     */
    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    /** Job 9: each tab shows its page, title and menu; each menu action acts on its own tab. */
    @Test
    public void tabsShowTheirPageTitleAndMenu() {
        TestBackend.signUp("Ada Lovelace", null, null);
        // The controller is kept so the same activity can be recreated later in the test.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        BottomNavigationView navigation = home.findViewById(R.id.home_navigation);
        ViewPager pager = home.findViewById(R.id.home_tab_viewpager);
        // Going from the last tab down to the first makes every selection, including tab 0, move
        // the pager off the tab before it.
        for (int tab = 4; tab >= 0; tab--) {
            navigation.setSelectedItemId(TABS[tab]);
            // Lets the pending page switch and menu rebuild finish before the asserts.
            TestBackend.idle();
            assertEquals(tab, pager.getCurrentItem());
            assertEquals(home.getString(TITLES[tab]), home.getTitle().toString());
            Menu menu = TestBackend.menu(home);
            for (int action = 0; action < ACTIONS.length; action++) {
                // Each menu holds exactly its own tab's action; for tab 1, action_add_friend is
                // present and the other four are absent.
                assertEquals(action == tab, menu.findItem(ACTIONS[action]) != null);
            }
        }
        pager.setCurrentItem(2);
        // Moving the pager also updates the selected navigation item.
        assertEquals(R.id.navigation_conversations, navigation.getSelectedItemId());

        navigation.setSelectedItemId(R.id.navigation_friends);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        // action_add belongs to the wantlists tab, so on the friends tab it starts nothing.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_friend));
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FindFriendsActivity.class.getName(), next.intent.getComponent().getClassName());
        // The friends action opens find-friends for a result with this request code.
        assertEquals(9191, next.requestCode);
        navigation.setSelectedItemId(R.id.navigation_wantlists);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(WantlistActivity.class.getName(), next.intent.getComponent().getClassName());
        // On the wantlists tab the same action_add opens a new wantlist for a result with this
        // request code.
        assertEquals(1212, next.requestCode);

        // Rotated, home shows the pages Android restored, and a tab's action reaches its page.
        home = controller.recreate().get();
        home.<BottomNavigationView>findViewById(R.id.home_navigation).setSelectedItemId(R.id.navigation_conversations);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_conversation));
        TestBackend.idle();
        // The conversations page reached after recreation shows its hint text.
        assertTrue(TestBackend.shows(home, "Click on the friends tab to find friends"));
    }

    /** Back steps one tab toward the first and that tab is reopened on resume; a new intent returns to the first. */
    @Test
    public void backAndNewIntentsStepTowardTheFirstTab() {
        TestBackend.signUp("Ada Lovelace", null, null);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        BottomNavigationView navigation = home.findViewById(R.id.home_navigation);
        ViewPager pager = home.findViewById(R.id.home_tab_viewpager);
        navigation.setSelectedItemId(R.id.navigation_profile);
        home.onBackPressed();
        // Back from the last tab (4) goes one step to tab 3, and the navigation follows.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(R.id.navigation_add_items, navigation.getSelectedItemId());
        // Pausing and resuming keeps tab 3 rather than resetting to the first.
        controller.pause().resume();
        TestBackend.idle();
        assertEquals(3, pager.getCurrentItem());
        // A new intent for home returns the pager to tab 0.
        controller.newIntent(new Intent(home, HomeActivity.class));
        assertEquals(0, pager.getCurrentItem());
        // A search from outside the app (home takes ACTION_SEARCH) has no explore page to run on.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra("query", "scarf "));
        // After the outside search, tab 3 is selected so the back steps below start there.
        navigation.setSelectedItemId(R.id.navigation_add_items);
        // Each back press moves one tab down, 3 to 2 to 1 to 0, checked after every press.
        for (int tab = 2; tab >= 0; tab--) {
            home.onBackPressed();
            assertEquals(tab, pager.getCurrentItem());
        }
        home.onBackPressed();
        // Back on the first tab finishes the activity.
        assertTrue(home.isFinishing());
    }

    /** An email login made on the profile tab is kept though home was left or closed before the server answered. */
    @Test
    public void aLoginAnsweredAfterHomeClosedIsKept() {
        TestBackend.signUp("Ada Lovelace", null, null);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // nanoTime makes an address the backend has not yet seen on each run.
        controller.get().onCreateAccount(new Login("ada" + System.nanoTime() + "@example.com", "engine42"));
        // Home is stopped before the account answer arrives.
        controller.pause().stop();
        // The stored user's id is set once the login answer is kept.
        assertTrue(TestBackend.until(() -> StorageUtils.getUser(RuntimeEnvironment.getApplication()).id != null));

        final String email = "ada" + System.nanoTime() + "@example.com";
        controller.get().onCreateAccount(new Login(email, "engine42"));
        // Home is destroyed before this answer arrives, unlike the stop above.
        controller.destroy();
        // The stored user's id must be this second email, so the answer that came after destroy
        // was still saved.
        assertTrue(TestBackend.until(() -> email.equals(StorageUtils.getUser(RuntimeEnvironment.getApplication()).id)));
    }

    /** Without a logged-in user, home sends the user to the onboarding login. */
    @Test
    public void noUserGoesToLogin() {
        // No one is signed up in this test.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(OnboardNameActivity.class.getName(), next.getComponent().getClassName());
        // The flags are exactly NEW_TASK and CLEAR_TASK, so the login screen starts in a fresh
        // task with home gone.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }
}
