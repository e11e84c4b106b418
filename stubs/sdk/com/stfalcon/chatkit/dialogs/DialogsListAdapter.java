/*
 * Small replacement for ChatKit's DialogsListAdapter, not the library: one row per conversation,
 * with its picture (through the ImageLoader), its name, its last message and that message's date
 * (through the dates formatter). Tapping a row calls the OnDialogClickListener.
 */
package com.stfalcon.chatkit.dialogs;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IDialog;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds each row from the dialog's photo, name and last message. The rows are built in code rather
 * than from layout resources. The list passed to setItems is kept as given, so the adapter reads
 * whatever that list holds at bind time.
 */
public class DialogsListAdapter<DIALOG extends IDialog>
        extends RecyclerView.Adapter<DialogsListAdapter.DialogHolder> {

    private final ImageLoader imageLoader;
    private List<DIALOG> items = new ArrayList<>();
    private OnDialogClickListener<DIALOG> onDialogClickListener;
    private DateFormatter.Formatter datesFormatter;

    public DialogsListAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Unlike ChatKit's setItems, which also calls notifyDataSetChanged, this only swaps the list,
     * so the caller has to refresh the adapter itself.
     */
    public void setItems(List<DIALOG> items) {
        this.items = items;
    }

    public void setOnDialogClickListener(OnDialogClickListener<DIALOG> onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public void setDatesFormatter(DateFormatter.Formatter datesFormatter) {
        this.datesFormatter = datesFormatter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DialogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DialogHolder(parent);
    }

    @Override
    public void onBindViewHolder(DialogHolder holder, int position) {
        final DIALOG dialog = items.get(position);
        imageLoader.loadImage(holder.avatar, dialog.getDialogPhoto());
        holder.name.setText(dialog.getDialogName());
        IMessage lastMessage = dialog.getLastMessage();
        holder.lastMessage.setText(lastMessage != null ? lastMessage.getText() : null);
        holder.date.setText(lastMessage != null && lastMessage.getCreatedAt() != null
                ? datesFormatter.format(lastMessage.getCreatedAt()) : null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onDialogClick(dialog);
                }
            }
        });
    }

    public interface OnDialogClickListener<DIALOG extends IDialog> {

        void onDialogClick(DIALOG dialog);
    }

    /**
     * A row built in code: the avatar, then the name over the last message, then the date.
     */
    static class DialogHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView lastMessage;
        final TextView date;

        DialogHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int dp = Math.round(parent.getResources().getDisplayMetrics().density);
            row.setPadding(16 * dp, 12 * dp, 16 * dp, 12 * dp);
            TypedValue pressed = new TypedValue();
            parent.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, pressed, true);
            row.setBackgroundResource(pressed.resourceId);

            avatar = new ImageView(parent.getContext());
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(avatar, new LinearLayout.LayoutParams(52 * dp, 52 * dp));

            LinearLayout texts = new LinearLayout(parent.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(12 * dp, 0, 12 * dp, 0);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            name = new TextView(parent.getContext());
            name.setTextSize(16);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            name.setTextColor(0xDE000000);
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(name);

            lastMessage = new TextView(parent.getContext());
            lastMessage.setTextSize(14);
            lastMessage.setTextColor(0x8A000000);
            lastMessage.setSingleLine(true);
            lastMessage.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(lastMessage);

            date = new TextView(parent.getContext());
            date.setTextSize(12);
            date.setTextColor(0x8A000000);
            row.addView(date);
        }
    }
}
