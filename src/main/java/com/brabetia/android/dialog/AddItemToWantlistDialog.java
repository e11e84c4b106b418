/*
 * Shows a list dialog of wantlists, the user's own followed by each friend's, and reports the id
 * of the tapped one to a listener. The entries are read from StorageUtils when the dialog is
 * built, and their names are rewritten on the returned objects before display. setListener stores
 * the listener through a WeakReference, so a tap does nothing if none was set or it has been
 * collected. The context from onAttach builds the dialog and is cleared in onDetach.
 */
package com.brabetia.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;

import com.brabetia.android.R;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.listener.OnWantlistSelected;
import com.brabetia.android.util.StorageUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AddItemToWantlistDialog extends DialogFragment {
    public static final String TAG = "AddItemToWantlistDialog";
    private Context context;
    private WeakReference<OnWantlistSelected> listener;

    public static AddItemToWantlistDialog newInstance() {
        return new AddItemToWantlistDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context appContext = context.getApplicationContext();

        List<Wantlist> wantlists = new ArrayList<>();
        List<Wantlist> myWantlists = StorageUtils.getWantlists(appContext);
        // With two or more own wantlists each name gets a suffix, so Home becomes Home
        // (Collection); with exactly one it is renamed My Wantlist. The else branch calls get(0),
        // so an empty stored list throws IndexOutOfBoundsException.
        if (myWantlists.size() > 1) {
            for (Wantlist w : myWantlists) {
                w.name = String.format("%s (Collection)", w.name);
                wantlists.add(w);
            }
        } else {
            Wantlist w = myWantlists.get(0);
            w.name = "My Wantlist";
            wantlists.addAll(myWantlists);
        }

        List<Friend> friends = StorageUtils.getFriends(appContext);
        // Friends' wantlists come after the user's own and keep their stored names.
        for (Friend f : friends) {
            Wantlist wl = f.getWantlist();
            wantlists.add(wl);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Who is the gift idea for?");

        // ArrayAdapter renders each Wantlist with its toString(). The order of wantlists is the
        // order on screen, so which indexes straight into it.
        ArrayAdapter<Wantlist> adapter = new ArrayAdapter<Wantlist>(context, android.R.layout.simple_list_item_1, wantlists);

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both checks are needed, because listener is null until setListener runs and the
                // referent may since have been cleared.
                if (AddItemToWantlistDialog.this.listener != null) {
                    OnWantlistSelected listener = AddItemToWantlistDialog.this.listener.get();
                    if (listener != null) {
                        Wantlist wantlist = wantlists.get(which);
                        listener.onWantlistSelected(wantlist.id);
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // getButton returns the button only once the dialog has been shown, which is why show()
        // comes before the recolouring.
        alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.textColorSecondary));
        return alertDialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    public void setListener(OnWantlistSelected listener) {
        this.listener = new WeakReference<>(listener);
    }
}
