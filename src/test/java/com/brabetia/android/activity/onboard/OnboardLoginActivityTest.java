/*
 * Drives the onboarding login and password-reset screens end to end under Robolectric, against the
 * TestBackend that the class starts once. Each test reaches the login screen the way a user does,
 * through a plain host activity, NavUtils.transitionLogin and the name step's login link, and
 * startNext hands over each screen that the previous one opened. A fresh email account is signed
 * up before every test and the device is logged out, so each test starts logged out. Errors are
 * read from the EditText error or from the snackbar text, and results are checked through
 * StorageUtils and the activities that were or were not started.
 */
package com.brabetia.android.activity.onboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.activity.HomeActivity;
import com.brabetia.android.domain.User;
import com.brabetia.android.util.NavUtils;
import com.brabetia.android.util.StorageUtils;
import com.facebook.FacebookActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brabetia.android.TestBackend.startNext;
import static com.brabetia.android.TestBackend.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in from the onboarding's "log in" link, and resetting a forgotten password from there. */
@RunWith(RobolectricTestRunner.class)
public class OnboardLoginActivityTest {

    /**
     * The application context, which the tests use to read and clear what StorageUtils keeps for
     * the logged-in user.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private User account;

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    /** An account with an email login made on another device; this one is logged out. */
    @Before
    public void account() {
        // System.nanoTime gives each test its own address on the backend that the whole class
        // shares. The tests type account.id into the email field, so account.id carries that
        // address.
        account = TestBackend.signUp("Ada Lovelace", "ada" + System.nanoTime() + "@example.com", "engine42");
        // Clears any login left by signUp or by an earlier test, so the login step starts logged
        // out and the failure test can assert that no login happened.
        StorageUtils.logout(context);
    }

    /** The login screen, reached as a user reaches it: the name step's "log in" link. */
    private static OnboardLoginActivity login() {
        // A bare Activity set up only to act as the screen that launches the onboarding flow.
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        NavUtils.transitionLogin(splash);
        OnboardNameActivity name = startNext(splash, OnboardNameActivity.class);
        tap(name.findViewById(R.id.onboard_name_login));
        return startNext(name, OnboardLoginActivity.class);
    }

    private static void type(Activity screen, String email, String password) {
        screen.<EditText>findViewById(R.id.onboard_login_email).setText(email);
        screen.<EditText>findViewById(R.id.onboard_login_password).setText(password);
    }

    /** The text of the snackbar that the screen shows, or null. */
    private static String snackbar(Activity screen) {
        // Calls idle before the lookup, so each poll from TestBackend.until reads the view tree
        // after idle has run.
        TestBackend.idle();
        // Looks up the support library's snackbar text view in the whole window, because a
        // snackbar is not a child of the activity's content layout.
        TextView text = screen.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void logsInWithEmailAndPasswordAndReachesHome() {
        OnboardLoginActivity login = login();
        // account.id is typed as the email, together with the password given to signUp.
        type(login, account.id, "engine42");
        tap(login.findViewById(R.id.onboard_login_btn));

        // startNext returns the screen of the given class that login opened, here home.
        startNext(login, HomeActivity.class);
        User user = StorageUtils.getUser(context);
        assertEquals(account.id, user.id);
        assertEquals(account.userId, user.userId);
        assertTrue(StorageUtils.isUserLoggedIn(context));
        // A fresh account is expected to come with one wantlist, and its name is checked.
        assertEquals("My Wantlist", StorageUtils.getWantlists(context).get(0).name);
    }

    @Test
    public void loginChecksEmailPasswordAndCredentials() {
        OnboardLoginActivity login = login();
        EditText email = login.findViewById(R.id.onboard_login_email);
        EditText password = login.findViewById(R.id.onboard_login_password);

        // The address has no at sign, so the email error is set before the password is checked.
        type(login, "ada-at-example.com", "engine42");
        tap(login.findViewById(R.id.onboard_login_btn));
        assertEquals("Please enter your email", email.getError());

        // The address is valid this time, so the next error to appear is the one for the empty
        // password.
        type(login, account.id, "");
        tap(login.findViewById(R.id.onboard_login_btn));
        assertEquals("Please enter your password", password.getError());

        // A wrong password, sent with the keyboard's Done key.
        type(login, account.id, "engine41");
        // Sends the form through the editor action rather than the button, so the Done path runs
        // the same login.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Waits for the failed reply: the error is set and the password field has been emptied.
        TestBackend.until(() -> password.getError() != null && password.length() == 0);
        assertEquals(login.getString(R.string.onboard_login_failed), password.getError());
        // No screen was started, so home was not reached.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(StorageUtils.isUserLoggedIn(context));
    }

    @Test
    public void resetsAForgottenPassword() {
        OnboardLoginActivity login = login();
        tap(login.findViewById(R.id.onboard_login_password_reset));
        OnboardPasswordActivity reset = startNext(login, OnboardPasswordActivity.class);
        reset.<EditText>findViewById(R.id.onboard_email).setText(account.id);
        tap(reset.findViewById(R.id.onboard_password_reset_btn));

        TestBackend.until(() -> snackbar(reset) != null);
        assertEquals(reset.getString(R.string.onboard_password_reset_msg), snackbar(reset));
        // The screen closes when the message has gone.
        assertTrue(TestBackend.until(reset::isFinishing));
    }

    @Test
    public void resetChecksTheEmailAndOffersSupportMail() {
        // Built directly, without the login screen, since only the reset form is under test.
        OnboardPasswordActivity reset = Robolectric.buildActivity(OnboardPasswordActivity.class).setup().get();
        EditText email = reset.findViewById(R.id.onboard_email);

        // "nobody" has no at sign, so it fails the local check and no request is sent.
        email.setText("nobody");
        tap(reset.findViewById(R.id.onboard_password_reset_btn));
        assertEquals(reset.getString(R.string.onboard_password_validation_msg), email.getError());

        // A valid address with no account is expected to give the unknown-address snackbar.
        email.setText("nobody@example.com");
        tap(reset.findViewById(R.id.onboard_password_reset_btn));
        TestBackend.until(() -> snackbar(reset) != null);
        assertEquals(reset.getString(R.string.forgot_password_error_unknown), snackbar(reset));

        // Support mail: nothing happens without a mail app; with one, a mail to support opens.
        tap(reset.findViewById(R.id.onboard_password_support));
        // No activity handles a mailto SENDTO intent yet, so tapping support starts nothing.
        assertNull(shadowOf(reset).getNextStartedActivity());
        // A filter that matches the intent the support button sends: action SENDTO, mailto scheme
        // and the default category.
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        // A made-up mail app is registered with the shadow package manager so that the intent now
        // resolves.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        tap(reset.findViewById(R.id.onboard_password_support));
        Intent sent = shadowOf(reset).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto", sent.getData().getScheme());
        // EXTRA_EMAIL must hold exactly one address, the support address from resources.
        assertArrayEquals(new String[]{reset.getString(R.string.app_support_email)}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The reset screen closes once the mail intent has been started.
        assertTrue(reset.isFinishing());
    }

    @Test
    public void facebookLoginOpensFacebooksLoginAndAFailureIsReported() {
        OnboardLoginActivity login = login();
        tap(login.findViewById(R.id.onboard_login_facebook_btn));

        // Facebook's own login screen (this machine has no Facebook) answers without a login.
        Intent facebook = shadowOf(login).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        // RESULT_OK with an empty intent carries no login result, and the screen reports a
        // Facebook login error.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, new Intent());
        assertEquals(login.getString(R.string.signup_login_error_facebook_login), snackbar(login));
        assertFalse(StorageUtils.isUserLoggedIn(context));
    }
}
