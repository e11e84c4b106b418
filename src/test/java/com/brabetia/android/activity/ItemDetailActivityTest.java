/*
 * Drives ItemDetailActivity under Robolectric against one TestBackend that serves the whole class,
 * and checks both the screen and the backend's state after each action. Setup helpers sign up an
 * owner who puts a catalog item on their first wantlist. They can also sign up a viewer who
 * follows that owner. The screen is then opened with the item and a list id in its intent. The
 * owner and ownerList fields are written by those helpers and read by later checks such as
 * ownersEntry, so each test runs a setup helper first. Answers that arrive later are awaited with
 * TestBackend.idle and until rather than read at once.
 */
package com.brabetia.android.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.domain.AddItem;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.UserReact;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21 to 27: an item's details, likes, saving, reserving and buying, notes, reports, and who likes or wants it. */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailActivityTest {

    /**
     * Barcodes sent as AddItem.barcode; detailsShowTheItem expects the first to give the
     * backpack's title, price and description.
     */
    private static final String BACKPACK = "8712345000011";
    private static final String CAMERA = "8712345000165";

    /**
     * Every ServiceUtils and StorageUtils call gets this Robolectric application, so the stored
     * user, lists and friends carry across helpers within a test.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Set by onOwnersList, or directly in nobodyLikingTheItemShowsTheEmptyMessage, and read by the
     * tests and by ownersEntry; it always holds the most recent owner signed up.
     */
    private User owner;
    private long ownerList;

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    @Before
    public void armClicks() {
        TestBackend.enableClicks();
    }

    private Item backpackOnOwnersList(String ownerName, String viewerName) {
        return onOwnersList(BACKPACK, ownerName, viewerName);
    }

    /**
     * The owner puts the catalog item on their list; then the viewer (if named) logs in and
     * follows them, and keeps the lists and friends as the app does after login.
     */
    private Item onOwnersList(String barcode, String ownerName, String viewerName) {
        // Each signUp makes that account the one later calls act for, so the order matters: the
        // owner's list is read and filled before the viewer signs up and takes over.
        owner = TestBackend.signUp(ownerName, null, null);
        // A new account's first wantlist is the one used; savingPutsTheItemOnMyWantlist shows its
        // name is "My Wantlist".
        ownerList = TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body().get(0).id;
        final AddItem add = new AddItem();
        add.barcode = barcode;
        TestBackend.<Void>call(c -> ServiceUtils.addItem(context, ownerList, add, c));
        if (viewerName != null) {
            TestBackend.signUp(viewerName, null, null);
            // Acting as the viewer, follows the owner, then stores the viewer's lists and friends
            // locally as the app keeps them after login.
            TestBackend.<Friend>call(c -> ServiceUtils.addFriend(context, owner.userId, c));
            StorageUtils.setWantlists(context, TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body());
            StorageUtils.setFriends(context, TestBackend.<List<Friend>>call(c -> ServiceUtils.getFriends(context, c)).body());
            // With a viewer the entry is read through the friend route, as the viewer sees it;
            // without one the owner reads their own list.
            return TestBackend.<List<Item>>call(c -> ServiceUtils.wantlistItemsFriend(context, owner.userId, ownerList, c)).body().get(0);
        }
        return TestBackend.<List<Item>>call(c -> ServiceUtils.itemsOnWantlist(context, ownerList, c)).body().get(0);
    }

    /** Opens the item as a tap in a wantlist's grid does. */
    private static ItemDetailActivity open(Item item, long wantlistId) {
        // "item" and "wantlist_id" are the extras the activity is given; aNoteIsSavedOnTheEntry's
        // sibling test passes 0 here for an item outside any list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class)
                .putExtra("item", item).putExtra("wantlist_id", wantlistId);
        // setup() takes the activity through create, start and resume; the idle after it lets the
        // first backend answers land before any assertion.
        ItemDetailActivity activity = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
        TestBackend.idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when no snackbar text view exists, so it can sit inside until() without
     * throwing while the message is still on its way.
     */
    private static String snackbar(Activity activity) {
        TestBackend.idle();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Answers the latest yes/no dialog with yes. */
    private static void confirm() {
        // Idles first so the dialog opened by the preceding click exists before getLatestDialog is
        // read.
        TestBackend.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Reads the item's reactions as the current user and matches on display name only, so any
     * reactor with that name counts.
     */
    private boolean likedBy(final long itemId, String name) {
        for (UserReact react : TestBackend.<List<UserReact>>call(c -> ServiceUtils.reactsItem(context, itemId, c)).body()) {
            if (name.equals(react.name)) {
                return true;
            }
        }
        return false;
    }

    /** The row of the list that shows the name, once it is there. */
    private static android.view.View row(final RecyclerView list, final int nameId, final String name) {
        // One-element array because the lambda can only capture an effectively final local; the
        // condition fills found[0] and it is returned once until succeeds.
        final android.view.View[] found = new android.view.View[1];
        // Polls because the list fills after a backend answer; only the currently attached
        // children are searched, and the assert fails the test if the name never shows.
        assertTrue(TestBackend.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (name.equals(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    private Item ownersEntry() {
        // Switches the stored user back to the owner so the owner's own entry is read, with its
        // notes and purchase state; the test stays on the owner afterwards.
        StorageUtils.setUser(context, owner);
        return TestBackend.<List<Item>>call(c -> ServiceUtils.itemsOnWantlist(context, ownerList, c)).body().get(0);
    }

    @Test
    public void detailsShowTheItem() {
        Item item = backpackOnOwnersList("Detail Owner", "Detail Viewer");
        ItemDetailActivity detail = open(item, ownerList);
        assertEquals("Trail Backpack 30L", text(detail, R.id.item_title));
        assertEquals("$89.00", text(detail, R.id.item_price));
        assertEquals("Light daypack with rain cover.", text(detail, R.id.item_description));
        // The count label is "<count> Likes", e.g. 0 likes gives "0 Likes".
        assertEquals(item.likeCount + " Likes", text(detail, R.id.item_share_favorite_count));
        // A fresh entry is unreserved and has no note, so both labels show their initial strings.
        assertEquals(detail.getString(R.string.item_gift_reserve), text(detail, R.id.item_purchased_unpurchased));
        assertEquals(detail.getString(R.string.item_notes_add), text(detail, R.id.item_notes_header));
    }

    @Test
    public void likingAndUnlikingCountsOnTheBackend() {
        final Item item = backpackOnOwnersList("Like Owner", "Like Viewer");
        // The baseline comes from the Item before opening, so the checks hold for any starting
        // count: from 3, one tap expects "4 Likes" and a second "3 Likes".
        final int likes = item.likeCount;
        final ItemDetailActivity detail = open(item, ownerList);
        detail.findViewById(R.id.item_share_favorite_img).performClick();
        assertTrue(TestBackend.until(() -> text(detail, R.id.item_share_favorite_count).equals((likes + 1) + " Likes")));
        assertTrue(likedBy(item.id, "Like Viewer"));

        detail.findViewById(R.id.item_share_favorite_img).performClick();
        assertTrue(TestBackend.until(() -> text(detail, R.id.item_share_favorite_count).equals(likes + " Likes")));
        assertFalse(likedBy(item.id, "Like Viewer"));

        // A like whose answer comes after the user left the item still counts.
        ActivityController<ItemDetailActivity> left = Robolectric.buildActivity(ItemDetailActivity.class, detail.getIntent()).setup();
        left.get().findViewById(R.id.item_share_favorite_img).performClick();
        left.pause().stop().destroy();
        assertTrue(TestBackend.until(() -> likedBy(item.id, "Like Viewer")));
        // Called last, after the like from the destroyed screen has reached the backend.
        TestBackend.settle();
    }

    @Test
    public void savingPutsTheItemOnMyWantlist() {
        final Item item = backpackOnOwnersList("Save Owner", "Save Viewer");
        final List<Wantlist> mine = TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body();
        // The viewer's own lists are stored so the save picker has them to offer; row 0 is
        // expected to be "My Wantlist".
        StorageUtils.setWantlists(context, mine);
        ItemDetailActivity detail = open(item, ownerList);
        detail.findViewById(R.id.item_share_add_img).performClick();
        TestBackend.idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("My Wantlist", ((TextView) picker.getListView().getChildAt(0)).getText().toString());
        picker.getListView().performItemClick(picker.getListView().getChildAt(0), 0, 0);
        // The first of the viewer's lists is row 0 picked above.
        final long myList = mine.get(0).id;
        // Waits until the viewer's list is non-empty, since the save finishes after the click
        // returns; the next line checks it holds this item.
        assertTrue(TestBackend.until(() -> !TestBackend.<List<Item>>call(c -> ServiceUtils.itemsOnWantlist(context, myList, c)).body().isEmpty()));
        assertEquals(item.id, TestBackend.<List<Item>>call(c -> ServiceUtils.itemsOnWantlist(context, myList, c)).body().get(0).id);
    }

    @Test
    public void reservingUndoingAndBuyingOnline() {
        Item item = backpackOnOwnersList("Gift Owner", "Gift Buyer");
        final ItemDetailActivity detail = open(item, ownerList);
        // Reserving asks first; confirm answers yes, and the label turns to the reserved string
        // once the backend agrees.
        detail.findViewById(R.id.item_purchased_reserve_layout).performClick();
        confirm();
        assertTrue(TestBackend.until(() -> text(detail, R.id.item_purchased_unpurchased).equals(detail.getString(R.string.item_gift_reserved))));
        // Checked as the viewer through the friend route, the same view the screen was opened
        // from.
        assertTrue(TestBackend.<List<Item>>call(c -> ServiceUtils.wantlistItemsFriend(context, owner.userId, ownerList, c)).body().get(0).isPurchased());

        TestBackend.idle();
        // Undoing needs no dialog here: the second click alone brings back the reserve label and
        // clears the purchased flag.
        detail.findViewById(R.id.item_purchased_reserve_layout).performClick();
        assertTrue(TestBackend.until(() -> text(detail, R.id.item_purchased_unpurchased).equals(detail.getString(R.string.item_gift_reserve))));
        assertFalse(TestBackend.<List<Item>>call(c -> ServiceUtils.wantlistItemsFriend(context, owner.userId, ownerList, c)).body().get(0).isPurchased());

        TestBackend.idle();
        // Buying opens the item's shop link in a VIEW intent and then asks whether it was bought;
        // yes reserves it again.
        detail.findViewById(R.id.item_buy_gift).performClick();
        Intent shop = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://shop.example/tallpine/backpack", shop.getDataString());
        confirm();
        assertTrue(TestBackend.until(() -> text(detail, R.id.item_purchased_unpurchased).equals(detail.getString(R.string.item_gift_reserved))));
        // Read as the owner, so the purchase is seen on the owner's own entry too.
        assertTrue(ownersEntry().isPurchased());
    }

    @Test
    public void aNoteIsSavedOnTheEntry() {
        // No viewer, so the owner writes the note on their own entry.
        Item item = backpackOnOwnersList("Note Owner", null);
        final ItemDetailActivity detail = open(item, ownerList);
        saveNote(detail, "Size M, in green");
        assertTrue(TestBackend.until(() -> detail.getString(R.string.item_notes_success_message).equals(snackbar(detail))));
        assertEquals("Size M, in green", text(detail, R.id.item_notes));
        // Once a note exists the header changes from the add string to the edit string.
        assertEquals(detail.getString(R.string.item_notes_edit), text(detail, R.id.item_notes_header));
        assertEquals("Size M, in green", ownersEntry().notes);
    }

    @Test
    public void reportingTheItemIsConfirmed() {
        Item item = backpackOnOwnersList("Report Owner", "Report Viewer");
        final ItemDetailActivity detail = open(item, ownerList);
        // Only the snackbar is checked; the report is not read back from the backend.
        shadowOf(detail).clickMenuItem(R.id.action_flag);
        assertTrue(TestBackend.until(() -> detail.getString(R.string.item_report_item_success).equals(snackbar(detail))));
    }

    @Test
    public void whoLikesAndWantsTheItemCanBeFollowedAndOpened() {
        // A first owner lists the camera and likes it while still the current user.
        final Item liked = onOwnersList(CAMERA, "Liking Owner", null);
        TestBackend.<Void>call(c -> ServiceUtils.reactSave(context, liked.id, c));
        // A second owner lists the same barcode and the viewer follows only them; the test expects
        // the first owner's like to show on this entry, so it relies on the same barcode giving
        // the same item id.
        Item item = onOwnersList(CAMERA, "Popular Owner", "Curious Viewer");
        final ItemDetailActivity detail = open(item, ownerList);

        detail.findViewById(R.id.item_share_favorite_count).performClick();
        // The tap on the count records a started intent, which is built here into the likes
        // screen.
        ItemReactActivity likes = Robolectric.buildActivity(ItemReactActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // Following the liker from the likes list moves the viewer from one friend, the second
        // owner, to two.
        row(likes.findViewById(R.id.react_list), R.id.react_profile_name, "Liking Owner").findViewById(R.id.react_connected_img).performClick();
        // Waits for the local friend list; the next line checks the backend agrees.
        assertTrue(TestBackend.until(() -> StorageUtils.getFriends(context).size() == 2));
        assertEquals(2, TestBackend.<List<Friend>>call(c -> ServiceUtils.getFriends(context, c)).body().size());

        TestBackend.idle();
        detail.findViewById(R.id.item_detail_liked_profile_text).performClick();
        ItemWantsActivity wants = Robolectric.buildActivity(ItemWantsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        android.view.View popular = row(wants.findViewById(R.id.wants_list), R.id.wants_profile_name, "Popular Owner");
        // Tapping the connect icon of an owner already followed unfollows them, leaving the liker
        // as the only friend, locally and on the backend.
        popular.findViewById(R.id.wants_connected_img).performClick();
        assertTrue(TestBackend.until(() -> StorageUtils.getFriends(context).size() == 1));
        assertEquals("Liking Owner", StorageUtils.getFriends(context).get(0).name);
        assertEquals("Liking Owner", TestBackend.<List<Friend>>call(c -> ServiceUtils.getFriends(context, c)).body().get(0).name);

        // Tapping the row opens that owner's list screen; owner still holds the second owner, so
        // the Friend extra must carry that id.
        popular.performClick();
        final Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait.
        assertTrue(TestBackend.until(() -> (next[0] = shadowOf(wants).getNextStartedActivity()) != null));
        assertEquals(FriendWantlistActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(owner.userId, ((Friend) next[0].getParcelableExtra("friend")).id);
    }

    @Test
    public void withoutAnItemOnlyTheNotFoundTextShows() {
        // No extras, so there is no item to show.
        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class).setup().get();
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.item_no_item_found).getVisibility());
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.item_scrollview).getVisibility());
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.item_buy_gift).getVisibility());
    }

    @Test
    public void anEmptyNoteRemovesItAndANoteOutsideAListFails() {
        // No viewer, so the owner edits the note.
        Item item = backpackOnOwnersList("Notes Remover", null);
        final ItemDetailActivity inList = open(item, ownerList);
        saveNote(inList, "Remember the rain cover");
        assertTrue(TestBackend.until(() -> inList.getString(R.string.item_notes_success_message).equals(snackbar(inList))));
        // An empty note removes it: the removed message shows, the header goes back to add, the
        // note view is hidden and the entry's notes are null.
        saveNote(inList, "");
        assertTrue(TestBackend.until(() -> inList.getString(R.string.item_notes_removed_success_message).equals(snackbar(inList))));
        assertEquals(inList.getString(R.string.item_notes_add), text(inList, R.id.item_notes_header));
        assertEquals(android.view.View.GONE, inList.findViewById(R.id.item_notes).getVisibility());
        assertEquals(null, ownersEntry().notes);

        // Opened with list id 0, the note cannot be saved and the error message shows.
        final ItemDetailActivity outside = open(item, 0);
        saveNote(outside, "No list to keep this");
        assertTrue(TestBackend.until(() -> outside.getString(R.string.item_notes_error_message).equals(snackbar(outside))));
    }

    @Test
    public void nobodyLikingTheItemShowsTheEmptyMessage() {
        // Set up by hand instead of onOwnersList, because the item is a named idea created without
        // a barcode, so nobody has liked it.
        owner = TestBackend.signUp("New Idea Owner", null, null);
        ownerList = TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body().get(0).id;
        final Map<String, Object> idea = new HashMap<>();
        idea.put("name", "Knitted Socks");
        Item item = TestBackend.<Item>call(c -> ServiceUtils.createItem(context, ownerList, null, idea, c)).body();
        ItemDetailActivity detail = open(item, ownerList);
        detail.findViewById(R.id.item_share_favorite_count).performClick();
        final ItemReactActivity likes = Robolectric.buildActivity(ItemReactActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The empty message shows and the list is hidden once the empty answer arrives.
        assertTrue(TestBackend.until(() -> likes.findViewById(R.id.react_empty_msg).getVisibility() == android.view.View.VISIBLE));
        assertEquals(android.view.View.GONE, likes.findViewById(R.id.react_list).getVisibility());
    }

    /**
     * Idles before the click so any earlier result has landed, and again after it so the notes
     * dialog exists; the text goes into the dialog's field with the item_notes id, not the detail
     * screen's view of that id.
     */
    private static void saveNote(ItemDetailActivity detail, String text) {
        TestBackend.idle();
        detail.findViewById(R.id.item_notes_layout).performClick();
        TestBackend.idle();
        Dialog notes = ShadowDialog.getLatestDialog();
        ((EditText) notes.findViewById(R.id.item_notes)).setText(text);
        notes.findViewById(R.id.item_notes_save_btn).performClick();
    }
}
