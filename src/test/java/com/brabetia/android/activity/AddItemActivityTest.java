/*
 * Robolectric tests of the custom gift idea screen's save action, run against the backend
 * replacement that TestBackend starts once for the class. Each test signs up a fresh user, fetches
 * its wantlists through ServiceUtils and stores them with StorageUtils, and only then builds
 * AddItemActivity, so the screen finds the lists already stored. The save menu item is then
 * clicked, and the result is read from the latest dialog, the progress layout and the backend's
 * own data.
 */
package com.brabetia.android.activity;

import android.app.Application;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.domain.Item;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks of the custom gift idea screen before anything is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class AddItemActivityTest {

    /**
     * The application that both ServiceUtils and StorageUtils are handed, so the stored user and
     * lists are the ones the activity reads.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() {
        // Must run before any activity is built, so brabetia.services already points at the
        // backend replacement.
        TestBackend.start();
    }

    @Before
    public void armClicks() {
        // An earlier test can end with ButterKnife's click debounce still off, which would swallow
        // this test's taps.
        TestBackend.enableClicks();
    }

    private static String message() {
        // Lets the looper show the dialog before its message view is read.
        TestBackend.idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void savingNeedsANameOfThreeLettersAndAChosenList() {
        // No email, so the account has only its signup identity.
        TestBackend.signUp("Idea Keeper", null, null);
        // Stored before the activity is built; the first list is used afterwards to check that
        // nothing was uploaded.
        final List<Wantlist> wantlists = TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body();
        StorageUtils.setWantlists(context, wantlists);
        AddItemActivity add = Robolectric.buildActivity(AddItemActivity.class).setup().get();

        ((EditText) add.findViewById(R.id.add_item_name)).setText("Ok");
        // "Ok" has two letters, so the name check refuses it.
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertEquals(add.getString(R.string.add_item_save_name_msg), message());

        ((EditText) add.findViewById(R.id.add_item_name)).setText("Ok then");
        // "Ok then" passes the name check, but no list was tapped, so the list message is shown
        // instead.
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertEquals(add.getString(R.string.add_item_save_item_msg), message());

        assertFalse(add.isFinishing());
        // Asked of the backend directly, so the check does not depend on what the app stored.
        assertTrue(TestBackend.<List<Item>>call(c -> ServiceUtils.itemsOnWantlist(context, wantlists.get(0).id, c)).body().isEmpty());
    }

    /** The chosen list was deleted on another device: the server refuses the idea, and nothing is stored. */
    @Test
    public void aRefusedIdeaKeepsTheScreenOpenAndStoresNothing() {
        TestBackend.signUp("Idea Keeper", null, null);
        final Wantlist birthday = new Wantlist();
        birthday.name = "Birthday";
        // The new list's id is kept so the list can be deleted on the server after the app has
        // stored it.
        final long gone = TestBackend.<Wantlist>call(c -> ServiceUtils.createWantlist(context, birthday, c)).body().id;
        StorageUtils.setWantlists(context, TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body());
        // From here the stored lists still hold a list that the server no longer has.
        TestBackend.<Void>call(c -> ServiceUtils.deleteWantlist(context, gone, c));
        AddItemActivity add = Robolectric.buildActivity(AddItemActivity.class).setup().get();
        RecyclerView lists = add.findViewById(R.id.add_item_wishlist);
        // Lets the RecyclerView lay out its rows before one is tapped.
        TestBackend.idle();
        TestBackend.tap(lists.getChildAt(1));

        ((EditText) add.findViewById(R.id.add_item_name)).setText("Red scarf");
        shadowOf(add).clickMenuItem(R.id.action_save);
        // Either ending stops the wait: the screen finishing, or the progress layout hidden again
        // once the answer has been handled.
        TestBackend.until(() -> add.isFinishing() || add.findViewById(R.id.add_item_progress_layout).getVisibility() == View.GONE);
        assertFalse(add.isFinishing());
        // A refused save must leave no null item in any stored list.
        for (Wantlist stored : StorageUtils.getWantlists(context)) {
            assertFalse(stored.items != null && stored.items.contains(null));
        }
    }
}
