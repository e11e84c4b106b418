/*
 * Small replacement for ChatKit's ImageLoader, not the library: how the lists load an image URL
 * into a view (the app supplies it).
 */
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {

    void loadImage(ImageView imageView, String url);
}
