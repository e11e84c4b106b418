/*
 * Drives the legacy login flow under Robolectric against a TestBackend started once for the class.
 * Each test enters from SignupLoginActivity by tapping the email option and takes the started
 * LoginActivity. Before every test a fresh account, its email made distinct by System.nanoTime, is
 * signed up and then logged out locally, so the screen must log in with it. Outcomes are read from
 * StorageUtils, the next started activity, the inline error view, snackbars and dialogs. One test
 * stops the backend and restarts it on the same port in a finally block, so later tests still
 * reach it.
 */
package com.brabetia.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.domain.User;
import com.brabetia.android.util.StorageUtils;

import org.junit.Before;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy login screen (from SignupLoginActivity) and its forgotten-password screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private User account;

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    /** An account with an email login made on another device; this one is logged out. */
    @Before
    public void account() {
        // account.id is what the tests type as the email, so it holds the login address.
        account = TestBackend.signUp("Ada Lovelace", "ada" + System.nanoTime() + "@example.com", "engine42");
        // Only the local session is cleared; the account stays on the server for the screen to log
        // in with.
        StorageUtils.logout(context);
    }

    private static LoginActivity login() {
        SignupLoginActivity entry = Robolectric.buildActivity(SignupLoginActivity.class).setup().get();
        tap(entry.findViewById(R.id.login_account_email));
        // startNext returns the LoginActivity that the tap started.
        return startNext(entry, LoginActivity.class);
    }

    private static void type(LoginActivity login, String email, String password) {
        login.<EditText>findViewById(R.id.login_email).setText(email);
        login.<EditText>findViewById(R.id.login_password).setText(password);
        // The tap on next submits whatever was just typed.
        tap(login.findViewById(R.id.login_next));
    }

    private static String snackbar(BaseActivity screen) {
        TestBackend.idle();
        // Searched from the window's decor view; returns null while no snackbar exists, so until
        // can keep polling.
        TextView text = screen.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void logsInWithEmailAndPasswordAndReachesHome() {
        LoginActivity login = login();
        type(login, account.id, "engine42");

        // Login succeeds only when HomeActivity is the next screen started; the user and lists are
        // stored by then.
        startNext(login, HomeActivity.class);
        assertEquals(account.userId, StorageUtils.getUser(context).userId);
        assertTrue(StorageUtils.isUserLoggedIn(context));
        assertEquals("My Wantlist", StorageUtils.getWantlists(context).get(0).name);
    }

    /** A returning user whose lists are all gone from the server still reaches home. */
    @Test
    public void anAccountWithoutListsReachesHome() {
        // The backend's own lock is held while its map is changed, removing every list this
        // account owns.
        synchronized (TestBackend.backend) {
            TestBackend.backend.wantlists.values().removeIf(w -> w.ownerId == account.userId);
        }
        LoginActivity login = login();
        type(login, account.id, "engine42");
        startNext(login, HomeActivity.class);
        assertTrue(StorageUtils.isUserLoggedIn(context));
    }

    /** The server cannot be reached: the error shows and the form is back for another try. */
    @Test
    public void anUnreachableServerLeavesTheFormForAnotherTry() {
        LoginActivity login = login();
        // The port is kept so the restart listens at the same URL the app uses.
        int port = java.net.URI.create(TestBackend.backend.url()).getPort();
        TestBackend.backend.stop();
        try {
            type(login, account.id, "engine42");
            assertTrue(TestBackend.until(() -> login.getString(R.string.error_network).equals(snackbar(login))));
        } finally {
            // In finally so the backend comes back even when the wait above fails.
            TestBackend.backend = com.brabetia.backend.Backend.start(port);
        }
        // After the network error the form is shown again and the next button still accepts taps.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form_layout).getVisibility());
        assertTrue(login.findViewById(R.id.login_next).isClickable());
    }

    @Test
    public void loginChecksEmptyFieldsAndCredentials() {
        LoginActivity login = login();
        TextView error = login.findViewById(R.id.login_error);
        EditText password = login.findViewById(R.id.login_password);

        // An empty password is refused before any request, so the error is already visible on
        // return.
        type(login, account.id, "");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(login.getString(R.string.login_no_email_or_password), error.getText().toString());

        // A malformed email is not checked here; the server turns it down like a wrong password.
        for (String email : new String[]{"ada-at-example.com", account.id}) {
            // The error is hidden before each try so the wait can see it appear again.
            error.setVisibility(View.GONE);
            type(login, email, "engine41");
            TestBackend.until(() -> error.getVisibility() == View.VISIBLE);
            assertEquals(login.getString(R.string.login_error_msg), error.getText().toString());
            // A refused login clears the password field.
            assertEquals(0, password.length());
        }
        // No screen was started and nobody is logged in after all the refused tries.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(StorageUtils.isUserLoggedIn(context));
    }

    @Test
    public void forgottenPasswordSendsAResetMail() {
        LoginActivity login = login();
        tap(login.findViewById(R.id.login_help));
        ForgotPasswordActivity forgot = startNext(login, ForgotPasswordActivity.class);
        forgot.<EditText>findViewById(R.id.forgot_email).setText(account.id);
        tap(forgot.findViewById(R.id.forgot_password_reset_btn));

        // Waits for the confirmation dialog; positive button then finishes the screen.
        TestBackend.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(forgot.getString(R.string.forgot_password_success_msg), shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgottenPasswordChecksTheEmail() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        EditText email = forgot.findViewById(R.id.forgot_email);

        // "nobody" fails the local email check: the snackbar shows at once and the field is
        // cleared.
        email.setText("nobody");
        tap(forgot.findViewById(R.id.forgot_password_reset_btn));
        assertEquals(forgot.getString(R.string.forgot_password_invalid_email), snackbar(forgot));
        assertEquals(0, email.length());

        // A well-formed address with no account reaches the server and gets the unknown-error
        // snackbar, and the screen stays open.
        email.setText("nobody@example.com");
        tap(forgot.findViewById(R.id.forgot_password_reset_btn));
        TestBackend.until(() -> forgot.getString(R.string.forgot_password_error_unknown).equals(snackbar(forgot)));
        assertEquals(forgot.getString(R.string.forgot_password_error_unknown), snackbar(forgot));
        assertFalse(forgot.isFinishing());
    }
}
