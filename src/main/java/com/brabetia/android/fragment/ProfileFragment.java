/*
 * Shows the locally stored user on a profile screen and sends each edit to the server through
 * ServiceUtils, keeping the stored copy in step through StorageUtils. onCreateView loads the user
 * and attaches text watchers that reveal the Save menu item. saveProfile, the date and gender
 * handlers and the clear buttons build maps of text/plain request parts and share one callback
 * that swaps in the server's copy. A new profile image goes through a picker that opens only once
 * storage permission is granted, is copied and resized into temporary files, and is uploaded as a
 * multipart part. The user field and saveMenuItem exist only between view creation and
 * onDestroyView, and each asynchronous answer checks that the bound views still exist before
 * touching the screen.
 */
package com.brabetia.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.FacebookSdk;
import com.brabetia.android.R;
import com.brabetia.android.activity.ChangePasswordActivity;
import com.brabetia.android.dialog.ChangeProfileImageDialog;
import com.brabetia.android.dialog.CreateAccountDialog;
import com.brabetia.android.dialog.DatePickerDialog;
import com.brabetia.android.domain.User;
import com.brabetia.android.ui.CircleTransformation;
import com.brabetia.android.ui.SimpleTextWatcher;
import com.brabetia.android.util.FormatUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.SystemUtils;
import com.brabetia.android.util.UserUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.io.IOUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ProfileFragment extends BaseFragment {

  /**
   * Tags passed to DatePickerDialog; setDate uses the same values to choose between the birthday
   * and anniversary fields. Both must stay positive, because setDate ignores types of zero or
   * below.
   */
  private static final int DATE_TYPE_BIRTHDAY = 1;
  private static final int DATE_TYPE_ANNIVERSARY = 2;
  /**
   * Shared by every field update in this fragment. A success hides Save and replaces the in-memory
   * user with the server copy. Any 400 is shown on the user code field, whichever field was sent.
   * An answer that comes after the views are gone only stores the server copy.
   */
  private final Callback<User> callback = new Callback<User>() {
    @Override
    public void onFailure(Call<User> call, Throwable t) {
      // ButterKnife's unbind in onDestroyView sets the bound view fields to null, so a null
      // profileUserCode means the screen is gone and no message is shown.
      if (profileUserCode == null) return;
      showMessage(getString(R.string.error_network));
    }

    @Override
    public void onResponse(Call<User> call, Response<User> response) {
      // A successful status with an empty body falls to the else branch and is handled like an
      // error.
      if (response.isSuccessful() && response.body() != null) {
        user = response.body();
        StorageUtils.updateUser(appContext, user);
        if (profileUserCode == null) return;
        saveMenuItem.setEnabled(false);
        saveMenuItem.setVisible(false);
        showMessage(getString(R.string.profile_update_success));
      } else {
        if (profileUserCode == null) return;
        if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
          profileUserCode.setError(getString(R.string.profile_user_code_error));
        } else {
          showMessage(getString(R.string.profile_update_error));
        }
      }
    }
  };
  /**
   * Request code for the storage permission prompt; onRequestPermissionsResult matches on it to
   * retry the image picker once access is granted.
   */
  public static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
  /**
   * Request code for the image chooser started in onChangeProfileImage and checked in
   * onActivityResult.
   */
  public static final int REQUEST_IMAGE_SELECT = 1;
  @BindView(R.id.profile_image)
  protected ImageView profileImage;
  @BindView(R.id.profile_name)
  protected EditText profileName;
  @BindView(R.id.profile_user_code)
  protected EditText profileUserCode;
  @BindView(R.id.profile_special_date_birthday)
  protected TextView birthdate;
  @BindView(R.id.profile_special_date_anniversary)
  protected TextView anniversary;
  @BindView(R.id.profile_radio_btn_male)
  protected RadioButton male;
  @BindView(R.id.profile_radio_btn_female)
  protected RadioButton female;
  @BindView(R.id.profile_logout_btn)
  protected TextView logoutBtn;
  @BindView(R.id.profile_create_account_btn)
  protected TextView createAccountBtn;
  @BindView(R.id.profile_pinterest_switch_layout)
  protected LinearLayout pinterestLayout;
  @BindView(R.id.profile_pinterest_switch)
  protected Switch pinterestSwitch;
  @BindView(R.id.profile_url)
  protected TextView profileUrl;
  @BindView(R.id.profile_change_password_btn)
  protected TextView changePasswordBtn;
  /**
   * Set in onCreateOptionsMenu and cleared in onDestroyView, so it is null before the menu exists
   * and after the view is destroyed; the user code watcher checks for null before using it.
   */
  private MenuItem saveMenuItem;
  /**
   * Loaded from storage in onCreateView and setUserImages, replaced by the server copy after each
   * successful update, and set to null in onDestroyView. Handlers change it in place before
   * storing and sending it.
   */
  private User user;
  private Unbinder unbinder;

  /**
   * Appends the user code to a fixed base address. For example, "ab-1" gives the base followed by
   * "/ab-1", and a null code gives the base with only a trailing slash. The code is inserted as
   * typed, without escaping.
   */
  private String buildVanityUrl(String userCode) {
    if (userCode != null) {
      return String.format("%1$s/%2$s", "https://profile-links.example", userCode);
    } else {
      return String.format("%1$s/", "https://profile-links.example");
    }
  }

  public static ProfileFragment newInstance() {
    return new ProfileFragment();
  }

  @Override
  public void onActivityResult(int reqCode, int resCode, Intent data) {
    super.onActivityResult(reqCode, resCode, data);
    // Only a completed pick from the chooser started with REQUEST_IMAGE_SELECT is handled;
    // cancelled picks and other results are ignored.
    if (reqCode == REQUEST_IMAGE_SELECT && resCode == Activity.RESULT_OK) {
      Uri uri = data.getData();
      if (uri != null) {
        try {
          // Copy content from media store to temporary empty file
          InputStream inputStream = context.getContentResolver().openInputStream(uri);
          // The picked content is copied into a temporary file because resizeImage is given a file
          // Uri built from that file rather than the content Uri.
          final File profileImg = SystemUtils.createTempFile(context, "image", ".png");
          // If either the temporary file or the input stream could not be made, the pick is
          // dropped with no message.
          if (profileImg != null && inputStream != null) {
            FileOutputStream outputStream = new FileOutputStream(profileImg);
            // Closing both streams in finally releases them even when the copy throws; the
            // IOException then reaches the catch below, which shows the image error.
            try {
              IOUtils.copy(inputStream, outputStream);
            } finally {
              outputStream.close();
              inputStream.close();
            }
            // Scale the with and height of the image to the appropriate size
            String file = SystemUtils.resizeImage(context, Uri.fromFile(profileImg), 150);
            // An empty path from resizeImage means there is no resized file, so nothing is
            // uploaded.
            if (!TextUtils.isEmpty(file)) {
              showMessage(getString(R.string.account_change_profile_image));
              final File imageFile = new File(file);
              // Update profile image
              RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
              MultipartBody.Part body = MultipartBody.Part.createFormData("image", "image.png", requestFile);
              ServiceUtils.updateProfileImage(context, body, new Callback<User>() {
                @Override
                public void onFailure(Call<User> call, Throwable t) {
                  // A network failure shows a message only while the views still exist.
                  if (profileImage == null) return;
                  showMessage(getString(R.string.error_network));
                }

                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                  if (response.isSuccessful() && response.body() != null) {
                    user = response.body();
                    // The server copy must be stored before setUserImages runs, because
                    // setUserImages reloads the user from storage rather than using the field set
                    // above. After the views are gone it is only stored.
                    StorageUtils.setUser(FacebookSdk.getApplicationContext(), user);
                    if (profileImage != null) setUserImages();
                    // The copied temporary file and the resized file are both deleted once the
                    // server has answered, on success and on error alike.
                    profileImg.delete();
                    imageFile.delete();
                  } else {
                    if (profileImage != null) showMessage(getString(R.string.account_error_profile_image));
                    profileImg.delete();
                    imageFile.delete();
                  }
                }
              });
            }
          }
        } catch (IOException e) {
          // A failure while opening, creating, copying or resizing ends here with the same image
          // error message.
          showMessage(getString(R.string.account_error_profile_image));
        }
      }
    }
  }

  @OnClick(R.id.profile_anniversary_change)
  public void onChangeAnniversaryDate() {
    // The dialog opens on the anniversary as read by UserUtils and is tagged with
    // DATE_TYPE_ANNIVERSARY, the type setDate uses to pick the anniversary fields.
    Date date = UserUtils.getUserAnniversaryDate(user);
    DatePickerDialog.newInstance(date, DATE_TYPE_ANNIVERSARY).show(getFragmentManager(), DatePickerDialog.TAG);
  }

  @OnClick(R.id.profile_birthdate_change)
  public void onChangeBirthDate() {
    Date date = UserUtils.getUserBirthDate(user);
    DatePickerDialog.newInstance(date, DATE_TYPE_BIRTHDAY).show(getFragmentManager(), DatePickerDialog.TAG);
  }

  @OnClick(R.id.profile_change_password_btn)
  public void onChangePassword() {
    startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
  }

  @OnClick(R.id.profile_change_image_btn)
  public void onChangeProfileImage() {
    // While storage access is missing, the picker is not opened and the permission is requested
    // instead. When the system asks for a rationale, a message with an OK action comes first and
    // makes the request.
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        showMessageAction(getString(R.string.permission_storage), getString(R.string.ok), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
          }
        });
      } else {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
      }
    } else {
      Intent intent = new Intent();
      intent.setType("image/*");
      intent.setAction(Intent.ACTION_GET_CONTENT);
      startActivityForResult(Intent.createChooser(intent, getString(R.string.profile_select_img)), REQUEST_IMAGE_SELECT);
    }
  }

  @OnClick(R.id.profile_anniversary_clear)
  public void onClearAnniversaryDate() {
    anniversary.setText(getString(R.string.profile_tap_to_add_label));
    // Clearing stores empty strings, not null, and sends the same empty values so the server
    // clears its copy too. The local store is written right after the request is queued, without
    // waiting for the answer.
    user.anniversaryDate = "";
    user.anniversaryYear = "";
    HashMap<String, RequestBody> updateMap = new HashMap<>();
    updateMap.put("anniversaryDate", RequestBody.create(MediaType.parse("text/plain"), user.anniversaryDate));
    updateMap.put("anniversaryYear", RequestBody.create(MediaType.parse("text/plain"), user.anniversaryYear));
    ServiceUtils.update(context, updateMap, callback);
    StorageUtils.setUser(appContext, user);
  }

  @OnClick(R.id.profile_birthdate_clear)
  public void onClearBirthDate() {
    // Same steps as clearing the anniversary, applied to birthDate and birthYear.
    birthdate.setText(getString(R.string.profile_tap_to_add_label));
    user.birthDate = "";
    user.birthYear = "";
    HashMap<String, RequestBody> updateMap = new HashMap<>();
    updateMap.put("birthDate", RequestBody.create(MediaType.parse("text/plain"), user.birthDate));
    updateMap.put("birthYear", RequestBody.create(MediaType.parse("text/plain"), user.birthYear));
    ServiceUtils.update(context, updateMap, callback);
    StorageUtils.setUser(appContext, user);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Register our options to the global options
    setHasOptionsMenu(true);
  }

  @OnClick(R.id.profile_create_account_btn)
  protected void onCreateAccount() {
    CreateAccountDialog.newInstance().show(getFragmentManager(), "CreateAccountDialog");
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_profile, menu);
    // The Save item is looked up here so the text watchers and the shared callback can show, hide,
    // enable and disable it.
    saveMenuItem = menu.findItem(R.id.action_save);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the view to return it
    View view = inflater.inflate(R.layout.fragment_profile, container, false);
    // Binding must happen before any bound field is read below; the returned Unbinder is kept for
    // onDestroyView.
    unbinder = ButterKnife.bind(this, view);
    // Get the stored user to fill in the profile fields
    user = StorageUtils.getUser(activity.getApplicationContext());
    if (user != null) {
      // Set profile image
      setUserImages();
      // Set name
      profileName.setText(user.name);
      profileName.addTextChangedListener(new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
          super.afterTextChanged(s);
          // The comparison ignores case, so changing only the letter case, from "ann" to "Ann",
          // does not reveal Save. This watcher only ever shows Save and never hides it.
          if (!s.toString().equalsIgnoreCase(user.name)) {
            saveMenuItem.setEnabled(true);
            saveMenuItem.setVisible(true);
          }
        }
      });
      // Set birthdate and anniversary date
      if (!TextUtils.isEmpty(user.birthDate) && !TextUtils.isEmpty(user.birthYear)) {
        birthdate.setText(FormatUtils.formatDate(activity, user.birthDate, user.birthYear));
      }
      if (!TextUtils.isEmpty(user.anniversaryDate) && !TextUtils.isEmpty(user.anniversaryYear)) {
        anniversary.setText(FormatUtils.formatDate(activity, user.anniversaryDate, user.anniversaryYear));
      }
      profileImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ChangeProfileImageDialog.newInstance().show(getFragmentManager(), ChangeProfileImageDialog.TAG);
        }
      });
      // Set gender
      if (TextUtils.isEmpty(user.gender)) {
        male.setChecked(false);
        female.setChecked(false);
      } else {
        if (user.gender.equalsIgnoreCase("male")) {
          male.setChecked(true);
          female.setChecked(false);
        } else {
          male.setChecked(false);
          female.setChecked(true);
        }
      }
      // set user code
      profileUserCode.setText(user.code);
      profileUserCode.addTextChangedListener(new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          super.onTextChanged(s, start, before, count);
          // The check runs on each text change. When the field becomes empty, none of the steps
          // below run, so the error, the address preview and the Save state keep their last
          // values.
          if (s != null && !TextUtils.isEmpty(s) && profileUserCode != null && profileUrl != null) {
            boolean isValid = true;
            String code = s.toString();
            // code should allow alphanumeric and "-"
            if (code.length() > 0 && !code.matches("[a-zA-Z0-9-]+")) {
              profileUserCode.setError(getString(R.string.profile_user_id_invalid_err));
              isValid = false;
            } else {
              profileUserCode.setError(null);
            }
            // The address preview follows the typed text even when the code is invalid.
            profileUrl.setText(buildVanityUrl(code));
            // Enable Save menu item when current text is not equal to what's in the database.
            if (saveMenuItem != null) {
              // Save is shown only for a valid code that differs from the stored one, ignoring
              // case; typing the stored value back hides it.
              if (!s.toString().equalsIgnoreCase(user.code) && isValid) {
                saveMenuItem.setEnabled(true);
                saveMenuItem.setVisible(true);
              } else {
                saveMenuItem.setEnabled(false);
                saveMenuItem.setVisible(false);
              }
            }
          }
        }
      });
      profileUrl.setText(buildVanityUrl(user.code));
      // An empty user id shows only the create-account button; otherwise the change-password and
      // logout buttons are shown instead.
      if (TextUtils.isEmpty(user.id)) {
        changePasswordBtn.setVisibility(View.GONE);
        logoutBtn.setVisibility(View.GONE);
        createAccountBtn.setVisibility(View.VISIBLE);
      } else {
        createAccountBtn.setVisibility(View.GONE);
        changePasswordBtn.setVisibility(View.VISIBLE);
        logoutBtn.setVisibility(View.VISIBLE);
      }
    }
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unbinding nulls the bound views, which the asynchronous callbacks test before touching the
    // screen; user and saveMenuItem are cleared here as well.
    unbinder.unbind();
    saveMenuItem = null;
    user = null;
  }

  @OnClick({ R.id.profile_radio_btn_male,
             R.id.profile_radio_btn_female })
  public void onGenderSelected(View view) {
    // Is the button now checked?
    boolean checked = ((RadioButton) view).isChecked();
    // Check which radio button was clicked
    switch(view.getId()) {
      case R.id.profile_radio_btn_male:
        if (checked) {
          user.gender = "male";
        }
        break;
      case R.id.profile_radio_btn_female:
        if (checked) {
          user.gender = "female";
        }
        break;
      default:
        break;
    }
    // Update user in storage
    StorageUtils.setUser(appContext, user);
    // Update user in database
    HashMap<String, RequestBody> updateMap = new HashMap<>();
    updateMap.put("gender", RequestBody.create(MediaType.parse("text/plain"), user.gender));
    ServiceUtils.update(context, updateMap, callback);
  }

  @OnClick(R.id.profile_logout_btn)
  protected void onLogout() {
    baseActivity.onLogout();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // For capturing result of permission requests.
    switch (requestCode) {
      case PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE:
        // Only a grant of the first requested permission calls onChangeProfileImage again, which
        // now passes the permission check and starts the picker. A denial or an empty result array
        // does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          onChangeProfileImage();
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Only show this button if the package is installed
    if (StorageUtils.isPinterestInstalled(activity.getApplicationContext())) {
      pinterestLayout.setVisibility(View.VISIBLE);
      // Get Pinterest state from the shared preferences
      pinterestSwitch.setChecked(StorageUtils.isPinterestEnabled(activity.getApplicationContext()));
    } else {
      pinterestLayout.setVisibility(View.GONE);
    }
  }

  public void saveProfile() {
    // This message appears before it is known whether anything will be sent.
    showMessage("Saving your profile");
    SystemUtils.dismissKeyboard(activity, profileImage);
    HashMap<String, RequestBody> updateMap = new HashMap<>();
    // only update name if it's updated
    String name = profileName.getText().toString();
    // A name needs at least three characters and must differ from the stored one, ignoring case:
    // "Al" is skipped, while "Ann" replacing "Bob" is sent.
    if (name.length() > 2 && !name.equalsIgnoreCase(user.name)) {
      user.name = name;
      updateMap.put("name", RequestBody.create(MediaType.parse("text/plain"), user.name));
    }
    // only update code if it's updated
    String code = profileUserCode.getText().toString();
    // user.code is set before the server answers; a 400 reply is reported on the code field by the
    // shared callback.
    if (!code.isEmpty() && !code.equalsIgnoreCase(user.code)) {
      user.code = code;
      updateMap.put("code", RequestBody.create(MediaType.parse("text/plain"), code));
    }
    // Update user in database
    if (!updateMap.isEmpty()) {
      ServiceUtils.update(context, updateMap, callback);
    } else {
      // Restore the stored values when nothing is to be updated
      profileName.setText(user.name);
      profileUserCode.setText(user.code);
    }
  }

  /**
   * Sets a special date, shows it and sends it to the server.
   * @param date date to be set
   * @param dateType date type
   */
  public void setDate(Date date, int dateType) {
    // Locale.US keeps the formatted digits ASCII whatever the device language; the formats use the
    // device's default time zone.
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.US);
    SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.US);
    SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.US);
    // Types of zero or below do nothing at all. An unknown positive type still stores the
    // unchanged user but sends no request.
    if (dateType > 0) {
      HashMap<String, RequestBody> updateMap = new HashMap<>();
      switch (dateType) {
        case DATE_TYPE_BIRTHDAY:
          user.birthYear = yearFormat.format(date);
          // Month and day are joined with no separator: 7 March 1990 gives birthDate "0307" and
          // birthYear "1990".
          user.birthDate = monthFormat.format(date) + dayFormat.format(date);
          birthdate.setText(FormatUtils.formatDate(context, user.birthDate, user.birthYear));
          // Update birth dates in database
          updateMap.put("birthDate", RequestBody.create(MediaType.parse("text/plain"), user.birthDate));
          updateMap.put("birthYear", RequestBody.create(MediaType.parse("text/plain"), user.birthYear));
          break;
        case DATE_TYPE_ANNIVERSARY:
          user.anniversaryDate = monthFormat.format(date) + dayFormat.format(date);
          user.anniversaryYear = yearFormat.format(date);
          anniversary.setText(FormatUtils.formatDate(context, user.anniversaryDate, user.anniversaryYear));
          // Update anniversary dates in database
          updateMap.put("anniversaryDate", RequestBody.create(MediaType.parse("text/plain"), user.anniversaryDate));
          updateMap.put("anniversaryYear", RequestBody.create(MediaType.parse("text/plain"), user.anniversaryYear));
          break;
        default:
          break;
      }
      // Update user in storage
      StorageUtils.setUser(appContext, user);
      if (!updateMap.isEmpty()) {
        ServiceUtils.update(context, updateMap, callback);
      }
    }
  }

  /**
   * Loads the stored user's profile image into a circle, using an image generated
   * from the user's name as placeholder.
   */
  public void setUserImages() {
    // The user is reloaded from storage, replacing the field, so callers must store any new copy
    // first, as the image upload handler does.
    user = StorageUtils.getUser(appContext);
    if (user != null) {
      // Setup user image
      Drawable initialImage = getUserInitialImage(user.name, R.color.defaultAvatarColor);
      // With no image address, nothing is loaded and the view keeps what it showed. The image
      // built from the name is used only as Picasso's placeholder while the address loads.
      if (!TextUtils.isEmpty(user.profileImg)) {
        // Load user profile image
        Picasso.with(activity)
              .load(user.profileImg)
              .placeholder(initialImage)
              .transform(new CircleTransformation())
              .into(profileImage);
      }
    }
  }

}
