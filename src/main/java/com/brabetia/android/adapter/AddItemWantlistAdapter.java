/*
 * Lists wantlists in a RecyclerView and lets the user pick exactly one of them. Each row shows the
 * wantlist name and an image, which the holder's processImageChange picks from the item's
 * isSelected flag. A tap clears isSelected on every wantlist and refreshes all rows, then marks
 * the tapped wantlist and redraws its image. getSelectedWantlist later reads the choice back from
 * the same list objects.
 */
package com.brabetia.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.util.UserUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AddItemWantlistAdapter extends BaseConnectedAdapter<AddItemWantlistAdapter.ViewHolder> {

    /**
     * Held by reference to the caller's list, and isSelected is written directly on these objects,
     * so the caller sees the selection too.
     */
    private final List<Wantlist> list;

    public AddItemWantlistAdapter(Context context, List<Wantlist> list) {
        super(context);
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_item_wishlist, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Wantlist wantlist = list.get(position);
        holder.processImageChange(wantlist);

        holder.name.setText(wantlist.name);
        holder.itemView.setTag(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing everything first keeps at most one wantlist selected. The
                // notifyDataSetChanged inside rebinds every row, so a row that was selected before
                // goes back to its avatar.
                unsetSelection(list);
                wantlist.isSelected = true;
                // Redraws the tapped row at once with the selected drawable instead of waiting for
                // the queued rebind.
                holder.processImageChange(wantlist);
            }
        });
    }

    private void unsetSelection(List<Wantlist> list) {
        for (Wantlist item : list) {
            item.isSelected = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the id of the first selected wantlist that has a non-null id, or 0 when there is
     * none, for example before any tap. A selected item whose id is null is skipped.
     */
    public long getSelectedWantlist() {
        long result = 0;
        for (Wantlist item : list) {
            if (item.isSelected && item.id != null) {
                result = item.id;
                break;
            }
        }
        return result;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.add_item_wishlist_img)
        ImageView image;

        @BindView(R.id.add_item_wishlist_name)
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Selected rows show the fixed selected_brabetia drawable. Others show the social image,
         * with an initials avatar in the colour derived from the name, or only the avatar when
         * there is no URL. A load still pending for this row is cancelled first, so it cannot
         * land over the new image.
         */
        void processImageChange(Wantlist wantlist) {
            Picasso.with(mContext).cancelRequest(image);
            if (!wantlist.isSelected) {
                int color = UserUtils.getAvatarColorForUser(mContext.getApplicationContext(), wantlist.name);
                Drawable initialImage = getUserInitialImage(wantlist.name, color);
                if (!TextUtils.isEmpty(wantlist.socialImageUrl)) {
                    Picasso.with(mContext).load(wantlist.socialImageUrl).placeholder(initialImage).into(image);
                } else {
                    image.setImageDrawable(initialImage);
                }
            } else {
                image.setImageResource(R.drawable.selected_brabetia);
            }
        }
    }
}
