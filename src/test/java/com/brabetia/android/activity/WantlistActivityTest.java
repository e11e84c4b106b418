/*
 * Exercises WantlistActivity, the screen that creates or edits a wantlist, against TestBackend. It
 * is reached from the add button in the home list, reached for editing from
 * WantlistItemsActivity's menu, and given bad titles. Each test signs a user up, sets the title
 * field, type spinner and date picker, then saves through the action_save menu item. It compares
 * both the lists kept by StorageUtils and the lists the server returns through ServiceUtils. Real
 * deferred spinner selection is switched on for the class and cleared afterwards. open() and
 * named() are shared by the tests.
 */
package com.brabetia.android.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WantlistActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() {
        TestBackend.start();
        // Spinners call their listener after layout, as on a device, not inside setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Removes the property so later test classes in the same JVM get Robolectric's default spinner
     * behaviour.
     */
    @AfterClass
    public static void restore() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Job 16: the footer of my wantlists opens a new list; its title, type and date are saved. */
    @Test
    public void footerCreatesAWantlistWithTypeAndDate() {
        TestBackend.signUp("Grace Hopper", null, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.wishlist_list);
        // The list is scrolled and read only after it has an adapter.
        TestBackend.until(() -> list.getAdapter() != null);
        // Scrolling binds position 2, the row holding the add-wantlist button; the last assertion
        // expects 4 items once one list is added.
        list.scrollToPosition(2);
        TestBackend.idle();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.collection_add_wishlist_btn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        // This request code and the started intent are used at the end to hand the result back to
        // home.
        assertEquals(1212, next.requestCode);

        WantlistActivity screen = open(next.intent);
        screen.<EditText>findViewById(R.id.new_wantlist_title).setText("Camping Trip");
        // Position 2 is saved as "BIRTHDAY" below. The idle lets the deferred selection listener
        // run before the date is picked.
        screen.<Spinner>findViewById(R.id.new_wantlist_for_spinner).setSelection(2);
        TestBackend.idle();
        screen.findViewById(R.id.new_wantlist_date).performClick();
        TestBackend.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.JUNE is 5, so this picks 14 June 2030, which is saved as the integer 20300614
        // (2030*10000 + 6*100 + 14).
        picker.updateDate(2030, Calendar.JUNE, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        assertTrue(screen.<TextView>findViewById(R.id.new_wantlist_date).getText().toString().contains("2030"));
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertTrue(TestBackend.until(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Both the stored copy and the server's list must carry the new list and its type.
        Wantlist saved = named(StorageUtils.getWantlists(context), "Camping Trip");
        assertEquals("BIRTHDAY", saved.type);
        assertEquals(Integer.valueOf(20300614), saved.date);
        assertEquals("BIRTHDAY", named(TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body(), "Camping Trip").type);

        // Delivers RESULT_OK for the pending request to home, after which its list is expected to
        // grow to 4 items.
        shadowOf(home).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(TestBackend.until(() -> list.getAdapter().getItemCount() == 4));
    }

    /** Editing, from a list's menu, renames the stored list; "No occasion" clears the type and date. */
    @Test
    public void editFromTheListRenamesIt() {
        TestBackend.signUp("Grace Hopper", null, null);
        // A list with a type and date, so the edit can be seen clearing both.
        final Wantlist trip = new Wantlist();
        trip.name = "Camping";
        trip.type = "WEDDING";
        trip.date = 20300614;
        final long tripId = TestBackend.<Wantlist>call(c -> ServiceUtils.createWantlist(context, trip, c)).body().id;
        // Stores the server's lists locally, so the last assertions can check that the stored
        // entry was renamed in place.
        StorageUtils.setWantlists(context, TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body());
        WantlistItemsActivity items = Robolectric.buildActivity(WantlistItemsActivity.class,
                new Intent(context, WantlistItemsActivity.class).putExtra("wantlist_id", tripId)
                        .putExtra("wantlist_name", "Camping")).setup().get();
        // Called directly with a RoboMenuItem, so the menu does not have to be inflated.
        items.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_wantlist));

        WantlistActivity screen = open(shadowOf(items).getNextStartedActivity());
        EditText title = screen.findViewById(R.id.new_wantlist_title);
        Spinner type = screen.findViewById(R.id.new_wantlist_for_spinner);
        assertEquals("Camping", title.getText().toString());
        // The stored type "WEDDING" is shown in the spinner as "Wedding".
        assertEquals("Wedding", type.getSelectedItem());
        title.setText("Camping 2030");
        // Position 0 is the no-occasion entry; after the idle, the date field goes back to the
        // "optional" hint.
        type.setSelection(0);
        TestBackend.idle();
        assertEquals(screen.getString(R.string.optional), screen.<TextView>findViewById(R.id.new_wantlist_date).getText().toString());
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertTrue(TestBackend.until(screen::isFinishing));

        Wantlist saved = named(TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body(), "Camping 2030");
        // The same id means the list was updated, not recreated.
        assertEquals(Long.valueOf(tripId), saved.id);
        assertEquals(null, saved.type);
        assertEquals(null, saved.date);
        assertEquals(Long.valueOf(tripId), named(StorageUtils.getWantlists(context), "Camping 2030").id);
        // signUp leaves one list (titleChecks counts 1), so 2 shows that no entry was added on
        // rename.
        assertEquals(2, StorageUtils.getWantlists(context).size());
    }

    /** A title of two letters is refused before any call; a taken name and a blank one are refused by the server. */
    @Test
    public void titleChecks() {
        TestBackend.signUp("Grace Hopper", null, null);
        WantlistActivity screen = open(new Intent(context, WantlistActivity.class));
        EditText title = screen.findViewById(R.id.new_wantlist_title);
        // Each row holds a title and the message expected for it. "ab" is refused on the screen.
        // "my wantlist" differs only in case from the "My Wantlist" a new user has, and gets the
        // duplicate message. Blanks get the server's update error.
        String[][] cases = {
                {"ab", screen.getString(R.string.wantlist_name_err_msg)},
                {"my wantlist", "There is a wishlist with that name already."},
                {"   ", "There was an issue updating your wishlist."}};
        for (String[] c : cases) {
            title.setText(c[0]);
            shadowOf(screen).clickMenuItem(R.id.action_save);
            // The title is the assertion message, so a failure names the case.
            assertTrue(c[0], TestBackend.until(() -> TestBackend.shows(screen, c[1])));
            // A refused save keeps the screen open.
            assertFalse(screen.isFinishing());
        }
        // Only the list created at sign-up exists, so no case created one.
        assertEquals(1, TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body().size());
    }

    private static WantlistActivity open(Intent intent) {
        WantlistActivity screen = Robolectric.buildActivity(WantlistActivity.class, intent).setup().get();
        // Lets work posted during setup finish before the caller reads the screen.
        TestBackend.idle();
        return screen;
    }

    private static Wantlist named(List<Wantlist> wantlists, String name) {
        for (Wantlist wantlist : wantlists) {
            if (name.equals(wantlist.name)) {
                return wantlist;
            }
        }
        // Fails the test, listing what was there, instead of returning null.
        throw new AssertionError("no wantlist " + name + " in " + wantlists);
    }
}
