/*
 * Exercises the add-items tab of HomeActivity under Robolectric against the shared TestBackend.
 * The tests cover favouriting a brand, searching, adding a custom item with a photo, scanning
 * barcodes, detaching the tab mid-search and opening the online shop. Each test signs up a fresh
 * user and goes through openAddItemsTab, which waits for the wantlists to be stored and the brand
 * list to fill before the tab is used. Results are read from the views by polling with
 * TestBackend.until, or straight from the backend through ServiceUtils, so what was saved on the
 * server is checked and not just what was drawn. The controller field keeps home's lifecycle, so a
 * test can destroy home while a request is still in flight.
 */
package com.brabetia.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.TextView;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.activity.AddItemActivity;
import com.brabetia.android.activity.HomeActivity;
import com.brabetia.android.activity.ItemDetailActivity;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.Merchant;
import com.brabetia.android.domain.User;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static com.brabetia.android.TestBackend.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the add-items tab: brands and favourites, combo search, a custom gift idea, a scan, shopping online. */
@RunWith(RobolectricTestRunner.class)
public class AddItemsFragmentTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Set by openAddItemsTab. Tests use it to reach the fragment manager, or to pause, stop and
     * destroy home while work is still pending.
     */
    private ActivityController<HomeActivity> controller;

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    @Before
    public void armClicks() {
        TestBackend.enableClicks();
    }

    /** Opens home as a logged-in user and switches to the add-items tab once the brands and lists are in. */
    private Activity openAddItemsTab(String name) {
        TestBackend.signUp(name, null, null);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final Activity home = controller.get();
        // Home loads the wantlists on start. Tests read the id of the first one, so the tab is not
        // touched until at least one is stored.
        assertTrue(TestBackend.until(() -> !StorageUtils.getWantlists(context).isEmpty()));
        home.findViewById(R.id.navigation_add_items).performClick();
        final RecyclerView all = home.findViewById(R.id.add_items_all_brands_list);
        // Waiting for a drawn row of all brands makes sure that later getChildAt calls find items.
        assertTrue(TestBackend.until(() -> all.getChildCount() > 0));
        return home;
    }

    /** Opens the add-items tab and submits a search for the query. */
    private Activity searchFor(String name, String query) {
        Activity home = openAddItemsTab(name);
        // Lets pending work run before and after the search action is opened, so that the
        // SearchView can be found in the window.
        TestBackend.idle();
        home.findViewById(R.id.action_search).performClick();
        TestBackend.idle();
        // Passing true as the submit flag fires the query listener the same way a real submit
        // would.
        find(home.getWindow().getDecorView(), SearchView.class).setQuery(query, true);
        return home;
    }

    /**
     * Returns the current snackbar text, or null when none is shown. It only waits for idle and
     * does not wait for a snackbar to appear, so callers expecting a late snackbar poll it with
     * until.
     */
    private static String snackbar(Activity activity) {
        TestBackend.idle();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void starringABrandMovesItToYourBrands() {
        Activity home = openAddItemsTab("Brand Fan");
        RecyclerView all = home.findViewById(R.id.add_items_all_brands_list);
        RecyclerView yours = home.findViewById(R.id.add_items_your_brands_list);
        // Takes the second row's title, and the star on that same row is clicked below. The server
        // check then expects exactly that merchant, and no other, to be a favourite.
        String starred = ((TextView) all.getChildAt(1).findViewById(R.id.merchant_title)).getText().toString();

        all.getChildAt(1).findViewById(R.id.merchant_favorite_image).performClick();
        TestBackend.until(() -> yours.getChildCount() == 1);
        assertEquals(starred, ((TextView) yours.getChildAt(0).findViewById(R.id.merchant_title)).getText().toString());

        List<Merchant> brands = TestBackend.<List<Merchant>>call(c -> ServiceUtils.getBrands(context, c)).body();
        for (Merchant merchant : brands) {
            // The merchant's name is the failure message. Each merchant must be a favourite
            // exactly when its name equals the starred one.
            assertEquals(merchant.name, merchant.name.equals(starred), merchant.favorite);
        }
    }

    @Test
    public void comboSearchOpensTheChosenItem() {
        Activity home = searchFor("Search Fan", "backpack");
        final RecyclerView results = home.findViewById(R.id.add_items_search_list);
        // For this query the backend's search yields a single result row.
        assertTrue(TestBackend.until(() -> results.getChildCount() == 1));

        results.getChildAt(0).performClick();
        final ShadowActivity shadow = shadowOf(home);
        final Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the lambda stores it in the
        // array for the assertions below.
        assertTrue(TestBackend.until(() -> (next[0] = shadow.getNextStartedActivity()) != null));
        assertEquals(ItemDetailActivity.class.getName(), next[0].getComponent().getClassName());
        // Builds the detail screen from that intent, so the test checks the item the intent
        // carries and not just the target class.
        Activity detail = Robolectric.buildActivity(ItemDetailActivity.class, next[0]).setup().get();
        assertEquals("Trail Backpack 30L", ((TextView) detail.findViewById(R.id.item_title)).getText().toString());
    }

    @Test
    public void aCustomGiftIdeaWithAPhotoLandsOnTheChosenList() throws IOException {
        Activity home = openAddItemsTab("Photo Fan");
        // Captured before the item is added. At the end, the items on this wantlist are read back
        // from the server.
        final long wantlistId = StorageUtils.getWantlists(context).get(0).id;
        home.findViewById(R.id.add_items_tell_us_cv).performClick();
        TestBackend.idle();
        // The tell-us card starts AddItemActivity for a result. This same intent is used later to
        // hand the result back to home.
        Intent tellUs = shadowOf(home).getNextStartedActivityForResult().intent;

        final Activity add = Robolectric.buildActivity(AddItemActivity.class, tellUs).setup().get();
        RecyclerView lists = add.findViewById(R.id.add_item_wishlist);
        // Picks the first wantlist row. The item is later looked up under the first stored
        // wantlist's id, so the test expects both to be the same list.
        lists.getChildAt(0).performClick();
        ((EditText) add.findViewById(R.id.add_item_name)).setText("Handmade Scarf");
        ((EditText) add.findViewById(R.id.add_item_price)).setText("25");
        ((EditText) add.findViewById(R.id.add_item_location)).setText("Corner Market");
        ((EditText) add.findViewById(R.id.add_item_notes)).setText("Blue, please");

        // Storage permissions are granted before the image click, so that the click opens the
        // picker and not a permission request.
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        add.findViewById(R.id.add_item_image).performClick();
        TestBackend.idle();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        // Answers the picker with the file URI built by photo(), as a gallery app would.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo()));
        shadowOf(add).clickMenuItem(R.id.action_save);
        // Saving runs asynchronously. The activity finishes once the save is done, with RESULT_OK.
        assertTrue(TestBackend.until(add::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        Item item = TestBackend.<List<Item>>call(c -> ServiceUtils.itemsOnWantlist(context, wantlistId, c)).body().get(0);
        assertEquals("Handmade Scarf", item.name);
        assertEquals("Corner Market", item.merchant);
        assertEquals("Blue, please", item.notes);
        assertNotNull(item.image);
        // The two activities were built separately, so the add screen's result is delivered to
        // home by hand. Home shows the success snackbar only on that result.
        shadowOf(home).receiveResult(tellUs, Activity.RESULT_OK, null);
        assertEquals(home.getString(R.string.add_item_msg_success), snackbar(home));
    }

    @Test
    public void aScannedBarcodeAddsItsItemToTheChosenList() {
        Activity home = openAddItemsTab("Scan Fan");
        final long wantlistId = StorageUtils.getWantlists(context).get(0).id;
        // Camera permission is granted first, so that the scan card starts the scanner instead of
        // asking for permission.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.add_items_scan_cv).performClick();
        TestBackend.idle();
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        // The scan goes to an external scanner app, addressed by this intent action.
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());

        // Returns a barcode the way the scanner would, in its SCAN_RESULT and SCAN_RESULT_FORMAT
        // extras.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "8712345000059").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        TestBackend.idle();
        // Home asks which wantlist to use. Clicking row 0 picks the first list, whose items are
        // read back below.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(picker.getListView().getChildAt(0), 0, 0);
        // snackbar() returns null until one is shown, so the check is polled until the text
        // matches the success message.
        assertTrue(TestBackend.until(() -> home.getString(R.string.add_item_msg_success).equals(snackbar(home))));

        Item item = TestBackend.<List<Item>>call(c -> ServiceUtils.itemsOnWantlist(context, wantlistId, c)).body().get(0);
        // The item's name comes from the backend's lookup of the scanned code. Only the first item
        // on the list is checked.
        assertEquals("Wool Throw Blanket", item.name);

        // A second scan, answered after home has closed, lands on the list too.
        TestBackend.tap(home.findViewById(R.id.add_items_scan_cv));
        scan = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "8712345000011").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        TestBackend.idle();
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(picker.getListView().getChildAt(0), 0, 0);
        // Home is destroyed after the list is chosen but before the backend answers, so the add
        // has to complete without the activity.
        controller.pause().stop().destroy();
        // Polls the server until the list holds both scanned items, two in all.
        assertTrue(TestBackend.until(() -> TestBackend.<List<Item>>call(c -> ServiceUtils.itemsOnWantlist(context, wantlistId, c)).body().size() == 2));
    }

    @Test
    public void theTabsViewGoesDuringASearchAndComesBackWithItsBrands() {
        searchFor("Back Stack Fan", "backpack");

        // The view goes before the search answers, as when the tab is put on the back stack, then comes back.
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        // Finds the tab among the manager's fragments. get() throws if no AddItemsFragment is
        // present.
        AddItemsFragment tab = (AddItemsFragment) fragments.getFragments().stream()
                .filter(f -> f instanceof AddItemsFragment).findFirst().get();
        // Detaching destroys the tab's view while the search is pending. settle lets the answer
        // arrive while no view exists, and attaching again builds a new view that must fill its
        // brand list once more.
        fragments.beginTransaction().detach(tab).commitNow();
        TestBackend.settle();
        fragments.beginTransaction().attach(tab).commitNow();
        // The list is looked up in the new view, because the earlier one is gone.
        final RecyclerView all = tab.getView().findViewById(R.id.add_items_all_brands_list);
        assertTrue(TestBackend.until(() -> all.getChildCount() > 0));
    }

    @Test
    public void shopOnlineOpensTheShopInTheBrowser() {
        Activity home = openAddItemsTab("Web Fan");
        home.findViewById(R.id.add_items_go_online_cv).performClick();
        TestBackend.idle();
        // Shopping online starts a VIEW intent directly, not for a result.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The URL comes from a string resource, so the expected value is read from that same
        // resource.
        assertEquals(Uri.parse(home.getString(R.string.add_item_click_web_url)), web.getData());
    }

    /** A small photo as the picker hands it back. */
    private Uri photo() throws IOException {
        // Written to the app's cache dir so that the add screen can read the file through its URI.
        File file = new File(context.getCacheDir(), "scarf.png");
        // A 40 by 30 bitmap filled with one colour and saved as PNG. PNG is lossless, so the
        // quality value of 100 is ignored.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
