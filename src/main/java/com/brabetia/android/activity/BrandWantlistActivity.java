/*
 * Shows every product of one brand wantlist in a two-column grid. The merchant and wantlist come
 * from the intent extras that BrandViewActivity's see-all button sets. The screen title is the
 * merchant name, or the wantlist name when there is none.
 */
package com.brabetia.android.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.brabetia.android.R;
import com.brabetia.android.adapter.ProductAdapter;
import com.brabetia.android.domain.BrandWantlist;
import com.brabetia.android.domain.Merchant;
import com.brabetia.android.ui.GridSpacingItemDecoration;
import com.brabetia.android.util.SystemUtils;

public class BrandWantlistActivity extends BaseActivity {
    /**
     * Extra keys; the opening activity must use these same strings.
     */
    public static final String BUNDLE_BRAND_MERCHANT = "brand-merchant";
    public static final String BUNDLE_BRAND_WANTLIST = "brand-wantlist";

    @BindView(R.id.brandwantlist)
    protected RecyclerView list;

    @BindView(R.id.brandwantlist_title)
    protected TextView title;

    private Merchant merchant;
    private BrandWantlist wantlist;

    @Override
    protected int getResourceView() {
        return R.layout.activity_brand_wantlist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.merchant = getIntent().getParcelableExtra(BUNDLE_BRAND_MERCHANT);

        // An empty merchant name counts as missing, so the wantlist name check below uses the same
        // test.
        if (this.merchant != null && !TextUtils.isEmpty(this.merchant.name)) {
            setTitle(this.merchant.name);
        }

        this.wantlist = getIntent().getParcelableExtra(BUNDLE_BRAND_WANTLIST);

        if (this.wantlist != null) {
            // The wantlist name is used only when no merchant name was set as the title above.
            if (this.merchant == null || TextUtils.isEmpty(this.merchant.name)) {
                setTitle(this.wantlist.name);
            }

            // The wantlist name also appears in the heading above the grid, whatever the screen
            // title is.
            this.title.setText(this.wantlist.name);

            // Without a wantlist extra the grid gets no layout manager or adapter and stays empty.
            this.list.setLayoutManager(new GridLayoutManager(this, 2));
            this.list.addItemDecoration(new GridSpacingItemDecoration(2, SystemUtils.dpToPx(8), true));
            this.list.setItemAnimator(new DefaultItemAnimator());
            this.list.setHasFixedSize(true);
            this.list.setNestedScrollingEnabled(false);
            // Unlike the rows on the brand page, which show at most 10 items, the full item list
            // is shown here.
            this.list.setAdapter(new ProductAdapter(this, R.layout.item_product_vertical, this.wantlist.itemList));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.merchant = null;
        this.wantlist = null;
        this.list = null;
        this.title = null;
    }
}
