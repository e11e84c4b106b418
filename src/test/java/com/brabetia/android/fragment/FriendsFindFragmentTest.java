/*
 * Drives FindFriendsActivity under Robolectric against the shared TestBackend. It covers matching
 * device contacts to app users, searching by name, connecting Facebook, a refused search, and
 * answers that arrive after the screen is gone. Device contacts come from DeviceContacts, an
 * in-memory SQLite provider registered under the contacts authority, which addContact fills
 * through the content resolver. Asynchronous results are awaited through snackbar and rowNames,
 * which poll with TestBackend.until. The last test swaps the Facebook SDK's executor for a list,
 * so Graph requests are held until the activity is destroyed. It then restores the executor and
 * the access token in finally.
 */
package com.brabetia.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.activity.FindFriendsActivity;
import com.brabetia.android.activity.HomeActivity;
import com.brabetia.android.domain.User;
import com.brabetia.android.util.StorageUtils;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Finding people on the find-friends screen: device contacts, name search, Facebook. */
@RunWith(RobolectricTestRunner.class)
public class FriendsFindFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    /** The device's contacts provider: its data view's email rows, in SQLite. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * In-memory database owned by this provider instance. Its rows exist only as long as the
         * provider does.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Holds the columns the app's contact query may ask for: row id, contact and email
            // display names, address and thumbnail. addContact fills only the contact display name
            // and the address.
            db.execSQL("CREATE TABLE data (" + Email._ID + " INTEGER PRIMARY KEY, " + ContactsContract.Contacts.DISPLAY_NAME
                    + " TEXT, " + Email.ADDRESS + " TEXT, " + Email.DISPLAY_NAME + " TEXT, "
                    + Email.PHOTO_THUMBNAIL_URI + " TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the URI and answers every query from the one table, passing selection,
            // arguments and sort order straight to SQLite.
            return db.query("data", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given URI with the new row id appended. db.insert returns -1 on failure,
            // and that value then ends up in the URI.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("data", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the email item type.
            return Email.CONTENT_ITEM_TYPE;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void addContact(String name, String email) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        values.put(Email.ADDRESS, email);
        // Inserted through the resolver, so the row reaches DeviceContacts once that provider is
        // registered.
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }
    private static String snackbar(Activity activity) {
        // Waits for a snackbar to appear anywhere in the window and returns its text. If until
        // returns without one, text[0] is still null when it is read.
        final TextView[] text = new TextView[1];
        TestBackend.until(() -> (text[0] = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text)) != null);
        return text[0].getText().toString();
    }

    private static List<String> rowNames(final RecyclerView list, final int count) {
        // Polls until exactly count rows are drawn, then reads each row's contact name in display
        // order.
        TestBackend.until(() -> list.getChildCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(list.getChildAt(i).<TextView>findViewById(R.id.item_friends_contact_name).getText().toString());
        }
        return names;
    }

    @Test
    public void deviceContactsWhoUseTheAppAreOfferedAndFollowed() {
        final User lena = TestBackend.signUp("Lena Contact", "lena.contact@example.com", "secret1");
        TestBackend.signUp("Mats Contact", "mats.contact@example.com", "secret2");
        TestBackend.signUp("Nora Finder", null, null);
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        // The first address differs from a user's address only in case. The second matches no
        // user, and the third contact is named by its own address.
        addContact("Lena C", "Lena.Contact@example.com");
        addContact("Olle Unknown", "olle@example.com");
        addContact("mats.contact@example.com", "mats.contact@example.com");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_add_friend);
        Intent next = shadowOf(home).getNextStartedActivityForResult().intent;
        FindFriendsActivity find = Robolectric.buildActivity(FindFriendsActivity.class, next).setup().get();
        View contactsButton = find.findViewById(R.id.friends_find_contacts_connect_btn);
        assertEquals(View.VISIBLE, contactsButton.getVisibility());

        // The first tap asks for READ_CONTACTS. The grant is then given to the application, and
        // the result is delivered by hand with request code 1.
        TestBackend.tap(contactsButton);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(find).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(find.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        find.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});

        RecyclerView list = find.findViewById(R.id.friends_find_list);
        // Only one user is offered, shown under the app's name rather than the contact's. The case
        // of the address did not stop the match, and the unknown address was dropped.
        assertEquals(List.of("Lena Contact"), rowNames(list, 1));
        View row = list.getChildAt(0);
        // The row's type label shows the contact string resource.
        assertEquals(find.getString(R.string.contact), row.<TextView>findViewById(R.id.item_friends_contact_type).getText().toString());

        // Following the row stores the friend locally under the user's id and switches the row to
        // its added button.
        row.findViewById(R.id.item_friends_contact_add_btn).performClick();
        TestBackend.until(() -> !StorageUtils.getFriends(context).isEmpty());
        assertEquals(lena.userId, StorageUtils.getFriends(context).get(0).id);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_friends_contact_added_btn).getVisibility());
    }

    @Test
    public void searchingANamePrefixListsThePeopleFound() {
        TestBackend.signUp("Pernilla Prefixson", null, null);
        TestBackend.signUp("Pertti Prefixson", null, null);
        TestBackend.signUp("Rut Searcher", null, null);
        FindFriendsActivity find = Robolectric.buildActivity(FindFriendsActivity.class).setup().get();
        TestBackend.idle();

        // TestBackend.menu gives the activity's options menu, and expanding the search item makes
        // its SearchView usable.
        MenuItem item = TestBackend.menu(find).findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // A mixed-case query: only the user whose first name matches is listed, so matching
        // ignores case, and the other user sharing the surname is left out.
        search.setQuery("perNILLA", true);

        RecyclerView list = find.findViewById(R.id.friends_find_list);
        assertEquals(List.of("Pernilla Prefixson"), rowNames(list, 1));
    }

    @Test
    public void facebookFriendsWaitForFacebooksLogin() {
        final User me = TestBackend.signUp("Sigrid Facebook", null, null);
        FindFriendsActivity find = Robolectric.buildActivity(FindFriendsActivity.class).setup().get();
        TestBackend.idle();
        // No Facebook session on this device: the connect button shows instead of Facebook friends.
        View facebook = find.findViewById(R.id.friends_find_facebook_connect_btn);
        assertEquals(View.VISIBLE, facebook.getVisibility());

        TestBackend.tap(facebook);
        // The connect button starts Facebook's login activity for a result.
        Intent login = shadowOf(find).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        // Backing out of Facebook's screen keeps the session and shows nothing.
        shadowOf(find).receiveResult(login, Activity.RESULT_CANCELED, null);
        TestBackend.idle();
        // The app's session token is unchanged after the cancel.
        assertEquals(me.token, StorageUtils.getUser(context).token);
        assertNull(find.getWindow().getDecorView().findViewById(R.id.snackbar_text));
        // Facebook's screen coming back without a login is an error.
        shadowOf(find).receiveResult(login, Activity.RESULT_OK, null);
        // snackbar polls until the error appears, and the session token again stays unchanged.
        assertEquals(find.getString(R.string.find_friends_connect_facebook_err_msg), snackbar(find));
        assertEquals(me.token, StorageUtils.getUser(context).token);
    }

    @Test
    public void aRefusedSearchSaysSo() {
        User me = TestBackend.signUp("Tove Expired", null, null);
        // A token the backend never issued, so the search request is refused.
        me.token = "expired-token";
        StorageUtils.setUser(context, me);
        FindFriendsActivity find = Robolectric.buildActivity(FindFriendsActivity.class).setup().get();
        TestBackend.idle();

        MenuItem item = TestBackend.menu(find).findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("Tove", true);
        assertEquals(find.getString(R.string.find_friends_search_err_msg), snackbar(find));
    }

    @Test
    public void answersThatComeAfterTheScreenClosedAreDropped() throws Exception {
        TestBackend.signUp("Vera Leaving", null, null);
        // Keeps the SDK's executor to restore it in finally. Meanwhile the list collects every
        // task the SDK submits instead of running it.
        Executor executor = FacebookSdk.getExecutor();
        List<Runnable> held = new ArrayList<>();
        FacebookSdk.setExecutor(held::add);
        // A current access token with the user_friends permission, so the screen requests Facebook
        // friends. The remaining fields are left null.
        AccessToken.setCurrentAccessToken(new AccessToken("facebook-token", FacebookSdk.getApplicationId(), "1912",
                Collections.singletonList("user_friends"), null, null, null, null, null));
        try {
            ActivityController<FindFriendsActivity> find = Robolectric.buildActivity(FindFriendsActivity.class).setup();
            TestBackend.idle();
            MenuItem item = TestBackend.menu(find.get()).findItem(R.id.action_search);
            item.expandActionView();
            ((SearchView) item.getActionView()).setQuery("Vera", true);

            // The person leaves before the search and Facebook's friends answer.
            find.pause().stop().destroy();
            // settle lets the backend's search answer arrive after destroy. Then the held Graph
            // requests for the id, name and email fields are answered with one friend. The test
            // passes if neither late answer throws now that the screen is gone.
            TestBackend.settle();
            TestBackend.answerGraph(held, "id,name,email", new JSONObject().put("data",
                    new JSONArray().put(new JSONObject().put("id", "7").put("name", "Ada Graph"))));
        } finally {
            // Both the token and the executor are static SDK state shared with later tests, so
            // they are reset here even when the test fails.
            AccessToken.setCurrentAccessToken(null);
            FacebookSdk.setExecutor(executor);
        }
    }
}
