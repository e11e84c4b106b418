/*
 * Collects a name, email, password and optional gender for a new account, then hands them to the
 * birth-date step. Clicking either gender button updates signupGender and both buttons' colours.
 * Clicking the next view runs isValidFormData, which flags only the first failing field, and then
 * packs the values into a Signup extra for SignupDobActivity. On create, setupEmail either asks
 * for the GET_ACCOUNTS permission or fills the email field's suggestion list from the device
 * accounts, and a granted permission result calls setupEmail again so the list gets filled.
 */
package com.brabetia.android.activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.brabetia.android.R;
import com.brabetia.android.domain.Signup;
import com.brabetia.android.util.SystemUtils;
import com.brabetia.android.util.ValidationUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SignupActivity extends BaseActivity {

    public static final String TAG = "SignupActivity";
    /**
     * Request code that ties the permission request made in setupEmail to the matching case in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_GET_ACCOUNTS = 1;

    @BindView(R.id.signup_gender_female) Button signupGenderFemale;
    @BindView(R.id.signup_gender_male) Button signupGenderMale;
    @BindView(R.id.signup_name) EditText signupName;
    @BindView(R.id.signup_email) AutoCompleteTextView signupEmail;
    @BindView(R.id.signup_password) EditText signupPassword;
    @BindView(R.id.signup_form_layout) View signupFormLayout;
    @BindView(R.id.signup_progressbar) ProgressBar mProgressBar;
    @BindView(R.id.signup_next) TextView signupNext;
    /**
     * Background of a gender button that is not chosen; mGenderSelectedColor marks the chosen
     * button, and mGenderDefaultColor is the text colour of the one not chosen.
     */
    @BindColor(R.color.genderButtonBackground) int mGenderColor;
    @BindColor(R.color.colorAccent) int mGenderSelectedColor;
    @BindColor(R.color.textColorTertiary) int mGenderDefaultColor;

    /**
     * Holds "female" or "male" after a gender button is clicked and stays null until then, which
     * onNext treats as no gender given.
     */
    private String signupGender;

    /**
     * Checks name, email presence, email format, password presence and password rule, in that
     * order. It stops at the first failure, sets an error on that field only and returns false,
     * and returns true only when every check passes.
     */
    private boolean isValidFormData() {

        if (!ValidationUtils.isValidName(signupName.getText())) {
            signupName.setError(getString(R.string.signup_error_no_name));
        } else if (TextUtils.isEmpty(signupEmail.getText())) {
            signupEmail.setError(getString(R.string.signup_error_no_email));
        } else if (!ValidationUtils.isValidEmail(signupEmail.getText())){
            signupEmail.setError(getString(R.string.signup_error_invalid_email));
        } else if (TextUtils.isEmpty(signupPassword.getText())) {
            signupPassword.setError(getString(R.string.signup_error_no_password));
        } else if (!ValidationUtils.isValidPassword(signupPassword.getText())) {
            signupPassword.setError(getString(R.string.signup_error_no_password));
        } else {
            return true;
        }

        return false;
    }

    private void setupEmail() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Request the permission only when no rationale is to be shown
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.GET_ACCOUNTS)) {
                // The answer arrives later in onRequestPermissionsResult, so the field has no
                // suggestions until then. When a rationale should be shown, nothing is requested
                // and no suggestions are set.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.GET_ACCOUNTS},
                        REQUEST_GET_ACCOUNTS);

            }
        } else {

            Account[] accounts = AccountManager.get(this).getAccounts();
            Set<String> emails = new HashSet<>();
            for (Account account : accounts) {
                // Only account names that look like email addresses are kept. The set drops an
                // address that backs several accounts, and its iteration order decides the order
                // of the suggestions.
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    emails.add(account.name);
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line,
                    new ArrayList<>(emails));
            signupEmail.setAdapter(adapter);
        }
    }

    @Override
    protected int getResourceView() {
        return R.layout.activity_signup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.signup_title);

        // Both gender buttons start with the not-chosen background, so neither looks selected
        // before a click.
        signupGenderFemale.setBackgroundColor(mGenderColor);
        signupGenderMale.setBackgroundColor(mGenderColor);

        signupName.requestFocus();

        setupEmail();
    }

    @OnClick({R.id.signup_gender_female, R.id.signup_gender_male})
    public void onGenderSelect(Button view) {

        // The clicked button takes the selected look, and the switch below resets the other button
        // to the not-chosen look. At most one button appears selected, and signupGender matches
        // the last click.
        view.setSelected(true);
        view.setBackgroundColor(mGenderSelectedColor);
        view.setTextColor(Color.WHITE);

        switch (view.getId()) {
            case R.id.signup_gender_female: {
                signupGender = "female";
                signupGenderMale.setSelected(false);
                signupGenderMale.setBackgroundColor(mGenderColor);
                signupGenderMale.setTextColor(mGenderDefaultColor);
                break;
            }

            case R.id.signup_gender_male: {
                signupGender = "male";
                signupGenderFemale.setSelected(false);
                signupGenderFemale.setBackgroundColor(mGenderColor);
                signupGenderFemale.setTextColor(mGenderDefaultColor);
                break;
            }
        }

        // Validity is rechecked on every gender click so the next view can be tinted once the form
        // is complete; gender itself is not part of the check.
        if (isValidFormData()) {
            signupNext.setBackgroundColor(colorAccent);
        }
    }

    @OnClick(R.id.signup_next)
    public void onNext() {
        SystemUtils.dismissKeyboard(this, signupNext);

        if (isValidFormData()) {
            Signup signup = new Signup();

            signup.name = signupName.getText().toString();
            signup.password = signupPassword.getText().toString();
            signup.email = signupEmail.getText().toString();

            // Gender is optional and is left unset on the Signup when neither button was clicked.
            if (!TextUtils.isEmpty(signupGender))
                signup.gender = signupGender.toLowerCase();

            Intent intent = new Intent(this, SignupDobActivity.class);
            // The Signup travels as a Parcelable extra under BUNDLE_SIGNUP, the key
            // SignupDobActivity.onCreate reads back.
            intent.putExtra(SignupDobActivity.BUNDLE_SIGNUP, signup);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GET_ACCOUNTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // After a grant, setupEmail takes its granted branch and fills the
                    // suggestions. A denial, a cancelled request or any other request code leaves
                    // the field without them.
                    setupEmail();

                }
                return;
            }
        }
    }
}
