/*
 * Shows brands as cards in a RecyclerView, and each card can be checked or unchecked. Each bind
 * loads the brand image with Picasso, sets the title, and shows the check overlay when the brand's
 * id is in checkedIds. A tap flips the overlay, updates checkedIds, and tells the hosting
 * OnboardBrandsActivity to add or remove that brand id. The activity therefore keeps its own copy
 * of the selection.
 */
package com.brabetia.android.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabetia.android.R;
import com.brabetia.android.activity.onboard.OnboardBrandsActivity;
import com.brabetia.android.domain.Brand;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.ViewHolder> {

    private static final String TAG = "BrandAdapter";

    private final LayoutInflater inflater;
    private Context context;
    private List<Brand> items;
    private OnboardBrandsActivity listener;
    /**
     * Ids of the brands checked here, so that a recycled row shows its own brand's state.
     */
    private final Set<Integer> checkedIds = new HashSet<>();

    public BrandAdapter(Context context, List<Brand> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        // A failed cast is only logged and leaves listener null. The click handler calls listener
        // without a check, so taps need the context to be an OnboardBrandsActivity.
        try {
            listener = (OnboardBrandsActivity) context;
        } catch (ClassCastException cce) {
            Log.e(TAG, "ClassCastException", cce);
        }
    }

    @Override
    public BrandAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrandAdapter.ViewHolder(inflater.inflate(R.layout.item_onboard_brand, parent, false));
    }

    @Override
    public void onBindViewHolder(final BrandAdapter.ViewHolder holder, int position) {
        final Brand item = items.get(position);
        // Picasso replaces any load still pending on this ImageView, so a recycled card shows its
        // new brand's image.
        Picasso.with(context).load(item.imageUrl).into(holder.image);
        holder.title.setText(item.name);
        // Recomputed on every bind because holders are recycled. Without it, a card could keep the
        // overlay of the brand it showed before.
        holder.checkedLayout.setVisibility(checkedIds.contains(item.id) ? View.VISIBLE : View.GONE);

        // A new listener is set on each bind and captures this bind's item and holder.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked state is read from the overlay's visibility, not from the Brand. The
                // view, the checked ids and the activity's selection change together in each
                // branch.
                if (holder.checkedLayout.getVisibility() == View.VISIBLE) {
                    holder.checkedLayout.setVisibility(View.GONE);
                    checkedIds.remove(item.id);
                    listener.removeOnboardSelected(item.id);
                } else {
                    holder.checkedLayout.setVisibility(View.VISIBLE);
                    checkedIds.add(item.id);
                    listener.addOnboardSelected(item.id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_onboard_card)
        protected CardView cardView;

        @BindView(R.id.item_onboard_card_image)
        protected ImageView image;

        @BindView(R.id.item_onboard_check_layout)
        protected RelativeLayout checkedLayout;

        @BindView(R.id.item_onboard_card_title)
        protected TextView title;


        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
