/*
 * Exercises the profile tab of HomeActivity against the test backend. It covers name and code
 * edits, gender and special dates, a photo upload, a password change, adding an email login, and
 * the errors for taken codes, taken emails and an empty password. Each test signs up an account,
 * opens home on the profile tab and acts on its views. It then compares the locally stored user
 * with a fresh copy fetched by logging in again. A static controller keeps the last home built, so
 * a test can destroy it while requests are still pending, and clicks and tab changes are followed
 * by an idle so queued work runs before the next step.
 */
package com.brabetia.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.activity.ChangePasswordActivity;
import com.brabetia.android.activity.HomeActivity;
import com.brabetia.android.domain.User;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile and settings, started from the profile tab of HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Set by openProfile and shared across the class, so a test can pause, stop and destroy the
     * home it opened.
     */
    private static ActivityController<HomeActivity> controller;

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    private static HomeActivity openProfile() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Idles after setup and again after the tab change, so the profile fragment exists and has
        // loaded before its views are looked up.
        TestBackend.idle();
        BottomNavigationView tabs = home.findViewById(R.id.home_navigation);
        tabs.setSelectedItemId(R.id.navigation_profile);
        TestBackend.idle();
        return home;
    }

    /**
     * View clicks go through here so their queued work finishes before the next step or assertion.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestBackend.idle();
    }

    private User serverCopy(String email, String password) {
        // Logging in with the given credentials shows they are accepted, and the answer's body is
        // the server's current record of that user.
        return TestBackend.<User>call(c -> ServiceUtils.login(context, email, password, c)).body();
    }

    /**
     * The upload stores the user through FacebookSdk's application context, which the SDK keeps
     * from the first test's application; point it at this test's one, as in a single app run.
     */
    private void bindFacebookToThisApplication() {
        try {
            Field field = com.facebook.FacebookSdk.class.getDeclaredField("applicationContext");
            field.setAccessible(true);
            // The receiver is null because the field is static.
            field.set(null, context);
        } catch (ReflectiveOperationException e) {
            // Turns a missing or inaccessible field into a test failure rather than a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so 11 is December and 2 is March.
        picker.updateDate(year, month, day);
        // Confirming through the positive button sends the chosen date the way a person would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
    }

    @Test
    public void editsNameAndProfileLinkCode() {
        // A short stored name does not keep a longer typed one from being sent.
        TestBackend.signUp("Bo", "ada.profile@example.com", "analytical");
        HomeActivity home = openProfile();
        home.<EditText>findViewById(R.id.profile_name).setText("Ada King");
        home.<EditText>findViewById(R.id.profile_user_code).setText("ada-king");
        shadowOf(home).clickMenuItem(R.id.action_save);
        // The stored user's code changes only after the server answers, so the test waits on it
        // before fetching the server copy.
        assertTrue(TestBackend.until(() -> "ada-king".equals(StorageUtils.getUser(context).code)));
        User server = serverCopy("ada.profile@example.com", "analytical");
        assertEquals("Ada King", server.name);
        assertEquals("ada-king", server.code);
    }

    @Test
    public void setsAndClearsGenderBirthdayAndAnniversary() {
        TestBackend.signUp("Mary Somerville", "mary.profile@example.com", "orbits");
        HomeActivity home = openProfile();
        click(home, R.id.profile_radio_btn_female);
        click(home, R.id.profile_special_date_birthday);
        // Month 11 is December, so this date is sent as birthDate "1226" with birthYear "1980".
        pickDate(1980, 11, 26);
        click(home, R.id.profile_special_date_anniversary);
        // Month 2 is March, so the anniversary becomes "0307" with year "2005".
        pickDate(2005, 2, 7);
        // Waits only for the anniversary, the last change made, then reads gender and birthday
        // from one server copy.
        TestBackend.until(() -> "0307".equals(serverCopy("mary.profile@example.com", "orbits").anniversaryDate));
        User server = serverCopy("mary.profile@example.com", "orbits");
        assertEquals("female", server.gender);
        assertEquals("1226", server.birthDate);
        assertEquals("1980", server.birthYear);
        assertEquals("2005", server.anniversaryYear);

        // The clear icons remove both dates; the wait again watches the anniversary, the later of
        // the two.
        click(home, R.id.profile_special_date_birthday_clear_img);
        click(home, R.id.profile_special_date_anniversary_clear_img);
        TestBackend.until(() -> serverCopy("mary.profile@example.com", "orbits").anniversaryDate == null);
        server = serverCopy("mary.profile@example.com", "orbits");
        assertNull(server.birthDate);
        assertNull(server.anniversaryYear);
        // With no birthday set, the field shows the tap-to-add label again.
        assertEquals(home.getString(R.string.profile_tap_to_add_label),
                home.<TextView>findViewById(R.id.profile_special_date_birthday).getText().toString());
    }

    /** Picks a photo through the storage grant and the picker, which starts its upload. */
    private static void pickAPhoto(HomeActivity home) throws IOException {
        click(home, R.id.profile_image_layout);
        // The system asks for storage; the person grants it.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result goes to the activity with the fragment's own request code, and the grant
        // opens the picker.
        home.onRequestPermissionsResult(ProfileFragment.PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        TestBackend.idle();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        // The picker is opened through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());

        File photo = File.createTempFile("photo", ".png");
        // A blank 400 by 300 PNG written to a temp file serves as the chosen photo.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The file's URI comes back as the chooser's RESULT_OK result, which begins the upload.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void changesTheProfilePhoto() throws IOException {
        // Has to run before the upload, since the upload stores the user through that SDK's
        // context.
        bindFacebookToThisApplication();
        TestBackend.signUp("Emmy Noether", "emmy.profile@example.com", "symmetry");
        pickAPhoto(openProfile());
        // Waits until the upload's answer sets the stored image; the server copy must then hold
        // the same value.
        assertTrue(TestBackend.until(() -> StorageUtils.getUser(context).profileImg != null));
        assertEquals(StorageUtils.getUser(context).profileImg, serverCopy("emmy.profile@example.com", "symmetry").profileImg);
    }

    @Test
    public void aSaveAndAPhotoAnsweredAfterHomeClosedStillReachTheServer() throws IOException {
        bindFacebookToThisApplication();
        TestBackend.signUp("Lise Meitner", "lise.profile@example.com", "fission");
        HomeActivity home = openProfile();
        // The photo upload and the name save are both started before home is destroyed.
        pickAPhoto(home);
        home.<EditText>findViewById(R.id.profile_name).setText("Lise M");
        shadowOf(home).clickMenuItem(R.id.action_save);
        // Destroys home while both requests are still unanswered.
        controller.pause().stop().destroy();
        assertTrue(TestBackend.until(() -> "Lise M".equals(serverCopy("lise.profile@example.com", "fission").name)
                && serverCopy("lise.profile@example.com", "fission").profileImg != null));
        // The stored user takes the server's copies all the same.
        assertTrue(TestBackend.until(() -> "Lise M".equals(StorageUtils.getUser(context).name)
                && StorageUtils.getUser(context).profileImg != null));
    }

    @Test
    public void changesThePassword() {
        TestBackend.signUp("Sophie Germain", "sophie.profile@example.com", "primes");
        HomeActivity home = openProfile();
        click(home, R.id.profile_change_password_btn);
        // The change-password button starts an intent, which is turned into a real
        // ChangePasswordActivity here.
        Intent next = shadowOf(home).getNextStartedActivity();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        final EditText password = change.findViewById(R.id.new_password);
        password.setText("elasticity");
        shadowOf(change).clickMenuItem(R.id.action_save);
        // The field is emptied once the change goes through, so its length is what the test waits
        // on.
        assertTrue(TestBackend.until(() -> password.getText().length() == 0));
        // Logging in with the new password succeeds only if the server took it.
        assertNotNull(serverCopy("sophie.profile@example.com", "elasticity"));
    }

    @Test
    public void addsAnEmailLoginToAnAccountWithoutOne() {
        // No email or password, so the profile offers creating an account instead of changing a
        // password.
        TestBackend.signUp("Hedy Lamarr", null, null);
        HomeActivity home = openProfile();
        assertEquals(View.VISIBLE, home.findViewById(R.id.profile_create_account_btn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.profile_change_password_btn).getVisibility());
        click(home, R.id.profile_create_account_btn);
        // The dialog is found by its fragment tag; its views live in the dialog window, not in the
        // activity.
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("CreateAccountDialog");
        dialog.getDialog().<EditText>findViewById(R.id.account_email).setText("hedy.profile@example.com");
        dialog.getDialog().<EditText>findViewById(R.id.account_password).setText("frequency");
        dialog.getDialog().findViewById(R.id.account_save_btn).performClick();
        // The stored user's id takes the new email once the server accepts it.
        assertTrue(TestBackend.until(() -> "hedy.profile@example.com".equals(StorageUtils.getUser(context).id)));
        assertNotNull(serverCopy("hedy.profile@example.com", "frequency"));
        // An extra idle lets the profile update its buttons after the stored user has changed.
        TestBackend.idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.profile_change_password_btn).getVisibility());
    }

    @Test
    public void aTakenOrInvalidCodeShowsTheCodeError() {
        // Signed up first, this account holds the code "taken-code"; the "code-seeker" check below
        // shows the server forms codes from names.
        TestBackend.signUp("Taken Code", null, null);
        TestBackend.signUp("Code Seeker", "seeker.profile@example.com", "codes");
        HomeActivity home = openProfile();
        EditText code = home.findViewById(R.id.profile_user_code);
        code.setText("taken-code");
        shadowOf(home).clickMenuItem(R.id.action_save);
        // The refusal comes back asynchronously and is shown as the code field's error.
        assertTrue(TestBackend.until(() -> code.getError() != null));
        assertEquals(home.getString(R.string.profile_user_code_error), code.getError().toString());

        // An invalid code is flagged while typing; a later name edit still sends it with the name.
        code.setText("no spaces");
        // This error is set at once by the text change, with no request sent.
        assertEquals(home.getString(R.string.profile_user_id_invalid_err), code.getError().toString());
        home.<EditText>findViewById(R.id.profile_name).setText("Code Finder");
        shadowOf(home).clickMenuItem(R.id.action_save);
        // The taken-code error coming back shows the save was sent and refused; the server then
        // keeps both the old code and the old name.
        assertTrue(TestBackend.until(() -> home.getString(R.string.profile_user_code_error).equals(String.valueOf(code.getError()))));
        User server = serverCopy("seeker.profile@example.com", "codes");
        assertEquals("code-seeker", server.code);
        assertEquals("Code Seeker", server.name);
    }

    @Test
    public void anEmptyPasswordOrATakenEmailChangesNothing() {
        TestBackend.signUp("Email Owner", "owner.profile@example.com", "mine");
        // The second account, which has no email, is the one that opens home and tries to claim
        // the first account's email.
        TestBackend.signUp("Email Taker", null, null);
        HomeActivity home = openProfile();
        click(home, R.id.profile_create_account_btn);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("CreateAccountDialog");
        dialog.getDialog().<EditText>findViewById(R.id.account_email).setText("owner.profile@example.com");
        dialog.getDialog().<EditText>findViewById(R.id.account_password).setText("theirs");
        dialog.getDialog().findViewById(R.id.account_save_btn).performClick();
        // Settles instead of waiting on a condition, since nothing is expected to change.
        TestBackend.settle();
        // A null stored id means no email login was added.
        assertNull(StorageUtils.getUser(context).id);
        assertEquals(View.VISIBLE, home.findViewById(R.id.profile_create_account_btn).getVisibility());

        // Built with no intent and saved with an empty field, the activity has to reject the
        // change.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        shadowOf(change).clickMenuItem(R.id.action_save);
        TestBackend.idle();
        TextView message = change.findViewById(R.id.snackbar_text);
        // The snackbar's text view, found in the activity, must carry the no-password message.
        assertEquals(change.getString(R.string.change_password_no_password), message.getText().toString());
    }
}
