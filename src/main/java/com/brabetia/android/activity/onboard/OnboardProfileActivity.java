/*
 * Runs the onboarding step where a new user sets a profile picture, name, birthday and gender,
 * then creates the account. onCreate loads the stored Signup. When it carries a Facebook profile
 * id, handleFacebookProfile first fills it from the Graph API; otherwise handleProfile renders it
 * straight away. The gender buttons, the date picker and the image picker all write into that same
 * Signup, and onNext reads it to build a multipart request for handleSignup. onDestroy nulls the
 * Signup, and the asynchronous callbacks check for that before touching it.
 */
package com.brabetia.android.activity.onboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.brabetia.android.R;
import com.brabetia.android.dialog.DatePickerDialog;
import com.brabetia.android.domain.Signup;
import com.brabetia.android.domain.User;
import com.brabetia.android.listener.OnChangeProfileImageListener;
import com.brabetia.android.listener.OnDateChangedListener;
import com.brabetia.android.ui.CircleTransformation;
import com.brabetia.android.util.FormatUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.SystemUtils;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnboardProfileActivity extends OnboardBaseActivity implements OnChangeProfileImageListener, OnDateChangedListener {
    private static final String TAG = "OnboardProfileActivity";
    /**
     * The two request codes share the value 1 without clashing, because onActivityResult and
     * onRequestPermissionsResult each compare only their own code.
     */
    private static final int REQUEST_IMAGE_SELECT = 1;
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    @BindView(R.id.onboard_profile_image)
    protected ImageView profileImage;
    @BindView(R.id.onboard_profile_gender_her_btn)
    protected Button genderHerBtn;
    @BindView(R.id.onboard_profile_gender_him_btn)
    protected Button genderHimBtn;
    @BindView(R.id.onboard_profile_next_btn)
    protected Button nextBtn;
    /**
     * Compared against each gender button's tag in onGenderSelect to tell the two buttons apart.
     */
    @BindString(R.string.onboard_gender_him)
    protected String genderHim;
    @BindView(R.id.onboard_profile_birthday)
    protected EditText birthday;
    @BindView(R.id.onboard_profile_name)
    protected EditText name;
    @BindView(R.id.onboard_profile_sub_layout)
    protected LinearLayout layout;
    @BindView(R.id.onboard_profile_pb)
    protected ProgressBar progressBar;

    /**
     * Holds the birthday shown in the form. handleProfile must create it before onBirthdayChange
     * or setDate use it.
     */
    private Calendar calendar;
    /**
     * Shared form state, loaded in onCreate and set to null in onDestroy, which tells pending
     * callbacks the screen is gone.
     */
    private Signup signup;
    /**
     * Last gender picked, either "male" or "female", copied into signup.gender.
     */
    private String genderSelect;

    @Override
    protected int getResourceView() {
        return R.layout.activity_onboard_profile;
    }

    /**
     * Hides the form, takes a 130x130 picture URI from the current Facebook profile, then asks the
     * Graph API for name, birthday and gender. The callback fills signup and renders it with
     * handleProfile.
     */
    public void handleFacebookProfile() {
        showProgressBar(true);
        Profile profile = Profile.getCurrentProfile();
        if(profile != null) {
            // This is a remote URI, not a file path; onNext downloads it because fbProfileId is
            // set.
            signup.image = profile.getProfilePictureUri(130, 130).toString();
        }
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // The screen was closed while the request ran.
                if (signup == null) {
                    return;
                }
                // A failed request has no object; the fields then stay empty for the user to fill.
                if (object == null) {
                    object = new JSONObject();
                }
                Log.d(TAG, object.toString());
                signup.name = object.optString("name");
                // optString returns "" for a missing field, so the lowercase call always has a
                // string.
                signup.gender = object.optString("gender").toLowerCase();

                final String bday = object.optString("birthday");
                // A full birthday such as "07/04/1990" is parsed and reformatted by FormatUtils. A
                // five-character "07/04" becomes birthDate "0704" with the current year as
                // birthYear; any other length leaves both fields unchanged.
                if(!TextUtils.isEmpty(bday) && (bday.length() == 10)) {
                    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                    try {
                        final Date birthDate = simpleDateFormat.parse(bday);
                        signup.birthDate = FormatUtils.formatBirthDate(OnboardProfileActivity.this, birthDate);
                        signup.birthYear = FormatUtils.formatBirthYear(OnboardProfileActivity.this, birthDate);
                    } catch (ParseException e) {
                        Log.e(TAG, "Parsing date failed.", e);
                    }
                } else if(!TextUtils.isEmpty(bday) && (bday.length() == 5)) {
                    GregorianCalendar calendar = new GregorianCalendar();
                    signup.birthDate = bday.replace("/", "");
                    signup.birthYear = String.valueOf(calendar.get(Calendar.YEAR));
                }
                // The form is shown again before rendering, whether or not any field was filled.
                showProgressBar(false);
                handleProfile();
            }
        });

        Bundle bundle = new Bundle();
        // The Graph "me" request returns only these fields.
        bundle.putString("fields", "name, birthday, gender");
        request.setParameters(bundle);
        request.executeAsync();
    }

    /**
     * Fills the form from signup: the picture cropped to a circle, or else an initials avatar
     * built from the name; then the name, the birthday and the gender.
     */
    public void handleProfile() {
        if(!TextUtils.isEmpty(signup.image)) {
            Picasso.with(this).load(new File(signup.image)).transform(new CircleTransformation()).into(profileImage);
        } else {
            profileImage.setImageDrawable(getUserInitialImage(signup.name, R.color.defaultAvatarColor));
        }

        name.setText(signup.name);

        // birthDate is read as "MMdd". For example "0704" with birthYear "1990" gives month 6,
        // because Calendar months start at 0, and day 4, which is July 4, 1990. Without both
        // values the calendar falls back to today.
        if (!TextUtils.isEmpty(signup.birthDate) && !TextUtils.isEmpty(signup.birthYear)) {
            final int month = Integer.valueOf(signup.birthDate.substring(0, 2)) - 1;
            final int day = Integer.valueOf(signup.birthDate.substring(2, signup.birthDate.length()));
            final int year = Integer.valueOf(signup.birthYear);

            calendar = new GregorianCalendar(year, month, day);
        } else {
            calendar = new GregorianCalendar();
        }

        // Shows, for example, "July 04, 1990".
        final SimpleDateFormat dateTextFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
        birthday.setText(dateTextFormat.format(calendar.getTime()));

        // Only a case-insensitive match with R.string.male selects the him button. Any other
        // value, including none, passes the her button. onGenderSelect then writes the chosen
        // gender back into signup.gender.
        if(signup.gender != null && !signup.gender.isEmpty() && signup.gender.equalsIgnoreCase(getString(R.string.male))) {
            onGenderSelect(genderHimBtn);
        } else {
            onGenderSelect(genderHerBtn);
        }
    }

    /**
     * Posts the form parts and the optional picture part. On success it saves the returned user,
     * removes the stored onboarding data and opens the brands screen, leaving the progress bar
     * showing. On failure or a non-success status it shows an error and restores the form.
     */
    public void handleSignup(final Map<String, RequestBody> partMap, MultipartBody.Part part) {
        ServiceUtils.signup(this, partMap, part, new Callback<User>() {
            @Override
            public void onFailure(Call<User> call, Throwable t) {
                showErrorMessage(getString(R.string.error_network));
                Log.e(TAG, "handleSignup failure", t);
                showProgressBar(false);
            }

            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if(response.isSuccessful()) {
                    final Context context = getApplicationContext();

                    final User user = response.body();
                    StorageUtils.setUser(context, user);
                    trackSignup(user);
                    /* remove onboard signup data from local storage */
                    StorageUtils.removeOnboardSignup(context);
                    /* open brands onboard */
                    startActivity(new Intent(OnboardProfileActivity.this, OnboardBrandsActivity.class));
                    OnboardProfileActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } else {
                    showProgressBar(false);
                    showErrorMessage("Unable to create your account.");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the image picker's result: the chosen content is copied into a temporary JPEG,
        // resized with a limit of 150, and its path is kept in signup.image.
        if (requestCode == REQUEST_IMAGE_SELECT && resultCode == RESULT_OK) {
            final Uri uri = data.getData();
            if(uri != null) {
                InputStream is = null;
                FileOutputStream os = null;
                try {
                    is = getContentResolver().openInputStream(uri);
                    final File copyFile = SystemUtils.createTempFile(this, "profileimg", ".jpg");

                    // If the temporary file or the stream could not be made, nothing is shown or
                    // stored.
                    if(copyFile != null && is != null) {
                        os = new FileOutputStream(copyFile);
                        IOUtils.copy(is, os);
                        signup.image = SystemUtils.resizeImage(this, Uri.fromFile(copyFile), 150);
                        Picasso.with(this).load(new File(signup.image)).transform(new CircleTransformation()).into(profileImage);
                        profileImage.setVisibility(View.VISIBLE);
                        /* store the user signup */
                        StorageUtils.setOnboardSignup(getApplicationContext(), signup);
                    }
                } catch(IOException e) {
                    showErrorMessage(getString(R.string.account_error_profile_image));
                } finally {
                    // Both streams are closed on every path, including after an IOException.
                    IOUtils.closeQuietly(is);
                    IOUtils.closeQuietly(os);
                }
            } else {
                showErrorMessage(getString(R.string.account_error_profile_image));
            }
        }
    }

    @OnClick(R.id.onboard_profile_birthday)
    public void onBirthdayChange() {
        // Opens the picker at the shown date; the chosen date comes back through setDate.
        DatePickerDialog.newInstance(calendar.getTime(), 0).show(getSupportFragmentManager(), DatePickerDialog.TAG);
    }

    /**
     * Asks for confirmation first; only OK goes on to onChangeProfileImage.
     */
    @OnClick(R.id.onboard_profile_change)
    public void onChange() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BrabetiaTheme_Onboard_Dialog_Alert);
        builder.setCancelable(true);
        builder.setTitle("Profile Image");
        builder.setMessage("Would you like upload a profile image?");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OnboardProfileActivity.this.onChangeProfileImage();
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

    @Override
    public void onChangeProfileImage() {
        // Without storage permission it asks for it, showing a rationale first when the system
        // says to. A grant in onRequestPermissionsResult calls this method again, which then opens
        // the chooser.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showMessage("We would like permission to access external storage to upload your profile photo.");
            }
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            final Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The chooser accepts any image type; the result comes back to onActivityResult with
            // REQUEST_IMAGE_SELECT.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.profile_select_img)), REQUEST_IMAGE_SELECT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored Facebook profile id decides whether the form is filled from Facebook first.
        signup = StorageUtils.getOnboardSignup(getApplicationContext());

        if(signup != null && !TextUtils.isEmpty(signup.fbProfileId)) {
            handleFacebookProfile();
        } else {
            handleProfile();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        calendar = null;
        genderSelect = null;
        profileImage = null;
        // The Graph and Volley callbacks return early once this is null.
        signup = null;
    }

    @OnClick({R.id.onboard_profile_gender_her_btn, R.id.onboard_profile_gender_him_btn})
    public void onGenderSelect(Button view) {
        // The button is chosen by its tag, not by which button it is: a tag matching genderHim,
        // ignoring case, means male. A missing or other tag means female. One button is
        // highlighted and the other reset.
        if(view.getTag() != null && genderHim.equalsIgnoreCase(view.getTag().toString())) {
            genderSelect = "male";
            genderHimBtn.setBackgroundResource(R.drawable.onboard_button_selected);
            genderHerBtn.setBackgroundResource(R.drawable.onboard_button);
        } else {
            genderSelect = "female";
            genderHerBtn.setBackgroundResource(R.drawable.onboard_button_selected);
            genderHimBtn.setBackgroundResource(R.drawable.onboard_button);
        }

        signup.gender = genderSelect;
    }

    @OnClick(R.id.onboard_profile_next_btn)
    public void onNext() {
        // Hides the form while the request is built and sent.
        showProgressBar(true);
        final Map<String, RequestBody> partMap = new HashMap<>();
        // The name is taken as the field shows it, typed or edited by the user, and is always
        // sent. The other text fields are sent only when non-empty.
        partMap.put("name", RequestBody.create(MediaType.parse("text/plain"), name.getText().toString()));
        if (!TextUtils.isEmpty(signup.birthDate)) {
            partMap.put("birthDate", RequestBody.create(MediaType.parse("text/plain"), signup.birthDate));
        }

        if (!TextUtils.isEmpty(signup.birthYear)) {
            partMap.put("birthYear", RequestBody.create(MediaType.parse("text/plain"), signup.birthYear));
        }

        if(!TextUtils.isEmpty(signup.gender)) {
            partMap.put("gender", RequestBody.create(MediaType.parse("text/plain"), signup.gender));
        }

        // The picture is sent in one of three ways: a Facebook picture is downloaded first, a
        // local file from the picker is sent as it is, or no picture part is sent.
        if(!TextUtils.isEmpty(signup.fbProfileId) && !TextUtils.isEmpty(signup.image)) {
            /* grab the profile image file */
            final RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.start();
            // Volley treats a maximum width and height of 0 as no size limit, so the picture is
            // decoded at full size. Signup runs only after the download succeeds.
            final ImageRequest imageRequest = new ImageRequest(signup.image, new com.android.volley.Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    // The screen was closed while the picture loaded.
                    if (signup == null) {
                        return;
                    }
                    final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The bitmap is re-encoded as JPEG at quality 100 and named "profile-" plus
                    // the Facebook id, for example "profile-123.jpeg".
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    final RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), bos.toByteArray());
                    final MultipartBody.Part part = MultipartBody.Part.createFormData("image", "profile-" + signup.fbProfileId + ".jpeg", requestBody);
                    handleSignup(partMap, part);
                }
            }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, null, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed download stops the signup and brings the form back.
                    showErrorMessage(getString(R.string.error_network));
                    Log.e(TAG, "Profile image request failed", error);
                    showProgressBar(false);
                }
            });

            requestQueue.add(imageRequest);
        } else if(!TextUtils.isEmpty(signup.image)) {
            // This path comes from the image picker, and its own file name is used for the part.
            final File file = FileUtils.getFile(signup.image);
            final RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            final MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
            handleSignup(partMap, part);
        } else {
            handleSignup(partMap, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], final int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // Only the first result is checked; a denial does nothing further.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onChangeProfileImage();
                }
                break;
            }
        }
    }

    @Override
    public void setDate(Date date, int type) {
        // Keeps signup, the calendar and the shown text in step; the type argument is not used.
        signup.birthDate = FormatUtils.formatBirthDate(this, date);
        signup.birthYear = FormatUtils.formatBirthYear(this, date);

        calendar.setTime(date);

        final SimpleDateFormat dateTextFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
        birthday.setText(dateTextFormat.format(calendar.getTime()));
    }

    /**
     * Swaps the progress bar with the form and the next button, so a submit cannot start again
     * while one is running.
     */
    public void showProgressBar(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
        }
    }
}
