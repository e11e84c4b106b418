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
import com.brabetia.android.activity.ItemWantsActivity;
import com.brabetia.android.domain.UserWant;
import com.brabetia.android.ui.CircleTransformation;
import com.brabetia.android.util.UserUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists the users who want an item, each row with a connect toggle; it only works when hosted by
 * ItemWantsActivity.
 */
public class WantsAdapter extends BaseConnectedAdapter<WantsAdapter.ViewHolder> {

    private Context context;
    private ItemWantsActivity activity;
    private List<UserWant> want;

    public WantsAdapter(Context context, List<UserWant> userWantList) {
        super(context);

        this.context = context;
        this.want = userWantList;

        // Casting once here fails fast at construction, so the click handlers can call the
        // activity without checking the host type again.
        try {
            this.activity = (ItemWantsActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be the ItemWantsActivity.");
        }
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so changes the caller makes to it change the row count.
        return want.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final UserWant userWant = want.get(position);

        // Holders are recycled, so visibility is reset on every bind rather than assumed from the
        // last row.
        holder.profileImage.setVisibility(View.VISIBLE);
        int avatarColor = UserUtils.getAvatarColorForUser(context.getApplicationContext(), userWant.name);
        Drawable drawable = getUserInitialImage(userWant.name, avatarColor);
        Picasso.with(context).load(userWant.profileImg).placeholder(drawable).transform(new CircleTransformation()).into(holder.profileImage);

        holder.profileName.setText(userWant.name);

        // Both branches set the icon because a recycled holder still shows the previous row's
        // icon.
        if (userWant.isConnected)
            holder.connectedImage.setImageResource(R.drawable.ic_notification_follow_friend_accent_24dp);
        else
            holder.connectedImage.setImageResource(R.drawable.ic_notification_follow_friend_grey_24dp);

        // The toggle flips isConnected on the model itself, so a later rebind of this row keeps
        // the new state. The flag and icon change at once, without waiting for any result of the
        // activity call.
        holder.connectedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userWant.isConnected) {
                    activity.deleteFriend(userWant.id);
                    userWant.isConnected = false;
                    holder.connectedImage.setImageResource(R.drawable.ic_notification_follow_friend_grey_24dp);
                } else {
                    activity.addFriend(userWant.id);
                    userWant.isConnected = true;
                    holder.connectedImage.setImageResource(R.drawable.ic_notification_follow_friend_accent_24dp);
                }
            }
        });

        // A tap on the row opens that user's list; taps on the connect icon go to its own listener
        // instead.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.navigateFriendWantlist(userWant.id);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing the parent
        // still applies the layout's params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_want, parent, false));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView (R.id.wants_profile_img)
        ImageView profileImage;

        @BindView (R.id.wants_profile_name)
        TextView profileName;

        @BindView(R.id.wants_connected_img)
        ImageView connectedImage;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
