/*
 * Robolectric tests of one brand's page, opened the way a user reaches it: from the home screen's
 * add-items tab, whose "all brands" grid starts BrandViewActivity when a brand image is tapped.
 * Each started activity is built from the intent the previous one produced, so the extras the app
 * passes are the ones under test. The tests read the brand's list rows and their product
 * carousels, follow "see all" and a product into their own screens, narrow the products with the
 * filter popup and the search view, and leave a brand while a search is still unanswered. The
 * fixed tall screen lets both list rows lay out.
 */
package com.brabetia.android.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.brabetia.android.TestBackend.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: one brand's lists, its filter popup and search, and a product's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BrandViewActivityTest {

    /**
     * Popup windows are looked up through the application's shadow, not the activity's.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() {
        // Points the app at the backend replacement before any activity reads its address.
        TestBackend.start();
    }

    /** Opens the brand at the given place of the add-items tab's "all brands" grid, as a tap on its image does. */
    private static BrandViewActivity openBrand(int position) {
        // Each open signs up a new user, so the home screen has a logged-in user with a fresh
        // state.
        TestBackend.signUp("Brand Browser", null, null);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Switching to the add-items tab is what loads the brand grid.
        home.findViewById(R.id.navigation_add_items).performClick();
        final RecyclerView all = home.findViewById(R.id.add_items_all_brands_list);
        // Position 0 needs at least one grid child and position 1 at least two, so the wait is for
        // more children than the position.
        assertTrue(TestBackend.until(() -> all.getChildCount() > position));
        all.getChildAt(position).findViewById(R.id.merchant_image).performClick();
        // The intent the home screen started, extras included, is the one the brand page is built
        // from.
        Intent brand = shadowOf(home).getNextStartedActivity();
        final BrandViewActivity activity = Robolectric.buildActivity(BrandViewActivity.class, brand).setup().get();
        final LinearLayout rows = activity.findViewById(R.id.brandwishlist_list);
        // Both of the brand's list rows must have arrived before a test reads them.
        assertTrue(TestBackend.until(() -> rows.getChildCount() == 2));
        return activity;
    }

    /**
     * Reads the text of the TextView with this id inside the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsShowTheirProductsAndOpenAProduct() {
        BrandViewActivity brand = openBrand(0);
        // The first brand in the grid is the one the backend replacement names this way.
        assertEquals("Tallpine Outfitters", brand.getSupportActionBar().getTitle().toString());
        LinearLayout rows = brand.findViewById(R.id.brandwishlist_list);
        View trailReady = rows.getChildAt(0);
        assertEquals("Trail Ready", text(trailReady, R.id.brand_header_title));
        RecyclerView products = trailReady.findViewById(R.id.brand_products);
        // Lets the row's nested product list bind its first item.
        TestBackend.idle();
        assertEquals("Trail Backpack 30L", text(products.getChildAt(0), R.id.product_title));

        // "See all" starts the list's own screen, which shows all three of its products, more than
        // the row's first card.
        trailReady.findViewById(R.id.brand_header_see_all).performClick();
        Activity all = Robolectric.buildActivity(BrandWantlistActivity.class, shadowOf(brand).getNextStartedActivity()).setup().get();
        TestBackend.idle();
        assertEquals("Trail Ready", text(all.getWindow().getDecorView(), R.id.brandwantlist_title));
        assertEquals(3, ((RecyclerView) all.findViewById(R.id.brandwantlist)).getAdapter().getItemCount());

        // Tapping a card starts the product detail screen, which shows the price formatted in
        // dollars.
        products.getChildAt(0).performClick();
        Intent product = shadowOf(brand).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ProductDetailActivity.class, product).setup().get();
        assertEquals("Trail Backpack 30L", text(detail.getWindow().getDecorView(), R.id.item_title));
        assertEquals("$89.00", text(detail.getWindow().getDecorView(), R.id.item_price));
    }

    @Test
    public void filterPopupAndSearchNarrowTheProducts() {
        BrandViewActivity brand = openBrand(1);
        TestBackend.idle();
        // The filter action opens a popup whose checkboxes only take effect when Apply is clicked.
        brand.findViewById(R.id.action_filter).performClick();
        PopupWindow popup = shadowOf(context).getLatestPopupWindow();
        ((CheckBox) popup.getContentView().findViewById(R.id.brand_filter_kid)).setChecked(true);
        popup.getContentView().findViewById(R.id.brand_filter_button_apply).performClick();
        final RecyclerView found = brand.findViewById(R.id.brandwishlist_search_list);
        // The results list gets its adapter only once the filtered answer arrives.
        assertTrue(TestBackend.until(() -> found.getAdapter() != null && found.getChildCount() > 0));
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("Herb Garden Kit", text(found.getChildAt(0), R.id.product_title));
        // While results show, the scroll view holding the brand's list rows is hidden.
        assertEquals(View.GONE, brand.findViewById(R.id.brandwislist_nsv).getVisibility());

        brand.findViewById(R.id.action_filter).performClick();
        popup = shadowOf(context).getLatestPopupWindow();
        // Clearing the filter first means the search that follows is not also narrowed to kids'
        // products.
        popup.getContentView().findViewById(R.id.brand_filter_button_clear).performClick();
        // The search action expands the SearchView, which idling lets appear in the decor before
        // it is found.
        brand.findViewById(R.id.action_search).performClick();
        TestBackend.idle();
        // Passing true submits the query as the keyboard's search key would.
        find(brand.getWindow().getDecorView(), SearchView.class).setQuery("candle", true);
        // Waits until the adapter and the laid-out rows agree on the single match.
        assertTrue(TestBackend.until(() -> found.getAdapter().getItemCount() == 1 && found.getChildCount() == 1));
        assertEquals("Scented Candle Set", text(found.getChildAt(0), R.id.product_title));

        // A search whose answer comes after the user left the brand is dropped.
        ActivityController<BrandViewActivity> again = Robolectric.buildActivity(BrandViewActivity.class, brand.getIntent()).setup();
        // A second page of the same brand, built from the same intent.
        again.get().findViewById(R.id.action_search).performClick();
        TestBackend.idle();
        find(again.get().getWindow().getDecorView(), SearchView.class).setQuery("candle", true);
        // The activity is destroyed before the backend has answered its search.
        again.pause().stop().destroy();
        // Gives the late answer about a second to arrive; the test fails only if handling it
        // throws.
        TestBackend.settle();
    }
}
