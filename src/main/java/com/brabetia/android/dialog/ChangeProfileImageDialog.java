/*
 * Confirmation dialog for changing the profile image, in which OK calls onChangeProfileImage on
 * the hosting context and Cancel only dismisses. The host context must implement
 * OnChangeProfileImageListener. onAttach casts and stores it, and onCreateDialog relies on both
 * stored fields, so the fragment must be attached first.
 */
package com.brabetia.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.brabetia.android.R;
import com.brabetia.android.listener.OnChangeProfileImageListener;

public class ChangeProfileImageDialog extends DialogFragment {
    public static final String TAG = ChangeProfileImageDialog.class.getSimpleName();
    private Context context;
    private OnChangeProfileImageListener mListener;

    public static ChangeProfileImageDialog newInstance() {
        return new ChangeProfileImageDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // A failed cast is rethrown as a ClassCastException that names the context, so a host
        // without the interface fails as soon as the dialog attaches and not later, when OK is
        // tapped.
        try {
            this.mListener = (OnChangeProfileImageListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnChangeProfileImageListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(R.string.profile_change_image_title);
        builder.setMessage(R.string.profile_change_image_msg);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is called before dismiss, so it runs while the dialog is still
                // showing.
                mListener.onChangeProfileImage();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }
}
