/*
 * Lists the user's conversation channels in a chat dialogs list with pull-to-refresh, and opens a
 * channel's conversation when it is tapped. The adapter is made once in onCreate and attached
 * again in each onCreateView. Every onStart and every swipe runs onRefresh, which shows the
 * spinner and asks ServiceUtils.getChannels to report to the shared callback. That callback fills
 * the adapter and switches between the list and the no-conversations layout. The fragment also
 * formats dialog dates and can open a dialog for starting a conversation with a stored friend.
 */
package com.brabetia.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brabetia.android.R;
import com.brabetia.android.activity.ConversationActivity;
import com.brabetia.android.dialog.ConversationDialog;
import com.brabetia.android.domain.Channel;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.dialogs.DialogsList;
import com.stfalcon.chatkit.dialogs.DialogsListAdapter;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Conversations fragment.
 */
public final class ConversationsFragment extends BaseFragment
    implements SwipeRefreshLayout.OnRefreshListener, DateFormatter.Formatter {
  private static final String TAG = "ConversationsFrag";

  private Unbinder unbinder;

  @BindColor(R.color.colorAccent)
  protected int colorAccent;

  @BindView(R.id.conversations_list)
  protected DialogsList list;

  @BindView(R.id.conversations_none_layout)
  protected RelativeLayout noConversationsLayout;

  @BindView(R.id.conversations_swipe_layout)
  protected SwipeRefreshLayout swipeRefreshLayout;

  private DialogsListAdapter<Channel> adapter;

  /**
   * Every refresh shares one callback instance. A response can arrive after onDestroyView has
   * unbound the views, or after onDestroy has dropped the adapter, so each is null-checked before
   * use.
   */
  private final Callback<List<Channel>> callback = new Callback<List<Channel>>() {
    @Override
    public void onResponse(Call<List<Channel>> call, Response<List<Channel>> response) {
      // If the adapter is already gone, a successful response only stops the spinner. Any
      // unsuccessful status hides the list and shows the empty layout.
      if (response.isSuccessful() && response.body() != null) {
        List<Channel> channels = response.body();
        // The view may already be gone when the response arrives
        if (channels != null && adapter != null) {
          // setItems replaces the whole list; an empty body still shows the list view and hides
          // the empty layout.
          adapter.setItems(channels);
          adapter.notifyDataSetChanged();
          if (noConversationsLayout != null) {
            noConversationsLayout.setVisibility(View.GONE);
          }
          if (list != null) {
            list.setVisibility(View.VISIBLE);
          }
        }
      } else {
        if (list != null) {
          list.setVisibility(View.GONE);
        }
        if (noConversationsLayout != null) {
          noConversationsLayout.setVisibility(View.VISIBLE);
        }
      }
      if (swipeRefreshLayout != null) {
        swipeRefreshLayout.setRefreshing(false);
      }
    }

    @Override
    public void onFailure(Call<List<Channel>> call, Throwable t) {
      Log.e(TAG, "Get channels failed.", t);
      // Failures update the views only while the fragment is visible; when it is hidden, the
      // spinner and layouts are left as they were.
      if (isVisible()) {
        if (swipeRefreshLayout != null) {
          swipeRefreshLayout.setRefreshing(false);
        }
        if (list != null) {
          list.setVisibility(View.GONE);
        }
        if (noConversationsLayout != null) {
          noConversationsLayout.setVisibility(View.VISIBLE);
        }
      }
    }
  };

  public static ConversationsFragment newInstance() {
    return new ConversationsFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed so that onCreateOptionsMenu is called and the conversation menu is added.
    setHasOptionsMenu(true);

    // Avatars load through Picasso, showing the default avatar drawable until the image arrives.
    adapter = new DialogsListAdapter<>(new ImageLoader() {
      @Override
      public void loadImage(ImageView imageView, String url) {
        Picasso.with(getContext())
            .load(url)
            .placeholder(R.drawable.ic_avatar_60dp)
            .into(imageView);
      }
    });
    // Tapping a dialog passes the channel to ConversationActivity under the extra key channel.
    adapter.setOnDialogClickListener(new DialogsListAdapter.OnDialogClickListener<Channel>() {
      @Override
      public void onDialogClick(Channel channel) {
        Intent intent = new Intent(getActivity(), ConversationActivity.class);
        intent.putExtra("channel", channel);
        startActivity(intent);
      }
    });
    adapter.setDatesFormatter(this);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_conversation, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_conversations, container, false);
    unbinder = ButterKnife.bind(this, view);
    list.setAdapter(adapter, false);
    swipeRefreshLayout.setOnRefreshListener(this);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The adapter outlives the view, so a view built again gets it back. The response callback
    // treats a null adapter as "fragment gone" and skips updating the list.
    adapter = null;
  }

  @Override
  public void onRefresh() {
    // Sets the spinner here so that refreshes started from onStart also show progress, not only
    // swipe gestures.
    swipeRefreshLayout.setRefreshing(true);
    ServiceUtils.getChannels(context, callback);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Reloads the channels every time the fragment starts, including on return from a
    // conversation.
    onRefresh();
  }

  @Override
  public String format(Date date) {
    // Today's dates show only the time, yesterday's show the localized word, and older dates show
    // day, month and year; a date three days back, for example, takes the last branch.
    if (DateFormatter.isToday(date)) {
      return DateFormatter.format(date, DateFormatter.Template.TIME);
    } else if (DateFormatter.isYesterday(date)) {
      return getString(R.string.yesterday);
    } else {
      return DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR);
    }
  }

  public void showConversationDialog() {
    // The stored friends are cast to ArrayList for the dialog factory. With no stored friends, a
    // Snackbar points the user to the friends tab instead of opening a dialog.
    ArrayList<Friend> friends = (ArrayList<Friend>) StorageUtils.getFriends(appContext);
    if (!friends.isEmpty()) {
      ConversationDialog conversationDialog = ConversationDialog.newInstance(friends);
      conversationDialog.show(getFragmentManager(), "ConversationDialog");
    } else {
      showMessage("Click on the friends tab to find friends");
    }
  }

}
