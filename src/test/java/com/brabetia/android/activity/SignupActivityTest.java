/*
 * Drives the legacy sign-up screens in Robolectric. signup() opens SignupLoginActivity, taps its
 * sign-up button and takes the SignupActivity it starts. type() fills the three text fields and
 * taps next. One test grants GET_ACCOUNTS and seeds accounts, then checks the email suggestions,
 * the Signup parcel handed to SignupDobActivity and the date shown after a birthday is picked. The
 * other runs without the permission and submits one bad field at a time, checking which field
 * carries the error and that no next screen starts.
 */
package com.brabetia.android.activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.domain.Signup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.brabetia.android.TestBackend.startNext;
import static com.brabetia.android.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The legacy sign-up screens (from SignupLoginActivity): their fields and checks. */
@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    /**
     * Each call builds a fresh entry screen, so every test drives its own SignupActivity.
     * startNext gets the entry screen and the expected class, and returns the screen the tests
     * use.
     */
    private static SignupActivity signup() {
        SignupLoginActivity entry = Robolectric.buildActivity(SignupLoginActivity.class).setup().get();
        tap(entry.findViewById(R.id.login_signup_btn));
        return startNext(entry, SignupActivity.class);
    }

    /**
     * All three fields are set on every call, so each call replaces the previous values. The
     * gender buttons are not touched, so a gender tapped beforehand is kept.
     */
    private static void type(SignupActivity signup, String name, String email, String password) {
        signup.<EditText>findViewById(R.id.signup_name).setText(name);
        signup.<EditText>findViewById(R.id.signup_email).setText(email);
        signup.<EditText>findViewById(R.id.signup_password).setText(password);
        tap(signup.findViewById(R.id.signup_next));
    }

    @Test
    public void signupFieldsCarryOverToTheBirthdayScreen() {
        // Granted before the screen is built; the second test, which skips this, expects the
        // screen to request the permission instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // Only the first account's name is an email address, and the assertions below expect it to
        // be the adapter's single entry.
        shadowOf(AccountManager.get(context)).addAccount(new Account("ada@example.com", "com.example.mail"));
        shadowOf(AccountManager.get(context)).addAccount(new Account("Ada's phone", "com.example.sync"));
        SignupActivity signup = signup();
        AutoCompleteTextView email = signup.findViewById(R.id.signup_email);
        assertEquals(1, email.getAdapter().getCount());
        assertEquals("ada@example.com", email.getAdapter().getItem(0));

        // Picked before type() taps next, so it is carried to the birthday screen as "female".
        tap(signup.findViewById(R.id.signup_gender_female));
        type(signup, "Ada Lovelace", "ada@example.com", "engine42");

        SignupDobActivity dob = startNext(signup, SignupDobActivity.class);
        Signup carried = dob.getIntent().getParcelableExtra(SignupDobActivity.BUNDLE_SIGNUP);
        assertEquals("Ada Lovelace", carried.name);
        assertEquals("ada@example.com", carried.email);
        assertEquals("engine42", carried.password);
        assertEquals("female", carried.gender);

        tap(dob.findViewById(R.id.signup_dob));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 3 is April, which is why "Apr 23, 1990" is
        // expected.
        picker.updateDate(1990, 3, 23);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        assertEquals(String.format(dob.getString(R.string.signup_dob), "Apr 23, 1990"),
                dob.<TextView>findViewById(R.id.signup_dob).getText().toString());
    }

    @Test
    public void signupChecksTheFirstInvalidField() {
        SignupActivity signup = signup();
        // Without the accounts permission the screen asks for it (the system's dialog is started).
        assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(signup).getLastRequestedPermission().requestedPermissions[0]);
        // Takes the started permission activity off the queue, so the final null check sees only
        // what the invalid submissions start.
        shadowOf(signup).getNextStartedActivity();
        EditText name = signup.findViewById(R.id.signup_name);
        EditText email = signup.findViewById(R.id.signup_email);
        EditText password = signup.findViewById(R.id.signup_password);

        // A one-word name is refused with the no-name message even though the other fields are
        // valid.
        type(signup, "Ada", "ada@example.com", "engine42");
        assertEquals(signup.getString(R.string.signup_error_no_name), name.getError());
        type(signup, "Ada Lovelace", "", "engine42");
        assertEquals(signup.getString(R.string.signup_error_no_email), email.getError());
        type(signup, "Ada Lovelace", "ada@", "engine42");
        assertEquals(signup.getString(R.string.signup_error_invalid_email), email.getError());
        type(signup, "Ada Lovelace", "ada@example.com", "");
        assertEquals(signup.getString(R.string.signup_error_no_password), password.getError());
        // Clears the previous case's error, so the next assertion can only pass on a freshly set
        // error.
        password.setError(null);
        // A two-character password gets the same message as an empty one.
        type(signup, "Ada Lovelace", "ada@example.com", "en");
        assertEquals(signup.getString(R.string.signup_error_no_password), password.getError());
        assertNull(shadowOf(signup).getNextStartedActivity());
    }
}
