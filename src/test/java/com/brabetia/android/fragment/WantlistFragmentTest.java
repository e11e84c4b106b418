/*
 * Checks the wantlist list on home's first tab against the test backend. One test creates a
 * wantlist holding an item, then checks the stored lists, the rows the adapter shows and the
 * intent a row click starts. The other stores an expired token so the load is refused, then checks
 * the empty layout, the error, and a refresh answered after home is destroyed. Rows are fetched by
 * scrolling to them first, because the RecyclerView only holds views for positions it has laid
 * out.
 */
package com.brabetia.android.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.activity.HomeActivity;
import com.brabetia.android.activity.WantlistItemsActivity;
import com.brabetia.android.domain.AddItem;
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
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WantlistFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    /** Job 15: the first home tab lists my wantlists, stores them, and a row opens that list. */
    @Test
    public void homeListsMyWantlistsAndOpensOne() {
        TestBackend.signUp("Grace Hopper", null, null);
        final Wantlist camping = new Wantlist();
        camping.name = "Camping";
        // Keeps the id the server gives the new list, to check the extra that the row click sends.
        final long campingId = TestBackend.<Wantlist>call(c -> ServiceUtils.createWantlist(context, camping, c)).body().id;
        final AddItem add = new AddItem();
        add.barcode = "8712345000011";
        TestBackend.<Void>call(c -> ServiceUtils.addItem(context, campingId, add, c));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.wishlist_list);
        TestBackend.until(() -> list.getAdapter() != null);
        // Two stored lists: the one created here and "My Wantlist", which the adapter shows at
        // position 1.
        assertEquals(2, StorageUtils.getWantlists(context).size());
        // header, two rows, footer
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 2 is the second list row after the header, the new "Camping" list.
        View row = row(list, 2);
        assertEquals("Camping", row.<TextView>findViewById(R.id.wishlist_collection_title).getText().toString());
        assertEquals("My Wantlist", row(list, 1).<TextView>findViewById(R.id.wishlist_collection_title).getText().toString());

        row.performClick();
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(WantlistItemsActivity.class.getName(), next.intent.getComponent().getClassName());
        // The click starts WantlistItemsActivity for a result with request code 1313, passing the
        // list's id and name as extras.
        assertEquals(1313, next.requestCode);
        // getLongExtra returns its 0 default only when the extra is missing.
        assertEquals(campingId, next.intent.getLongExtra("wantlist_id", 0));
        assertEquals("Camping", next.intent.getStringExtra("wantlist_name"));
    }

    /** A refused load shows the empty layout and the home error, and keeps the stored lists; a refusal after home closed is dropped. */
    @Test
    public void aRefusedLoadShowsTheEmptyLayout() {
        User user = TestBackend.signUp("Grace Hopper", null, null);
        // Only the local copy gets the changed token, so the app's requests carry a token the
        // server refuses.
        user.token = "expired";
        StorageUtils.setUser(context, user);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        View empty = home.findViewById(R.id.wishlist_empty_list);
        assertTrue(TestBackend.until(() -> empty.getVisibility() == View.VISIBLE
                && TestBackend.shows(home, home.getString(R.string.home_error))));
        // Nothing was stored before this load, so after the refusal the stored lists are still
        // empty.
        assertTrue(StorageUtils.getWantlists(context).isEmpty());

        TestBackend.enableClicks();
        home.findViewById(R.id.wishlist_refresh_btn).performClick();
        // The refresh is sent and the activity destroyed before the refusal arrives.
        controller.pause().stop().destroy();
        TestBackend.settle();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first makes the RecyclerView lay out that position, since
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder.
        list.scrollToPosition(position);
        // The idle lets the scroll's layout pass run before the holder is looked up.
        TestBackend.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
