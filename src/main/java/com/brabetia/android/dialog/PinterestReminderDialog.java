/*
 * Shows a reminder asking the user to connect Pinterest. Showing it records a tracking event and
 * stores that the reminder was shown. "No thanks" only dismisses it. "Sync now" logs in through
 * the Pinterest SDK, then sends the access token to the server with ServiceUtils.connectPinterest.
 * The server's reply updates the stored user and the stored Pinterest flag, shows a message and
 * closes the dialog. The host must be a BaseActivity, because tracking and messages go through it,
 * and the button listeners are set in onStart, after onCreateView has bound the views.
 */
package com.brabetia.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brabetia.android.R;
import com.brabetia.android.activity.BaseActivity;
import com.brabetia.android.domain.Pinterest;
import com.brabetia.android.domain.User;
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
import retrofit2.Callback;
import retrofit2.Response;

public class PinterestReminderDialog extends DialogFragment {

  public static final String TAG = "PinterestReminderDialog";

  @BindView(R.id.pinterest_popup_sync_now_btn) Button syncNowBtn;
  @BindView(R.id.pinterest_popup_no_thanks_btn) TextView noThanksBtn;

  private Context context;
  private BaseActivity baseActivity;
  private Unbinder unbinder;

  /**
   * Event properties shared by the show event and the successful sync event, tagging both with
   * location "reminder".
   */
  private final HashMap<String, Object> mProperties = new HashMap<String, Object>() {{
    put("location", "reminder");
  }};

  public static PinterestReminderDialog newInstance() {
    return new PinterestReminderDialog();
  }

  @Override public void onAttach(final Context context) {
    super.onAttach(context);

    this.context = context;
    // The cast throws ClassCastException when the host is not a BaseActivity, since every tracking
    // and message call depends on it.
    this.baseActivity = (BaseActivity) context;
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // The title bar is removed here, before the fragment's view is placed into the dialog as its
    // content.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    return dialog;
  }

  @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    // The view is not attached to the container; the dialog fragment places it as the dialog's
    // content.
    View view = inflater.inflate(R.layout.fragment_pinterest_popup, container, false);
    // The unbinder is kept so onDestroyView can clear the button fields.
    unbinder = ButterKnife.bind(this, view);

    // track mixpanel
    baseActivity.trackEventMixpanel("pinterest sync show", mProperties);

    // mark the reminder as shown
    StorageUtils.setPinterestShownReminder(context.getApplicationContext(), true);

    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();

    unbinder.unbind();
  }

  @Override public void onStart() {
    super.onStart();

    // onStart can run more than once, and each run replaces the previous listeners rather than
    // adding to them.
    noThanksBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (getDialog() != null) {
          getDialog().dismiss();
        }
      }
    });

    syncNowBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(final View v) {
        // Read access to public data and relationships, plus write access to public data, are
        // requested at login.
        List<String> scopes = Arrays.asList(
            "read_public",
            "read_relationships",
            "write_public");

        final PDKClient client = PDKClient.getInstance();

        // The SDK login reports back through the callback: on success the token is forwarded to
        // the server, and on failure nothing is sent.
        client.login(getContext(), scopes, new PDKCallback() {
          @Override public void onSuccess(PDKResponse response) {
            // The access token held by the client after a successful login is what the server
            // receives.
            ServiceUtils.connectPinterest(context, new Pinterest(client.getAccessToken()),
                new Callback<Void>() {
                  @Override public void onResponse(Call<Void> call, Response<Void> response) {
                    Context appContext = context.getApplicationContext();

                    if (response.isSuccessful()) {
                      // With no stored user, only the Pinterest flag is updated and no user record
                      // is written.
                      User user = StorageUtils.getUser(appContext);
                      if (user != null) {
                        user.pinConnected = true;
                        StorageUtils.setUser(appContext, user);
                      }

                      // set flag that we have synced pinterest
                      StorageUtils.setPinterestEnabled(appContext, true);

                      baseActivity.trackSet("pinterest sync", "true");
                      baseActivity.trackEventMixpanel("pinterest sync", mProperties);

                      baseActivity.showMessage(
                          context.getString(R.string.profile_pinterest_sync_success));
                    } else {
                      // A non-success reply from the server clears the flag, so the app does not
                      // treat Pinterest as connected.
                      StorageUtils.setPinterestEnabled(appContext, false);
                      baseActivity.showMessage(
                          context.getString(R.string.profile_pinterest_sync_failure));
                    }

                    // Dismissed after either server reply, unless it is gone already. On a network
                    // failure the dialog stays open so the user can retry.
                    if (getDialog() != null) {
                      getDialog().dismiss();
                    }
                  }

                  // A network failure only shows a message; the stored flags are left as they
                  // were.
                  @Override public void onFailure(Call<Void> call, Throwable t) {
                    baseActivity.showMessage(context.getString(R.string.error_network));
                  }
                });
          }

          // A failed login clears the flag and shows the failure message, and the dialog stays
          // open.
          @Override public void onFailure(PDKException exception) {
            StorageUtils.setPinterestEnabled(context.getApplicationContext(), false);
            baseActivity.showMessage(
                context.getString(R.string.profile_pinterest_sync_failure));
          }
        });
      }
    });
  }
}
