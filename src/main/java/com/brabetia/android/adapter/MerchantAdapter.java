/*
 * Lists merchants as rows with a round image, a name and a star showing favorite state. Click
 * handling belongs to the caller: the two listeners given to the constructor are attached once per
 * holder. Each bind tags the views so that one shared listener can tell the rows apart: the image
 * carries the supplierId, and the star carries the row position.
 */
package com.brabetia.android.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabetia.android.R;
import com.brabetia.android.domain.Merchant;
import com.brabetia.android.ui.CircleTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MerchantAdapter extends RecyclerView.Adapter<MerchantAdapter.ViewHolder> {
    private static final String TAG = "MerchantAdapter";
    private List<Merchant> items;
    private final LayoutInflater inflater;
    private final Context context;
    private final View.OnClickListener favoriteListener;
    private final View.OnClickListener merchantListener;

    /**
     * An inner, non-static class, so its constructor can read the adapter's listener fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.merchant_cv)
        protected CardView cardView;
        @BindView(R.id.merchant_title)
        protected TextView title;
        @BindView(R.id.merchant_image)
        protected ImageView image;
        @BindView(R.id.merchant_favorite_image)
        protected ImageView favorite;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Listeners are attached once when the holder is created, not on every bind. Rows are
            // told apart only by the tags set in onBindViewHolder.
            favorite.setOnClickListener(favoriteListener);
            image.setOnClickListener(merchantListener);
        }
    }

    public MerchantAdapter(Context context,
                           List<Merchant> merchants,
                           View.OnClickListener favoriteListener,
                           View.OnClickListener merchantListener) {
        this.context = context;
        items = merchants;
        inflater = LayoutInflater.from(context);
        this.favoriteListener = favoriteListener;
        this.merchantListener = merchantListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MerchantAdapter.ViewHolder viewholder, int i) {
        Merchant merchant = items.get(i);
        // The star's tag comes from the holder's adapter position rather than from i.
        int position = viewholder.getAdapterPosition();
        // Set picture
        Picasso
                .with(context)
                .load(merchant.imageUrl)
                .placeholder(R.drawable.ic_default)
                .transform(new CircleTransformation())
                .into(viewholder.image);
        viewholder.title.setText(merchant.name);
        viewholder.image.setTag(merchant.supplierId);
        viewholder.favorite.setTag(position);
        // Set on every bind, because a recycled holder may still show the previous merchant's
        // star.
        viewholder.favorite.setImageResource(merchant.favorite ? R.drawable.ic_star_mango_24dp :
                R.drawable.ic_star_border_grey_24dp);

    }

    @Override
    public MerchantAdapter.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i) {

        // The view is inflated against the parent for layout params but not attached to it. The
        // RecyclerView adds it itself.
        return new MerchantAdapter.ViewHolder(inflater.inflate(R.layout.item_merchant, viewgroup, false));
    }
}
