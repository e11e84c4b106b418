/*
 * Base class for RecyclerView adapters that draw an initials avatar. It keeps the Context and
 * builds a square drawable 48dp on each side, holding the name's initials in 18dp text on a
 * background colour the caller passes in.
 */
package com.brabetia.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;

import com.brabetia.android.util.SystemUtils;
import com.brabetia.android.util.UserUtils;

abstract class BaseConnectedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context mContext;
    protected final int pxSize = SystemUtils.dpToPx(48);
    protected final int textSize = SystemUtils.dpToPx(18);

    public BaseConnectedAdapter(Context context){
        mContext = context;
    }

    protected Drawable getUserInitialImage(String name, int color){
        String initial = UserUtils.getUserInitials(name);
        Drawable drawable = SystemUtils.getImageWithInitials(mContext, initial, pxSize, pxSize, textSize, color);
        return drawable;
    }
}
