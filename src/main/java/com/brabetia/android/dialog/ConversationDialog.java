/*
 * Lets the user pick a friend from a list and opens ConversationActivity for that friend.
 * newInstance stores the friends as a parcelable list in the fragment arguments, so the list is
 * available again when the fragment is recreated. onCreateDialog reads it back to build a
 * ConversationsAdapter. The context from onAttach builds the dialog and is cleared in onDetach.
 */
package com.brabetia.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;

import com.brabetia.android.R;
import com.brabetia.android.activity.ConversationActivity;
import com.brabetia.android.adapter.ConversationsAdapter;
import com.brabetia.android.domain.Friend;

import java.util.ArrayList;

public class ConversationDialog extends DialogFragment {
    public static final String TAG = "ConversationDialog";
    private static final String BUNDLE_FRIENDS = "friends";

    private Context context;

    public static ConversationDialog newInstance(ArrayList<Friend> friends) {
        ConversationDialog dialog = new ConversationDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList(BUNDLE_FRIENDS, friends);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(R.string.conversations_send_message_title);
        Bundle arguments = getArguments();
        // If the arguments or the friends list are absent, no adapter is set and the dialog shows
        // only its title.
        if (arguments != null) {
            final ArrayList<Friend> friends = arguments.getParcelableArrayList(BUNDLE_FRIENDS);
            if (friends != null) {
                ListAdapter adapter = new ConversationsAdapter(context, friends);
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position of the tapped row and is used directly as an index
                        // into friends.
                        Friend friend = friends.get(which);
                        Intent intent = new Intent(getActivity(), ConversationActivity.class);
                        // The chosen friend is passed to ConversationActivity under the extra key
                        // user.
                        intent.putExtra("user", friend);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
            }
        }

        AlertDialog ad = builder.create();
        ad.show();
        return ad;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        context = null;
    }
}
