/*
 * Lets the user request a password reset by email, or write to support instead. A reset click
 * first checks the email field. If the address is valid, every child of the form is hidden behind
 * the progress bar and the request is sent with the shared callback. The callback shows the form
 * again and then either confirms the reset, closing the screen when that message is dismissed, or
 * shows an error. The support button opens a mail composer for the support address and closes the
 * screen.
 */
package com.brabetia.android.activity.onboard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.brabetia.android.R;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.ValidationUtils;

import retrofit2.Call;
import retrofit2.Response;

public class OnboardPasswordActivity extends OnboardBaseActivity {

    @BindView(R.id.onboard_password_pb)
    protected ProgressBar progressBar;
    @BindView( R.id.onboard_password_layout )
    protected RelativeLayout layout;
    @BindView( R.id.onboard_email )
    protected EditText email;

    /**
     * One callback serves every reset request, and both outcomes restore the form first, so the
     * progress bar never stays up after a reply or a network failure.
     */
    private final retrofit2.Callback<Void> callback = new retrofit2.Callback<Void>() {
        @Override
        public void onFailure(Call<Void> call, Throwable e) {
            showProgressBar(false);
            showErrorMessage(getString(R.string.error_network));
        }

        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            showProgressBar(false);

            if(response.isSuccessful()) {
                // The screen is finished only in onDismissed, so the confirmation stays visible
                // until the snackbar goes away.
                showMessage(getString(R.string.onboard_password_reset_msg), new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        finish();
                        overridePendingTransition(R.anim.fade_in , R.anim.fade_out);

                    }
                });
            }
            else {

                String message = getString(R.string.onboard_password_reset_failed);

                // A 404 status gets its own message; any other unsuccessful status, for example
                // 500, keeps the generic failure text.
                if(response.code() == 404) {
                    message = getString(R.string.forgot_password_error_unknown);
                }

                showErrorMessage(message);
            }
        }
    };

    /**
     * Only direct children of layout are toggled. If progressBar is itself one of those children,
     * the loop changes it too, and the line after the loop sets its final visibility.
     */
    private void showProgressBar(boolean show) {

        if(show) {

            int size = layout.getChildCount();

            for(int i = 0; i < size; i++) {
                layout.getChildAt(i).setVisibility(View.GONE);
            }

            progressBar.setVisibility(View.VISIBLE);

        } else {

            int size = layout.getChildCount();

            for(int i = 0; i < size; i++) {
                layout.getChildAt(i).setVisibility(View.VISIBLE);
            }

            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getResourceView() {
        return R.layout.activity_onboard_password;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @OnClick( R.id.onboard_password_reset_btn )
    public void onReset() {

        // An invalid address never reaches the network; the error is shown on the field and the
        // form stays visible.
        if(ValidationUtils.isValidEmail(email.getText())) {

            showProgressBar(true);
            ServiceUtils.resetPassword(this, email.getText().toString(), callback);
        }
        else {
            email.setError(getString(R.string.onboard_password_validation_msg));
        }
    }

    @OnClick( R.id.onboard_password_support )
    public void onSupport() {

        // ACTION_SENDTO with a bare mailto: URI targets email apps; the recipient array and
        // subject come from string resources.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.app_support_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_support_title));

        // resolveActivity returns null when no app can handle the intent; in that case nothing
        // starts and this screen stays open.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            finish();
        }
    }
}
