/*
 * Onboarding step that lets the user add a profile picture, either by picking an image from a
 * gallery app or by logging in with Facebook. onCreate loads the in-progress Signup from
 * StorageUtils and greets the user by first name. onChange asks for confirmation,
 * onChangeProfileImage checks the write-storage permission and opens the picker, and
 * onActivityResult copies the chosen image, resizes it, shows it as a circle and saves the Signup
 * back. Facebook results reach the callback registered in onCreate because onActivityResult passes
 * every result other than a successful image pick to the CallbackManager.
 */
package com.brabetia.android.activity.onboard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.brabetia.android.R;
import com.brabetia.android.domain.Signup;
import com.brabetia.android.listener.OnChangeProfileImageListener;
import com.brabetia.android.ui.CircleTransformation;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.SystemUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import org.apache.commons.io.IOUtils;

public class OnboardImageActivity extends OnboardBaseActivity implements OnChangeProfileImageListener {
  private static final String TAG = "OnboardImageActivity";
  /**
   * Request code for the gallery chooser; onActivityResult matches on it together with RESULT_OK.
   */
  private static final int REQUEST_IMAGE_SELECT = 1;
  /**
   * Request code for the storage permission, checked in onRequestPermissionsResult rather than
   * onActivityResult.
   */
  private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

  @BindView(R.id.onboard_image_title) protected TextView title;
  @BindView(R.id.onboard_image_profile) protected ImageView profileImage;
  @BindView(R.id.onboard_image_camera) protected ImageView cameraImage;
  @BindView(R.id.onboard_image_pb) protected ProgressBar progressBar;
  /**
   * Content container that showProgressBar hides while the spinner is visible.
   */
  @BindView(R.id.onboard_image_content_layout) protected RelativeLayout layout;

  /**
   * Signup loaded in onCreate; onActivityResult sets its image path and writes it back to storage.
   */
  private Signup signup;
  /**
   * Created in onCreate; receives the activity results that belong to the Facebook login flow.
   */
  private CallbackManager callbackManager;

  @Override
  protected int getResourceView() {
    return R.layout.activity_onboard_image;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful pick from the chooser is handled here; anything else, including a
    // cancelled pick, goes to the Facebook CallbackManager below.
    if (requestCode == REQUEST_IMAGE_SELECT && resultCode == Activity.RESULT_OK) {
      final Uri uri = data.getData();
      boolean success = false;
      if (uri != null) {
        // Save the resized image
        InputStream in = null;
        // Both streams start null so the finally block can close whichever ones were actually
        // opened.
        FileOutputStream out = null;
        try {
          in = getContentResolver().openInputStream(uri);
          // The content URI is copied into a local temp file first, so resizeImage can be given a
          // file URI.
          final File file = SystemUtils.createTempFile(OnboardImageActivity.this, "profileimg", ".jpg");
          if (file != null && in != null) {
            out = new FileOutputStream(file);
            IOUtils.copy(in, out);
            // resizeImage returns a path string; it is stored on the signup and loaded back as a
            // File for display.
            signup.image = SystemUtils.resizeImage(OnboardImageActivity.this, Uri.fromFile(file), 150);
            Picasso.with(OnboardImageActivity.this)
                .load(new File(signup.image))
                .transform(new CircleTransformation())
                .into(profileImage);
            // Swap the camera placeholder for the loaded picture.
            profileImage.setVisibility(View.VISIBLE);
            cameraImage.setVisibility(View.GONE);
            // Persist the new image path; onCreate reloads the signup from storage.
            StorageUtils.setOnboardSignup(getApplicationContext(), this.signup);
            // Set only after the copy, resize, display and save have all completed.
            success = true;
          }
        } catch (IOException e) {
          // Reported below as an error
        } finally {
          // closeQuietly accepts null and swallows close errors, so a stream that was never opened
          // is harmless here.
          IOUtils.closeQuietly(in);
          IOUtils.closeQuietly(out);
        }
      }
      // Reached when the URI is null, the temp file or input stream could not be created, or an
      // IOException was thrown; each case shows the same error.
      if (!success) {
        showErrorMessage(getString(R.string.account_error_profile_image));
      }
    } else {
      this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Bound to both the change link and the camera placeholder; asks before starting the image flow.
   */
  @OnClick({R.id.onboard_image_change, R.id.onboard_image_camera})
  public void onChange() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BrabetiaTheme_Onboard_Dialog_Alert);
    builder.setCancelable(true);
    builder.setTitle("Profile Image");
    builder.setMessage("Would you like upload a profile image?");
    // OK continues to the permission check and picker; cancel only closes the dialog.
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        onChangeProfileImage();
        dialog.dismiss();
      }
    });
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }

  /**
   * When permission is missing this only requests it; onRequestPermissionsResult calls this method
   * again once it is granted, and that second call reaches the picker branch.
   */
  @Override
  public void onChangeProfileImage() {
    // Check for the external storage permission
    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      // If you do not have permission, request it
      if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        // The rationale appears as a message alongside the permission request, not as a separate
        // step before it.
        showMessage("We would like permission to access external storage to upload your profile photo.");
      }
      android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
          PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
    } else {
      // Launch an intent to select image from one of the installed galleries
      Intent intent = new Intent();
      intent.setType("image/*");
      intent.setAction(Intent.ACTION_GET_CONTENT);
      startActivityForResult(
          Intent.createChooser(intent, getString(R.string.profile_select_img)),
          REQUEST_IMAGE_SELECT);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    signup = StorageUtils.getOnboardSignup(getApplicationContext());
    if (!TextUtils.isEmpty(signup.name)) {
      // Only the text before the first space goes into the title: for "Jo Ann Smith" the title is
      // formatted with "Jo".
      String[] parts = signup.name.split(" ", 0);
      title.setText(String.format(getString(R.string.onboard_image_title), parts[0]));
    } else {
      finish();
    }

    callbackManager = CallbackManager.Factory.create();
    // Registered on the shared LoginManager; results come in through callbackManager from
    // onActivityResult.
    LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onCancel() {
        // Both failure paths bring back the content that onFacebookLogin hid behind the spinner.
        showProgressBar(false);
        String msg = getString(R.string.signup_login_facebook_cancelled);
        Log.d(TAG, msg);
        showErrorMessage(msg);
      }

      @Override
      public void onError(FacebookException ex) {
        showProgressBar(false);
        Log.e(TAG, "Facebook LoginManager: ", ex);
        showMessage(getString(R.string.signup_login_error_facebook_login));
      }

      @Override
      public void onSuccess(LoginResult result) {
        showProgressBar(true);

        AccessToken accessToken = result.getAccessToken();
        // A new Signup carrying only the Facebook user id replaces the stored one before the
        // profile step opens.
        Signup signup = new Signup();
        signup.fbProfileId = accessToken.getUserId();
        StorageUtils.setOnboardSignup(getApplicationContext(), signup);
        startActivity(new Intent(OnboardImageActivity.this, OnboardProfileActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
      }
    });
  }

  @OnClick(R.id.onboard_image_use_fb_profile)
  public void onFacebookLogin() {
    showProgressBar(true);
    // Only the public_profile read permission is requested; the outcome returns through
    // onActivityResult to the callback from onCreate.
    LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
  }

  @OnClick(R.id.onboard_image_next_btn)
  public void onNext() {
    // Moves on without checking whether signup.image has been set.
    startActivity(new Intent(OnboardImageActivity.this, OnboardBirthdayActivity.class));
    overridePendingTransition(R.anim.right_in, R.anim.left_out);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      case PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Retry now that permission is granted; this time the picker opens.
          onChangeProfileImage();
        }
      }
    }
  }

  /**
   * Shows either the spinner or the content layout, not both.
   */
  public void showProgressBar(boolean visibility) {
    progressBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
    layout.setVisibility(visibility ? View.GONE : View.VISIBLE);
  }
}
