/*
 * Connects a ProfileFragment to its inflated layout through ButterKnife. The constructor looks up
 * each view by id, stores it in the fragment's fields, and attaches click listeners that forward
 * to the fragment's handlers. The fragment fields are usable only between construction and unbind.
 * Views that carry a listener are also kept in this object's own fields, so unbind can detach
 * those listeners and drop the fragment reference after nulling every fragment field. The required
 * order is to construct once and then unbind at most once, because a second unbind throws.
 */
package com.brabetia.android.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;

/**
 * Holds the fragment only between construction and unbind, and a null target marks the bindings as
 * cleared.
 */
public final class ProfileFragment_ViewBinding implements Unbinder {
    private ProfileFragment target;

    /**
     * Each of these View fields keeps a view whose click listener captures the fragment, so unbind
     * can later remove that listener.
     */
    private View profileRadioBtnFemaleView;

    private View profileRadioBtnMaleView;

    private View profileSpecialDateAnniversaryView;

    private View profileSpecialDateBirthdayView;

    private View profileChangePasswordBtnView;

    private View profileCreateAccountBtnView;

    private View profileLogoutBtnView;

    private View profileSpecialDateAnniversaryClearImgView;

    private View profileSpecialDateBirthdayClearImgView;

    private View profileImageLayoutView;

    /**
     * Every lookup is required. If source lacks an id or the view has a different type,
     * ButterKnife raises an error whose message includes the quoted description, so the
     * constructor either sets a field or fails. source is the root of the fragment's inflated
     * layout.
     */
    public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
        this.target = target;

        View view;
        target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
        target.profileName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'profileName'", EditText.class);
        target.profileUserCode = Utils.findRequiredViewAsType(source, R.id.profile_user_code, "field 'profileUserCode'", EditText.class);
        target.pinterestLayout = Utils.findRequiredViewAsType(source, R.id.profile_pinterest_switch_layout, "field 'pinterestLayout'", LinearLayout.class);
        // The female and male radio buttons share onGenderSelected and pass the clicked view, so
        // the handler receives the actual button and can tell the two apart.
        view = Utils.findRequiredView(source, R.id.profile_radio_btn_female, "field 'female' and method 'onGenderSelected'");
        target.female = Utils.castView(view, R.id.profile_radio_btn_female, "field 'female'", RadioButton.class);
        profileRadioBtnFemaleView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
        // still pending, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGenderSelected(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.profile_radio_btn_male, "field 'male' and method 'onGenderSelected'");
        target.male = Utils.castView(view, R.id.profile_radio_btn_male, "field 'male'", RadioButton.class);
        profileRadioBtnMaleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGenderSelected(p0);
            }
        });
        // The Pinterest switch and its layout are bound as plain fields, and no listener is
        // attached to them here.
        target.pinterestSwitch = Utils.findRequiredViewAsType(source, R.id.profile_pinterest_switch, "field 'pinterestSwitch'", Switch.class);
        // The anniversary and birthday text views are both fields and click targets, and their
        // handlers take no argument, unlike onGenderSelected.
        view = Utils.findRequiredView(source, R.id.profile_special_date_anniversary, "field 'anniversary' and method 'onChangeAnniversaryDate'");
        target.anniversary = Utils.castView(view, R.id.profile_special_date_anniversary, "field 'anniversary'", TextView.class);
        profileSpecialDateAnniversaryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeAnniversaryDate();
            }
        });
        view = Utils.findRequiredView(source, R.id.profile_special_date_birthday, "field 'birthdate' and method 'onChangeBirthDate'");
        target.birthdate = Utils.castView(view, R.id.profile_special_date_birthday, "field 'birthdate'", TextView.class);
        profileSpecialDateBirthdayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeBirthDate();
            }
        });
        target.profileUrl = Utils.findRequiredViewAsType(source, R.id.profile_url, "field 'profileUrl'", TextView.class);
        view = Utils.findRequiredView(source, R.id.profile_change_password_btn, "field 'changePasswordBtn' and method 'onChangePassword'");
        target.changePasswordBtn = Utils.castView(view, R.id.profile_change_password_btn, "field 'changePasswordBtn'", TextView.class);
        profileChangePasswordBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangePassword();
            }
        });
        view = Utils.findRequiredView(source, R.id.profile_create_account_btn, "field 'createAccountBtn' and method 'onCreateAccount'");
        target.createAccountBtn = Utils.castView(view, R.id.profile_create_account_btn, "field 'createAccountBtn'", TextView.class);
        profileCreateAccountBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCreateAccount();
            }
        });
        view = Utils.findRequiredView(source, R.id.profile_logout_btn, "field 'logoutBtn' and method 'onLogout'");
        target.logoutBtn = Utils.castView(view, R.id.profile_logout_btn, "field 'logoutBtn'", TextView.class);
        profileLogoutBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLogout();
            }
        });
        // The two clear icons and the image layout have no fragment field. They are looked up only
        // to attach a listener and are kept here solely so unbind can remove it.
        view = Utils.findRequiredView(source, R.id.profile_special_date_anniversary_clear_img, "method 'onClearAnniversaryDate'");
        profileSpecialDateAnniversaryClearImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearAnniversaryDate();
            }
        });
        view = Utils.findRequiredView(source, R.id.profile_special_date_birthday_clear_img, "method 'onClearBirthDate'");
        profileSpecialDateBirthdayClearImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearBirthDate();
            }
        });
        view = Utils.findRequiredView(source, R.id.profile_image_layout, "method 'onChangeProfileImage'");
        profileImageLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeProfileImage();
            }
        });
    }

    @Override
    public void unbind() {
        // Reading target into a local and nulling the field first means a second call finds null
        // and throws instead of touching the fragment again.
        ProfileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All thirteen fragment fields set by the constructor are nulled, including those that
        // also have listeners, so the fragment no longer holds any of these views.
        target.profileImage = null;
        target.profileName = null;
        target.profileUserCode = null;
        target.pinterestLayout = null;
        target.female = null;
        target.male = null;
        target.pinterestSwitch = null;
        target.anniversary = null;
        target.birthdate = null;
        target.profileUrl = null;
        target.changePasswordBtn = null;
        target.createAccountBtn = null;
        target.logoutBtn = null;

        // Each listener is an anonymous class capturing the fragment. Clearing it drops that
        // reference from the view, and the view field is then nulled so this object holds nothing
        // either.
        profileRadioBtnFemaleView.setOnClickListener(null);
        profileRadioBtnFemaleView = null;
        profileRadioBtnMaleView.setOnClickListener(null);
        profileRadioBtnMaleView = null;
        profileSpecialDateAnniversaryView.setOnClickListener(null);
        profileSpecialDateAnniversaryView = null;
        profileSpecialDateBirthdayView.setOnClickListener(null);
        profileSpecialDateBirthdayView = null;
        profileChangePasswordBtnView.setOnClickListener(null);
        profileChangePasswordBtnView = null;
        profileCreateAccountBtnView.setOnClickListener(null);
        profileCreateAccountBtnView = null;
        profileLogoutBtnView.setOnClickListener(null);
        profileLogoutBtnView = null;
        profileSpecialDateAnniversaryClearImgView.setOnClickListener(null);
        profileSpecialDateAnniversaryClearImgView = null;
        profileSpecialDateBirthdayClearImgView.setOnClickListener(null);
        profileSpecialDateBirthdayClearImgView = null;
        profileImageLayoutView.setOnClickListener(null);
        profileImageLayoutView = null;
    }
}
