/*
 * Fetches the brand list from the service and shows it in a three-column grid, with a progress bar
 * in its place while the request runs. Selected brand ids are kept in a set through the public add
 * and remove methods, and each change relabels the Next button. Once three or more are chosen,
 * Next sends the set with addBulk, stores the friends that come back, and either opens the
 * Pinterest step or ends onboarding. Onboarding ends by going to a stored deeplink when one has a
 * type, or to home otherwise.
 */
package com.brabetia.android.activity.onboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.brabetia.android.R;
import com.brabetia.android.adapter.BrandAdapter;
import com.brabetia.android.domain.Brand;
import com.brabetia.android.domain.BrandList;
import com.brabetia.android.domain.Deeplink;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.ui.GridSpacingItemDecoration;
import com.brabetia.android.util.NavUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.SystemUtils;

import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnboardBrandsActivity extends OnboardBaseActivity {

    private static final String TAG = "OnboardBrandsActivity";

    @BindView(R.id.onboard_brands_next_btn) protected Button nextBtn;
    @BindView(R.id.onboard_brands_scroll) protected NestedScrollView nestedScrollView;
    @BindView(R.id.onboard_brands_pb) protected ProgressBar progressBar;
    @BindView(R.id.onboard_brands_grid) protected RecyclerView gridView;

    private List<Brand> brands;
    private BrandList brandList;

    /**
     * The activity is finished on both paths, so back does not return here.
     */
    private void finishOnboard() {
        Deeplink deeplink = StorageUtils.getDeeplink(getApplicationContext());
        // A deeplink whose type is null or empty counts as no deeplink.
        if (deeplink.type == null || deeplink.type.isEmpty()) {
            NavUtils.transitionHomeFromOnboard(this);
            finish();
        } else {
            NavUtils.transitionDeeplink(this);
            finish();
        }
    }

    /**
     * The progress bar and the grid are never both visible.
     */
    private void showProgress(boolean isProgress) {
        if (isProgress) {
            progressBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
    }

    // At least three brands must be picked before moving on
    private void updateNext() {
        // With no brands the label asks for a pick. With 1 picked, the "pick more" text is
        // formatted with 3 - 1 = 2, and from 3 on it reads Next.
        if (brandList.idList.isEmpty()) {
            nextBtn.setText(getString(R.string.onboard_brands_pick));
        } else if (brandList.idList.size() >= 3) {
            nextBtn.setText(getString(R.string.next));
        } else {
            nextBtn.setText(String.format(getString(R.string.onboard_brands_pick_more), 3 - brandList.idList.size()));
        }
    }

    @Override
    protected int getResourceView() {
        return R.layout.activity_onboard_brands;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A HashSet means adding the same id twice still counts as one, and removing an id not in
        // the set changes nothing.
        brandList = new BrandList();
        brandList.idList = new HashSet<>();

        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        // One dp of spacing is turned into pixels for the three columns.
        gridView.addItemDecoration(new GridSpacingItemDecoration(3, SystemUtils.dpToPx(1), true));
        gridView.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is off, so the grid moves with the enclosing scroll view instead of
        // scrolling on its own.
        gridView.setNestedScrollingEnabled(false);

        showProgress(true);
        ServiceUtils.brand(this, new Callback<List<Brand>>() {
            @Override
            public void onResponse(Call<List<Brand>> call, Response<List<Brand>> response) {
                // On a non-success response no adapter is set and no message is shown. The
                // progress bar is still hidden below.
                if (response.isSuccessful()) {
                    brands = response.body();
                    gridView.setAdapter(new BrandAdapter(OnboardBrandsActivity.this, brands));
                }
                showProgress(false);
            }

            @Override
            public void onFailure(Call<List<Brand>> call, Throwable t) {
                // On a network failure the user sees an error and the grid is shown empty.
                showErrorMessage(getString(R.string.error_network));
                brands = null;
                showProgress(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        brands = null;
    }

    @OnClick(R.id.onboard_brands_next_btn)
    protected void onNext() {
        // Below three picks, no request is made. The button label is refreshed to show how many
        // are still needed.
        if (brandList.idList.size() >= 3) {
            ServiceUtils.addBulk(this, brandList, new Callback<List<Friend>>() {
                @Override
                public void onResponse(Call<List<Friend>> call, Response<List<Friend>> response) {
                    if (response.isSuccessful()) {
                        List<Friend> friends = response.body();
                        StorageUtils.setFriends(getApplicationContext(), friends);
                        // The Pinterest step runs only when Pinterest is installed. Otherwise
                        // onboarding ends here.
                        if (StorageUtils.isPinterestInstalled(getApplicationContext())) {
                            startActivity(new Intent(OnboardBrandsActivity.this, OnboardPinterestActivity.class));
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        } else {
                            finishOnboard();
                        }
                    } else {
                        // A rejected request is only logged, and the user stays on this screen.
                        Log.e(TAG, "Failed adding the bulk friends: " + response.code());
                    }
                }

                @Override
                public void onFailure(Call<List<Friend>> call, Throwable t) {
                    showErrorMessage(getString(R.string.error_network));
                    Log.e(TAG, "onNext", t);
                }
            });
        } else {
            updateNext();
        }
    }

    /**
     * The id is added to the set sent by onNext, and the label is recomputed.
     */
    public void addOnboardSelected(Integer id) {
        brandList.idList.add(id);
        updateNext();
        Log.d(TAG, "Brand added: " + id);
    }

    /**
     * The Integer overload of remove is used, so the id is removed as a value, not as an index.
     */
    public void removeOnboardSelected(Integer id) {
        brandList.idList.remove(id);
        updateNext();
        Log.d(TAG, "Brand removed: " + id);
    }
}
