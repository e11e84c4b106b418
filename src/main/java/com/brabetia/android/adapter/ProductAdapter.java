/*
 * Shows a list of products as RecyclerView rows, with an image loaded by Picasso, a title and a
 * price. The caller chooses the row layout. onCreateViewHolder inflates rows and onBindViewHolder
 * fills them. The tap handler is installed once per holder; it looks up the product at the row's
 * current position and opens ProductDetailActivity with it. The list is held by reference, so the
 * caller must notify the adapter after changing it.
 */
package com.brabetia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabetia.android.R;
import com.brabetia.android.activity.ProductDetailActivity;
import com.brabetia.android.domain.Product;
import com.squareup.picasso.Picasso;

import java.util.List;

public final class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.product_image) ImageView image;
        @BindView(R.id.product_title) TextView title;
        @BindView(R.id.product_price) TextView price;

        public ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured at bind, so it follows
                    // moves in the list. A row with no position yet (being removed or laid out)
                    // ignores the tap.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Product product = products.get(position);
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    // The product travels as an intent extra, so Product must be Serializable or
                    // Parcelable for this overload to compile.
                    intent.putExtra("product", product);
                    context.startActivity(intent);
                }
            });
        }
    }

    private List<Product> products;
    private Context context;
    private int layout;
    private LayoutInflater inflater;

    /**
     * layout is a layout resource id inflated for every row. It must contain product_image,
     * product_title and product_price, or building the holder fails.
     */
    public ProductAdapter(Context context, int layout, List<Product> products) {
        this.context = context;
        this.products = products;
        // The inflater is made once here and reused for every row.
        this.inflater = LayoutInflater.from(context);
        this.layout = layout;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final Product product = products.get(i);

        // The placeholder shows at once while loading, so a recycled row never keeps showing the
        // previous product's picture.
        Picasso.with(context)
                .load(product.image)
                .placeholder(R.drawable.ic_default)
                .into(viewHolder.image);

        // A null name or price shows as empty text instead of throwing. Both texts are set on
        // every bind so reused rows never keep stale values.
        viewHolder.title.setText(product.name != null ? product.name.trim() : "");
        viewHolder.price.setText(product.price != null ? product.price.trim() : "");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the layout's own size parameters apply.
        View view = inflater.inflate(layout, viewGroup, false);
        return new ViewHolder(view);
    }

}
