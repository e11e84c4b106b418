/*
 * Supplies a ListView-style widget with one row per friend, showing the friend's name and either a
 * round profile image or an initials avatar. getView follows the convertView pattern: a new row
 * gets a ViewHolder stored as its tag, and a recycled row reuses that holder. The avatar colour
 * comes from the name through UserUtils, and the initials drawable comes from the hosting
 * BaseActivity.
 */
package com.brabetia.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabetia.android.R;
import com.brabetia.android.activity.BaseActivity;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.ui.CircleTransformation;
import com.brabetia.android.util.UserUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ConversationsAdapter extends BaseAdapter {

    private Context context;
    private List<Friend> friends;
    private LayoutInflater inflater;

    public ConversationsAdapter(Context context, ArrayList<Friend> friends) {
        this.context = context;
        this.friends = friends;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Friend getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Friend friend = getItem(position);
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag. Only new rows are inflated and
        // bound, which avoids repeated view lookups.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.fragment_conversation_dialog, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        int color = UserUtils.getAvatarColorForUser(context.getApplicationContext(), friend.name);
        // The cast throws ClassCastException unless the adapter was built with a BaseActivity
        // context.
        Drawable initialImage = ((BaseActivity) context).getUserInitialImage(friend.name, color);
        // A non-empty profile image loads into a circle, with the initials avatar as placeholder.
        // Otherwise only the initials avatar is shown, and a load still pending for the friend a
        // recycled row showed before is cancelled.
        if (!TextUtils.isEmpty(friend.profileImg)) {
            Picasso.with(context).load(friend.profileImg).placeholder(initialImage).transform(new CircleTransformation()).into(holder.image);
        } else {
            Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageDrawable(initialImage);
        }

        // Set on every call, because a recycled row still shows the previous friend's name.
        holder.name.setText(friend.name);
        return convertView;
    }

    static class ViewHolder {

        @BindView(R.id.conversation_item_image)
        protected ImageView image;

        @BindView(R.id.conversation_item_name)
        protected TextView name;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
