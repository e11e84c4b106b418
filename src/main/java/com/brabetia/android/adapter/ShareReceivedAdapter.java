/*
 * Lists wantlists as rows with a name and a round image. An initials drawable is set straight
 * away, and when a social image URL exists, Picasso replaces it with the circular picture. The
 * hosting context must implement OnWantlistSelected. A row tap passes that listener the id of the
 * wantlist at the tapped position. Image sizes come from static fields computed once when the
 * class loads.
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
import com.brabetia.android.listener.OnWantlistSelected;
import com.brabetia.android.ui.CircleTransformation;
import com.brabetia.android.util.SystemUtils;
import com.brabetia.android.util.UserUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShareReceivedAdapter extends RecyclerView.Adapter<ShareReceivedAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.wantlist_image) ImageView image;
        @BindView(R.id.wantlist_name) TextView name;

        public ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so the id follows any move of the row
                    // within the list.
                    Wantlist wantlist = wantlists.get(getAdapterPosition());
                    if (onWantlistSelected != null) {
                        onWantlistSelected.onWantlistSelected(wantlist.id);
                    }
                }
            });
        }
    }

    private final Context context;
    private final List<Wantlist> wantlists;

    private OnWantlistSelected onWantlistSelected;

    /**
     * Computed once at class load and shared by all instances: a 48 dp square image with 18 dp
     * initials text, converted to pixels.
     */
    private static final int pxSize = SystemUtils.dpToPx(48);
    private static final int textSize = SystemUtils.dpToPx(18);

    public ShareReceivedAdapter(Context context, List<Wantlist> wantlists) {
        this.context = context;
        this.wantlists = wantlists;

        try {
            // The cast fails during construction with a message naming the context, so a host
            // without the listener is caught before any tap.
            this.onWantlistSelected = (OnWantlistSelected) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " needs to implement OnWantlistSelected.");
        }
    }

    @Override
    public int getItemCount() {
        return wantlists.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Wantlist wantlist = wantlists.get(i);
        viewHolder.name.setText(wantlist.name);

        int color = UserUtils.getAvatarColorForUser(context.getApplicationContext(), wantlist.name);
        Drawable userInitialImage = getUserInitialImage(wantlist.name, color);
        // Setting the initials first means a row without a URL still replaces whatever a recycled
        // holder showed. When a URL exists, the same drawable is Picasso's placeholder while
        // loading.
        viewHolder.image.setImageDrawable(userInitialImage);

        if (!TextUtils.isEmpty(wantlist.socialImageUrl)) {
            Picasso.with(context)
                    .load(wantlist.socialImageUrl)
                    .placeholder(userInitialImage)
                    .transform(new CircleTransformation())
                    .into(viewHolder.image);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_share_brabetia, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Builds a pxSize by pxSize drawable of the name's initials on bgColor, with text textSize
     * pixels high.
     */
    private Drawable getUserInitialImage(String name, int bgColor) {
        String initials = UserUtils.getUserInitials(name);
        return SystemUtils.getImageWithInitials(context, initials, pxSize, pxSize, textSize, bgColor);
    }

}
