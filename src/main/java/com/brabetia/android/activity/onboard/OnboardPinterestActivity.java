/*
 * Last onboarding step, which offers to link a Pinterest account. Sync logs in through the PDK
 * client with three scopes, then sends the resulting access token to the backend. Backend success
 * marks the stored user and the stored Pinterest flag, records tracking events, and leaves
 * onboarding three seconds later through finishOnboard. "Do later" calls finishOnboard directly;
 * it opens the stored deeplink when that deeplink has a type and goes home otherwise. Any failure
 * stores the flag as false and shows a message.
 */
package com.brabetia.android.activity.onboard;

import android.content.Context;
import android.os.Handler;

import butterknife.OnClick;

import com.brabetia.android.R;
import com.brabetia.android.domain.Deeplink;
import com.brabetia.android.domain.Pinterest;
import com.brabetia.android.domain.User;
import com.brabetia.android.util.NavUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.pinterest.android.pdk.PDKCallback;
import com.pinterest.android.pdk.PDKClient;
import com.pinterest.android.pdk.PDKException;
import com.pinterest.android.pdk.PDKResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class OnboardPinterestActivity extends OnboardBaseActivity {

    /**
     * Properties sent with the tracking event after a successful sync. The double-brace
     * initializer creates an anonymous HashMap subclass holding the single "location" entry.
     */
    private final HashMap<String, Object> properties = new HashMap<String, Object>() {{
        put("location", "learn flow");
    }};

    @OnClick( R.id.onboard_pinterest_do_later )
    public void finishOnboard() {

        Deeplink deeplink = StorageUtils.getDeeplink(getApplicationContext());

        // A null or empty type counts as no pending deeplink, so the user is sent home instead.
        if(deeplink.type != null && !deeplink.type.isEmpty()) {
            NavUtils.transitionDeeplink(this);
            finish();
        }
        else {
            NavUtils.transitionHomeFromOnboard(this);
            finish();
        }
    }

    @Override
    protected int getResourceView() {
        return R.layout.activity_onboard_pinterest;
    }

    @OnClick( R.id.onboard_pinterest_sync_btn )
    public void onSyncPinterest() {

        // Sync pinterest
        List<String> scopes = Arrays.asList("read_public", "read_relationships", "write_public");

        // client is final so the nested callbacks can read its access token once login succeeds.
        final PDKClient client = PDKClient.getInstance();
        client.login(this, scopes, new PDKCallback() {
            @Override
            public void onSuccess(PDKResponse response) {

                // The token is read only after the PDK login reports success, then wrapped in a
                // Pinterest object for the backend call.
                ServiceUtils.connectPinterest(OnboardPinterestActivity.this, new Pinterest(client.getAccessToken()), new retrofit2.Callback<Void>() {
                    @Override
                    public void onFailure(Call<Void> call, Throwable e) {
                        showErrorMessage(getString(R.string.error_network));
                    }

                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if(response.isSuccessful()) {
                            Context context = getApplicationContext();
                            User user = StorageUtils.getUser(context);

                            // A missing stored user is skipped, but the Pinterest flag below is
                            // still set to true.
                            if(user != null) {
                                user.pinConnected = true;
                                StorageUtils.setUser(context, user);
                            }

                            StorageUtils.setPinterestEnabled(context, true);
                            showMessage(getString(R.string.profile_pinterest_sync_success));

                            trackSet("pinterest sync", "true");
                            trackEventMixpanel("pinterest sync", properties);

                            // The delay gives the success message time to show; Handler() posts to
                            // the looper of the thread running this callback.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // "Do later" may have left onboarding meanwhile.
                                    if (!isFinishing()) {
                                        finishOnboard();
                                    }
                                }
                            }, 3000L);
                        }
                        else {
                            // The backend rejected the token, so the flag is cleared even though
                            // the PDK login succeeded.
                            StorageUtils.setPinterestEnabled(getApplicationContext(), false);
                            showErrorMessage(getString(R.string.profile_pinterest_sync_failure));
                        }
                    }
                });
            }

            @Override
            public void onFailure(PDKException exception) {

                // Login itself failed, so the backend is never contacted and only the local flag
                // is cleared.
                StorageUtils.setPinterestEnabled(getApplicationContext(), false);
                showMessage(getString(R.string.profile_pinterest_sync_failure));
            }
        });
    }
}
