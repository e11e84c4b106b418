/*
 * Shows the user's friends: stored friends are displayed in onStart while the server request
 * started in onCreateView is pending, and the server's answer then replaces both the stored copy
 * and the adapter. The initial load and every pull-to-refresh share one callback, and a refresh is
 * skipped while the host's action mode is open. Deleting selected friends updates the adapter
 * immediately while the server call runs; a successful reply passes the ids to
 * FriendUtils.deleteFriends and shows the empty layout if no stored friends remain. The host
 * context must implement OnActionModeSelected and OnFindFriendsListener.
 */
package com.brabetia.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brabetia.android.R;
import com.brabetia.android.adapter.FriendsAdapter;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.listener.OnActionModeSelected;
import com.brabetia.android.listener.OnFindFriendsListener;
import com.brabetia.android.ui.DividerDecoration;
import com.brabetia.android.util.FriendUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "FriendsFragment";

    @BindView(R.id.friends_progressbar)
    protected ProgressBar progressBar;

    @BindView(R.id.friends_list)
    protected RecyclerView list;

    @BindView(R.id.friends_swipe_layout)
    protected SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.friends_no_friends_layout)
    protected LinearLayout noFriends;

    private Unbinder unbinder;

    private OnActionModeSelected actionMode;
    private OnFindFriendsListener listener;

    /**
     * Shared by the initial load and every refresh. View fields are checked for null because a
     * reply can arrive after onDestroyView has unbound them.
     */
    private final Callback<List<Friend>> callback = new Callback<List<Friend>>() {
        @Override
        public void onFailure(Call<List<Friend>> call, Throwable t) {
            if (isVisible()) {
                showProgress(false);
                Log.e(TAG, "FriendsCallback failed.", t);
                showMessage(getString(R.string.error_network));
            }
        }

        @Override
        public void onResponse(Call<List<Friend>> call, Response<List<Friend>> response) {
            showProgress(false);
            // based on server response, add friends to view, if any.
            if (response.isSuccessful()) {
                List<Friend> friends = response.body();
                // A missing or empty body counts as having no friends, and stored friends are
                // removed so the next onStart also shows the empty layout.
                if (friends == null || friends.isEmpty()) {
                    // clear any friends stored in storage
                    if (getActivity() != null && getActivity().getApplicationContext() != null) {
                        StorageUtils.removeFriends(getActivity().getApplicationContext());
                    }
                    if (noFriends != null) {
                        // show no friends layout
                        noFriends.setVisibility(View.VISIBLE);
                    }
                    // hide list
                    if (list != null) {
                        list.setVisibility(View.GONE);
                    }
                } else {
                    // persist friends
                    StorageUtils.setFriends(appContext, friends);

                    if (list != null) {
                        list.setAdapter(new FriendsAdapter(activity, friends));
                        list.setVisibility(View.VISIBLE);
                    }
                    if (noFriends != null) {
                        // hide no friends layout
                        noFriends.setVisibility(View.GONE);
                    }
                }
                // notify swipeRefreshLayout completed
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            } else {
                Log.e(TAG, "FriendsCallback failed.");
                // notify swipeRefreshLayout completed
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    };

    public static FriendsFragment newInstance() {
        return new FriendsFragment();
    }

    /**
     * isAdded guards against a callback arriving after the fragment has left its activity.
     */
    private void showProgress(boolean show) {
        if (isAdded()) {
            if (show) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Casts the current adapter, so a FriendsAdapter must already be set by onStart or a refresh.
     */
    public void clearSelectedFriends() {
        ((FriendsAdapter) list.getAdapter()).clearSelectedFriends();
    }

    public void deleteSelectedFriends() {
        // Ids are read before the adapter drops the selection further down, since the server call
        // and the success handler both need them.
        final List<Long> friends = ((FriendsAdapter) list.getAdapter()).getSelectedFriends();

        ServiceUtils.deleteFriends(context, friends, new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                showMessage(activity.getString(R.string.error_network));
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // On success the local data is updated, and storage is then re-read to decide
                // whether the empty layout replaces the list.
                if (response.isSuccessful()) {
                    FriendUtils.deleteFriends(context, friends);

                    // check if any friends left, while the view is there
                    if (noFriends != null && StorageUtils.getFriends(appContext).isEmpty()) {
                        noFriends.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    }
                } else {
                    showMessage(activity.getString(R.string.find_friends_remove_err_msg));
                }
            }
        });
        ((FriendsAdapter) list.getAdapter()).deleteSelectedFriends();
        ((FriendsAdapter) list.getAdapter()).clearSelectedFriends();
    }

    @OnClick(R.id.friends_find_btn)
    protected void onClickFindFriends() {
        listener.onFindFriends();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_friend, menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_friends, container, false);

        unbinder = ButterKnife.bind(this, view);

        swipeRefreshLayout.setOnRefreshListener(this);

        // The host context is cast to both listener interfaces; a context that implements neither
        // throws ClassCastException here.
        actionMode = (OnActionModeSelected) getContext();
        listener = (OnFindFriendsListener) getContext();

        // onRefresh reads actionMode, so it must run after the casts above.
        showProgress(true);
        onRefresh();

        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerDecoration(getContext(), false));
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Top edge of the first laid-out child, or 0 when the list has no children.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Swipe-to-refresh stays enabled only while the first row's top is at or below the
                // list's top. For example, a first child with top -40 disables it, so a downward
                // drag while scrolled scrolls the list instead of refreshing.
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();

        // Dropping the host references avoids keeping the activity reachable after the view is
        // destroyed.
        actionMode = null;
        listener = null;
    }

    @Override
    public void onRefresh() {
        // only refresh when no action mode opened
        if (actionMode.getActionMode() == null) {
            ServiceUtils.getFriends(activity, callback);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // sets friends data in the Adapter (from storage)
        List<Friend> friends = StorageUtils.getFriends(appContext);
        if (friends == null || friends.isEmpty()) {
            noFriends.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            list.setAdapter(new FriendsAdapter(activity, friends));
            list.setVisibility(View.VISIBLE);
            noFriends.setVisibility(View.GONE);
        }
    }
}
