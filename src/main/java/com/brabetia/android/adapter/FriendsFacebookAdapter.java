/*
 * Shows friends in a RecyclerView. Each row has a round avatar, the friend's name, a Contact or
 * Facebook label, and either an add button or a connected button. Tapping add calls the server by
 * Facebook id when there is one and by friend id otherwise. Tapping connected deletes the friend.
 * A successful callback changes the shared Friend object in place, asks the RecyclerView to rebind
 * its row and updates the local record through FriendUtils. Tapping the row opens the friend's
 * wantlist. The adapter keeps the caller's list itself, so positions and indexOf lookups refer to
 * that same list.
 */
package com.brabetia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabetia.android.R;
import com.brabetia.android.activity.BaseActivity;
import com.brabetia.android.activity.FriendWantlistActivity;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.ui.CircleTransformation;
import com.brabetia.android.util.FriendUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.UserUtils;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter for dealing with a list of Facebook friends.
 */
public class FriendsFacebookAdapter extends BaseConnectedAdapter<FriendsFacebookAdapter.ViewHolder> {
    private static final String TAG = "FriendsFacebookAdapter";
    private final Context context;
    /**
     * The caller's list, not a copy. Adapter positions index into it directly.
     */
    private final List<Friend> friends;

    public FriendsFacebookAdapter(Context context, List<Friend> friends) {
        super(context);
        this.context = context;
        this.friends = friends;
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        final Friend friend = friends.get(i);
        // The color is kept on the holder and passed to the initials drawable built on the next
        // line.
        viewHolder.avatarColor = UserUtils.getAvatarColorForUser(context.getApplicationContext(), friend.name);
        // Generate avatar image.
        Drawable userInitialImage = getUserInitialImage(friend.name, viewHolder.avatarColor);
        // A null or empty profileImg falls back to the initials drawable, and a load still pending
        // for the friend a recycled row showed before is cancelled. profileImgUrl is only assigned
        // on this branch.
        if (!TextUtils.isEmpty(friend.profileImg)) {
            // The initials drawable stays visible until the remote image loads. The loaded image
            // is cropped to a circle.
            Picasso
                    .with(context)
                    .load(friend.profileImg)
                    .placeholder(userInitialImage)
                    .transform(new CircleTransformation())
                    .into(viewHolder.image);
            viewHolder.profileImgUrl = friend.profileImg;
        } else {
            Picasso.with(context).cancelRequest(viewHolder.image);
            viewHolder.image.setImageDrawable(userInitialImage);
        }
        // Buttons for deleting/adding friends.
        if (friend.isConnected) {
            // Both buttons are set on every bind because a recycled holder may still carry the
            // other friend's visibility.
            viewHolder.addedBtn.setVisibility(View.VISIBLE);
            viewHolder.addBtn.setVisibility(View.GONE);
        } else {
            viewHolder.addedBtn.setVisibility(View.GONE);
            viewHolder.addBtn.setVisibility(View.VISIBLE);
        }
        viewHolder.name.setText(friend.name);
        // Displays either Contact or Facebook as the type on the friend/contact.
        viewHolder.type.setText(TextUtils.isEmpty(friend.facebookId) ? context.getText(R.string.contact) : context.getText(R.string.facebook));
        // The listeners are replaced on every bind. Each one captures the final friend of this
        // bind, so a recycled holder never acts on the friend it showed before.
        viewHolder.addedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A friend without an id is never sent to the server, and the tap does nothing.
                if (friend.id != null) {
                    ServiceUtils.deleteFriends(context, Collections.singletonList(friend.id), new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.isSuccessful()) {
                                Log.d(TAG, "Deleting friend successfully.");
                                // Local state, buttons and the FriendUtils record change only
                                // after the server confirms. Failures only log and leave the row
                                // as it was. The friend's row is bound again, as this holder may
                                // show another friend by now.
                                friend.isConnected = false;
                                // indexOf looks the row up by equality now, because the list may
                                // have shifted since this holder was bound.
                                notifyItemChanged(friends.indexOf(friend), friend);
                                FriendUtils.deleteFriend(context.getApplicationContext(), friend);
                            } else {
                                Log.e(TAG, "Unable to delete friend.");
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.e(TAG, "Unable to delete friend.", t);
                        }
                    });
                }
            }
        });

        viewHolder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Facebook friends are added by their Facebook id. Contacts without one go through
                // addFriend with the friend id.
                if (friend.facebookId != null) {
                    ServiceUtils.addFacebookFriend(context, friend.facebookId, new Callback<Friend>() {
                        @Override
                        public void onResponse(Call<Friend> call, Response<Friend> response) {
                            if (response.isSuccessful()) {
                                Friend addedFriend = response.body();
                                if (addedFriend != null) {
                                    // The server-assigned id is copied so that a later tap on the
                                    // connected button passes the friend.id null check and can
                                    // delete.
                                    friend.id = addedFriend.id;
                                    friend.isConnected = true;
                                    notifyItemChanged(friends.indexOf(friend), friend);
                                    // The server's copy, addedFriend, is the one stored locally,
                                    // not the list entry.
                                    FriendUtils.addFriend(context.getApplicationContext(), addedFriend);
                                }
                            } else {
                                Log.d(TAG, "Failed to add facebook friend.");
                                ((BaseActivity) context).showMessage(context.getString(R.string.find_friends_facebook_err_msg));
                            }
                        }

                        @Override
                        public void onFailure(Call<Friend> call, Throwable t) {
                            Log.e(TAG, "Failed to add facebook friend.", t);
                            ((BaseActivity) context).showMessage(context.getString(R.string.find_friends_facebook_err_msg));
                        }
                    });
                } else {
                    ServiceUtils.addFriend(context, friend.id, new Callback<Friend>() {
                        @Override
                        public void onResponse(Call<Friend> call, Response<Friend> response) {
                            if (response.isSuccessful()) {
                                Friend addedFriend = response.body();
                                if (addedFriend != null) {
                                    friend.id = addedFriend.id;
                                    friend.isConnected = true;
                                    notifyItemChanged(friends.indexOf(friend), friend);
                                    FriendUtils.addFriend(context.getApplicationContext(), addedFriend);
                                }
                            } else {
                                Log.d(TAG, "Failed to add friend.");
                                ((BaseActivity) context).showMessage(context.getString(R.string.find_friends_contact_err_msg));

                            }
                        }

                        @Override
                        public void onFailure(Call<Friend> call, Throwable t) {
                            Log.e(TAG, "Failed to add friend.", t);
                            ((BaseActivity) context).showMessage(context.getString(R.string.find_friends_contact_err_msg));
                        }
                    });
                }
            }
        });

        // Allow the user to view their Facebook friend's wantlist.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FriendWantlistActivity.class);
                // For this putExtra overload to compile, Friend must be Parcelable or
                // Serializable.
                intent.putExtra("friend", friend);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent supplies layout params, and false leaves attaching the view to the
        // RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_friends_facebook, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * The annotated fields are filled by the generated
     * FriendsFacebookAdapter$ViewHolder_ViewBinding when ButterKnife.bind runs.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_friends_contact_profile_img)
        ImageView image;
        @BindView(R.id.item_friends_contact_added_btn)
        Button addedBtn;
        @BindView(R.id.item_friends_contact_add_btn)
        Button addBtn;
        @BindView(R.id.item_friends_contact_name)
        TextView name;
        @BindView(R.id.item_friends_contact_type)
        TextView type;

        /**
         * Set on each bind from the friend's name and reused as the placeholder color.
         */
        int avatarColor;
        String profileImgUrl;

        public ViewHolder(View itemView) {
            super(itemView);
            // Must run in the constructor so every view field is set before the first
            // onBindViewHolder.
            ButterKnife.bind(this, itemView);
        }
    }
}
