/*
 * Shows the users who want one item, where the item id is taken from the launching intent.
 * onCreate shows the progress bar and starts the wantsItem request with a callback field. It then
 * sets up the RecyclerView with a linear layout manager and dividers. When a response arrives, the
 * callback hides the progress bar. A successful response then either installs a WantsAdapter or
 * shows the empty message. If the id is absent or not positive, no request is sent and the list is
 * not configured.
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
import com.brabetia.android.adapter.WantsAdapter;
import com.brabetia.android.domain.UserWant;
import com.brabetia.android.ui.DividerDecoration;
import com.brabetia.android.util.ServiceUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemWantsActivity extends BaseActivity {

    private static final String TAG = "ItemWantsActivity";

    /**
     * Intent extra key whose value must be a long item id.
     */
    public static final String BUNDLE_ITEM_ID = "item_id";

    @BindView(R.id.wants_list)
    RecyclerView list;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.wants_empty_msg)
    TextView emptyMsg;

    @Override
    protected int getResourceView() {
        return R.layout.activity_wants;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.wants_title), true);

        // An absent extra reads as 0L, and the guard below then skips both the request and the
        // list setup.
        Long itemId = getIntent().getLongExtra(BUNDLE_ITEM_ID, 0L);
        if (itemId > 0) {
            progressBar.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            ServiceUtils.wantsItem(this, itemId, callback);

            list.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            list.setLayoutManager(layoutManager);

            RecyclerView.ItemDecoration itemDecoration =
                    new DividerDecoration(this, false);
            list.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Assigned during construction, so the callback is already set when onCreate passes it to
     * wantsItem.
     */
    private Callback<List<UserWant>> callback = new Callback<List<UserWant>>() {
        @Override
        public void onResponse(Call<List<UserWant>> call, Response<List<UserWant>> response) {
            // On an unsuccessful status, only the progress bar changes. The list remains GONE and
            // no empty message appears.
            if (response.isSuccessful()) {
                handleWants(response.body());
            }
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(Call<List<UserWant>> call, Throwable t) {
            Log.e(TAG, "Service Failure", t);
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Reached only from a successful response, and it expects a non-null list. An empty list
     * reveals emptyMsg and keeps the list hidden.
     */
    private void handleWants(List<UserWant> wants) {
        if (!wants.isEmpty()) {
            WantsAdapter adapter = new WantsAdapter(this, wants);
            list.setAdapter(adapter);
            list.setVisibility(View.VISIBLE);
        } else {
            emptyMsg.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
    }
}
