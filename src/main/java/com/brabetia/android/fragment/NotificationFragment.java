/*
 * Loads the user's notifications, orders them newest first, drops several types and fills a
 * RecyclerView. It switches to an empty-state layout when nothing remains or the request fails.
 * onStart and every swipe gesture go through onRefresh, which passes the shared callback to
 * ServiceUtils.fetch, and the callback then updates the views and stops the refresh spinner. Views
 * are bound in onCreateView and released in onDestroyView, so the callback returns early when a
 * reply arrives after the view is gone.
 */
package com.brabetia.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brabetia.android.R;
import com.brabetia.android.adapter.NotificationItemAdapter;
import com.brabetia.android.domain.NotificationItem;
import com.brabetia.android.ui.DividerDecoration;
import com.brabetia.android.util.ServiceUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment showing the user's notifications.
 */
public class NotificationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "NotificationFragment";

    @BindView(R.id.notification_list)
    RecyclerView list;
    @BindView(R.id.notification_swipe_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.notification_empty_layout)
    LinearLayout emptyLayout;

    private Unbinder unbinder;

    /**
     * One instance is reused for every request, and each successful non-empty reply replaces the
     * adapter with a new one built from that reply.
     */
    private final Callback<List<NotificationItem>> callback = new Callback<List<NotificationItem>>() {
        @Override
        public void onResponse(Call<List<NotificationItem>> call, Response<List<NotificationItem>> response) {
            // unbind nulls list, so this skips replies that arrive after the view was destroyed;
            // setRefreshing is skipped in that case too.
            if (list == null) return;
            if (response.isSuccessful()) {
                List<NotificationItem> items = response.body();

                if (items != null && !items.isEmpty()) {
                    // Sort by created_date, newest first
                    Collections.sort(items, new Comparator<NotificationItem>() {
                        @Override
                        public int compare(NotificationItem o1, NotificationItem o2) {
                            // A larger createdDate sorts first. With values 5 and 3, compare
                            // returns -1, so the item at 5 comes first. Equal values keep their
                            // received order because Collections.sort is stable.
                            return o1.createdDate.equals(o2.createdDate) ? 0 :
                                    (o1.createdDate > o2.createdDate ? -1 : 1);
                        }
                    });

                    // Do not display following types
                    CollectionUtils.filter(items, new Predicate<NotificationItem>() {
                        @Override
                        public boolean evaluate(NotificationItem item) {
                            // CollectionUtils.filter removes in place every item for which this
                            // returns false, so the list must be modifiable. The match ignores
                            // case, so a type of "comment" is removed too. Filtering after sorting
                            // keeps the sorted order.
                            return !item.type.equalsIgnoreCase("COMMENT") &&
                                    !item.type.equalsIgnoreCase("ENABLE_NOTIFICATIONS") &&
                                    !item.type.equalsIgnoreCase("ITEM_SHARE") &&
                                    !item.type.equalsIgnoreCase("SENDER_ITEM_SHARED") &&
                                    !item.type.equalsIgnoreCase("ITEM_ADDED") &&
                                    !item.type.equalsIgnoreCase("WISHLIST_VIEWED");
                        }
                    });
                    // Checked again because the filter may have emptied the list, for example a
                    // reply holding only ITEM_ADDED entries.
                    if (!items.isEmpty()) {
                        list.setAdapter(new NotificationItemAdapter(activity, items));
                        list.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        list.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    list.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                Log.e(TAG, "NotificationFragment callback failed.");
                list.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            // Reached on every outcome of a reply that arrives while the view is bound, so the
            // spinner stops whether items were shown or not.
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onFailure(Call<List<NotificationItem>> call, Throwable t) {
            Log.e(TAG, "Notification Item callback failed.", t);
            if (list == null) return;
            showMessage(getString(R.string.error_network));
            list.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notification, container, false);
        unbinder = ButterKnife.bind(this, v);
        swipeRefreshLayout.setOnRefreshListener(this);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerDecoration(getContext(), false));
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Enable swipe refresh only when on top of list
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                // The first visible child's getTop turns negative once that row scrolls partly off
                // screen, for example -40 after a 40-pixel scroll, which disables swiping. An
                // empty list gives 0 and keeps swiping enabled.
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        // Returns without waiting; the results arrive later through callback, which also ends the
        // refresh indicator.
        ServiceUtils.fetch(getActivity(), null, null, callback);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so returning to the fragment reloads the list.
        onRefresh();
    }

}
