/*
 * Lists combo results in a RecyclerView, each row showing an image, a name and a price. Binding
 * only fills the views. A tap on a row looks up the result at the holder's current position and
 * passes that result's id and the caller's Retrofit Callback to ServiceUtils.getItem. The caller
 * then handles the response.
 */
package com.brabetia.android.adapter;

import android.content.Context;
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
import com.brabetia.android.domain.ComboResult;
import com.brabetia.android.domain.Item;
import com.brabetia.android.util.ServiceUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Callback;

public class ComboResultAdapter extends RecyclerView.Adapter<ComboResultAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private Context context;
    private List<ComboResult> items;
    /**
     * Passed unchanged to ServiceUtils.getItem on every tap; one callback serves every row.
     */
    private Callback<Item> callback;

    public ComboResultAdapter(Context context, List<ComboResult> items, Callback<Item> callback) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    @Override
    public ComboResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ComboResultAdapter.ViewHolder(inflater.inflate(R.layout.item_combo_result, parent, false));
    }

    @Override
    public void onBindViewHolder(ComboResultAdapter.ViewHolder holder, int position) {
        // Read from the caller's list at bind time; the list is held by reference.
        final ComboResult item = items.get(position);
        // ic_default shows while loading and when no image loads. An empty image loads nothing.
        Picasso.with(context).load(TextUtils.isEmpty(item.image) ? null : item.image)
                .placeholder(R.drawable.ic_default)
                .into(holder.image);
        // A null name or price shows as empty text, so a recycled row never keeps old text.
        // Surrounding whitespace is trimmed, so " Combo " shows as "Combo".
        holder.title.setText(item.name != null ? item.name.trim() : "");
        holder.price.setText(item.price != null ? item.price.trim() : "");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_combo_result_image)
        ImageView image;

        @BindView(R.id.item_combo_result_title)
        TextView title;

        @BindView(R.id.item_combo_result_price)
        TextView price;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // The listener is set once per holder. The position is read at click time, so it
            // follows whatever item the recycled holder currently shows; a row with no position
            // yet (being removed or laid out) ignores the tap.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // items is read at click time, so the tap sees the list as it is then, not as
                    // it was at binding.
                    ComboResult comboResult = items.get(position);
                    ServiceUtils.getItem(context, comboResult.id, callback);
                }
            });
        }
    }
}
