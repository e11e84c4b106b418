/*
 * Finds the image, the three text fields and the progress background by id in the given root, and
 * assigns them to the activity's package-visible fields. unbind sets them back to null. The
 * one-argument constructor binds against the window's decor view, and each lookup names its field
 * for the failure message. Superclass binding runs first in the constructor and last in unbind.
 */
package com.brabetia.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brabetia.android.R;

public class CreateWantlistItemActivity_ViewBinding extends BaseActivity_ViewBinding {
    private CreateWantlistItemActivity target;

    public CreateWantlistItemActivity_ViewBinding(final CreateWantlistItemActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CreateWantlistItemActivity_ViewBinding(final CreateWantlistItemActivity target, final View source) {
        super(target, source);

        this.target = target;

        target.itemImage = Utils.findRequiredViewAsType(source, R.id.upload_brabetia_item_img, "field 'itemImage'", ImageView.class);
        target.itemName = Utils.findRequiredViewAsType(source, R.id.upload_brabetia_item_name, "field 'itemName'", TextView.class);
        target.itemPrice = Utils.findRequiredViewAsType(source, R.id.upload_brabetia_item_price, "field 'itemPrice'", TextView.class);
        target.itemLocation = Utils.findRequiredViewAsType(source, R.id.upload_brabetia_item_location, "field 'itemLocation'", TextView.class);
        target.progressBackground = Utils.findRequiredViewAsType(source, R.id.upload_brabetia_item_background, "field 'progressBackground'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        final CreateWantlistItemActivity target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemImage = null;
        target.itemName = null;
        target.itemPrice = null;
        target.itemLocation = null;
        target.progressBackground = null;

        // The superclass bindings are released last, after this activity's five fields are
        // cleared.
        super.unbind();
    }
}
