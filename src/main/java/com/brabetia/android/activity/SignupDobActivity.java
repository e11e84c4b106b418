/*
 * Second signup step: it receives the Signup built by SignupActivity, lets the user pick a birth
 * date and records that date on it. onCreate reads the Signup from the intent extras, or finishes
 * when there are none, and the instance-state methods carry it across recreation. Clicking the
 * date view opens DatePickerDialog, seeded with any date already stored, while setDate takes a
 * chosen Date, fills birthDate and birthYear and shows it. Both the next and no-thanks views run
 * onNext, which uses showProgress to swap the form for the spinner.
 */
package com.brabetia.android.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brabetia.android.R;
import com.brabetia.android.dialog.DatePickerDialog;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.Signup;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.listener.OnDateChangedListener;
import com.brabetia.android.util.FormatUtils;
import com.brabetia.android.util.NavUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignupDobActivity extends BaseActivity implements OnDateChangedListener {

    /**
     * Extra key that SignupActivity uses to pass the Signup in.
     */
    public static final String BUNDLE_SIGNUP = "bundle_signup";
    /**
     * Key under which the Signup is kept in saved instance state, separate from the intent extra.
     */
    public static final String STATE_SIGNUP = "state_signup";

    @BindView(R.id.signup_dob) TextView signupDob;
    @BindView(R.id.signup_dob_next) TextView signupNext;
    @BindView(R.id.signup_dob_progressbar) ProgressBar progressBar;
    @BindView(R.id.signup_dob_relativelayout) RelativeLayout relativeLayout;

    private Signup signup;

    private final Callback<User> signupCallback = new Callback<User>() {
        @Override
        public void onResponse(Call<User> call, Response<User> response) {

            if (response.isSuccessful()) {
                User user = response.body();
                if (user != null) {
                    StorageUtils.setUser(getApplicationContext(), user);
                    if (user.newAccount) {
                        trackSignup(user);
                    } else  {
                        trackLogin(user);
                        ServiceUtils.wantlists(SignupDobActivity.this, wantlistsCallback);
                    }
                }
            } else {
                showProgress(false);
                String errorMsg = getString(R.string.signup_error_msg);

                if (response.code() == 406) {
                    errorMsg = getString(R.string.signup_error_email_registered);
                }
                showErrorMessage(errorMsg);
            }
        }

        @Override
        public void onFailure(Call<User> call, Throwable t) {
            showProgress(false);
            showErrorMessage(getString(R.string.error_network));
        }
    };

    private final Callback<List<Wantlist>> wantlistsCallback = new Callback<List<Wantlist>>() {
        @Override
        public void onResponse(Call<List<Wantlist>> call, @NonNull Response<List<Wantlist>> response) {
            if (response.isSuccessful() && response.body() != null) {

                List<Wantlist> list = response.body();
                if (list != null && !list.isEmpty()) {
                    StorageUtils.setWantlists(getApplicationContext(), list);
                }

                ServiceUtils.getFriends(SignupDobActivity.this, new Callback<List<Friend>>(){

                    @Override
                    public void onResponse(Call<List<Friend>> call, @NonNull Response<List<Friend>> response) {

                        if (response.isSuccessful() && response.body() != null) {
                            List<Friend> list = response.body();
                            if (list != null && !list.isEmpty()) {
                                StorageUtils.setFriends(getApplicationContext(), list);
                            }
                            NavUtils.transitionHome(SignupDobActivity.this);
                            finish();
                        } else {
                            NavUtils.transitionHome(SignupDobActivity.this);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Friend>> call, Throwable t) {
                        NavUtils.transitionHome(SignupDobActivity.this);
                        finish();
                    }
                });
            } else {
                NavUtils.transitionHome(SignupDobActivity.this);
                finish();
            }
        }

        @Override
        public void onFailure(Call<List<Wantlist>> call, Throwable t) {
            NavUtils.transitionHome(SignupDobActivity.this);
            finish();
        }
    };

    /**
     * Passing true hides the form container, shows the spinner and stops clicks on the next view;
     * passing false reverses all three.
     */
    private void showProgress(boolean show) {

        if (show) {
            signupNext.setClickable(false);
            relativeLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            signupNext.setClickable(true);
            relativeLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getResourceView() {
        return R.layout.activity_signup_dob;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.birthday));
        // SRC_IN keeps the spinner drawable's shape but paints it in the accent colour.
        progressBar.getIndeterminateDrawable().setColorFilter(colorAccent, PorterDuff.Mode.SRC_IN);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            signup = bundle.getParcelable(BUNDLE_SIGNUP);
        } else {
            // finish() only schedules the close, so onCreate still returns normally with signup
            // left null.
            finish();
        }
    }

    /**
     * The next view and the no-thanks view both route here.
     */
    @OnClick({R.id.signup_dob_next, R.id.signup_dob_no_thanks})
    public void onNext() {
        showProgress(true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // This runs after onCreate, so the saved Signup replaces the one read from the extras and
        // keeps a date picked before recreation.
        signup = savedInstanceState.getParcelable(STATE_SIGNUP);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The same Parcelable Signup object is written here and restored in
        // onRestoreInstanceState.
        outState.putParcelable(STATE_SIGNUP, signup);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void setDate(Date date, int handle) {
        // Both fields are derived by FormatUtils from the chosen date, and showDatePicker later
        // joins them back, year first, to reseed the dialog. The handle argument is not used.
        signup.birthDate = FormatUtils.formatBirthDate(this, date);
        signup.birthYear = FormatUtils.formatBirthYear(this, date);

        // Locale.US fixes how the birthday template itself is formatted; the date text comes from
        // FormatUtils.formatDate.
        signupDob.setText(String.format(Locale.US, getString(R.string.signup_dob), FormatUtils.formatDate(date)));
    }

    @OnClick(R.id.signup_dob)
    public void showDatePicker() {

        // Defaults to the current date when no birth date has been stored yet.
        Date date = new Date();

        if (signup!=null && !TextUtils.isEmpty(signup.birthDate) && !TextUtils.isEmpty(signup.birthYear)) {
            // Joins the year text and then the date text into one string and parses it as an int.
            // Integer.valueOf throws NumberFormatException if the result is not all digits or
            // exceeds the int range.
            date = FormatUtils.formatDateFromInteger(this, Integer.valueOf(signup.birthYear + signup.birthDate));
        }

        // The handle is passed as 0.
        DatePickerDialog.newInstance(date, 0)
                .show(getSupportFragmentManager(), DatePickerDialog.TAG);
    }

}
