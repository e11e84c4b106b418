/*
 * Shows one item_conversation row per channel in a RecyclerView, using a plain holder that
 * ButterKnife binds against the row view. The row count follows the caller's channel list.
 */
package com.brabetia.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.brabetia.android.R;
import com.brabetia.android.domain.Channel;

import java.util.List;

public class ConversationsListAdapter extends BaseConnectedAdapter<ConversationsListAdapter.ViewHolder> {

    /**
     * Held by reference to the caller's list, so getItemCount reports that list's current size
     * each time it is called.
     */
    private final List<Channel> list;

    public ConversationsListAdapter(Context context, List<Channel> channels) {
        super(context);
        this.list = channels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
