/*
 * Walks the onboarding sign-up wizard step by step under Robolectric with native graphics, so that
 * Bitmap encoding, decoding and resizing really run. The helpers act out the parts Android and
 * other apps play: the storage permission dialog, the gallery chooser that returns a PNG file, and
 * Facebook's login activity, whose result is built by reflection. Every step keeps its answers in
 * the onboarding Signup draft in StorageUtils. Pressing next on the review step turns that draft
 * into a saved User and clears its name, and following brands creates friends. The Facebook tests
 * swap the Facebook SDK executor for a list, so Graph requests wait until TestBackend.answerGraph
 * runs them with a chosen reply.
 */
package com.brabetia.android.activity.onboard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.activity.HomeActivity;
import com.brabetia.android.domain.Signup;
import com.brabetia.android.domain.User;
import com.brabetia.android.util.NavUtils;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.backend.Model.Account;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;

import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.brabetia.android.TestBackend.startNext;
import static com.brabetia.android.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The onboarding wizard from its name step: sign-up, profile photo, brands, then home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnboardNameActivityTest {

    /**
     * The application context; StorageUtils reads the draft, the user and the friends through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    /** The name step, opened as the app opens it for a logged-out user. */
    private static OnboardNameActivity start() {
        // A bare host activity launches the flow through NavUtils.transitionLogin, as the app does
        // for a logged-out user.
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        NavUtils.transitionLogin(splash);
        return startNext(splash, OnboardNameActivity.class);
    }

    /** Taps "change photo" and OK on the confirm dialog. */
    private static void changePhoto(Activity screen, int changeId) {
        tap(screen.findViewById(changeId));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work queued by the click run before the test looks for the permission request.
        TestBackend.idle();
    }

    /** The user's answer on Android's dialog asking for storage, which the screen has just opened. */
    private static void answerStorage(Activity screen, int result) {
        // Robolectric records a runtime permission request as a started activity with this action,
        // which is how the test knows the screen asked.
        Intent dialog = shadowOf(screen).getNextStartedActivity();
        assertNotNull("storage not asked", dialog);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", dialog.getAction());
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The permission is granted in the shadow application before the result is delivered,
            // so a later permission check agrees with the granted answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The names and results arrays are parallel, one entry each, matching the one permission
        // the screen asks for.
        shadowOf(screen).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    /** Asked for storage, the user refuses; on the next tap, with Android's reason shown, the app asks again and the user allows it. */
    private static void refuseThenAllowStorage(Activity screen, int changeId) {
        changePhoto(screen, changeId);
        answerStorage(screen, PackageManager.PERMISSION_DENIED);
        // Makes shouldShowRequestPermissionRationale return true, so the second tap takes the path
        // taken after an earlier refusal.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        changePhoto(screen, changeId);
        answerStorage(screen, PackageManager.PERMISSION_GRANTED);
    }

    /** The gallery's part: it hands back a 400x400 PNG file for the chooser that the screen started. */
    private void pickPhoto(Activity screen) throws Exception {
        Intent chooser;
        // Skips any other started intents, such as earlier permission requests, until the chooser;
        // fails if the queue runs out first.
        do {
            chooser = shadowOf(screen).getNextStartedActivity();
            assertNotNull("no picker started", chooser);
        } while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        // A 400x400 source, so the resize asserted later, down to 200 wide, can be seen.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        File file = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery's reply is a file Uri in the intent's data, as a content picker would
        // return.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Follows the first three brands on the brands step and taps next. */
    static void followThreeBrands(OnboardBrandsActivity brands) {
        RecyclerView grid = brands.findViewById(R.id.onboard_brands_grid);
        // Waits until at least three brand cards are laid out, since the brands arrive from the
        // backend.
        TestBackend.until(() -> grid.getChildCount() >= 3);
        for (int i = 0; i < 3; i++) {
            // Taps the card view inside each of the first three rows.
            tap(grid.getChildAt(i).findViewById(R.id.item_onboard_card));
        }
        tap(brands.findViewById(R.id.onboard_brands_next_btn));
    }

    @Test
    public void signupWizardFollowsThreeBrandsAndReachesHome() throws Exception {
        OnboardNameActivity name = start();
        name.<EditText>findViewById(R.id.onboard_name_full).setText("Ada Lovelace");
        tap(name.findViewById(R.id.onboard_name_continue_btn));

        OnboardImageActivity image = startNext(name, OnboardImageActivity.class);
        refuseThenAllowStorage(image, R.id.onboard_image_change);
        pickPhoto(image);
        tap(image.findViewById(R.id.onboard_image_next_btn));

        OnboardBirthdayActivity birthday = startNext(image, OnboardBirthdayActivity.class);
        // DatePicker months are zero-based, so (1990, 3, 23) is April 23, 1990, which the review
        // shows below.
        birthday.<DatePicker>findViewById(R.id.onboard_birthday_datepicker).updateDate(1990, 3, 23);
        tap(birthday.findViewById(R.id.onboard_birthday_next_btn));

        OnboardGenderActivity gender = startNext(birthday, OnboardGenderActivity.class);
        tap(gender.findViewById(R.id.onboard_gender_him_btn));
        tap(gender.findViewById(R.id.onboard_gender_next_btn));

        OnboardProfileActivity review = startNext(gender, OnboardProfileActivity.class);
        // The name and gender steps only fill the draft; nothing has been sent to the backend yet.
        Signup draft = StorageUtils.getOnboardSignup(context);
        assertEquals("Ada Lovelace", draft.name);
        // The "him" button stores "male".
        assertEquals("male", draft.gender);
        assertEquals("Ada Lovelace", review.<EditText>findViewById(R.id.onboard_profile_name).getText().toString());
        EditText birthdayField = review.findViewById(R.id.onboard_profile_birthday);
        assertEquals("April 23, 1990", birthdayField.getText().toString());
        // On the review the user corrects the name, the birthday and the gender.
        review.<EditText>findViewById(R.id.onboard_profile_name).setText("Ada King");
        tap(birthdayField);
        // Tapping the birthday field opens a platform DatePickerDialog rather than the keyboard.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 4 is May, so the field reads "May 02, 1991" and the user below gets birthDate
        // "0502" and birthYear "1991".
        picker.updateDate(1991, 4, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        assertEquals("May 02, 1991", birthdayField.getText().toString());
        // Overrides the gender picked on the gender step, so the saved user is "female".
        tap(review.findViewById(R.id.onboard_profile_gender_her_btn));
        tap(review.findViewById(R.id.onboard_profile_next_btn));

        OnboardBrandsActivity brands = startNext(review, OnboardBrandsActivity.class);
        User user = StorageUtils.getUser(context);
        assertEquals("Ada King", user.name);
        assertEquals("female", user.gender);
        assertEquals("0502", user.birthDate);
        assertEquals("1991", user.birthYear);
        assertNotNull(user.profileImg);
        // After the user is saved the draft's name is empty, while the draft itself is still
        // returned.
        assertNull(StorageUtils.getOnboardSignup(context).name);

        followThreeBrands(brands);

        HomeActivity home = startNext(brands, HomeActivity.class);
        // Home is opened with the onboard extra set to true.
        assertTrue(home.getIntent().getBooleanExtra("onboard", false));
        // One friend for each of the three brands followed.
        assertEquals(3, StorageUtils.getFriends(context).size());
    }

    @Test
    public void photoPickedOnTheReviewStepIsResizedAndUploaded() throws Exception {
        // Seeds the draft directly and builds the review screen alone, skipping the earlier steps.
        Signup draft = new Signup();
        draft.name = "Grace Hopper";
        StorageUtils.setOnboardSignup(context, draft);
        OnboardProfileActivity review = Robolectric.buildActivity(OnboardProfileActivity.class).setup().get();

        refuseThenAllowStorage(review, R.id.onboard_profile_change);
        pickPhoto(review);
        // The picked PNG is stored in the draft as a path ending in .jpg.
        assertTrue(StorageUtils.getOnboardSignup(context).image.endsWith(".jpg"));
        tap(review.findViewById(R.id.onboard_profile_next_btn));

        startNext(review, OnboardBrandsActivity.class);
        // Reads the uploaded file back from the saved profileImg URL: the 400-wide source comes
        // back 200 wide.
        try (InputStream in = new URL(StorageUtils.getUser(context).profileImg).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(200, uploaded.getWidth());
        }
    }

    @Test
    public void wizardChecksNameAndAtLeastThreeBrands() {
        OnboardNameActivity name = start();
        // Continue with an empty name sets the error and starts no screen.
        tap(name.findViewById(R.id.onboard_name_continue_btn));
        assertEquals(name.getString(R.string.onboard_name_err_msg), name.<EditText>findViewById(R.id.onboard_name_full).getError());
        assertNull(shadowOf(name).getNextStartedActivity());

        // The photo step closes when the draft has no name.
        StorageUtils.removeOnboardSignup(context);
        // With no draft, the photo step closes as soon as it is created.
        assertTrue(Robolectric.buildActivity(OnboardImageActivity.class).setup().get().isFinishing());

        // A user with a null email and password, so the brands screen has a logged-in user without
        // an email login.
        TestBackend.signUp("Alan Turing", null, null);
        OnboardBrandsActivity brands = Robolectric.buildActivity(OnboardBrandsActivity.class).setup().get();
        RecyclerView grid = brands.findViewById(R.id.onboard_brands_grid);
        TestBackend.until(() -> grid.getChildCount() >= 2);
        tap(grid.getChildAt(0).findViewById(R.id.item_onboard_card));
        tap(grid.getChildAt(1).findViewById(R.id.item_onboard_card));
        Button next = brands.findViewById(R.id.onboard_brands_next_btn);
        tap(next);
        // After two follows the button text is the pick-more string formatted with 1, and tapping
        // it starts nothing and saves no friends.
        assertEquals(String.format(brands.getString(R.string.onboard_brands_pick_more), 1), next.getText().toString());
        assertNull(shadowOf(brands).getNextStartedActivity());
        assertTrue(StorageUtils.getFriends(context).isEmpty());
    }

    @Test
    public void facebookProfilePrefillsTheReviewAndItsPhotoIsUploaded() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // Facebook SDK tasks are added to the held list instead of running, until
        // TestBackend.answerGraph is called with that list.
        FacebookSdk.setExecutor(held::add);
        Signup draft = new Signup();
        draft.name = "Grace Hopper";
        StorageUtils.setOnboardSignup(context, draft);
        OnboardImageActivity image = Robolectric.buildActivity(OnboardImageActivity.class).setup().get();
        tap(image.findViewById(R.id.onboard_image_use_fb_profile));

        // Facebook's own login screen (this machine has no Facebook); the user backs out of it.
        Intent facebook = shadowOf(image).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        // A cancelled reply with no data shows the cancelled snackbar, and the photo content and
        // the draft's name stay as they were.
        shadowOf(image).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        TestBackend.idle();
        TextView message = image.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(image.getString(R.string.signup_login_facebook_cancelled), message.getText().toString());
        assertEquals(View.VISIBLE, image.findViewById(R.id.onboard_image_content_layout).getVisibility());
        assertEquals("Grace Hopper", StorageUtils.getOnboardSignup(context).name);

        // Then the user logs in: Facebook's screen answers with a token for the login request it was given.
        tap(image.findViewById(R.id.onboard_image_use_fb_profile));
        facebook = shadowOf(image).getNextStartedActivity();
        // The login request that the SDK put into the launch intent, which is needed to build a
        // matching result.
        Parcelable request = facebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // createTokenResult is not public, so it is looked up by reflection and made accessible;
        // invoke with a null receiver calls it as a static method.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        // The third argument, "1912", is the Facebook user id that becomes the draft's
        // fbProfileId.
        AccessToken token = new AccessToken("facebook-token", FacebookSdk.getApplicationId(), "1912",
                Collections.singletonList("public_profile"), null, null, null, null, null);
        shadowOf(image).receiveResult(facebook, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));
        Signup facebookDraft = StorageUtils.getOnboardSignup(context);
        assertEquals("1912", facebookDraft.fbProfileId);
        // The profile's picture, served on this machine by the backend replacement.
        facebookDraft.image = System.getProperty("brabetia.services") + "/img/facebook-1912.png";
        StorageUtils.setOnboardSignup(context, facebookDraft);

        OnboardProfileActivity review = startNext(image, OnboardProfileActivity.class);
        // Answers the held Graph request for these fields; "06/23/1912" is shown as "June 23,
        // 1912" and saved as "0623" and "1912".
        TestBackend.answerGraph(held, "name, birthday, gender", new JSONObject().put("name", "Alan Turing").put("birthday", "06/23/1912").put("gender", "male"));
        assertEquals("Alan Turing", review.<EditText>findViewById(R.id.onboard_profile_name).getText().toString());
        assertEquals("June 23, 1912", review.<EditText>findViewById(R.id.onboard_profile_birthday).getText().toString());
        tap(review.findViewById(R.id.onboard_profile_next_btn));

        OnboardBrandsActivity brands = startNext(review, OnboardBrandsActivity.class);
        followThreeBrands(brands);
        startNext(brands, HomeActivity.class);

        // Checks the account stored on the backend itself, looked up by the saved user's userId.
        Account account = TestBackend.backend.users.get(StorageUtils.getUser(context).userId);
        assertEquals("Alan Turing", account.name);
        assertEquals("0623", account.birthDate);
        assertEquals("1912", account.birthYear);
        assertEquals("male", account.gender);
        // profileImg begins with "/img/", and the rest of it is the key in the backend's image
        // map; the photo stored there is 96 wide.
        byte[] photo = TestBackend.backend.images.get(account.profileImg.substring("/img/".length()));
        assertEquals(96, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
    }

    @Test
    public void facebookPrefillThatFailsOrComesLateLeavesTheReviewToTheUser() throws Exception {
        List<Runnable> held = new ArrayList<>();
        FacebookSdk.setExecutor(held::add);
        Signup draft = new Signup();
        // A draft that looks Facebook-linked, with a picture URL at a path named missing on the
        // backend.
        draft.fbProfileId = "1912";
        draft.image = System.getProperty("brabetia.services") + "/img/facebook-missing.jpg";
        StorageUtils.setOnboardSignup(context, draft);

        // The user leaves the review before Facebook answers.
        ActivityController<OnboardProfileActivity> left = Robolectric.buildActivity(OnboardProfileActivity.class).setup();
        // The first review screen is paused, stopped and destroyed before its Graph request is
        // answered, so the late answer reaches a destroyed screen.
        left.pause().stop().destroy();
        TestBackend.answerGraph(held, "name, birthday, gender", new JSONObject().put("name", "Alan Turing"));

        // On the next review Facebook's answer fails; the user types the name.
        OnboardProfileActivity review = Robolectric.buildActivity(OnboardProfileActivity.class).setup().get();
        // A null reply makes the held Graph request fail, and the form stays usable with the next
        // button visible.
        TestBackend.answerGraph(held, "name, birthday, gender", null);
        Button next = review.findViewById(R.id.onboard_profile_next_btn);
        assertEquals(View.VISIBLE, next.getVisibility());
        review.<EditText>findViewById(R.id.onboard_profile_name).setText("Alan Turing");

        // The profile's picture cannot be fetched: the error shows and the form is back.
        tap(next);
        // Waits for the form to come back after the picture fetch fails.
        TestBackend.until(() -> next.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, next.getVisibility());
        // TestBackend.shows checks that the network error text is on the review screen.
        assertTrue(TestBackend.shows(review, review.getString(R.string.error_network)));
    }
}
