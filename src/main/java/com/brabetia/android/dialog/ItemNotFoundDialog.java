/*
 * Shows an alert whose header names the person passed to newInstance, with OK and Cancel buttons
 * that report back to the hosting context. newInstance stores the name in the fragment arguments,
 * and onCreate reads it back. onAttach keeps the context and casts it to NoticeDialogListener.
 * onCreateDialog inflates and binds the header view, builds the alert and colours its Cancel
 * button. onDestroyView releases the binding and the stored context and name.
 */
package com.brabetia.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brabetia.android.R;
import com.brabetia.android.listener.NoticeDialogListener;

public class ItemNotFoundDialog extends DialogFragment {

  /**
   * Argument key under which newInstance stores the name and onCreate reads it.
   */
  private static final String BUNDLE_FIRSTNAME = "firstName";
  public static final String TAG = ItemNotFoundDialog.class.getSimpleName();

  private Unbinder unbinder;
  private Context context;
  private String firstName;
  private NoticeDialogListener listener;

  @BindView(R.id.item_not_found_header) protected TextView header;

  /**
   * Passing the name through arguments, not a field, lets it be read again when the fragment is
   * recreated from saved state.
   */
  public static ItemNotFoundDialog newInstance(String firstName) {
    ItemNotFoundDialog dialog = new ItemNotFoundDialog();

    Bundle args = new Bundle();
    args.putString(BUNDLE_FIRSTNAME, firstName);
    dialog.setArguments(args);

    return dialog;
  }

  /**
   * The host must implement NoticeDialogListener; otherwise attaching fails at once with a
   * ClassCastException naming the context, instead of at the first button click.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);

    this.context = context;

    try {
      listener = (NoticeDialogListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString() + " must implement NoticeDialogListener");
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments are null only when the fragment was built without newInstance, and firstName then
    // stays null.
    if (getArguments() != null) {
      firstName = getArguments().getString(BUNDLE_FIRSTNAME);
    }
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);

    // The view is built here, as onCreateView runs only after this method; a view returned from
    // onCreateView would replace the alert's content.
    View view = LayoutInflater.from(context).inflate(R.layout.fragment_item_not_found_dialog, null);
    // Binding has to come before the header is used, and the returned unbinder is kept for
    // onDestroyView.
    unbinder = ButterKnife.bind(this, view);

    header.setText(String.format(getString(R.string.dialog_item_not_found_header), firstName));

    // Both buttons pass this fragment, so the listener can tell which dialog sent the click.
    builder.setView(view).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        listener.onDialogPositiveClick(ItemNotFoundDialog.this);
      }
    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        listener.onDialogNegativeClick(ItemNotFoundDialog.this);
      }
    });

    AlertDialog alertDialog = builder.create();
    // The dialog is shown before getButton is called, because the alert's buttons only exist once
    // the dialog has been created.
    alertDialog.show();

    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        .setTextColor(ContextCompat.getColor(context, R.color.textColorSecondary));

    return alertDialog;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();

    // The unbinder was set in onCreateDialog; a second unbind on the same binding throws
    // IllegalStateException.
    unbinder.unbind();

    context = null;
    firstName = null;
  }
}
