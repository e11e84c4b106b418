/*
 * Shows the reactions on one item, where the item id is read from the launching intent. onCreate
 * shows the progress bar and starts the reactsItem request with a callback field. It then prepares
 * the RecyclerView with a linear layout and dividers. When a response arrives, the callback hides
 * the progress bar. A successful response then either fills the list or shows the empty message.
 * When the id is missing or not positive, no request is made and the list is left unconfigured.
 */
package com.brabetia.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.brabetia.android.R;
import com.brabetia.android.adapter.ReactsAdapter;
import com.brabetia.android.domain.UserReact;
import com.brabetia.android.ui.DividerDecoration;
import com.brabetia.android.util.ServiceUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemReactActivity extends BaseActivity {

    private static final String TAG = "ItemReactActivity";

    /**
     * Intent extra key under which callers put the item id as a long.
     */
    public static final String BUNDLE_ITEM_ID = "item_id";

    @BindView(R.id.react_list)
    RecyclerView list;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.react_empty_msg)
    TextView emptyMsg;

    @Override
    protected int getResourceView() {
        return R.layout.activity_react;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.react_title);

        // A missing extra defaults to 0L, which fails the check below and skips the load entirely.
        Long itemId = getIntent().getLongExtra(BUNDLE_ITEM_ID, 0L);
        if (itemId > 0) {
            progressBar.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            ServiceUtils.reactsItem(this, itemId, callback);

            list.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            list.setLayoutManager(layoutManager);

            RecyclerView.ItemDecoration itemDecoration =
                    new DividerDecoration(this, false);
            list.addItemDecoration(itemDecoration);
        }
    }

    /**
     * The field initializer runs at construction, before onCreate, so the callback exists by the
     * time the request is issued.
     */
    private Callback<List<UserReact>> callback = new Callback<List<UserReact>>() {
        @Override
        public void onResponse(Call<List<UserReact>> call, Response<List<UserReact>> response) {
            // An unsuccessful response only hides the progress bar. The list stays GONE and the
            // empty message stays unchanged.
            if (response.isSuccessful()) {
                handleReacts(response.body());
            }
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(Call<List<UserReact>> call, Throwable t) {
            Log.e(TAG, "Service Failure", t);
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Called only for successful responses, so the list passed in must be non-null. An empty list
     * shows the empty message rather than an empty RecyclerView.
     */
    private void handleReacts(List<UserReact> reacts) {
        if (!reacts.isEmpty()) {
            ReactsAdapter adapter = new ReactsAdapter(this, reacts);
            list.setAdapter(adapter);
            list.setVisibility(View.VISIBLE);
        } else {
            emptyMsg.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
    }
}
