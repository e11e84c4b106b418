/*
 * Lets the signed-in user set a new password. Either the keyboard's Done action or the save menu
 * item calls savePassword, which rejects empty input and otherwise sends the text through
 * ServiceUtils.changePassword. One shared callback reports the result.
 */
package com.brabetia.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.brabetia.android.R;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.SystemUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity {

    /**
     * One callback serves every save attempt. A successful reply clears the field, a rejected
     * reply shows the change error and a network failure shows the network error.
     */
    private final Callback<Void> callback = new Callback<Void>() {
        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            if (response.isSuccessful()) {
                showMessage(getString(R.string.change_password_success));
                // Clearing the field after success means a repeated Done or save is stopped by the
                // empty check rather than sent again.
                newPassword.getText().clear();
            } else {
                showErrorMessage(getString(R.string.change_password_error));
            }
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            showErrorMessage(getString(R.string.error_network));
        }
    };

    @BindView(R.id.new_password)
    EditText newPassword;

    @Override
    protected int getResourceView() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.change_password_title);

        this.newPassword.requestFocus();
        // Only the Done action saves; returning false for other actions leaves them to the default
        // handling.
        this.newPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    savePassword();
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_change_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        boolean retValue = true;

        switch (itemID) {
            case R.id.action_save:
                savePassword();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }

    private void savePassword() {
        // Empty input shows a prompt and sends no request; otherwise the keyboard is dismissed
        // before the request goes out.
        if (!TextUtils.isEmpty(this.newPassword.getText())) {
            SystemUtils.dismissKeyboard(this, this.newPassword);
            ServiceUtils.changePassword(this, this.newPassword.getText().toString(), callback);
        } else {
            showMessage(getString(R.string.change_password_no_password));
        }
    }
}
