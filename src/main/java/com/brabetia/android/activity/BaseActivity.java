/*
 * Abstract base for the app's screens. onCreate sets up a Mixpanel client and a Branch instance,
 * inflates the layout a subclass names through getResourceView, then binds views with ButterKnife.
 * The remaining methods are shared helpers: they forward item and friend actions to ServiceUtils,
 * keep the stored friend list in step with server replies, open email, SMS and Facebook Messenger
 * shares, show snackbars and dialogs, and send analytics to Mixpanel and Branch. The mixpanel
 * field is assigned in onCreate and read by onDestroy, onLogout and every tracking method, so none
 * of those may run before onCreate.
 */
package com.brabetia.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.brabetia.android.BuildConfig;
import com.brabetia.android.R;
import com.brabetia.android.domain.AcceptReferral;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.User;
import com.brabetia.android.listener.OnLogoutListener;
import com.brabetia.android.listener.OnTitleChangeListener;
import com.brabetia.android.util.FormatUtils;
import com.brabetia.android.util.NavUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.SystemUtils;
import com.brabetia.android.util.UserUtils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pinterest.android.pdk.PDKClient;

import io.branch.referral.Branch;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the logout and title listener interfaces, so code holding either listener type can
 * drive the hosting screen.
 */
public abstract class BaseActivity extends AppCompatActivity implements OnLogoutListener, OnTitleChangeListener {

    private static final String TAG = "BaseActivity";

    /**
     * Filled by ButterKnife.bind in onCreate from the layout returned by getResourceView.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Bound as optional, so it stays null when the layout has no view with this id.
     */
    @BindView(R.id.home_tab_viewpager)
    ViewPager viewPager;

    /**
     * Resolved from resources at bind time, not looked up in the layout.
     */
    @BindColor(R.color.colorAccent)
    public int colorAccent;

    /**
     * Assigned in onCreate, with the key chosen by build type.
     */
    protected Branch branch;

    MixpanelAPI mixpanel;

    static {
        // Runs once when the class loads, before any screen is created, so AppCompat can inflate
        // vector drawables referenced from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Does nothing when the activity has no support action bar. Otherwise the title is always
     * shown and the logo always hidden, and showBack false turns the up arrow off.
     */
    @Override
    public void setTitle(String title, boolean showBack) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            if (showBack) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    /**
     * Always shows the up arrow, drawn with the given drawable in place of the default indicator.
     */
    public void setTitle(String title, @DrawableRes int upIndicatorId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upIndicatorId);
        }
    }

    protected abstract @LayoutRes
    int getResourceView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // One Mixpanel client per activity, keyed by the token string resource.
        mixpanel = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));

        // Debug and QA builds use the test Branch key from resources, and any other build type
        // uses the default key.
        if (BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug") || BuildConfig.BUILD_TYPE.equalsIgnoreCase("qa")) {
            branch = Branch.getInstance(this.getApplicationContext(), getString(R.string.branch_io_key_test));
        } else {
            branch = Branch.getInstance(this.getApplicationContext());
        }


        // The layout must be set before ButterKnife.bind, because binding looks up the toolbar and
        // pager in it.
        setContentView(getResourceView());

        ButterKnife.bind(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu show. Nothing is inflated here, so subclasses that want
        // items override this.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Sends queued Mixpanel events before the activity is torn down.
        mixpanel.flush();
        super.onDestroy();
    }

    @Override
    public void onLogout() {
        // Clears the signed-in state with each service in turn: Branch, Mixpanel, Pinterest, local
        // storage and Facebook. It then opens the login screen and finishes this one, so Back does
        // not return to it.
        Branch.getInstance(this.getApplicationContext()).logout();
        mixpanel.reset();

        PDKClient.getInstance().logout();
        StorageUtils.logout(getApplicationContext());

        LoginManager.getInstance().logOut();

        NavUtils.transitionLogin(this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent, so later getIntent calls see it rather than the intent that first
        // created the activity.
        setIntent(intent);

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Ends the Branch session whenever the screen stops, so it pairs with a session being
        // opened again when the screen returns.
        Branch.getInstance(this.getApplicationContext()).closeSession();
    }

    /**
     * Fixed 52 dp square avatar with 22 dp text, both converted to pixels with dpToPx.
     */
    public Drawable getUserInitialImage(String name, int color) {
        int sizeInPixel = SystemUtils.dpToPx(52);
        int fontSizeInPixel = SystemUtils.dpToPx(22);
        return SystemUtils.getImageWithInitials(this, UserUtils.getUserInitials(name), sizeInPixel, sizeInPixel, fontSizeInPixel, color);
    }

    /**
     * Unlike the fixed-size overload, the text size here is converted as sp, so it follows the
     * user's font scale.
     */
    public Drawable getUserInitialImage(String name, int color, int sizeInDp, int fontSizeInSp) {

        int widthInPixel = SystemUtils.dpToPx(sizeInDp);
        int heightInPixel = widthInPixel;

        // The avatar is square: height equals width.
        int fontSizeInPixel = SystemUtils.spToPx(fontSizeInSp);

        String label = UserUtils.getUserInitials(name);
        return SystemUtils.getImageWithInitials(this, label, widthInPixel, heightInPixel, fontSizeInPixel, color);
    }

    public void addFriend(@NonNull final Long friendId) {

        // The stored list changes only after the server accepts. On success the returned Friend is
        // appended and the list written back, while a failure is only logged and an unsuccessful
        // reply is ignored.
        ServiceUtils.addFriend(this, friendId, new Callback<Friend>() {
            @Override
            public void onFailure(@NonNull Call<Friend> call, @NonNull Throwable t) {
                Log.e(TAG, "Failure", t);
            }

            @Override
            public void onResponse(@NonNull Call<Friend> call, @NonNull Response<Friend> response) {

                if (response.isSuccessful()) {
                    Context context = BaseActivity.this.getApplicationContext();
                    // update new connection into the internal storage
                    List<Friend> friends = StorageUtils.getFriends(context);
                    friends.add(response.body());
                    StorageUtils.setFriends(context, friends);
                }
            }
        });

    }

    public void deleteFriend(@NonNull final Long id) {

        ServiceUtils.deleteFriends(this, Collections.singletonList(id), new Callback<Void>() {
            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                Log.e(TAG, "Failure", t);
            }

            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {

                // On success, the cached list drops the friends matching the deleted id, then is
                // written back. Every cached friend must have a non-null id, or equals
                // throws.
                if (response.isSuccessful()) {
                    // update new connection into the internal storage
                    List<Friend> friends = StorageUtils.getFriends(getApplicationContext());
                    CollectionUtils.filterInverse(friends, new Predicate<Friend>() {
                        @Override
                        public boolean evaluate(Friend object) {
                            // Compared with equals because both ids are boxed Long values, and ==
                            // would compare references, which differ for ids outside the cached
                            // range of -128 to 127, such as 1000.
                            return object.id.equals(id);
                        }
                    });
                    StorageUtils.setFriends(getApplicationContext(), friends);
                }
            }
        });
    }

    /**
     * Passes straight to ServiceUtils. The caller's callback gets the result, and no stored data
     * is touched here.
     */
    public void deleteItem(@NonNull Long itemId, Long userId, Callback<Void> callback) {
        ServiceUtils.deleteItem(this, itemId, userId, callback);
    }

    public void favoriteItem(Long itemId, Long userId, Callback<Void> callback) {
        ServiceUtils.favoriteItem(this, itemId, userId, callback);
    }

    /**
     * @param friendId The Friend Id that will be used in the navigation
     */
    public void navigateFriendWantlist(long friendId) {

        // Fetches the friend from the server first, so the wantlist screen receives a full Friend
        // in the "friend" extra. If the request fails or is unsuccessful, no screen opens.
        ServiceUtils.getFriend(this, friendId, new Callback<Friend>() {
            @Override
            public void onFailure(@NonNull Call<Friend> call, @NonNull Throwable t) {
                Log.e(TAG, "Failure", t);
            }

            @Override
            public void onResponse(@NonNull Call<Friend> call, @NonNull Response<Friend> response) {

                if (response.isSuccessful()) {

                    Intent intent = new Intent(BaseActivity.this, FriendWantlistActivity.class);
                    intent.putExtra("friend", response.body());

                    startActivity(intent);
                }
            }
        });
    }

    public void purchaseItem(Long itemId, Long userId, Callback<Void> callback) {
        ServiceUtils.purchased(this, itemId, userId, callback);
    }

    public void sendEmailMessage(String subject, String text) {

        // SENDTO with a bare mailto: URI leaves the recipient empty for the user to fill in.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

        // startActivity would throw ActivityNotFoundException when no app handles the intent, so
        // without a match the method does nothing.
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(emailIntent);
        }
    }

    public void sendFacebookMessage(String message, String link) {
        // message is used as a format string with one empty argument, so a single %s disappears:
        // "Join me%s" becomes "Join me". The title is fixed, and link must parse as a URI.
        ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle("Brabetia")
                .setContentDescription(String.format(message, ""))
                .setContentUrl(Uri.parse(link))
                .build();
        MessageDialog messageDialog = new MessageDialog(this);
        // When the content cannot be shared through Messenger on this device, the user gets a
        // snackbar instead.
        if (messageDialog.canShow(content)) {
            messageDialog.show(content);
        } else {
            showMessage("Unfortunately, we are unable to access Facebook Messaging.");
        }
    }


    public void sendTextMessage(String message) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // The body travels in the "sms_body" extra, and the bare sms: URI leaves the recipient for
        // the user to pick.
        intent.putExtra("sms_body", message);
        intent.setData(Uri.parse("sms:"));

        // As for email: with no messaging app (a tablet, say) the call does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Anchored to the window's content root, so it works with any layout. It looks the same as
     * showMessage.
     */
    public void showErrorMessage(String message) {
        Snackbar.make(this.getWindow().getDecorView().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }


    public void showMessage(String message) {
        Snackbar.make(this.getWindow().getDecorView().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * The callback is added before show, so it receives the shown and dismissed events.
     */
    public void showMessage(String message, Snackbar.Callback callback) {
        Snackbar snackbar = Snackbar.make(this.getWindow().getDecorView().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        snackbar.addCallback(callback);
        snackbar.show();
    }

    /**
     * Title and message are string resources, and the buttons read yes and no. A null listener
     * leaves its button closing the dialog only.
     */
    public void showSimpleAlertDialog(@StringRes int title, @StringRes int message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener noListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.yes, okListener);
        builder.setNegativeButton(R.string.no, noListener);
        builder.create().show();
    }

    /**
     * Forwards the key unchecked, with no properties.
     */
    public void trackEvent(String key) {
        mixpanel.track(key);
    }

    /**
     * Skips the event when the key is null or empty or properties is null.
     */
    public void trackEventMixpanel(String key, Map<String, Object> properties) {
        if (!TextUtils.isEmpty(key) && properties != null) {
            mixpanel.trackMap(key, properties);
        }
    }

    public void trackIncrement(String key) {
        // Adds 1 to the numeric people property, starting it if absent.
        mixpanel.getPeople().increment(key, 1d);
    }

    /**
     * Branch identity is the numeric userId, while Mixpanel identifies the user by the invitation
     * code. user.id is sent under both email keys, and the first name comes from splitting
     * user.name.
     */
    public void trackLogin(User user) {
        Branch.getInstance(this).setIdentity(String.valueOf(user.userId));

        mixpanel.identify(user.invitationCode);
        mixpanel.getPeople().identify(user.invitationCode);

        mixpanel.getPeople().set("name", user.name);

        mixpanel.getPeople().set("$first_name", UserUtils.getUserFirstName(user.name));
        mixpanel.getPeople().set("email", user.id);
        mixpanel.getPeople().set("$email", user.id);
    }

    /**
     * Overwrites a single people property with the given value.
     */
    public void trackSet(String key, Object value) {
        mixpanel.getPeople().set(key, value);
    }

    /**
     * Unlike trackLogin, this aliases the invitation code to the current distinct id, so events
     * sent before signup join the new profile. $created uses the device's clock at call time in
     * ISO form.
     */
    public void trackSignup(User user) {
        Branch.getInstance(this).setIdentity(String.valueOf(user.userId));

        Date createDate = new Date();
        String createDateString = FormatUtils.formatDateISO(createDate);

        mixpanel.alias(user.invitationCode, mixpanel.getDistinctId());
        mixpanel.getPeople().identify(mixpanel.getDistinctId());
        mixpanel.getPeople().set("name", user.name);
        mixpanel.getPeople().set("$name", user.name);
        mixpanel.getPeople().set("$first_name", UserUtils.getUserFirstName(user.name));
        mixpanel.getPeople().set("$created", createDateString);
        mixpanel.getPeople().set("email", user.id);
        mixpanel.getPeople().set("$email", user.id);
        mixpanel.getPeople().set("gender", user.gender);
        mixpanel.getPeople().set("birthdate", user.birthDate);

        // boxed so the property is set, not incremented
        mixpanel.getPeople().set("friends", Integer.valueOf(0));
        mixpanel.getPeople().set("invites", Integer.valueOf(0));
        mixpanel.getPeople().set("giftries", Integer.valueOf(0));
        mixpanel.getPeople().set("shares", Integer.valueOf(0));

        // check if the signup was viral
        String eventType = "";
        String referralCode = "";
        long referrerId = 0;

        boolean viral = false;

        JSONObject firstParams = Branch.getInstance(this).getFirstReferringParams();
        JSONObject latestParams = Branch.getInstance(this).getLatestReferringParams();

        // The latest click's parameters are read first.
        if (latestParams != null && latestParams.length() != 0) {
            viral = latestParams.optBoolean("+clicked_branch_link", false);
            eventType = latestParams.optString("~feature", "");
            // A numeric value is read first. A zero result falls back to reading a string value,
            // and an empty or non-numeric string reads as 0.
            referrerId = latestParams.optInt("referrerId", 0);
            if (referrerId == 0) {
                // check the old way of storing this value (as string type)
                referrerId = latestParams.optLong("referrerId", 0);
            }
            referralCode = latestParams.optString("referralCode", null);
        }

        // Install-time parameters are used only when the latest click was not viral, and then
        // overwrite every field. For example, latest params with no link click but install params
        // with a click and referrer 42 end up as viral, with referrer 42 and install-time feature
        // and code.
        if (firstParams != null && firstParams.length() != 0 && !viral) {
            viral = firstParams.optBoolean("+clicked_branch_link", false);
            eventType = firstParams.optString("~feature", "");
            referrerId = firstParams.optInt("referrerId", 0);
            if (referrerId == 0) {
                // check the old way of storing this value (as string type)
                referrerId = firstParams.optLong("referrerId", 0);
            }
            referralCode = firstParams.optString("referralCode", null);
        }

        // All three must hold: a link click, a positive referrer id and a non-empty code. A click
        // carrying referrerId 0 is recorded as a non-viral signup.
        if (viral && referrerId > 0 && !TextUtils.isEmpty(referralCode)) {

            // viral sign up case
            mixpanel.getPeople().set("viral signup", true);
            HashMap<String, Object> eventProperties = new HashMap<>();
            eventProperties.put("referral type", eventType);
            trackEventMixpanel("signup", eventProperties);

            //register the referral information
            ServiceUtils.acceptReferral(this, new AcceptReferral(referrerId, referralCode), new Callback<Void>() {
                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    Log.e(TAG, "Logged in and handling the invite accept referral (failure happened)", t);
                }

                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    Log.d(TAG, "Logged in and handling the invite accept referral.");
                }
            });
        } else {
            // The non-viral path sends the signup event with no properties.
            mixpanel.getPeople().set("viral signup", false);
            trackEvent("signup");
        }

    }

    public void trackSuperPropertiesOnce(Map<String, Object> properties) {
        // Mixpanel registers only keys not already set as super properties, so existing values are
        // kept.
        mixpanel.registerSuperPropertiesOnceMap(properties);
    }

    /**
     * Thin forwarders to ServiceUtils, like deleteItem; results reach the caller's callback.
     */
    public void unfavoriteItem(Long itemId, Long userId, final Callback<Void> callback) {
        ServiceUtils.unfavoriteItem(this, itemId, userId, callback);
    }

    public void unpurchaseItem(Long itemId, Long userId, Callback<Void> callback) {
        ServiceUtils.unpurchase(this, itemId, userId, callback);
    }
}
