package com.brabetia.android.activity.onboard;

import com.brabetia.android.activity.BaseActivity;

/**
 * Common base of the onboarding screens.
 */
public abstract class OnboardBaseActivity extends BaseActivity {
}
