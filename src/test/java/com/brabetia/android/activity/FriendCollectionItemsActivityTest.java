/*
 * Robolectric tests that drive a friend's items screen against the running test backend and check
 * both the bound grid and what the server then holds. The helpers sign users up, seed lists by
 * barcode, and reach the screen the way the user does: open the friend's page, tap its first list,
 * then build the items activity from the intent that page started for a result. After each signUp
 * the new user is the stored one, as the StorageUtils.getUser reads right after it show. So the
 * order of setup calls decides who owns, suggests, reserves and finally views. Asynchronous
 * answers and recycled rows are awaited with TestBackend.until.
 */
package com.brabetia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.domain.AddItem;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.Item;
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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A friend's wantlist items and the long-press arc menu on them. */
@RunWith(RobolectricTestRunner.class)
public class FriendCollectionItemsActivityTest {

    /**
     * Every ServiceUtils call here runs as whichever user was signed up last.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The backend starts once for the class, so each test signs up fresh users and reads only the
     * lists of those users.
     */
    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    /** Signs a friend up with the given catalog items on their first list. */
    private Wantlist friendWithItems(String friendName, String... barcodes) {
        // From here on the friend is the current user, so the wantlists call below returns their
        // lists.
        TestBackend.signUp(friendName, null, null);
        // get(0) takes the first list a new account has; every barcode goes onto that list.
        final Wantlist wantlist = TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body().get(0);
        for (String barcode : barcodes) {
            final AddItem add = new AddItem();
            add.barcode = barcode;
            // One addItem call per barcode, in argument order; with no barcodes the list stays
            // empty and is still returned.
            TestBackend.<Void>call(c -> ServiceUtils.addItem(context, wantlist.id, add, c));
        }
        return wantlist;
    }

    /** Signs a new user up who suggests the catalog's backpack for the friend's list. */
    private void suggestBackpack(String name, final Wantlist list) {
        // The suggester is now current, so the friend's list is reached only through its id.
        TestBackend.signUp(name, null, null);
        final Wantlist mine = TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body().get(0);
        final AddItem add = new AddItem();
        // This catalog barcode is the item the tests later find by the title "Trail Backpack 30L".
        add.barcode = "8712345000011";
        TestBackend.<Void>call(c -> ServiceUtils.addItem(context, mine.id, add, c));
        // The suggester's list belonged to a user signed up a moment ago, so get(0) is the
        // backpack just added and yields its item id.
        final long backpack = TestBackend.<List<Item>>call(c -> ServiceUtils.itemsOnWantlist(context, mine.id, c)).body().get(0).id;
        // Liking that item onto the friend's list by id puts the suggestion there, which the tests
        // then expect this user to be able to delete.
        TestBackend.<Void>call(c -> ServiceUtils.likeItemOnWantlist(context, list.id, backpack, c));
    }

    /** From the friend's page, taps their list as the user does and opens the items screen. */
    private FriendCollectionItemsActivity openItems(final long friendId) {
        // The friend is fetched from the server as the current viewer, so the extra carries what
        // the app itself would pass.
        Friend friend = TestBackend.<Friend>call(c -> ServiceUtils.getFriend(context, friendId, c)).body();
        FriendWantlistActivity page = Robolectric.buildActivity(FriendWantlistActivity.class,
                new Intent(context, FriendWantlistActivity.class).putExtra("friend", friend)).setup().get();
        final RecyclerView lists = page.findViewById(R.id.friend_wantlists);
        // Clicking before the page's list adapter binds a row would find no child to click.
        TestBackend.until(() -> lists.getChildCount() > 0);
        lists.getChildAt(0).performClick();
        // The page starts the items screen for a result; building the activity from that intent
        // keeps the page's extras rather than hand-made ones.
        Intent next = shadowOf(page).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FriendCollectionItemsActivity.class, next).setup().get();
    }

    /**
     * Waits until exactly count cells are bound, then returns the cell at index. Passing the
     * expected total keeps a stale grid, such as one still showing an item a delete has removed,
     * from being read.
     */
    private static View cell(FriendCollectionItemsActivity activity, final int count, int index) {
        final RecyclerView grid = activity.findViewById(R.id.collection_items_list);
        TestBackend.until(() -> grid.getChildCount() == count);
        return grid.getChildAt(index);
    }

    /**
     * Reads the friend's list straight from the server as the current user; get(0) is its first
     * item, so callers use it on single-item lists.
     */
    private Item itemOnServer(final long friendId, final long wantlistId) {
        return TestBackend.<List<Item>>call(c -> ServiceUtils.wantlistItemsFriend(context, friendId, wantlistId, c)).body().get(0);
    }

    @Test
    public void arcMenuFavouritesAndReservesAFriendsItem() {
        final Wantlist list = friendWithItems("Greta Gifts", "8712345000059");
        // The friend's id is read now, before the next sign-up replaces the stored user.
        final long friendId = StorageUtils.getUser(context).userId;
        final User me = TestBackend.signUp("Hugo Giver", null, null);
        FriendCollectionItemsActivity items = openItems(friendId);
        View cell = cell(items, 1, 0);
        assertEquals("Wool Throw Blanket", cell.<TextView>findViewById(R.id.wishlist_item_title).getText().toString());

        // A long press opens the arc menu inside the cell.
        cell.performLongClick();
        assertEquals(View.VISIBLE, cell.findViewById(R.id.wishlist_menu_layout).getVisibility());
        TestBackend.tap(cell.findViewById(R.id.wishlist_menu_favorite_btn));
        // The favourite reaches the server asynchronously, so the test waits on server state;
        // until's result is not checked here, hence the assert below.
        TestBackend.until(() -> itemOnServer(friendId, list.id).isFavorite);
        assertTrue(itemOnServer(friendId, list.id).isFavorite);

        // The cell is looked up again because the favourite may rebind the grid, and the old view
        // could then show other content.
        cell = cell(items, 1, 0);
        cell.performLongClick();
        TestBackend.tap(cell.findViewById(R.id.wishlist_menu_purchase_btn));
        TestBackend.until(() -> itemOnServer(friendId, list.id).purchasedBy != null);
        // The reservation's purchaser must be the viewer who tapped reserve.
        assertEquals(me.userId, itemOnServer(friendId, list.id).purchasedBy.id);
    }

    /** Answers to a delete and a favourite act on the tapped items, though their rows were scrolled off and bound to others. */
    @Test
    public void answersActOnTheTappedItemsAfterTheirRowsAreReused() {
        // Eleven items plus the backpack make twelve, enough that a long scroll pushes the tapped
        // rows off screen and RecyclerView reuses their views.
        final Wantlist list = friendWithItems("Lotta Shelf", "8712345000028", "8712345000035", "8712345000042",
                "8712345000059", "8712345000066", "8712345000073", "8712345000080", "8712345000097",
                "8712345000103", "8712345000110", "8712345000127");
        final long friendId = StorageUtils.getUser(context).userId;
        // The suggester signs up last and is the viewer, who may delete the item they suggested.
        suggestBackpack("Mats Suggester", list);

        FriendCollectionItemsActivity items = openItems(friendId);
        final RecyclerView grid = items.findViewById(R.id.collection_items_list);
        // At least three bound rows guarantee the backpack's row and one other are both on screen.
        TestBackend.until(() -> grid.getChildCount() > 2);
        View suggested = row(grid, "Trail Backpack 30L");
        // Picks the first shown row that is not the backpack's: index 1 when the backpack sits at
        // 0, otherwise index 0.
        View other = grid.getChildAt(suggested == grid.getChildAt(0) ? 1 : 0);
        // The title is kept because after the scroll this view may show another item.
        final String kept = other.<TextView>findViewById(R.id.wishlist_item_title).getText().toString();
        suggested.performLongClick();
        other.performLongClick();
        suggested.findViewById(R.id.wishlist_menu_delete_btn).performClick();
        TestBackend.enableClicks();
        other.findViewById(R.id.wishlist_menu_favorite_btn).performClick();
        // Scrolling ten screen heights moves both tapped rows off and rebinds them to other items
        // while the answers may still be pending.
        grid.scrollBy(0, 10 * grid.getHeight());

        // Twelve items less the deleted backpack leave 11 in the adapter.
        assertTrue(TestBackend.until(() -> grid.getAdapter().getItemCount() == 11));
        grid.scrollToPosition(0);
        assertTrue(TestBackend.until(() -> row(grid, "Trail Backpack 30L") == null && row(grid, kept) != null));
        // The kept item's row shows its feedback image, so the favourite answer landed on that
        // item and not on whatever its old view held.
        assertEquals(View.VISIBLE, row(grid, kept).findViewById(R.id.wishlist_item_feedback_img).getVisibility());
    }

    /** The shown row with this title, or null. */
    private static View row(RecyclerView grid, String title) {
        // Only bound children are scanned, so a title scrolled off screen also gives null.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (title.equals(row.<TextView>findViewById(R.id.wishlist_item_title).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void arcMenuOffersDeleteOnlyForMyItemsAndHidesOthersReservations() {
        final Wantlist list = friendWithItems("Vera Owner", "8712345000028");
        final long friendId = StorageUtils.getUser(context).userId;
        // The jacket's id is read while the friend is still the current user.
        final long jacket = itemOnServer(friendId, list.id).id;
        TestBackend.signUp("Willy Buyer", null, null);
        // Another user reserves the jacket, so the reservation belongs to someone other than the
        // viewer who signs up next.
        TestBackend.<Void>call(c -> ServiceUtils.purchased(context, list.id, jacket, c));
        // The suggester signs up last and opens the screen as the viewer.
        suggestBackpack("Xena Suggester", list);

        FriendCollectionItemsActivity items = openItems(friendId);
        // Reserved items go last; the one reserved by someone else offers neither delete nor reserve.
        View reserved = cell(items, 2, 1);
        assertEquals("Down Jacket", reserved.<TextView>findViewById(R.id.wishlist_item_title).getText().toString());
        reserved.performLongClick();
        // Not this viewer's item, so no delete.
        assertEquals(View.GONE, reserved.findViewById(R.id.wishlist_menu_delete_btn).getVisibility());
        // Already reserved by someone else, so no reserve.
        assertEquals(View.GONE, reserved.findViewById(R.id.wishlist_menu_purchase_btn).getVisibility());

        // The item I suggested can be deleted from the friend's list.
        View suggested = cell(items, 2, 0);
        suggested.performLongClick();
        assertEquals(View.VISIBLE, suggested.findViewById(R.id.wishlist_menu_delete_btn).getVisibility());
        TestBackend.tap(suggested.findViewById(R.id.wishlist_menu_delete_btn));
        // Waiting for a single cell makes sure the delete finished before the server is read.
        cell(items, 1, 0);
        List<Item> left = TestBackend.<List<Item>>call(c -> ServiceUtils.wantlistItemsFriend(context, friendId, list.id, c)).body();
        assertEquals(1, left.size());
        // Only the suggestion was removed; the owner's jacket is left.
        assertEquals(jacket, left.get(0).id.longValue());
    }
}
