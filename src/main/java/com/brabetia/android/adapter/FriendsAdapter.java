/*
 * Shows a sorted list of friends as rows with a picture, name, status and connection dot. A tap
 * opens that friend's wantlist, and a long press toggles the friend in a multi-select action mode
 * run by the hosting context. A long press records the selection in two sets, one of positions and
 * one of Friend objects, and plays one shared animation on the row's picture. onAnimationEnd then
 * swaps the picture and retitles or finishes the action mode. deleteSelectedFriends and
 * clearSelectedFriends empty both sets and reset every friend's flag, and getSelectedFriends hands
 * the selected ids to the caller.
 */
package com.brabetia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabetia.android.R;
import com.brabetia.android.activity.FriendWantlistActivity;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.FriendComparator;
import com.brabetia.android.listener.OnActionModeSelected;
import com.brabetia.android.ui.CircleTransformation;
import com.brabetia.android.util.UserUtils;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FriendsAdapter extends BaseConnectedAdapter<FriendsAdapter.ViewHolder> implements Animation.AnimationListener {

    /**
     * This is the caller's list itself, sorted in place by the constructor, so the caller's list
     * takes the new order too.
     */
    private final List<Friend> mFriends;
    /**
     * One animation object serves every row, so only the row named by mCurrentHolder is handled
     * when it ends.
     */
    private final Animation mAnimation;
    /**
     * Holds the adapter positions captured at press time. Its size gives the action mode title,
     * and the clear and delete methods use the positions for their change notices.
     */
    private final Set<Integer> mSelectedPositions = new HashSet<>();
    /**
     * Holds the selected Friend objects, which deleteSelectedFriends removes from mFriends and
     * getSelectedFriends turns into ids, independent of positions.
     */
    private final Set<Friend> mSelectedFriends = new HashSet<>();
    private OnActionModeSelected mActionModeSelected;
    /**
     * Points to the holder whose picture is animating. It is held weakly so a discarded row is not
     * kept alive, and it is nulled when the animation ends or the selection is reset.
     */
    private WeakReference<ViewHolder> mCurrentHolder = null;

    public FriendsAdapter(Context context, List<Friend> items) {
        super(context);

        Collections.sort(items, new FriendComparator());
        mFriends = items;
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.to_middle);
        mAnimation.setAnimationListener(this);

        // The hosting context must implement OnActionModeSelected because long presses start and
        // read its action mode. Otherwise construction fails with a message naming the context.
        try {
            mActionModeSelected = ((OnActionModeSelected) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnActionModeSelected.");
        }
    }

    /**
     * getItemViewType returns a layout resource id, so viewType is inflated directly as the row
     * layout, and every row gets item_friend.
     */
    @Override
    public FriendsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new View
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_friend;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Every styled property below is set on each bind because the holder may still carry the
        // look of a row it showed before. Both texts go back to normal weight before the featured
        // check.
        final Friend friend = mFriends.get(position);

        // Setup text
        holder.name.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        holder.status.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

        // If featured
        if (friend.isFeatured && friend.nextEvent != null && friend.nextEvent.type != null) {
            // Text is bold only when the friend is featured and both the next event and its type
            // are present. A featured friend with no event keeps normal weight.
            holder.name.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            holder.status.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }

        holder.name.setText(friend.name);
        // fullName and avatarColor are kept on the holder so onAnimationEnd can rebuild the
        // initials drawable without the Friend.
        holder.fullName = friend.name;
        // A null or empty status shows the noStatus resource string instead.
        holder.status.setText(!TextUtils.isEmpty(friend.status) ? friend.status : holder.noStatus);

        // Set initials
        holder.avatarColor = UserUtils.getAvatarColorForUser(mContext
                .getApplicationContext(), friend.name);
        // d is the initials drawable in the per-name color. It serves as the placeholder while a
        // picture loads and as the image when there is no picture.
        Drawable d = getUserInitialImage(friend.name, holder.avatarColor);

        // Remember this friend's picture for when the selection is undone
        holder.profileImgUrl = friend.profileImg;

        // A load still pending for the friend this row showed before must not land here.
        Picasso.with(mContext).cancelRequest(holder.profileImg);
        // If the user has a profile picture
        if (!TextUtils.isEmpty(friend.profileImg) && !friend.isSelected) {
            // A selected friend always shows the selection drawable, even with a picture URL.
            // Otherwise the URL is loaded circled with the initials as placeholder, and with no
            // URL the initials show.
            Picasso.with(mContext).load(friend.profileImg)
                    .placeholder(d).transform(new CircleTransformation())
                    .into(holder.profileImg);
        } else if (friend.isSelected) {
            holder.profileImg.setImageResource(R.drawable.selected_brabetia);
        } else {
            holder.profileImg.setImageDrawable(d);
        }

        // Set status
        if (friend.isConnected) {
            holder.indicatorImg.setImageResource(R.drawable.connected_status_indicator);
        } else {
            holder.indicatorImg.setImageResource(R.drawable.not_connected_status_indicator);
        }

        // Open the friend's wantlist
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FriendWantlistActivity.class);
                intent.putExtra("friend", friend);
                mContext.startActivity(intent);
            }
        });

        // Open Multi Select
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // To multi-select, we must start an action mode
                if (mActionModeSelected.getActionMode() == null) {
                    // A long press with no action mode open starts one, so the first selection
                    // opens multi-select.
                    mActionModeSelected.startActionMode();
                }

                // Set the selected view
                holder.isSelected = !friend.isSelected;
                friend.isSelected = holder.isSelected;

                // Set the current holder
                mCurrentHolder = new WeakReference<>(holder);

                // Start the animation
                holder.profileImg.clearAnimation();
                // clearAnimation stops a flip still running on this picture, so the shared
                // animation restarts for this press.
                holder.profileImg.startAnimation(mAnimation);

                // Save the position and the friend
                if (friend.isSelected) {
                    // Positions come from getAdapterPosition at press time. For example,
                    // long-pressing rows 3 and then 5 gives {3, 5} and a title of 2 after the
                    // second flip; pressing row 3 again removes it and leaves 1.
                    mSelectedPositions.add(holder.getAdapterPosition());
                    mSelectedFriends.add(friend);
                } else {
                    mSelectedPositions.remove(holder.getAdapterPosition());
                    mSelectedFriends.remove(friend);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFriends.size();
    }

    public void deleteSelectedFriends() {

        // If we have selected positions, delete them
        if (mSelectedPositions.size() > 0) {
            // Order the positions
            List<Integer> listOfSelectedPositions = new ArrayList<>(mSelectedPositions);
            // Positions are sorted ascending because each removal shifts later rows up by one, and
            // subtracting the removals already notified keeps each index current. For example,
            // selected {2, 5, 7} are notified as 2, 4 and 5.
            Collections.sort(listOfSelectedPositions);
            int offset = 0;

            // Delete from the list
            for (int position : listOfSelectedPositions) {
                notifyItemRemoved(position - offset);
                offset++;
            }

            // Friends are removed from the list by object, not by position.
            mFriends.removeAll(mSelectedFriends);

            mSelectedPositions.clear();
            mSelectedFriends.clear();

            // Set all the selected friends to false
            for (Friend friend : mFriends) {
                // Flags are reset on the remaining friends so none rebinds showing the selection
                // drawable.
                friend.isSelected = false;
            }
        }

        // Reset the current holder
        mCurrentHolder = null;
    }

    public void clearSelectedFriends() {

        // Clear the selected positions
        if (!mSelectedPositions.isEmpty()) {
            for (int position : mSelectedPositions) {
                // Each selected row is marked changed so it rebinds from the friend flags, which
                // the loop below sets to false.
                notifyItemChanged(position);
            }
            mSelectedPositions.clear();
        }
        // The Friend set is cleared even when no positions were recorded.
        mSelectedFriends.clear();

        // Unselect it from the list
        for (Friend friend : mFriends) {
            friend.isSelected = false;
        }

        // Reset the current holder
        mCurrentHolder = null;
    }

    public List<Long> getSelectedFriends() {
        // Ids follow the set's iteration order, not display order, and an empty selection gives an
        // empty list.
        List<Long> friends = new ArrayList<>(mSelectedFriends.size());
        for (Friend friend : mSelectedFriends) {
            friends.add(friend.id);
        }
        return friends;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // The count is taken after the press updated the set, so it is the number now selected.
        int selectedCount = mSelectedPositions.size();
        ViewHolder holder = mCurrentHolder == null ? null : mCurrentHolder.get();
        // The selection was cleared or deleted, or the row is gone, since the press.
        if (holder == null) {
            return;
        }

        // If selected
        if (holder.isSelected) {
            holder.profileImg.setImageResource(R.drawable.selected_brabetia);
            // For a selected row, the selection drawable is shown and the count goes into the
            // action mode title.
            mActionModeSelected.getActionMode().setTitle(String.valueOf(selectedCount));
        } else {
            Drawable d = getUserInitialImage(holder.fullName, holder.avatarColor);
            // Unselected: reload the saved picture, with the initials drawable as placeholder. An
            // empty picture URL loads nothing, so the initials stay.
            Picasso.with(mContext)
                    .load(TextUtils.isEmpty(holder.profileImgUrl) ? null : holder.profileImgUrl)
                    .placeholder(d)
                    .into(holder.profileImg);

            // With nothing left selected, the title is skipped because the action mode is finished
            // just below.
            if (selectedCount > 0) {
                mActionModeSelected.getActionMode().setTitle(String.valueOf(selectedCount));
            }
        }

        // Close Action Mode
        if (selectedCount == 0) {
            // Unselecting the last friend closes the action mode.
            mActionModeSelected.getActionMode().finish();
        }

        // Cleared so a later animation end without a new long press does nothing.
        mCurrentHolder = null;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Holds the bound row views plus the per-row data that onAnimationEnd needs after the bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.friend_profile_img) ImageView profileImg;
        @BindView(R.id.friend_status_indicator) ImageView indicatorImg;
        @BindView(R.id.friend_name) TextView name;
        @BindView(R.id.friend_status) TextView status;

        @BindString(R.string.no_status) String noStatus;

        String profileImgUrl;
        String fullName;
        int avatarColor;
        /**
         * Set by the long press, not by binding, and read only by the flip that follows that
         * press.
         */
        boolean isSelected = false;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
