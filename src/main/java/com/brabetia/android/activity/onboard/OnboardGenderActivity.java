/*
 * Lets the user pick "her" or "him" with two buttons, marking the chosen one with the selected
 * background and the other with the plain one. Each tap writes "male" or "female" into the stored
 * onboarding signup. Next opens the profile step without writing anything.
 */
package com.brabetia.android.activity.onboard;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.brabetia.android.R;
import com.brabetia.android.domain.Signup;
import com.brabetia.android.util.StorageUtils;

public class OnboardGenderActivity extends OnboardBaseActivity {

    @BindString(R.string.onboard_gender_him) protected String genderHim;
    @BindView(R.id.onboard_gender_her_btn) protected Button genderHerBtn;
    @BindView(R.id.onboard_gender_him_btn) protected Button genderHimBtn;

    private String genderSelect;

    @Override
    protected int getResourceView() {
        return R.layout.activity_onboard_gender;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The choice starts as "female" before any button is tapped.
        genderSelect = "female";
    }

    @OnClick({R.id.onboard_gender_her_btn, R.id.onboard_gender_him_btn})
    public void onGenderSelect(Button button) {
        // The tapped button's tag is compared, ignoring case, with the bound "him" string. Any
        // other tag counts as "female".
        if (button.getTag().toString().equalsIgnoreCase(genderHim)) {
            genderSelect = "male";
            genderHimBtn.setBackgroundResource(R.drawable.onboard_button_selected);
            genderHerBtn.setBackgroundResource(R.drawable.onboard_button);
        } else {
            genderSelect = "female";
            genderHerBtn.setBackgroundResource(R.drawable.onboard_button_selected);
            genderHimBtn.setBackgroundResource(R.drawable.onboard_button);
        }

        // The signup is loaded, changed and saved on every tap, so the last tap wins.
        Signup signup = StorageUtils.getOnboardSignup(getApplicationContext());
        signup.gender = genderSelect;
        StorageUtils.setOnboardSignup(getApplicationContext(), signup);
    }

    @OnClick(R.id.onboard_gender_next_btn)
    public void onNext() {
        startActivity(new Intent(this, OnboardProfileActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
