/*
 * Shows one product from the launching Intent on the item detail layout, with its picture, title,
 * price and description, and wires buttons that buy it at its url, add it to a wantlist and share
 * it. All the work happens in onCreate. First the controls that belong only to a wantlist item are
 * hidden. Then either the product's views are filled or, when the extra is missing, the content is
 * swapped for a not-found view. The click listeners capture the product field and read it when
 * tapped.
 */
package com.brabetia.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabetia.android.R;
import com.brabetia.android.dialog.WantlistDialog;
import com.brabetia.android.domain.Product;
import com.brabetia.android.util.ShareUtils;
import com.squareup.picasso.Picasso;

/**
 * Shows one product passed in as a parcelable under BUNDLE_PRODUCT, on the item detail layout.
 * The product can be bought, added to a wantlist and shared; the parts of that layout that only
 * apply to an item in a wantlist are hidden.
 */
public class ProductDetailActivity extends BaseActivity {

    /**
     * Intent extra key whose value must be a Product parcelable; without it the screen shows its
     * not-found state.
     */
    public static final String BUNDLE_PRODUCT = "product";

    private Product product;

    @Override
    protected int getResourceView() {
        return R.layout.activity_item_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.description);

        // Null when the caller put no product under BUNDLE_PRODUCT, which the else branch below
        // handles.
        product = getIntent().getParcelableExtra(BUNDLE_PRODUCT);

        // These are hidden before the null check, so they stay hidden in both the product and the
        // not-found branch.
        findViewById(R.id.item_purchased_reserve_layout).setVisibility(View.GONE);
        findViewById(R.id.item_notes_layout).setVisibility(View.GONE);
        findViewById(R.id.item_share_favorite_img).setVisibility(View.GONE);
        findViewById(R.id.item_share_favorite_count).setVisibility(View.GONE);
        findViewById(R.id.item_detail_liked_profile_img).setVisibility(View.GONE);
        findViewById(R.id.item_detail_liked_profile_text).setVisibility(View.GONE);

        TextView buyGift = (TextView) findViewById(R.id.item_buy_gift);

        if (product != null) {
            // Picasso loads in the background; the default icon shows until the picture arrives.
            Picasso.with(this)
                    .load(product.image)
                    .placeholder(R.drawable.ic_default)
                    .into((ImageView) findViewById(R.id.item_img));
            ((TextView) findViewById(R.id.item_title)).setText(product.name);

            TextView price = (TextView) findViewById(R.id.item_price);
            if (!TextUtils.isEmpty(product.price)) {
                price.setText(product.price);
            } else {
                // INVISIBLE keeps the space the price would take, unlike the GONE used for the
                // description below.
                price.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(product.description)) {
                ((TextView) findViewById(R.id.item_description)).setText(product.description);
            } else {
                // The whole description layout is removed, not just its text view, so no empty
                // block remains.
                findViewById(R.id.item_description_layout).setVisibility(View.GONE);
            }

            // With no url there is nowhere to buy, so the button goes; the listener is still
            // attached, but a gone view gets no clicks.
            if (TextUtils.isEmpty(product.url)) {
                buyGift.setVisibility(View.GONE);
            }
            buyGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the url in whichever app handles ACTION_VIEW for it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(product.url)));
                }
            });

            findViewById(R.id.item_share_add_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the product id is handed to the dialog; the tag names the fragment in
                    // the support fragment manager.
                    WantlistDialog.newInstance(product.id).show(getSupportFragmentManager(), "WantlistDialog");
                }
            });

            findViewById(R.id.item_share_share_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The activity itself is passed as the Context that ShareUtils starts the
                    // share from.
                    ShareUtils.shareProduct(ProductDetailActivity.this, product);
                }
            });
        } else {
            // The add and share buttons get no listeners in this branch; only the not-found view
            // is left showing.
            findViewById(R.id.item_scrollview).setVisibility(View.GONE);
            buyGift.setVisibility(View.GONE);
            findViewById(R.id.item_no_item_found).setVisibility(View.VISIBLE);
        }
    }
}
