/*
 * Drives WantlistItemsActivity, the grid of one wantlist's items, against TestBackend. It covers
 * ordering and opening items, fetching when no stored copy exists, deleting a list, toggling its
 * privacy and the per-item arc menu opened by a long press. Fixtures come from camping(), a
 * three-item list with one favourite and one purchased item, and shelf(), a twelve-item list
 * longer than the screen. Both build through ServiceUtils and copy the server's lists into
 * StorageUtils as the home tab does. Results are checked on the screen, in storage and on the
 * server.
 */
package com.brabetia.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.domain.AddItem;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.WantlistUtils;

import io.branch.referral.AnimatedDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WantlistItemsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    /** Job 17: a stored list's items show favourites first and purchased last; a tap opens the item. */
    @Test
    public void itemsShowFavouritesFirstAndOpenOnTap() {
        // With the lists stored, the grid is asserted straight after open() without waiting.
        long id = camping(context, true);
        WantlistItemsActivity screen = open(id);
        RecyclerView grid = screen.findViewById(R.id.collection_items_list);
        assertEquals("Camping", screen.getTitle().toString());
        assertEquals(3, grid.getAdapter().getItemCount());
        // The favourite jacket is first, the plain backpack in the middle and the purchased boots
        // last, though they were added as backpack, jacket, boots order of barcodes.
        assertEquals("Down Jacket", title(grid, 0));
        assertEquals("Trail Backpack 30L", title(grid, 1));
        assertEquals("Hiking Boots", title(grid, 2));

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Trail Backpack 30L", next.<Item>getParcelableExtra("item").name);
        // The item screen gets the list's id too; the default 0 would not match the created id.
        assertEquals(id, next.getLongExtra("wantlist_id", 0));
    }

    /** Without a stored copy the items are fetched; an unknown list shows the items error. */
    @Test
    public void itemsAreFetchedWhenNotStored() {
        // Nothing is stored, so the grid fills only after a fetch; until waits for the adapter and
        // all 3 items.
        long id = camping(context, false);
        WantlistItemsActivity screen = open(id);
        RecyclerView grid = screen.findViewById(R.id.collection_items_list);
        assertTrue(TestBackend.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3));
        assertEquals("Down Jacket", title(grid, 0));

        // An id 1000 past the new list is taken here as one the server does not know.
        WantlistItemsActivity unknown = open(id + 1000);
        View empty = unknown.findViewById(R.id.collection_empty_layout);
        assertTrue(TestBackend.until(() -> TestBackend.shows(unknown, unknown.getString(R.string.wantlist_items_error))));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** Job 18: with two lists stored, deleting one asks first, then deletes it and answers RESULT_OK. */
    @Test
    public void deleteAsksThenDeletes() {
        // camping() leaves two lists, the sign-up one and "Camping", so deletion is allowed.
        long id = camping(context, true);
        WantlistItemsActivity screen = open(id);
        shadowOf(screen).clickMenuItem(R.id.action_delete_wantlist);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.wantlist_delete_title), shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestBackend.until(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<Wantlist> left = TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body();
        assertEquals(1, left.size());
        // Only the list created at sign-up remains.
        assertEquals("My Wantlist", left.get(0).name);
    }

    /** The only list is not deleted; a refused delete shows the delete error and stays. */
    @Test
    public void deleteChecks() {
        TestBackend.signUp("Grace Hopper", null, null);
        StorageUtils.setWantlists(context, TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body());
        // The single list a new user gets, so the screen refuses to delete it.
        final long only = StorageUtils.getWantlists(context).get(0).id;
        WantlistItemsActivity screen = open(only);
        shadowOf(screen).clickMenuItem(R.id.action_delete_wantlist);
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        // The refusal dialog has its own title, and the server count below stays 1.
        assertEquals(screen.getString(R.string.wantlist_unable_delete_title), shadowOf(refusal).getTitle().toString());
        assertEquals(1, TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body().size());

        // camping() adds a second list to the same user, so the only-list refusal no longer
        // applies. Deleting it on the server while the stored copy stays makes the screen's delete
        // fail.
        final long gone = camping(context, true);
        TestBackend.<Void>call(c -> ServiceUtils.deleteWantlist(context, gone, c));
        WantlistItemsActivity stale = open(gone);
        shadowOf(stale).clickMenuItem(R.id.action_delete_wantlist);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestBackend.until(() -> TestBackend.shows(stale, stale.getString(R.string.wantlist_delete_err_msg))));
        // On a refused delete the screen stays open.
        assertFalse(stale.isFinishing());
    }

    /** Job 19: the menu makes a public list private and back, and shows the other choice each time. */
    @Test
    public void privateThenPublic() {
        final long id = camping(context, true);
        WantlistItemsActivity screen = open(id);
        // The same Menu object is read after each tap, so the visibility changes come from the
        // screen updating its items.
        Menu menu = TestBackend.menu(screen);
        assertTrue(menu.findItem(R.id.action_public_wantlist).isVisible());
        assertFalse(menu.findItem(R.id.action_private_wantlist).isVisible());

        // Tapping the public item hides the list on the server and swaps which of the two items is
        // visible.
        shadowOf(screen).clickMenuItem(R.id.action_public_wantlist);
        assertTrue(TestBackend.until(() -> TestBackend.shows(screen, screen.getString(R.string.wantlist_private_msg))));
        assertTrue(hidden(id));
        assertTrue(menu.findItem(R.id.action_private_wantlist).isVisible());
        assertFalse(menu.findItem(R.id.action_public_wantlist).isVisible());

        shadowOf(screen).clickMenuItem(R.id.action_private_wantlist);
        assertTrue(TestBackend.until(() -> TestBackend.shows(screen, screen.getString(R.string.wantlist_public_msg))));
        assertFalse(hidden(id));
        assertTrue(menu.findItem(R.id.action_public_wantlist).isVisible());

        // Deleted on another device meanwhile: the server refuses, and the list stays shown as public.
        TestBackend.<Void>call(c -> ServiceUtils.deleteWantlist(context, id, c));
        shadowOf(screen).clickMenuItem(R.id.action_public_wantlist);
        // settle stands in for a wait on a message that must not appear.
        TestBackend.settle();
        assertFalse(TestBackend.shows(screen, screen.getString(R.string.wantlist_private_msg)));
        assertTrue(menu.findItem(R.id.action_public_wantlist).isVisible());
    }

    /** Job 20: a long press opens the arc menu on an item; favourite, purchase, share and delete act on it. */
    @Test
    public void arcMenuFavouritesPurchasesSharesAndDeletes() {
        final long id = camping(context, true);
        WantlistItemsActivity screen = open(id);
        RecyclerView grid = screen.findViewById(R.id.collection_items_list);
        // Position 1 is the backpack, as ordered in the first test.
        View arc = menuOf(grid, 1);
        View share = arc.findViewById(R.id.wishlist_menu_share_btn);
        View favourite = arc.findViewById(R.id.wishlist_menu_favorite_btn);
        View close = arc.findViewById(R.id.wishlist_menu_close_btn);
        // Share, favourite and close run left to right, with favourite above the other two.
        assertTrue(share.getLeft() < favourite.getLeft() && favourite.getLeft() < close.getLeft());
        assertTrue(favourite.getTop() < share.getTop() && favourite.getTop() < close.getTop());

        favourite.performClick();
        // The favourite is applied to the stored copy of the list, which until waits for.
        assertTrue(TestBackend.until(() -> stored(id, "Trail Backpack 30L").isFavorite));
        // menuOf reopens the row's menu only if the last action closed it.
        menuOf(grid, 1).findViewById(R.id.wishlist_menu_purchase_btn).performClick();
        assertTrue(TestBackend.until(() -> stored(id, "Trail Backpack 30L").isPurchased()));
        // The server holds both marks as well.
        Item backpack = named(TestBackend.<List<Item>>call(c -> ServiceUtils.itemsOnWantlist(context, id, c)).body(), "Trail Backpack 30L");
        assertTrue(backpack.isFavorite);
        assertTrue(backpack.isPurchased());

        menuOf(grid, 1).findViewById(R.id.wishlist_menu_share_btn).performClick();
        TestBackend.idle();
        // The share button shows the Branch library's AnimatedDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AnimatedDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Position 0 is the favourite jacket, which is the item deleted.
        menuOf(grid, 0).findViewById(R.id.wishlist_menu_delete_btn).performClick();
        assertTrue(TestBackend.until(() -> grid.getAdapter().getItemCount() == 2));
        List<Item> left = TestBackend.<List<Item>>call(c -> ServiceUtils.itemsOnWantlist(context, id, c)).body();
        assertEquals(2, left.size());
        // named returns null for an absent item, which here proves the jacket is gone.
        assertEquals(null, named(left, "Down Jacket"));
    }

    /** Answers to a favourite and a purchase mark the tapped items, though their rows were scrolled off and bound to others. */
    @Test
    public void answersMarkTheTappedItemsAfterTheirRowsAreReused() {
        // Twelve items, so rows scrolled off are reused for others.
        final long id = shelf(context);
        WantlistItemsActivity screen = open(id);
        RecyclerView grid = screen.findViewById(R.id.collection_items_list);
        final String first = title(grid, 0);
        final String second = title(grid, 1);
        View favourite = menuOf(grid, 0).findViewById(R.id.wishlist_menu_favorite_btn);
        View purchase = menuOf(grid, 1).findViewById(R.id.wishlist_menu_purchase_btn);
        favourite.performClick();
        TestBackend.enableClicks();
        purchase.performClick();
        // Scrolls ten screen heights, past the end of twelve items, so the two tapped rows may be
        // rebound to other items while the answers are pending.
        grid.scrollBy(0, 10 * grid.getHeight());

        assertTrue(TestBackend.until(() -> stored(id, first).isFavorite && stored(id, second).isPurchased()));
        // Exactly one favourite and one purchase across the stored list shows that neither answer
        // marked the item a reused row showed instead.
        int favourites = 0;
        int purchased = 0;
        for (Item item : WantlistUtils.getWantlistById(StorageUtils.getWantlists(context), id).items) {
            favourites += item.isFavorite ? 1 : 0;
            purchased += item.isPurchased() ? 1 : 0;
        }
        assertEquals(1, favourites);
        assertEquals(1, purchased);
    }

    /** A menu closed with its close button stays closed when its row is bound again after scrolling. */
    @Test
    public void aClosedMenuStaysClosedWhenItsRowComesBack() {
        WantlistItemsActivity screen = open(shelf(context));
        RecyclerView grid = screen.findViewById(R.id.collection_items_list);
        final View arc = menuOf(grid, 0);
        arc.findViewById(R.id.wishlist_menu_close_btn).performClick();
        // until gives the close action time to hide the menu.
        assertTrue(TestBackend.until(() -> arc.getVisibility() != View.VISIBLE));
        // Scrolling to the last item and back makes row 0 bind again.
        title(grid, SHELF.length - 1);
        title(grid, 0);
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.wishlist_menu_layout).getVisibility());
    }

    /** The row's arc menu, opened by a long press unless it is open. */
    private static View menuOf(RecyclerView grid, int position) {
        // Scrolling first makes sure a holder exists for the position.
        grid.scrollToPosition(position);
        TestBackend.idle();
        View row = grid.findViewHolderForAdapterPosition(position).itemView;
        View arc = row.findViewById(R.id.wishlist_menu_layout);
        // A long press is sent only when the menu is hidden, so the helper can be called again
        // after an action leaves it open.
        if (arc.getVisibility() != View.VISIBLE) {
            row.performLongClick();
            TestBackend.idle();
        }
        assertEquals(View.VISIBLE, arc.getVisibility());
        return arc;
    }

    /**
     * Reads the stored copy, so it only works for lists that have been stored; the item is null if
     * not found.
     */
    private Item stored(long id, String name) {
        return named(WantlistUtils.getWantlistById(StorageUtils.getWantlists(context), id).items, name);
    }

    private static Item named(List<Item> items, String name) {
        for (Item item : items) {
            if (name.equals(item.name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Signs a user up with a second list "Camping": a backpack, a favourite jacket and purchased
     * boots; stores the lists as the home tab does when store is true.
     */
    private static long camping(Context context, boolean store) {
        // A user is signed up only if none is stored, so a second call in the same test adds
        // "Camping" to the same user.
        if (StorageUtils.getUser(context) == null) {
            TestBackend.signUp("Grace Hopper", null, null);
        }
        final Wantlist camping = new Wantlist();
        camping.name = "Camping";
        final long id = TestBackend.<Wantlist>call(c -> ServiceUtils.createWantlist(context, camping, c)).body().id;
        // The three items are named by the server's catalog; the code below finds them by name.
        for (String barcode : new String[]{"8712345000011", "8712345000028", "8712345000035"}) {
            final AddItem add = new AddItem();
            add.barcode = barcode;
            TestBackend.<Void>call(c -> ServiceUtils.addItem(context, id, add, c));
        }
        final List<Item> items = TestBackend.<List<Item>>call(c -> ServiceUtils.itemsOnWantlist(context, id, c)).body();
        // Favouriting the jacket and purchasing the boots sets up the order checked in the first
        // test.
        TestBackend.<Void>call(c -> ServiceUtils.favoriteItem(context, id, named(items, "Down Jacket").id, c));
        TestBackend.<Void>call(c -> ServiceUtils.purchased(context, id, named(items, "Hiking Boots").id, c));
        // When store is false nothing is written locally, which makes the screen fetch.
        if (store) {
            StorageUtils.setWantlists(context, TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body());
        }
        return id;
    }

    /** Twelve catalog items, more than the screen shows at once. */
    private static final String[] SHELF = {"8712345000011", "8712345000028", "8712345000035", "8712345000042",
            "8712345000059", "8712345000066", "8712345000073", "8712345000080", "8712345000097",
            "8712345000103", "8712345000110", "8712345000127"};

    /** Signs a user up with a second list "Shelf" of the twelve items and stores the lists as the home tab does. */
    private static long shelf(Context context) {
        // Always signs up a new user, unlike camping().
        TestBackend.signUp("Ada Shelf", null, null);
        final Wantlist shelf = new Wantlist();
        shelf.name = "Shelf";
        final long id = TestBackend.<Wantlist>call(c -> ServiceUtils.createWantlist(context, shelf, c)).body().id;
        for (String barcode : SHELF) {
            final AddItem add = new AddItem();
            add.barcode = barcode;
            TestBackend.<Void>call(c -> ServiceUtils.addItem(context, id, add, c));
        }
        StorageUtils.setWantlists(context, TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body());
        return id;
    }

    /** Opens a list's items as a row of my wantlists does. */
    private static WantlistItemsActivity open(long id) {
        // The name extra is always "Camping", which is what the first test reads as the title,
        // whatever the list is called.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WantlistItemsActivity.class)
                .putExtra("wantlist_id", Long.valueOf(id)).putExtra("wantlist_name", "Camping");
        WantlistItemsActivity screen = Robolectric.buildActivity(WantlistItemsActivity.class, intent).setup().get();
        // Lets work posted during setup finish before the caller reads the grid.
        TestBackend.idle();
        return screen;
    }

    private static String title(RecyclerView grid, int position) {
        // Scrolling binds the row before it is read, which
        // aClosedMenuStaysClosedWhenItsRowComesBack also uses to force rows to bind again.
        grid.scrollToPosition(position);
        TestBackend.idle();
        return grid.findViewHolderForAdapterPosition(position).itemView
                .<TextView>findViewById(R.id.wishlist_item_title).getText().toString();
    }

    private boolean hidden(long id) {
        // Asks the server, not storage, so the privacy flag is the one the server saved.
        for (Wantlist wantlist : TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body()) {
            if (wantlist.id == id) {
                return wantlist.hidden;
            }
        }
        throw new AssertionError("no wantlist " + id);
    }
}
