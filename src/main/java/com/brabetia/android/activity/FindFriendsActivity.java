/*
 * Hosts a two-page friends screen, with a follow page and an invite page, switched by a bottom
 * navigation bar, and serves the invite and Facebook-connect actions those pages call on it.
 * Tapping a nav item moves the pager. Swiping the pager checks the matching nav item and feeds it
 * back through the same listener, so the title and tab stay in step. Every invite method follows
 * one path: read the stored user, create a share link tied to a fresh random code, open the chosen
 * channel with the message, record analytics, then send a referral carrying that same code to the
 * server. Facebook login results arrive through onActivityResult and go to a callback manager that
 * is created at the end of onCreate and dropped in onDestroy.
 */
package com.brabetia.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindColor;
import butterknife.BindView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.brabetia.android.R;
import com.brabetia.android.callback.OnFacebookCallback;
import com.brabetia.android.domain.Referral;
import com.brabetia.android.domain.User;
import com.brabetia.android.fragment.FriendsFindFragment;
import com.brabetia.android.fragment.FriendsInviteFragment;
import com.brabetia.android.listener.OnFacebookListener;
import com.brabetia.android.util.FormatUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.ShareUtils;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.UserUtils;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

public class FindFriendsActivity extends BaseActivity implements OnFacebookListener {

    private static final String TAG = "FindFriendsActivity";
    public static final int REQUEST_CODE = 9191;
    /**
     * Page indexes in the pager. They must match the order in which onCreate adds fragments to the
     * adapter: the find page at 0 and the invite page at 1.
     */
    private static final int TAB_FOLLOW = 0;
    private static final int TAB_INVITE = 1;

    @BindView(R.id.find_friends_navigation)
    BottomNavigationView navigation;

    @BindView(R.id.find_friends_viewpager)
    ViewPager viewPager;

    @BindColor(R.color.textTabNormal)
    int tabTextColorNormal;

    @BindColor(R.color.colorAccent)
    int tabTextColorSelected;

    /**
     * Receives the Facebook login results forwarded from onActivityResult. It is null before
     * onCreate finishes, after onDestroy, or when onCreate returned early, and every use checks
     * for that.
     */
    private CallbackManager callbackManager;

    /**
     * Maps the two nav items to pager pages and screen titles. Returning true makes the bar show
     * the item as selected. Returning false, for an unknown item or before the pager is bound,
     * leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener bottomNavigationListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            if (viewPager == null) {
                return false;
            }
            switch (item.getItemId()) {
                case R.id.navigation_friends_follow:
                    setTitle(R.string.title_friends_follow);
                    viewPager.setCurrentItem(TAB_FOLLOW);
                    return true;
                case R.id.navigation_friends_invite:
                    setTitle(R.string.title_friends_invite);
                    viewPager.setCurrentItem(TAB_INVITE);
                    return true;
            }
            return false;
        }

    };

    @Override
    protected int getResourceView() {
        return R.layout.activity_find_friends;
    }

    /**
     * Email channel. The random code made here goes into both the share link and the referral
     * record, so the server can tie a later sign-up from this link to this invite. With no stored
     * user, nothing is created and only a log line is written.
     */
    public void inviteEmail() {
        final String code = UUID.randomUUID().toString();
        final User user = StorageUtils.getUser(getApplicationContext());
        if (user != null) {
            ShareUtils.shareUserUrl(this, user, code, "Email",
                "Invitation", new Branch.BranchLinkCreateListener() {
                @Override
                public void onLinkCreate(String url, BranchError branchError) {
                    // On a link error only the message is logged: no email is composed, and no
                    // analytics or referral are recorded.
                    if (branchError == null) {
                        // success
                        final String subject = getString(R.string.friends_invite_email_subject);
                        String defaultMessage = StorageUtils.getSocialMessageByType(
                            getApplicationContext(), "invite");
                        String userName = UserUtils.getUserFirstName(user.name);
                        // The format string receives the stored invite text, the link and the
                        // sender's first name, in that order.
                        String message = String.format(getString(R.string.friends_invite_email_message),
                            defaultMessage, url, userName);
                        sendEmailMessage(subject, message);

                        // cycleTime is the number of days since the account was created. It is
                        // left out when the creation date is unknown.
                        Map<String, Object> params = new HashMap<>();
                        params.put("channel", "email");
                        if (user.createdDate != null) {
                            params.put("cycleTime",
                                FormatUtils.daysSinceDate(user.createdDate));
                        }
                        trackEventMixpanel("invite", params);
                        trackIncrement("invites");

                        Referral referral = new Referral();
                        referral.code = code;
                        referral.source = "email";
                        referral.type = "INVITE";
                        // The response is ignored and only transport failures are logged. The
                        // email has already been handed off, whatever the outcome here.
                        ServiceUtils.createReferral(FindFriendsActivity.this, referral, new retrofit2.Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.e(TAG, "Create referral failed...", t);
                            }
                        });
                    } else {
                        Log.e(TAG, branchError.getMessage());
                    }
                }
            });
        } else {
            Log.e(TAG, "User is null");
        }
    }

    /**
     * SMS channel, with the same steps as inviteEmail. Here the message is just the stored invite
     * text and the link joined by one space, with no sender name and no format string.
     */
    public void inviteText() {
        final String code = UUID.randomUUID().toString();
        final User user = StorageUtils.getUser(getApplicationContext());
        if (user != null) {
            ShareUtils.shareUserUrl(this, user, code, "SMS",
                "Invitation", new Branch.BranchLinkCreateListener() {
                @Override
                public void onLinkCreate(String url, BranchError branchError) {
                    if (branchError == null) {
                        String defaultMessage = StorageUtils.getSocialMessageByType(
                            getApplicationContext(), "invite");
                        String message = defaultMessage + " " + url;
                        sendTextMessage(message);

                        Map<String, Object> params = new HashMap<>();
                        params.put("channel", "sms");
                        if (user.createdDate != null) {
                            params.put("cycleTime",
                                FormatUtils.daysSinceDate(user.createdDate));
                        }
                        trackEventMixpanel("invite", params);
                        trackIncrement("invites");

                        Referral referral = new Referral();
                        referral.code = code;
                        referral.source = "sms";
                        referral.type = "INVITE";
                        ServiceUtils.createReferral(FindFriendsActivity.this, referral, new retrofit2.Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                // A non-2xx reply is only logged at debug level; nothing is shown
                                // to the user.
                                if (!response.isSuccessful()) {
                                    Log.d(TAG, response.message());
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.e(TAG, "Failure", t);
                            }
                        });
                    } else {
                        Log.e(TAG, branchError.getMessage());
                    }
                }
            });
        } else {
            Log.e(TAG, "User is null");
        }
    }

    public void inviteTwitter() {
        final String code = UUID.randomUUID().toString();
        final User user = StorageUtils.getUser(getApplicationContext());
        if (user != null) {
            ShareUtils.shareUserUrl(this, user, code, "Twitter",
                "Invitation", new Branch.BranchLinkCreateListener() {
                    @Override
                    public void onLinkCreate(String url, BranchError branchError) {
                        if (branchError == null) {
                            // success
                            String smsTxt = String.format(getString(R.string.friends_invite_sms_message),
                                StorageUtils.getSocialMessageByType(getApplicationContext(), "invite"), url);
                            String twitterUrl = String.format("twitter://post?message=%1$s", smsTxt);
                            // The intent carries only the URI, so Android resolves it to whichever
                            // installed app handles that scheme.
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(twitterUrl));
                            startActivity(intent);

                            Map<String, Object> params = new HashMap<>();
                            params.put("channel", "twitter");
                            if (user.createdDate != null) {
                                params.put("cycleTime",
                                    FormatUtils.daysSinceDate(user.createdDate));
                            }
                            trackEventMixpanel("invite", params);
                            trackIncrement("invites");

                            Referral referral = new Referral();
                            referral.code = code;
                            referral.source = "twitter";
                            referral.type = "INVITE";
                            ServiceUtils.createReferral(FindFriendsActivity.this, referral, new retrofit2.Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    if (!response.isSuccessful()) {
                                        Log.e(TAG, response.message());
                                    }
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    Log.e(TAG, "Failure", t);
                                }
                            });
                        } else {
                            Log.e(TAG, branchError.getMessage());
                        }
                    }
                });
        } else {
            Log.e(TAG, "User is null");
        }
    }

    /**
     * WhatsApp channel. The formatted text travels as EXTRA_TEXT in an intent limited to the
     * WhatsApp package, rather than in a URI as in the Twitter channel.
     */
    public void inviteWhatsApp() {
        final String code = UUID.randomUUID().toString();
        final User user = StorageUtils.getUser(getApplicationContext());
        if (user != null) {
            ShareUtils.shareUserUrl(this, user, code, "Whatsapp",
                "Invitation", new Branch.BranchLinkCreateListener() {
                @Override
                public void onLinkCreate(String url, BranchError branchError) {
                    if (branchError == null) {
                        // success
                        String defaultMessage = StorageUtils.getSocialMessageByType(
                            getApplicationContext(), "invite");
                        String message = String.format(getString(R.string.friends_invite_sms_message),
                            defaultMessage, url);
                        Intent intent = new Intent();
                        intent.putExtra(Intent.EXTRA_TEXT, message);
                        intent.setPackage("com.whatsapp");
                        startActivity(intent);

                        Map<String, Object> params = new HashMap<>();
                        params.put("channel", "whatsapp");
                        if (user.createdDate != null) {
                            params.put("cycleTime",
                                FormatUtils.daysSinceDate(user.createdDate));
                        }
                        trackEventMixpanel("invite", params);
                        trackIncrement("invites");

                        Referral referral = new Referral();
                        referral.code = code;
                        referral.source = "whatsapp";
                        referral.type = "INVITE";
                        ServiceUtils.createReferral(FindFriendsActivity.this, referral, new retrofit2.Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                if (!response.isSuccessful()) {
                                    Log.d(TAG, response.message());
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.e(TAG, "Failure", t);
                            }
                        });
                    } else {
                        Log.e(TAG, branchError.getMessage());
                    }
                }
            });
        } else {
            Log.e(TAG, "User is null");
        }
    }

    /**
     * Forwards every result to the Facebook callback manager, so the login started in
     * onFacebookConnect reaches its registered callback. This is skipped once the manager has been
     * cleared.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.find_friends);
        // If either bound view is missing, setup stops here. callbackManager then stays null, so
        // Facebook connect and result forwarding later do nothing.
        if (viewPager == null || navigation == null) {
            return;
        }

        navigation.setOnNavigationItemSelectedListener(bottomNavigationListener);

        FindFriendAdapter adapter = new FindFriendAdapter(getSupportFragmentManager());
        adapter.addFragment(FriendsFindFragment.newInstance());
        adapter.addFragment(FriendsInviteFragment.newInstance());
        // A limit equal to the page count, two, keeps both fragments alive while the user
        // switches, so neither page is torn down and rebuilt.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);

        // Keeps the nav bar in step with swipes. The matching item is checked and passed through
        // the nav listener, so the title changes exactly as it does on a tap.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                Menu menu = navigation.getMenu();
                MenuItem menuItem = menu.findItem(R.id.navigation_wantlists);
                switch (i) {
                    case TAB_FOLLOW:
                        menuItem = menu.findItem(R.id.navigation_friends_follow);
                        menuItem.setChecked(true);
                        break;
                    case TAB_INVITE:
                        menuItem = menu.findItem(R.id.navigation_friends_invite);
                        menuItem.setChecked(true);
                        break;
                }
                bottomNavigationListener.onNavigationItemSelected(menuItem);
                menuItem.setChecked(true);
            }
        });

        // Created last, after the views are wired, so an early return above leaves it null.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        callbackManager = null;
    }

    /**
     * Starts a Facebook login asking for profile, email and friend-list read permissions. On
     * success it trades the Facebook token for an app user through the server. The callback is
     * registered before the login starts because the result arrives later through
     * onActivityResult.
     */
    @Override
    public void onFacebookConnect(final OnFacebookCallback callback) {
        if (callbackManager == null) {
            return;
        }

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String fbToken = loginResult.getAccessToken().getToken();
                Log.d(TAG, "Facebook login succeeded.");
                ServiceUtils.login(FindFriendsActivity.this, fbToken, new retrofit2.Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        // callback.onFacebookComplete runs only on a successful HTTP reply, even
                        // one with an empty body. An unsuccessful reply ends silently, with no
                        // message and no completion.
                        if (response.isSuccessful()) {
                            User user = response.body();
                            // The stored user is replaced only when the reply carries a body.
                            if (user != null) {
                                StorageUtils.setUser(getApplicationContext(), user);
                            }
                            callback.onFacebookComplete();
                        }
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        showErrorMessage(getString(R.string.error_network));
                    }
                });
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "Facebook login cancelled.");
            }

            @Override
            public void onError(FacebookException e) {
                Log.e(TAG, "Facebook LoginManager", e);
                // Errors are shown to the user, while a cancelled login above is only logged.
                showMessage(getString(R.string.find_friends_connect_facebook_err_msg));
            }
        });

        LoginManager.getInstance().logInWithReadPermissions(FindFriendsActivity.this,
                Arrays.asList("public_profile", "email", "user_friends"));
    }

    /**
     * Facebook channel for invites, with the same steps as the other invite methods. Here both
     * referral callbacks are empty, so a failed referral leaves no log.
     */
    @Override
    public void onInviteFacebookFriend() {
        final String code = UUID.randomUUID().toString();
        final User user = StorageUtils.getUser(getApplicationContext());
        if (user != null) {
            ShareUtils.shareUserUrl(this, user, code, "Facebook",
                "Invitation", new Branch.BranchLinkCreateListener() {
                @Override
                public void onLinkCreate(String url, BranchError branchError) {
                    if (branchError == null) {
                        String defaultMessage = StorageUtils.getSocialMessageByType(
                            getApplicationContext(), "invite");
                        sendFacebookMessage(defaultMessage, url);

                        Map<String, Object> params = new HashMap<>();
                        params.put("channel", "facebook");
                        if (user.createdDate != null) {
                            params.put("cycleTime",
                                FormatUtils.daysSinceDate(user.createdDate));
                        }
                        trackEventMixpanel("invite", params);
                        trackIncrement("invites");

                        Referral referral = new Referral();
                        referral.code = code;
                        referral.source = "facebook";
                        referral.type = "INVITE";
                        ServiceUtils.createReferral(FindFriendsActivity.this, referral, new retrofit2.Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                            }
                        });
                    } else {
                        Log.e(TAG, branchError.getMessage());
                    }
                }
            });
        } else {
            Log.e(TAG, "User is null");
        }
    }

    /**
     * Permission results reach the activity first. They are handed on to every fragment the
     * support fragment manager holds, so a page that asked for a permission can react to the
     * answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // The null check covers a fragment manager that returns no list at all.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Pager adapter backed by a plain list: position n returns the nth fragment added, and the
     * count is the list size. onCreate adds both fragments before setAdapter, so the pager sees
     * the full count from the start.
     */
    private static class FindFriendAdapter extends FragmentPagerAdapter {

        private final ArrayList<Fragment> mFragments = new ArrayList<>();

        FindFriendAdapter(FragmentManager fm) {
            super(fm);
        }

        void addFragment(Fragment fragment) {
            mFragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0 to size minus 1 throws IndexOutOfBoundsException from the list.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }

}
