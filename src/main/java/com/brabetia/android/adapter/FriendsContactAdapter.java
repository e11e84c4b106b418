/*
 * Lists contacts as rows with a picture, a name, and either an add or an added button, chosen by
 * whether FriendUtils counts the contact as a friend. Pressing either button calls the friends
 * service for that one contact. On a successful response it flips the buttons and rewrites the
 * friend list kept through StorageUtils. A tap on the row opens the contact's wantlist.
 */
package com.brabetia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabetia.android.R;
import com.brabetia.android.activity.FriendWantlistActivity;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.ui.CircleTransformation;
import com.brabetia.android.util.FriendUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.UserUtils;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendsContactAdapter extends BaseConnectedAdapter<FriendsContactAdapter.ViewHolder> {

    /**
     * The list is shown in the order given and is neither copied nor sorted here.
     */
    private final List<Friend> list;

    public FriendsContactAdapter(Context context, List<Friend> list) {
        super(context);
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout, so no view type is involved.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_friends_facebook, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Friend friend = list.get(position);
        // The avatar color is derived from the name, so a contact keeps the same initials color on
        // every bind.
        int avatarColor = UserUtils.getAvatarColorForUser(mContext
                .getApplicationContext(), friend.name);
        Drawable d = getUserInitialImage(friend.name, avatarColor);
        // With a picture URL, the picture loads circled with the initials as placeholder; without
        // one, the initials drawable becomes the image.
        if (!TextUtils.isEmpty(friend.profileImg)) {
            Picasso.with(mContext)
                    .load(friend.profileImg)
                    .placeholder(d)
                    .transform(new CircleTransformation())
                    .into(holder.image);
        } else {
            holder.image.setImageDrawable(d);
        }
        holder.name.setText(friend.name);

        // Exactly one of the two buttons is visible. It is set on every bind because holders are
        // recycled between contacts.
        if (FriendUtils.isFriend(mContext.getApplicationContext(), friend)) {
            holder.addBtn.setVisibility(View.GONE);
            holder.addedBtn.setVisibility(View.VISIBLE);
        } else {
            holder.addBtn.setVisibility(View.VISIBLE);
            holder.addedBtn.setVisibility(View.GONE);
        }

        holder.addedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contacts without an id are skipped, since the service calls are made by id.
                if (friend.id != null) {
                    // The delete service takes a list of ids, so the single id is wrapped in a
                    // one-element list.
                    List<Long> selectedFriend = Collections.singletonList(friend.id);
                    ServiceUtils.deleteFriends(mContext, selectedFriend, new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // Only a successful response changes the buttons and storage. An
                            // unsuccessful response or a failure leaves the row as it was.
                            if (response.isSuccessful()) {
                                friend.isSelected = false;
                                holder.addedBtn.setVisibility(View.GONE);
                                holder.addBtn.setVisibility(View.VISIBLE);

                                // Remove from friends if exists
                                List<Friend> friends = StorageUtils
                                        .getFriends(mContext.getApplicationContext());
                                // The stored entry is matched by id, so a different Friend object
                                // for the same contact is still removed. If none matches, the list
                                // is saved unchanged.
                                Friend oldFriend = CollectionUtils
                                        .find(friends, new Predicate<Friend>() {
                                            @Override
                                            public boolean evaluate(Friend f) {
                                                return friend.id.equals(f.id);
                                            }
                                        });
                                if (oldFriend != null) {
                                    friends.remove(oldFriend);
                                }

                                // Update friend list
                                StorageUtils.setFriends(mContext
                                        .getApplicationContext(), friends);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) { }
                    });
                }
            }
        });

        holder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (friend.id != null) {
                    ServiceUtils.addFriend(mContext, friend.id, new Callback<Friend>() {
                        @Override
                        public void onResponse(Call<Friend> call, Response<Friend> response) {
                            if (response.isSuccessful()) {
                                friend.isSelected = true;
                                holder.addedBtn.setVisibility(View.VISIBLE);
                                holder.addBtn.setVisibility(View.GONE);

                                // Remove from friends if exists
                                List<Friend> friends = StorageUtils
                                        .getFriends(mContext.getApplicationContext());

                                // Any stored match is removed first and then the row's own Friend
                                // is appended, so the stored list holds this object rather than
                                // the response body.
                                Friend oldFriend = FriendUtils.findFriend(friends, friend);
                                if (oldFriend != null) {
                                    friends.remove(oldFriend);
                                }

                                // Update friend list
                                friends.add(friend);
                                StorageUtils.setFriends(mContext
                                        .getApplicationContext(), friends);
                            }
                        }

                        @Override
                        public void onFailure(Call<Friend> call, Throwable t) { }
                    });
                }
            }
        });

        // Open the friend's wantlist
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FriendWantlistActivity.class);
                intent.putExtra("friend", friend);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the four row views. The listeners set in onBindViewHolder capture both this holder and
     * the Friend of that bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_friends_contact_profile_img)
        ImageView image;
        @BindView(R.id.item_friends_contact_name)
        TextView name;
        @BindView(R.id.item_friends_contact_added_btn)
        Button addedBtn;
        @BindView(R.id.item_friends_contact_add_btn)
        Button addBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
