/*
 * A dialog fragment that collects an email and a password. onAttach casts the host Context to
 * OnCreateAccountListener, and onCreateView binds the fields and buttons. Save wraps both texts in
 * a Login for that listener and then dismisses. Cancel dismisses without a callback. Nothing here
 * checks the fields, so whatever was typed, even empty, reaches the listener.
 */
package com.brabetia.android.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brabetia.android.R;
import com.brabetia.android.domain.Login;
import com.brabetia.android.listener.OnCreateAccountListener;

/**
 * Asks for an email and password for an account that has none. Save reports them to the host
 * through OnCreateAccountListener; the host Context must implement it.
 */
public class CreateAccountDialog extends DialogFragment {

    /**
     * Name under which callers can show the dialog and later find it in their fragment manager.
     */
    public static final String TAG = "CreateAccountDialog";

    @BindView(R.id.account_email) EditText accountEmail;
    @BindView(R.id.account_password) EditText accountPassword;
    @BindView(R.id.account_cancel_btn) Button cancelBtn;
    @BindView(R.id.account_save_btn) Button saveBtn;

    private Unbinder unbinder;
    private OnCreateAccountListener mListener;

    public static CreateAccountDialog newInstance() {
        return new CreateAccountDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host without the interface fails here, at attach time, with a message naming it,
            // instead of on Save.
            mListener = (OnCreateAccountListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnCreateAccountListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_account_dialog, container, false);
        // Binding must come before the buttons below are used; the Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both texts are read at the moment of the click and passed to Login as email,
                // then password.
                mListener.onCreateAccount(new Login(accountEmail.getText().toString(),
                        accountPassword.getText().toString()));
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the bound views once the dialog's view is destroyed.
        unbinder.unbind();
    }
}
