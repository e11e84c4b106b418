/*
 * Shows search result items as rows with a Picasso image and a trimmed name. Tapping a row opens
 * ItemDetailActivity with that item as the "item" extra. The click listener is replaced on each
 * bind so it captures the item now shown. The single view type doubles as the layout to inflate.
 */
package com.brabetia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabetia.android.R;
import com.brabetia.android.activity.ItemDetailActivity;
import com.brabetia.android.domain.Item;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.ViewHolder> {

    private final Context mContext;
    private final List<Item> mItems;

    public SearchResultsAdapter(Context context, List<Item> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is a layout resource id, because getItemViewType returns
        // R.layout.item_search_result for every position. Adding a row kind means returning
        // another layout id there.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final Item item = mItems.get(i);

        Picasso.with(mContext)
                .load(TextUtils.isEmpty(item.image) ? null : item.image)
                .placeholder(R.drawable.ic_default)
                .into(viewHolder.image);

        // item.name must be non-null here. It is trimmed before display.
        viewHolder.title.setText(item.name.trim());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ItemDetailActivity.class);
                // Item must be Serializable or Parcelable for this putExtra overload to compile.
                intent.putExtra("item", item);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_search_result;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.search_result_image) ImageView image;
        @BindView(R.id.search_result_title) TextView title;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
