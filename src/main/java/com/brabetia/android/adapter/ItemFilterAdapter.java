/*
 * Shows the visible filter options as chips. Tapping a chip hides it, removes it from this
 * adapter's list, and asks HomeActivity to refresh the explore results for that chip's tag. The
 * constructor requires a HomeActivity context and keeps a filtered copy containing only options
 * whose isVisible is set.
 */
package com.brabetia.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabetia.android.R;
import com.brabetia.android.activity.HomeActivity;
import com.brabetia.android.fragment.ExploreFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Adapter for filtering item results
 */
public class ItemFilterAdapter extends BaseConnectedAdapter {

    /**
     * After construction this is a new list, so removals do not change the caller's list. The
     * isVisible flag changed on a tap is on the shared FilterOption objects, though.
     */
    private ArrayList<ExploreFragment.FilterOption> mFilterList;
    private HomeActivity mActivity;

    public ItemFilterAdapter(Context context, ArrayList<ExploreFragment.FilterOption> filters) {
        super(context);
        mFilterList = filters;
        // super(context) has already run when this cast fails. The rethrow only replaces the
        // message.
        try {
            mActivity = (HomeActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("The activity must be of type HomeActivity.");
        }

        // Keep only the visible filter options.
        mFilterList = new ArrayList<>(
                CollectionUtils.select(mFilterList, new Predicate<ExploreFragment.FilterOption>() {
                    @Override
                    public boolean evaluate(ExploreFragment.FilterOption filterOption) {
                        return filterOption.isVisible;
                    }
                })
        );
    }

    @Override
    public int getItemCount() {
        return mFilterList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so onCreateViewHolder can inflate viewType
        // directly. Every row uses this one type.
        return R.layout.item_filter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemFilterAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false));
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ExploreFragment.FilterOption fo = mFilterList.get(position);
        final ViewHolder vh = (ViewHolder) holder;
        Picasso.with(mContext).load(fo.image).into(vh.image);
        vh.label.setText(fo.label);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // remove chip and update result set
                fo.isVisible = false;
                // Removal goes by object equality, not by the position bound earlier.
                mFilterList.remove(fo);
                // The holder's current position is used because earlier removals shift rows. For
                // example, with chips A, B, C, C is bound at 2. After A is tapped and removed, C
                // sits at 1, and that is what getAdapterPosition reports.
                notifyItemRemoved(vh.getAdapterPosition());
                // isVisible is already false when the activity is told, so the activity sees the
                // updated option.
                mActivity.exploreUpdateFilter(fo.tag);
            }
        });

    }

    /**
     * UI components for filter chip
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_filter_image_url)
        ImageView image;
        @BindView(R.id.item_filter_label)
        TextView label;
        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

}
