/*
 * A dialog fragment that edits an item's notes, prefilled from the text given to newInstance.
 * newInstance keeps the text in the arguments, and onAttach casts the host to
 * OnNotesChangeListener. onCreateView binds the views and wires Save to wrap the typed text in a
 * new Note for that listener before dismissing. Cancel dismisses without a callback. The
 * ButterKnife binding made in onCreateView is released in onDestroyView.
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
import com.brabetia.android.domain.Note;
import com.brabetia.android.listener.OnNotesChangeListener;

/**
 * Edits an item's notes. Save reports the text, possibly empty, to the host through
 * OnNotesChangeListener; the host Context must implement it.
 */
public class AddNotesDialog extends DialogFragment {

    /**
     * Argument key for the initial notes; a null value is stored as is and shows as an empty
     * field.
     */
    private static final String BUNDLE_NOTES = "notes";
    public static final String TAG = "AddNotesDialog";

    @BindView(R.id.item_notes_cancel_btn) Button mCancelBtn;
    @BindView(R.id.item_notes_save_btn) Button mSaveBtn;
    @BindView(R.id.item_notes) EditText mNotes;

    private Unbinder unbinder;
    private OnNotesChangeListener mListener;

    /**
     * Use this instead of the constructor so the notes survive recreation of the fragment through
     * its arguments.
     */
    public static AddNotesDialog newInstance(String notes) {
        AddNotesDialog dialog = new AddNotesDialog();

        Bundle args = new Bundle();
        args.putString(BUNDLE_NOTES, notes);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host without the interface fails here, at attach time, with a message naming it,
            // rather than later on Save.
            mListener = (OnNotesChangeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnNotesChangeListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_notes_dialog, container, false);
        // Must run before any @BindView field is used; the Unbinder is kept so onDestroyView can
        // release the views.
        unbinder = ButterKnife.bind(this, view);

        // The current notes are filled in once; a recreated dialog keeps what was typed.
        if (savedInstanceState == null && getArguments() != null) {
            mNotes.setText(getArguments().getString(BUNDLE_NOTES));
        }

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Note note = new Note();
                // Empty text is still sent, so clearing the field and saving reports an empty
                // note.
                note.notes = mNotes.getText().toString();
                // The listener is called before dismiss, while the fragment is still attached to
                // its host.
                mListener.onNotesChanged(note);
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the views bound in onCreateView once the fragment's view is destroyed.
        unbinder.unbind();
    }
}
