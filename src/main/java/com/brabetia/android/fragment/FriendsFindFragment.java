/*
 * Builds a friend-suggestion screen from two sources: device contacts with e-mail addresses, which
 * are sent to the server to find registered users, and the Facebook friends of the current access
 * token, fetched through a Graph request. Both sources append to the shared friends list, which is
 * re-sorted and rebound to the RecyclerView each time a source answers, so the two asynchronous
 * results merge in whichever order they arrive. When the contacts permission or a Facebook token
 * is missing, the matching connect button and the connect layout are shown instead; tapping a
 * button requests the permission or hands off to the host, and the outcome re-enters
 * handleContacts or handleFacebook. A search action swaps the list for server results matching a
 * name prefix, and clearing or closing the search empties friends and reloads both sources.
 */
package com.brabetia.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.brabetia.android.R;
import com.brabetia.android.adapter.FriendsContactAdapter;
import com.brabetia.android.adapter.FriendsFacebookAdapter;
import com.brabetia.android.callback.OnFacebookCallback;
import com.brabetia.android.domain.ConnectedUser;
import com.brabetia.android.domain.Contact;
import com.brabetia.android.domain.ContactList;
import com.brabetia.android.domain.FBFriend;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.listener.OnFacebookListener;
import com.brabetia.android.ui.DividerDecoration;
import com.brabetia.android.util.ServiceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendsFindFragment extends BaseFragment implements OnFacebookCallback {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; only
     * equality between the two uses matters.
     */
    private static final int REQUEST_PERMISSION_CONTACTS = 1;

    private static final String DISPLAY_NAME = Contacts.DISPLAY_NAME;
    /**
     * SQL selection on the contacts Data table: keeps rows that have an e-mail address and drops
     * rows whose display name contains an @ sign, which are contacts saved under an address rather
     * than a name.
     */
    private static final String FILTER = Email.ADDRESS + " IS NOT NULL AND " + DISPLAY_NAME + " NOT LIKE '%@%'";
    /**
     * Expands to the display-name column followed by COLLATE NOCASE, so rows come back in
     * alphabetical order regardless of capitals.
     */
    private static final String ORDER = String.format("%1$s COLLATE NOCASE", DISPLAY_NAME);
    /**
     * The lint suppression covers constants from a newer API level being inlined into the
     * projection. Columns are later looked up by name, so their order here does not matter.
     */
    @SuppressLint("InlinedApi")
    private static final String[] PROJECTION =
            {
                    Email._ID,
                    Email.PHOTO_THUMBNAIL_URI,
                    DISPLAY_NAME,
                    Email.ADDRESS
            };

    @BindView(R.id.friends_find_contacts_connect_btn)
    Button contactsBtn;

    @BindView(R.id.friends_find_facebook_connect_btn)
    Button facebookBtn;

    @BindView(R.id.friends_find_connect_layout)
    LinearLayout connectLayout;

    @BindView(R.id.friends_find_progressbar)
    ProgressBar progressBar;

    @BindView(R.id.friends_find_list)
    RecyclerView list;

    /**
     * Resolved once at bind time and used to tint the progress bar's indeterminate drawable.
     */
    @BindColor(R.color.colorAccent)
    int colorAccent;

    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to release the bound
     * views.
     */
    private Unbinder unbinder;

    /**
     * Host activity, cast in onAttach; asked to start the Facebook connection when the Facebook
     * button is tapped.
     */
    private OnFacebookListener listener;

    /**
     * Merged suggestions from contacts and Facebook. It is created in onCreateView and set to null
     * in onDestroyView, so callbacks that finish after the view is gone check list or friends for
     * null before use.
     */
    private List<Friend> friends;

    /**
     * Reads e-mail rows from the device contacts when READ_CONTACTS is granted, keeps usable
     * addresses, and asks the server which of them belong to registered users; matches are
     * appended to friends and shown. Without the permission it only reveals the contacts connect
     * button and queries nothing.
     */
    private void handleContacts() {
        // check for read contacts permission
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // enable Contact connect button
            contactsBtn.setVisibility(View.VISIBLE);
            connectLayout.setVisibility(View.VISIBLE);
        } else { // has permission
            // Progress is hidden again when the query yields no rows, when the server call fails,
            // or after a successful response.
            showProgress(true);

            // set contacts button
            contactsBtn.setVisibility(View.GONE);
            // read from contacts cursor
            Cursor cursor = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, PROJECTION, FILTER, null, ORDER);
            // A null cursor, or one with no rows, skips the server call entirely and only hides
            // the progress bar.
            if (cursor != null && cursor.moveToFirst()) {
                final ContactList contactList = new ContactList();
                contactList.list = new ArrayList<>();
                do {
                    String email = cursor.getString(cursor.getColumnIndex(Email.ADDRESS));
                    String name = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
                    String imageUri = cursor.getString(cursor.getColumnIndex(Email.PHOTO_THUMBNAIL_URI));
                    // email must be valid & differ from the display name
                    if (!TextUtils.isEmpty(email)
                            && Patterns.EMAIL_ADDRESS.matcher(email).matches()
                            && !email.equalsIgnoreCase(name)) {
                        // The display name is read only for the comparison above, which ignores
                        // case; TextUtils.isEmpty also covers a null address. Each kept contact
                        // holds just the address and thumbnail URI.
                        Contact contact = new Contact();
                        contact.email = email;
                        contact.profileImg = imageUri;
                        contactList.list.add(contact);
                    }
                }
                while (cursor.moveToNext());
                // The cursor is closed only on this branch, after the loop has visited every row.
                cursor.close();

                // remove content info
                final ContactList myContacts = new ContactList();
                // Copies only the addresses, so the server request carries no thumbnail URIs;
                // contactList keeps the URIs so the response handler can attach them to the
                // matched users.
                myContacts.list = new ArrayList<>(contactList.list.size());

                for (Contact c : contactList.list) {
                    Contact contact = new Contact();
                    contact.email = c.email;
                    myContacts.list.add(contact);
                }

                // check contacts on server using parsed emails
                ServiceUtils.checkContacts(appContext, myContacts, new Callback<List<ConnectedUser>>() {
                    @Override
                    public void onFailure(Call<List<ConnectedUser>> call, Throwable t) {
                        // Once the view is destroyed, unbind has set list to null, so a late
                        // failure touches no views.
                        if (list == null) return;
                        showProgress(false);
                        list.setVisibility(View.GONE);
                        connectLayout.setVisibility(View.VISIBLE);

                        showMessage(getString(R.string.error_network));
                    }

                    @Override
                    public void onResponse(Call<List<ConnectedUser>> call, Response<List<ConnectedUser>> response) {
                        // An unsuccessful response leaves the list and connect layout unchanged.
                        if (response.isSuccessful()) {
                            List<ConnectedUser> connectedUsers = response.body();
                            if (connectedUsers != null && connectedUsers.size() > 0) {
                                // convert & add connected users to friends
                                for (ConnectedUser cu : connectedUsers) {
                                    // fill in missing img profile
                                    for (Contact c : contactList.list) {
                                        // Matches by address ignoring case; every contact with
                                        // that address overwrites profileImg, so when two contacts
                                        // share an address the later one's thumbnail wins.
                                        if (cu.email.equalsIgnoreCase(c.email)) {
                                            cu.profileImg = c.profileImg;
                                        }
                                    }
                                    // After onDestroyView friends is null, and the matched users
                                    // are simply dropped.
                                    if (friends != null) {
                                        friends.add(cu.getFriendFromConnectedUser());
                                    }
                                }
                            }

                            // The whole merged list, including any Facebook friends already added,
                            // is re-sorted and bound to a new adapter each time a source answers.
                            if (friends != null && !friends.isEmpty()) {
                                // sort friends
                                Collections.sort(friends, Friend.FRIEND_COMPARABLE);

                                list.setAdapter(new FriendsFacebookAdapter(context, friends));
                                list.getAdapter().notifyDataSetChanged();

                                list.setVisibility(View.VISIBLE);
                                connectLayout.setVisibility(View.GONE);
                            }
                            showProgress(false);
                        }
                    }
                });
            } else {
                showProgress(false);
            }
        }
    }

    /**
     * Fetches the friends of the current Facebook token holder, asking only for id, name and
     * email. Each one is converted to a Friend with a picture URL built from its id, appended to
     * friends and rebound to the list. With no token it shows the Facebook connect button instead.
     */
    private void handleFacebook() {
        // check facebook connection
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            GraphRequest request = GraphRequest.newMyFriendsRequest(accessToken,
                    new GraphRequest.GraphJSONArrayCallback() {
                        @Override
                        public void onCompleted(JSONArray array, GraphResponse response) {
                            // Guards against the response arriving after onDestroyView has unbound
                            // the views.
                            if (list == null) return;
                            // A null or empty array only hides progress and leaves whatever the
                            // contacts branch already shows.
                            if (array != null && array.length() != 0) {
                                connectLayout.setVisibility(View.GONE);
                                showProgress(false);

                                Gson gson = new Gson();
                                // TypeToken captures the generic List<FBFriend> type, which a
                                // plain class literal cannot express, so Gson maps each JSON
                                // object in the array onto an FBFriend.
                                Type type = new TypeToken<List<FBFriend>>(){}.getType();
                                List<FBFriend> fbFriends = gson.fromJson(array.toString(), type);
                                for (FBFriend fbf : fbFriends) {
                                    Friend friend = fbf.getFriend();
                                    // store profile image
                                    friend.profileImg = String.format("https://graph.facebook.com/%1$s/picture?height=150&width=150", fbf.id);
                                    friends.add(friend);
                                }
                                // sort friends
                                Collections.sort(friends, Friend.FRIEND_COMPARABLE);

                                if (list != null) {
                                    list.setAdapter(new FriendsFacebookAdapter(context, friends));
                                    list.setVisibility(View.VISIBLE);
                                }
                            } else {
                                showProgress(false);
                            }
                        }
                    });
            // Restricts the response to the three fields that FBFriend is parsed from;
            // executeAsync returns at once and onCompleted runs when the reply arrives.
            Bundle bundle = new Bundle();
            bundle.putString("fields", "id,name,email");
            request.setParameters(bundle);
            request.executeAsync();
        } else {
            showProgress(false);
            // enable Facebook connect button
            facebookBtn.setVisibility(View.VISIBLE);
            connectLayout.setVisibility(View.VISIBLE);
        }
    }

    public static FriendsFindFragment newInstance() {
        return new FriendsFindFragment();
    }

    /**
     * isVisible is false while the fragment's view is absent or not attached to a window, so calls
     * made then do nothing.
     */
    private void showProgress(boolean show) {
        if (isVisible()) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement OnFacebookListener; a failed cast is rethrown with a message
        // naming the context.
        try {
            listener = (OnFacebookListener) context;
        } catch (ClassCastException ex) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString() + " must implement OnFacebookListener.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onCreateOptionsMenu is never invoked and the search action does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_find_friends, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // The search item's action view is expected to be a support SearchView; the listeners
        // below depend on that cast.
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a query replaces the suggestions with server results for users whose
                // names match the typed prefix.
                showProgress(true);

                // get friends via prefix
                ServiceUtils.usersForPrefixFriend(context, query, new Callback<List<Friend>>() {
                    @Override
                    public void onFailure(Call<List<Friend>> call, Throwable t) {
                        if (list == null) return;
                        showProgress(false);
                        showMessage(getString(R.string.error_network));
                    }

                    @Override
                    public void onResponse(Call<List<Friend>> call, Response<List<Friend>> response) {
                        if (list == null) return;
                        if (response.isSuccessful()) {
                            // hide connect layout
                            connectLayout.setVisibility(View.GONE);

                            // This local list shadows the friends field, so search results never
                            // enter the merged suggestions and clearing the query can rebuild
                            // them.
                            List<Friend> friends = response.body();
                            // sort
                            if (friends != null) {
                                // Sorts the results by name, ignoring case, before they are shown.
                                Collections.sort(friends, new Comparator<Friend>() {
                                    @Override
                                    public int compare(Friend o1, Friend o2) {
                                        return o1.name.compareToIgnoreCase(o2.name);
                                    }
                                });

                                // Search results use FriendsContactAdapter, while the suggestions
                                // shown by the contact and Facebook loaders use
                                // FriendsFacebookAdapter.
                                list.setAdapter(new FriendsContactAdapter(getActivity(), friends));
                            }
                        } else {
                            showMessage(getString(R.string.find_friends_search_err_msg));
                        }
                        showProgress(false);
                    }
                });
                // Returning false lets the SearchView also perform its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // reloads suggestions if empty
                if (TextUtils.isEmpty(newText)) {
                    // reload suggestions
                    friends.clear();
                    // friends is cleared first because both loaders append to it; reloading
                    // without clearing would list every suggestion twice.
                    handleContacts();
                    handleFacebook();
                }
                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // reload suggestions
                friends.clear();
                // Closing the search resets the list in the same way as clearing the query text.
                handleContacts();
                handleFacebook();
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_friends_find, container, false);

        // Binding must come before any use of list, progressBar or the buttons below, including
        // inside handleContacts and handleFacebook.
        unbinder = ButterKnife.bind(this, view);

        showProgress(true);

        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.addItemDecoration(new DividerDecoration(context, true));

        // Created before the two loaders run, because both append to it.
        friends = new ArrayList<>();

        handleContacts();
        handleFacebook();

        // keep progress color
        progressBar.getIndeterminateDrawable().setColorFilter(colorAccent, PorterDuff.Mode.SRC_IN);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // unbind sets the view fields to null, which the asynchronous callbacks test before
        // touching views.
        unbinder.unbind();

        // Lets a contacts response that arrives later skip adding users.
        friends = null;

        listener = null;
    }

    @Override
    public void onFacebookComplete() {
        // Called back once a Facebook connection completes and re-runs the Graph fetch, which
        // appends to the current friends list.
        handleFacebook();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the contacts request code is handled; any other code is ignored.
        switch (requestCode) {
            case REQUEST_PERMISSION_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // handle contacts again
                    handleContacts();
                }
            }
        }
    }

    /**
     * The button is visible only while READ_CONTACTS is missing; the request goes through the
     * activity using REQUEST_PERMISSION_CONTACTS.
     */
    @OnClick(R.id.friends_find_contacts_connect_btn)
    void requestContactsPermission() {
        // Permission has not been granted and must be requested.
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_CONTACTS},
                REQUEST_PERMISSION_CONTACTS);
    }

    @OnClick(R.id.friends_find_facebook_connect_btn)
    void requestFacebookPermission() {
        // Passes this fragment as the OnFacebookCallback so the host can call onFacebookComplete
        // once the connection succeeds.
        listener.onFacebookConnect(this);
    }
}
