/*
 * Offers a list of wantlists and adds the item whose id came through newInstance to the one the
 * user picks. onCreateDialog builds the list from the user's stored wantlists followed by the
 * stored wantlists of friends who are not brands. A pick sends the item to that wantlist with
 * ServiceUtils.likeItemOnWantlist. A successful reply notifies the Handler.Callback given to
 * setCallback, if one is set. onDetach clears the context and the callback, so a reply that
 * arrives later notifies no one.
 */
package com.brabetia.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.brabetia.android.R;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WantlistDialog extends DialogFragment {

  private static final String BUNDLE_ITEM_ID = "bundle_item_id";

  public static final String TAG = "WantlistDialog";

  private Context context;
  private Handler.Callback callback;

  /**
   * itemId must not be null, since putLong takes a primitive long.
   */
  public static WantlistDialog newInstance(Long itemId) {

    WantlistDialog dialog = new WantlistDialog();

    Bundle args = new Bundle();
    args.putLong(BUNDLE_ITEM_ID, itemId);
    dialog.setArguments(args);

    return dialog;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);

    this.context = context;
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {

    // The stored lists are read through the application context.
    Context appContext = context.getApplicationContext();

    // Get all the user's wantlists and friends wantlists
    final List<Wantlist> wantlists = new ArrayList<>();
    // At least one stored wantlist is needed, because the single-list branch reads index 0. With
    // two or more, each gets a suffix, so "Books" becomes "Books (Collection)". With exactly one,
    // it is renamed "My Wantlist".
    List<Wantlist> userWantlists = StorageUtils.getWantlists(appContext);
    if (userWantlists.size() > 1) {
      for (Wantlist wantlist : userWantlists) {
        wantlist.name = String.format("%s (Collection)", wantlist.name);
        wantlists.add(wantlist);
      }
    } else {
      userWantlists.get(0).name = "My Wantlist";
      wantlists.addAll(userWantlists);
    }

    // Each friend who is not a brand adds one wantlist, placed after all of the user's own.
    for (Friend friend : StorageUtils.getFriends(appContext)) {
      if (!friend.isBrand) {
        wantlists.add(friend.getWantlist());
      }
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(context);

    builder.setTitle("Who is the gift idea for?");

    // Each row shows the Wantlist's toString, as the simple list item layout displays plain text.
    ArrayAdapter<Wantlist> adapter =
        new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, wantlists);
    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
      @Override public void onClick(final DialogInterface dialog, int which) {

        // getting item id to be added to wantlist
        Long itemId = 0L;
        Bundle args = getArguments();
        if (args != null) {
          itemId = args.getLong(BUNDLE_ITEM_ID, 0L);
        }

        if (itemId > 0L) {
          // see which wantlist we selected
          final Wantlist wantlist = wantlists.get(which);

          // Add item to wantlist
          ServiceUtils.likeItemOnWantlist(context, wantlist.id, itemId, new Callback<Void>() {
            @Override public void onResponse(Call<Void> call, Response<Void> response) {
              if (response.isSuccessful()) {
                Log.d(TAG, "Successfully added item to a wantlist: " + wantlist.id);

                // An empty Message only signals success, and no call is made when no callback was
                // set or after onDetach cleared it.
                if (callback != null) {
                  callback.handleMessage(new Message());
                }
              }
              else {
                Log.d(TAG, "There was an error adding item to wantlist: " + wantlist.id);
              }
            }

            @Override public void onFailure(Call<Void> call, Throwable t) {
              Log.e(TAG, "There was an error adding item to wantlist: " + wantlist.id, t);
            }
          });
        }
      }
    });

    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    AlertDialog alertDialog = builder.create();
    alertDialog.show();
    // The dialog is shown before getButton, because the Cancel button only exists once the dialog
    // has been created.
    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        .setTextColor(ContextCompat.getColor(context, R.color.textColorSecondary));

    return alertDialog;
  }

  @Override public void onDetach() {
    super.onDetach();

    // A request still in flight may reply after detach; with callback null, its success is only
    // logged.
    context = null;
    callback = null;
  }

  /**
   * Call this after creating the dialog and before a pick, because the success notification reads
   * the field when the reply arrives.
   */
  public void setCallback(Handler.Callback callback) {
    this.callback = callback;
  }
}
