/*
 * Hosts ExploreFragment in HomeActivity's content view under Robolectric, against the shared
 * TestBackend, to check its feed pager and its product search. One test drops the fragment's view
 * before the feed answers and checks that the rebuilt view still fills. The other starts with no
 * stored wantlists. It checks that a narrower second search replaces the pager's pages and that
 * tapping the remaining image opens item detail.
 */
package com.brabetia.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.activity.HomeActivity;
import com.brabetia.android.activity.ItemDetailActivity;
import com.brabetia.android.domain.Item;
import com.brabetia.android.util.StorageUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The explore feed and product search, hosted by the test (the app places them nowhere). */
@RunWith(RobolectricTestRunner.class)
public class ExploreFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    private static ExploreFragment host(HomeActivity home) {
        // Adds a new explore fragment over the activity's content view and commits it at once, so
        // its view exists when the method returns.
        ExploreFragment explore = new ExploreFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, explore).commitNow();
        return explore;
    }

    @Test
    public void theFeedsViewGoesBeforeItsAnswerAndComesBackWithTheFeed() {
        TestBackend.signUp("Edda Explorer", null, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for home's own start-up loads to store the wantlists before the fragment is added.
        assertTrue(TestBackend.until(() -> !StorageUtils.getWantlists(context).isEmpty()));
        ExploreFragment explore = host(home);

        // The view goes before the feed answers, as when it is put on the back stack, then comes back.
        FragmentManager fragments = home.getSupportFragmentManager();
        // Detach, settle, then attach: the feed's answer arrives while no view exists, and the new
        // view must still show it.
        fragments.beginTransaction().detach(explore).commitNow();
        TestBackend.settle();
        fragments.beginTransaction().attach(explore).commitNow();
        final ViewPager pager = explore.getView().findViewById(R.id.explore_viewpager);
        assertTrue(TestBackend.until(() -> pager.getAdapter().getCount() > 0));
    }

    @Test
    public void withoutAListASecondSearchOpensItsFirstResult() {
        TestBackend.signUp("Sune Searcher", null, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // As on a first start, before home has stored any wantlist.
        StorageUtils.setWantlists(context, new ArrayList<>());
        ExploreFragment explore = host(home);
        final ViewPager pager = explore.getView().findViewById(R.id.explore_viewpager);

        // A one-letter query returns more than two pages. Moving to page 1 takes the pager off its
        // first page before the narrower search.
        explore.updateSearch("a");
        assertTrue(TestBackend.until(() -> pager.getAdapter().getCount() > 2));
        pager.setCurrentItem(1);
        TestBackend.idle();
        explore.updateSearch("teapot");
        // The second search must leave exactly one page, both in the adapter and as a drawn child,
        // even though page 1 was current.
        assertTrue(TestBackend.until(() -> pager.getAdapter().getCount() == 1 && pager.getChildCount() == 1));

        pager.getChildAt(0).findViewById(R.id.explore_item_img).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), next.getComponent().getClassName());
        // The chosen item travels to the detail screen in the item parcelable extra.
        assertEquals("Ceramic Teapot", next.<Item>getParcelableExtra("item").name);
    }
}
