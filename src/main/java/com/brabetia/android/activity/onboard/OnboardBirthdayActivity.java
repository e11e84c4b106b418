/*
 * Shows a date picker for the user's birthday, pre-filled from the stored onboarding signup when
 * both the MMDD date and the year are present, and otherwise set to the current date. The Next
 * button is revealed, and "no thanks" hidden, once a date is loaded or the user changes the
 * picker. On Next, the picked date is written back into the stored signup and the gender step is
 * opened. "No thanks" opens the same step without saving anything.
 */
package com.brabetia.android.activity.onboard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brabetia.android.R;
import com.brabetia.android.domain.Signup;
import com.brabetia.android.util.StorageUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class OnboardBirthdayActivity extends OnboardBaseActivity {

    @BindView(R.id.onboard_birthday_next_btn) protected Button nextBtn;
    @BindView(R.id.onboard_birthday_datepicker) protected DatePicker datePicker;
    @BindView(R.id.onboard_birthday_no_thanks) protected TextView noThanks;

    @Override
    protected int getResourceView() {
        return R.layout.activity_onboard_birthday;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Signup signup = StorageUtils.getOnboardSignup(getApplicationContext());
        // A new GregorianCalendar holds the current date, so the picker starts on today when
        // nothing is stored.
        Calendar c = new GregorianCalendar();

        // birthDate is stored as MMDD
        if (!TextUtils.isEmpty(signup.birthDate) && !TextUtils.isEmpty(signup.birthYear)) {
            // Calendar months run from 0, so the stored "03" for March becomes 2 here.
            int month = Integer.valueOf(signup.birthDate.substring(0, 2)) - 1;
            // Everything after the first two characters is the day, so "0305" gives 5.
            int day = Integer.valueOf(signup.birthDate.substring(2, signup.birthDate.length()));
            int year = Integer.valueOf(signup.birthYear);
            c = new GregorianCalendar(year, month, day);

            // A stored date counts as a choice already made, so the skip link gives way to Next.
            noThanks.setVisibility(View.GONE);
            nextBtn.setVisibility(View.VISIBLE);
        }
        // Any change in the picker, whatever the new date, swaps "no thanks" for Next.
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        noThanks.setVisibility(View.GONE);
                        nextBtn.setVisibility(View.VISIBLE);
                    }
                });
    }

    @OnClick(R.id.onboard_birthday_next_btn)
    public void onNext() {
        int year = datePicker.getYear();
        // The picker's month is 0-based, so March comes back as 2 and is stored as 3.
        int month = datePicker.getMonth() + 1;
        int day = datePicker.getDayOfMonth();

        Signup signup = StorageUtils.getOnboardSignup(getApplicationContext());
        // Locale.US keeps the digits ASCII, and %02d zero-pads, so March 5 becomes "0305", the
        // same form onCreate parses.
        signup.birthDate = String.format(Locale.US, "%02d%02d", month, day);
        signup.birthYear = String.valueOf(year);
        StorageUtils.setOnboardSignup(getApplicationContext(), signup);

        startActivity(new Intent(this, OnboardGenderActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @OnClick(R.id.onboard_birthday_no_thanks)
    public void onSkip() {
        startActivity(new Intent(this, OnboardGenderActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
