/*
 * Small replacement for ChatKit's MessagesListAdapter, not the library: the rows of a MessagesList,
 * newest first. Each row is a bubble with the text (and the picture of an image message, through the
 * ImageLoader) and its time; the user's own messages sit on the right, the others on the left with
 * the author's avatar. A date header, through the date headers formatter, starts each day.
 */
package com.stfalcon.chatkit.messages;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps every message, newest first, in one list. A day's date header is shown inside the row of
 * that day's oldest message, not added as a separate list item as in ChatKit, so getItemCount is
 * always the number of messages. Rows are built in code rather than from layout resources.
 */
public class MessagesListAdapter<MESSAGE extends IMessage>
        extends RecyclerView.Adapter<MessagesListAdapter.MessageHolder> {

    private static final int OUTGOING_COLOR = 0xFF1E88E5;
    private static final int INCOMING_COLOR = 0xFFE0E0E0;

    private final String senderId;
    private final ImageLoader imageLoader;
    private final List<MESSAGE> items = new ArrayList<>();
    private DateFormatter.Formatter dateHeadersFormatter;
    private OnMessageClickListener<MESSAGE> onMessageClickListener;
    private RecyclerView recyclerView;

    public MessagesListAdapter(String senderId, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.imageLoader = imageLoader;
    }

    public void addToStart(MESSAGE message, boolean scroll) {
        items.add(0, message);
        notifyItemInserted(0);
        if (scroll && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        List<MESSAGE> older = new ArrayList<>(messages);
        if (reverse) {
            Collections.reverse(older);
        }
        int start = items.size();
        items.addAll(older);
        notifyItemRangeInserted(start, older.size());
        if (start > 0) {
            // The former oldest message now has an older neighbour, which decides its date header.
            notifyItemChanged(start - 1);
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setDateHeadersFormatter(DateFormatter.Formatter dateHeadersFormatter) {
        this.dateHeadersFormatter = dateHeadersFormatter;
    }

    public void setOnMessageClickListener(OnMessageClickListener<MESSAGE> onMessageClickListener) {
        this.onMessageClickListener = onMessageClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(parent);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        final MESSAGE message = items.get(position);

        boolean firstOfDay = position == items.size() - 1
                || !DateFormatter.isSameDay(message.getCreatedAt(), items.get(position + 1).getCreatedAt());
        holder.header.setVisibility(firstOfDay ? View.VISIBLE : View.GONE);
        if (firstOfDay) {
            holder.header.setText(dateHeadersFormatter.format(message.getCreatedAt()));
        }

        boolean outgoing = message.getUser() != null && senderId.equals(message.getUser().getId());
        holder.line.setGravity(outgoing ? Gravity.END : Gravity.START);
        holder.avatar.setVisibility(outgoing ? View.GONE : View.VISIBLE);
        if (!outgoing) {
            imageLoader.loadImage(holder.avatar, message.getUser() != null ? message.getUser().getAvatar() : null);
        }
        ((GradientDrawable) holder.bubble.getBackground()).setColor(outgoing ? OUTGOING_COLOR : INCOMING_COLOR);
        holder.text.setTextColor(outgoing ? Color.WHITE : 0xDE000000);
        holder.time.setTextColor(outgoing ? 0xB3FFFFFF : 0x8A000000);

        String imageUrl = message instanceof MessageContentType.Image
                ? ((MessageContentType.Image) message).getImageUrl() : null;
        holder.image.setVisibility(imageUrl != null ? View.VISIBLE : View.GONE);
        if (imageUrl != null) {
            imageLoader.loadImage(holder.image, imageUrl);
        }
        holder.text.setVisibility(TextUtils.isEmpty(message.getText()) ? View.GONE : View.VISIBLE);
        holder.text.setText(message.getText());
        holder.time.setText(DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME));

        holder.bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMessageClickListener != null) {
                    onMessageClickListener.onMessageClick(message);
                }
            }
        });
    }

    public interface OnMessageClickListener<MESSAGE extends IMessage> {

        void onMessageClick(MESSAGE message);
    }

    /**
     * A row built in code: a date header above a line holding the avatar and the bubble.
     */
    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView header;
        final LinearLayout line;
        final ImageView avatar;
        final LinearLayout bubble;
        final ImageView image;
        final TextView text;
        final TextView time;

        MessageHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int dp = Math.round(parent.getResources().getDisplayMetrics().density);
            row.setPadding(8 * dp, 4 * dp, 8 * dp, 4 * dp);

            header = new TextView(parent.getContext());
            header.setGravity(Gravity.CENTER_HORIZONTAL);
            header.setTextColor(0x8A000000);
            header.setPadding(0, 8 * dp, 0, 8 * dp);
            row.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            line = new LinearLayout(parent.getContext());
            line.setOrientation(LinearLayout.HORIZONTAL);
            row.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            avatar = new ImageView(parent.getContext());
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(36 * dp, 36 * dp);
            avatarParams.rightMargin = 8 * dp;
            avatarParams.gravity = Gravity.BOTTOM;
            line.addView(avatar, avatarParams);

            bubble = new LinearLayout(parent.getContext());
            bubble.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(12 * dp);
            bubble.setBackground(background);
            bubble.setPadding(10 * dp, 6 * dp, 10 * dp, 6 * dp);
            line.addView(bubble, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bubble.addView(image, new LinearLayout.LayoutParams(200 * dp, 150 * dp));

            text = new TextView(parent.getContext());
            text.setTextSize(16);
            text.setMaxWidth(240 * dp);
            bubble.addView(text);

            time = new TextView(parent.getContext());
            time.setTextSize(11);
            bubble.addView(time);
        }
    }
}
