/*
 * Lists the users who reacted to an item. Each row shows an avatar loaded by Picasso over an
 * initials placeholder, the name and a connect icon. The hosting context must be
 * ItemReactActivity. Tapping the icon asks that activity to add or delete the friend and flips the
 * react's isConnected flag so later binds agree. Tapping the row asks the activity to open that
 * user's wantlist. The user from StorageUtils marks which row is the viewer's own; on that row the
 * icon and both taps are switched off.
 */
package com.brabetia.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabetia.android.R;
import com.brabetia.android.activity.ItemReactActivity;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.UserReact;
import com.brabetia.android.ui.CircleTransformation;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.UserUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ReactsAdapter extends BaseConnectedAdapter<ReactsAdapter.ViewHolder> {

    private List<UserReact> reacts;
    private Context context;
    /**
     * Read once at construction. Its userId is compared with each react's id to find the viewer's
     * own row.
     */
    private User user;
    private ItemReactActivity activity;

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.react_profile_img) ImageView profileImage;
        @BindView(R.id.react_connected_img) ImageView connectedImage;
        @BindView(R.id.react_profile_name) TextView profileName;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public ReactsAdapter(Context context, List<UserReact> reacts) {
        super(context);
        this.context = context;
        this.reacts = reacts;
        user = StorageUtils.getUser(context.getApplicationContext());

        // The cast fails during construction with a message naming the context, so a wrong host
        // shows up before any row is bound rather than on the first tap.
        try {
            activity = (ItemReactActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must be the ItemReactActivity.");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //inflate your layout and pass it to view holder
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_react, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final UserReact react = reacts.get(position);
        holder.profileImage.setVisibility(View.VISIBLE);

        // The placeholder is built from the name and a colour chosen for it, through
        // getUserInitialImage inherited from BaseConnectedAdapter, so rows without a picture still
        // show something while loading.
        int color = UserUtils.getAvatarColorForUser(context.getApplicationContext(), react.name);
        Drawable userInitialImage = getUserInitialImage(react.name, color);
        Picasso.with(context)
                .load(react.profileImg)
                .placeholder(userInitialImage)
                .transform(new CircleTransformation())
                .into(holder.profileImage);

        holder.profileName.setText(react.name);

        // The icon is set on every bind because holders are reused. Without the else branch, a
        // recycled row could keep the accent icon of a connected user.
        if (react.isConnected) {
            holder.connectedImage.setImageResource(R.drawable.ic_notification_follow_friend_accent_24dp);
        } else {
            holder.connectedImage.setImageResource(R.drawable.ic_notification_follow_friend_grey_24dp);
        }

        // react.id must be non-null here. Rows for other users get new listeners on each bind,
        // capturing this react and holder. The viewer's own row hides the icon and clears the row
        // listener, so a recycled holder cannot fire the previous user's action.
        if (!react.id.equals(user.userId)) {
            holder.connectedImage.setVisibility(View.VISIBLE);
            holder.connectedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag and icon change as soon as the activity is called, without waiting
                    // for any result, so the row reflects the new state immediately and on later
                    // binds.
                    if (react.isConnected) {
                        activity.deleteFriend(react.id);
                        react.isConnected = false;
                        holder.connectedImage.setImageResource(R.drawable.ic_notification_follow_friend_grey_24dp);
                    } else {
                        activity.addFriend(react.id);
                        react.isConnected = true;
                        holder.connectedImage.setImageResource(R.drawable.ic_notification_follow_friend_accent_24dp);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    activity.navigateFriendWantlist(react.id);
                }
            });
        } else {
            holder.connectedImage.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list held by reference, so changes made by the caller need a notify call to
        // show.
        return reacts.size();
    }
}
