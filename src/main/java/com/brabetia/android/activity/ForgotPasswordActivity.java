/*
 * Lets a user request a password reset by email. onReset, reached from the reset button or the
 * keyboard Done action, checks the text against the platform email pattern, swaps the form for a
 * spinner and calls the reset service with the shared callback. That callback restores the form,
 * then shows either a success dialog whose OK button closes the screen, or an error message, with
 * a 404 reply mapped to its own text.
 */
package com.brabetia.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brabetia.android.R;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.SystemUtils;

import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity {

    @BindView(R.id.forgot_password_layout)
    LinearLayout layout;

    @BindView(R.id.forgot_email)
    EditText email;

    @BindView(R.id.forgot_password_progressbar)
    ProgressBar progressBar;

    /**
     * Held in a field, so every reset request reuses one callback. Each branch calls
     * showProgress(false) first, so the form comes back whatever the outcome.
     */
    private final retrofit2.Callback<Void> callback = new retrofit2.Callback<Void>() {
        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            if (response.isSuccessful()) {
                showProgress(false);
                AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasswordActivity.this);
                builder.setTitle(getString(R.string.forgot_password_reset) + " Successful");
                builder.setMessage(R.string.forgot_password_success_msg);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                showProgress(false);
                String message = getString(R.string.forgot_password_error);
                // Only a 404 gets its own message; every other non-2xx code shows the general
                // reset error.
                if (response.code() == 404) {
                    message = getString(R.string.forgot_password_error_unknown);
                }
                showErrorMessage(message);
            }
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            showProgress(false);
            showErrorMessage(getString(R.string.error_network));
        }
    };

    @OnClick(R.id.forgot_password_reset_btn)
    void onReset() {
        SystemUtils.dismissKeyboard(this, email);
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        // Matches the raw text against Patterns.EMAIL_ADDRESS. Anything that fails, an empty field
        // included, shows an error and clears the field without calling the service.
        if (pattern.matcher(email.getText().toString()).matches()) {
            // Make service call
            showProgress(true);
            ServiceUtils.resetPassword(this, email.getText().toString(), callback);
        } else {
            showErrorMessage(getString(R.string.forgot_password_invalid_email));
            email.setText("");
        }
    }

    @Override
    protected int getResourceView() {
        return R.layout.activity_forgot_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.forgot_password_title);
        email.requestFocus();
        email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the Done action triggers a reset. Returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onReset();
                    return true;
                }
                return false;
            }
        });
        // Tints the spinner with the inherited colorAccent value.
        progressBar.getIndeterminateDrawable().setColorFilter(
                colorAccent, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Shows either the form or the spinner, never both. true hides the form while a request runs,
     * and false brings it back.
     */
    private void showProgress(boolean start) {
        if (start) {
            layout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

}
