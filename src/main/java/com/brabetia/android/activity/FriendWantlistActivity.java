package com.brabetia.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.brabetia.android.R;
import com.brabetia.android.adapter.FriendCollectionAdapter;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.FriendWishlistComparator;
import com.brabetia.android.domain.Referral;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.ui.CircleTransformation;
import com.brabetia.android.util.FormatUtils;
import com.brabetia.android.util.FriendUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.UserUtils;
import com.squareup.picasso.Picasso;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for viewing all wishlists from a selected friend.
 *
 */
public class FriendWantlistActivity extends BaseActivity {

	/** {@link Bundle} key identifying the friend to display. */
	public static final String BUNDLE_FRIEND = "friend";
	
	/** Logger tag for this class. */
	private static final String TAG = "FriendWantlistActivity";

	/** True if the user is connected to the friend, false otherwise. */
	private boolean isFollowing = true;

	/** Menu item to follow friend. */
	private MenuItem followMenu;
	/** Menu item to unfollow friend. */
	private MenuItem followingMenu;
		
	/** {@link TextView} referencing the name of the user. */
	@BindView(R.id.friend_profile_name) TextView name;
	/** {@link TextView} with text describing the friend's upcoming event. */
	@BindView(R.id.friend_profile_event) TextView event;
	/** {@link TextView} with text describing the date a user updated their wantlists. */
	@BindView(R.id.friend_profile_last_updated) TextView lastUpdate;
	/** {@link RecyclerView} containing the friend's wish list. */
	@BindView(R.id.friend_wantlists) RecyclerView list;
	/** {@link ProgressBar} used to indicate progress when no items are displayed. */
	@BindView(R.id.friend_progressbar) ProgressBar progressBar;
	/** Layout shown if friend has no active wantlists. */
	@BindView(R.id.friend_none_found_layout) LinearLayout ideasNotFoundLayout;
	/** {@link ImageView} with the user profile image. */
	@BindView(R.id.friend_profile_img) ImageView profileImage;

	/** {@link Friend} item that we are viewing. */
	private Friend friend;

	/**
	 * Callback method to receive the set of {@link Wantlist} associated with a {@link Friend}.
	 */
	private final Callback<List<Wantlist>> callback = new Callback<List<Wantlist>>() {
		@Override
		public void onFailure(final Call<List<Wantlist>> call, final Throwable e) {
			// On network failure the empty-state layout is the only content shown;
			// showProgress(false) just hides the bar, so the list and empty layout have to be set
			// here.
			list.setVisibility(View.GONE);
			ideasNotFoundLayout.setVisibility(View.VISIBLE);
			showProgress(false);

			showErrorMessage(getString(R.string.error_network));
		}

		@Override
		public void onResponse(final Call<List<Wantlist>> call, final Response<List<Wantlist>> response) {
			// if our response was successful and our body is not null
			// extract the result if we have a body
			if (response.isSuccessful() && response.body() != null) {
				final List<Wantlist> wantlists = response.body();

				// check to see if we have items and load them in the ui
				if ((wantlists != null) && (!wantlists.isEmpty())) {
					// sort the lists via our defined comparator
					Collections.sort(wantlists, new FriendWishlistComparator());

					// rename recommendations
					for (final Wantlist wantlist : wantlists) {
						// This runs after sorting, so the comparator orders the lists by their
						// names as received from the server, not by the renamed text.
						if (wantlist.name.equalsIgnoreCase(getString(R.string.recommendations))) {
							wantlist.name = getString(R.string.gift_ideas_from_friends);
						}
					}

					// If the views or the friend id are missing, no adapter is set and neither
					// view changes visibility; the progress bar is still hidden afterwards.
					if (list != null && ideasNotFoundLayout != null && friend != null && friend.id != null) {
						// set our adapter and show list
						list.setAdapter(new FriendCollectionAdapter(FriendWantlistActivity.this, friend.id, wantlists));
						list.setVisibility(View.VISIBLE);
						ideasNotFoundLayout.setVisibility(View.GONE);
					}
				} else if (list != null && ideasNotFoundLayout != null) {
					// set our visibilities to show we have no items to display
					list.setVisibility(View.GONE);
					ideasNotFoundLayout.setVisibility(View.VISIBLE);
				}
			} else {
				// hide list and show no items found
				list.setVisibility(View.GONE);
				ideasNotFoundLayout.setVisibility(View.VISIBLE);

				// An unsuccessful response or a missing body is shown as an error. A successful
				// but empty list shows the empty layout with no message.
				showErrorMessage(getString(R.string.gift_ideas_error));
			}

			// hide our progress bar
			showProgress(false);
		}
	};

	/**
	 * This runs after onCreate, so isFollowing already holds friend.isConnected from the extras
	 * when the menu is first drawn.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_friend_wishlist, menu);

		// remember the menu item so we can change it later
		followMenu = menu.findItem(R.id.action_follow);
		followingMenu = menu.findItem(R.id.action_following);

        // Brands get no action asking them to update their list.
        if (null != friend && friend.isBrand) {
            menu.findItem(R.id.action_update).setVisible(false);
        }

		// setFollowing dereferences both menu items, so it can only run once they have been found
		// here. The follow callbacks call it again later.
		setFollowing(isFollowing);

		return true;
	}

	@Override
	protected int getResourceView() {
		return R.layout.activity_friend_wishlist;
	}

	/**
	 * Request to delete an item from the wish list.
	 *
	 * @param itemId Item to delete.
	 * @param wishlistId Wish list id to delete from.
	 * @param callback Callback method to receive a response payload.
	 */
	@Override
	public void deleteItem(final Long itemId, final Long wishlistId, final Callback<Void> callback) {
		// delete this item via our api
		ServiceUtils.deleteItem(this, itemId, wishlistId, callback);
	}

	/**
	 * Without a friend extra the title is blank and friend stays null. getItems then sends no
	 * request and the list stays as laid out.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// obtain friend extra
		final Bundle extras = getIntent().getExtras();
		if (null != extras) {
			friend = extras.getParcelable(BUNDLE_FRIEND);
			if (null != friend) {
				setTitle(friend.name);

				// The initial follow state comes from the parcelled friend, not from a server
				// request.
				isFollowing = friend.isConnected;
			} else {
				setTitle("");
			}
		} else {
			setTitle("");
		}

		// set our fixed size as we are no longer dynamic
		list.setHasFixedSize(true);

		// set our layout manager for the card list
		list.setLayoutManager(new LinearLayoutManager(this));

		// disable nested scrolling
		list.setNestedScrollingEnabled(false);

		// remove elevation from toolbar
		if (null != getSupportActionBar()) {
			getSupportActionBar().setElevation(0.0f);
		}
	}

	/**
	 * Drops the friend and menu item references so the destroyed activity no longer holds them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// clear items for clean recreation
		friend = null;

		followingMenu = null;
		followMenu = null;
	}

	/**
	 * Follow and following share one handler. onFollow picks the direction from isFollowing, not
	 * from which item was tapped.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		case R.id.action_follow:
        case R.id.action_following:
			onFollow();
			break;
        case R.id.action_share:
			onShare();
			break;
        case R.id.action_update:
			onRequestFriendUpdate();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	/**
	 * The header and wantlists reload on every resume, so coming back from another screen shows
	 * fresh data. Each resume sends a new request.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		setHeader();

		getItems();
	}

	/**
	 * Request to mark item as purchased.
	 *
	 * @param itemId Id of item to mark as purchased
	 * @param wishlistId Id of wish list item belongs to.
	 * @param callback Callback method to receive a response payload.
	 */
	@Override
	public void purchaseItem(final Long itemId, final Long wishlistId, final Callback<Void> callback) {
		// mark this item as purchased in our api
		ServiceUtils.purchased(this, itemId, wishlistId, callback);
	}

	/**
	 * Request to revert a purchase for an item.
	 *
	 * @param itemId Id of item to unmark as purchased
	 * @param wishlistId Id of wish list item belongs to.
	 * @param callback Callback method to receive a response payload.
	 */
	@Override
	public void unpurchaseItem(final Long itemId, final Long wishlistId, final Callback<Void> callback) {
		// undo the mark this item as purchased in our api
		ServiceUtils.unpurchase(this, itemId, wishlistId, callback);
	}

	/**
	 * Request for wish list items.
	 */
	private void getItems() {
		// sanity check to make sure our friend id is not null
		if ((null != friend) && (null != friend.id)) {
			// show our progress bar
			showProgress(true);

			// obtain the wish lists for this friend
			ServiceUtils.wantlistsFriend(this, friend.id, callback);
		}
	}

	/**
	 * Invoked when a user clicks on the follow or following menu item.
	 */
	private void onFollow() {
		// the answers below use this friend, which onDestroy may clear from the field first
		final Friend friend = this.friend;

		// sanity check to make sure our friend id is not null
		if ((null != friend) && (null != friend.id)) {
			// check to see if we are already following our friend
			// we can choose to follow or unfollow and act accordingly
			if (isFollowing) {
				// delete this specific friend from our friend service
				ServiceUtils.deleteFriends(this, Collections.singletonList(friend.id), new Callback<Void>() {
					// Network failures are only logged. The user sees nothing, and the menu and
					// local storage keep their current state.
					@Override
					public void onFailure(final Call<Void> call, final Throwable e) {
						Log.e(TAG, "Failure", e);
					}

					// isFollowing and local storage change only after the server confirms. A
					// non-success code leaves both untouched.
					@Override
					public void onResponse(final Call<Void> call, final Response<Void> response) {
						// check for the right result code
						if (response.isSuccessful()) {
							// update our ui to reflect that we are no longer following
							setFollowing(isFollowing = false);

							// remove this friend from our local storage
							FriendUtils.deleteFriend(getApplicationContext(), friend);
						} else {
							Log.d(TAG, "Failed to delete friend: " + friend.id);
						}
					}
				});
			} else {
				// add this friend as a follower from our api
				ServiceUtils.addFriend(this, friend.id, new Callback<Friend>() {
					@Override
					public void onFailure(final Call<Friend> call, final Throwable e) {
						Log.e(TAG, "Failure", e);
					}

					@Override
					public void onResponse(final Call<Friend> call, final Response<Friend> response) {
						// check for the right result code
						if ((response.isSuccessful())) {
							// update our ui to reflect that we are following
							setFollowing(isFollowing = true);

							// add this friend as a follower from our local storage
							FriendUtils.addFriend(getApplicationContext(), friend);
						} else {
							Log.d(TAG, "Failed to add friend: " + friend.id);
						}
					}
				});
			}
		}
	}

	/**
	 * Invoked when a user wants to request a friend to update
	 * their wishlist.
	 */
	private void onRequestFriendUpdate() {
		// the answer below uses this friend, which onDestroy may clear from the field first
		final Friend friend = this.friend;

		// firstName is computed once and reused by the dialog message and the success message.
		final String firstName = null != friend ? UserUtils.getUserFirstName(friend.name) : null;

		// sanity check to make sure our friend id is not null
		if ((null != friend) && (null != friend.id)) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// set our friend reminder dialog message
			builder.setTitle(R.string.gift_ideas_friend_reminder_title)
					.setMessage(String.format(getString(R.string.gift_ideas_friend_reminder_message), firstName));

			// Add the buttons
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				// The request is sent only when the user confirms. friend.id was already checked
				// before the dialog was built.
				public void onClick(final DialogInterface dialog, final int id) {
					// ask the friend to update their wish list
					ServiceUtils.requestUpdateFriend(FriendWantlistActivity.this, friend.id, new Callback<Void>() {
						@Override
						public void onFailure(final Call<Void> call, final Throwable e) {
							Log.e(TAG, "Failure", e);
						}

						@Override
						public void onResponse(final Call<Void> call, final Response<Void> response) {
							// check for the right result code
							if (response.isSuccessful()) {
								// show a success message
								showMessage(String.format(getString(R.string.gift_ideas_friend_reminder_success), firstName));
							} else {
								Log.d(TAG, "Failed to request update friend: " + friend.id);
							}
						}
					});
				}
			});
			builder.setNegativeButton(R.string.nevermind, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
				}
			});

			// create and show our dialog
			builder.show();
		} else {
			// show an error message
			showMessage(getString(R.string.gift_ideas_friend_reminder_error));
		}
	}

	/**
	 * Share current friend with branch deep-linking.
     */
	private void onShare() {
        // A new code is made on each share tap. The same value goes into the link and into the
        // Referral created after a successful share, which ties the two together.
        final String referralCode = UUID.randomUUID().toString();

        final User user = StorageUtils.getUser(getApplicationContext());

        // Sharing needs a stored user and a friend. If either is null, no share sheet opens.
        if ((null != user) && (null != friend)) {
            final String myUserId = String.valueOf(user.userId);
            final String recipientUserId = String.valueOf(friend.id);

            // Setup the branch buo
            final BranchUniversalObject bo = new BranchUniversalObject();

            bo.registerView();

            // Setup the link properties
            final LinkProperties lp = new LinkProperties()
                    .setChannel("System")
                    .setFeature("Share");

            lp.addControlParameter("referrerId", myUserId);
            lp.addControlParameter("referralCode", referralCode);
            lp.addControlParameter("type", "user");
            lp.addControlParameter("id", recipientUserId);
            // $desktop_url and $og_url point at the same per-user page, and $deeplink_path is that
            // page's path without the host.
            lp.addControlParameter("$desktop_url", "http://www.shop.example/user/" + recipientUserId);
            lp.addControlParameter("$deeplink_path", "user/" + recipientUserId);
            lp.addControlParameter("$og_url", "http://www.shop.example/user/" + recipientUserId);
            lp.addControlParameter("$ios_deepview", "brabetia_deepview_list");
            lp.addControlParameter("$android_deepview", "brabetia_deepview_list");
            lp.addControlParameter("$desktop_deepview", "false");

            // Setup the social message
            final String messageTemplate = StorageUtils.getSocialMessageByType(getApplicationContext(), "friendWishlist");

            final String message;

            // A template may hold either a literal <name> placeholder or a format specifier.
            // Either way the friend's name is filled in.
            if (messageTemplate.contains("<name>")) {
                message = messageTemplate.replace("<name>", friend.name);
            } else {
                message = String.format(StorageUtils.getSocialMessageByType(getApplicationContext(), "friendWishlist"), friend.name);
            }

            // Open the share sheet
            bo.showShareSheet(this, lp, new ShareSheetStyle(this, "Check out these gift ideas!", message)
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE)
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK)
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL)
                    .setMoreOptionStyle(ContextCompat.getDrawable(this, android.R.drawable.ic_menu_search), getString(R.string.show_more)), new Branch.BranchLinkShareListener() {
                @Override
                public void onShareLinkDialogLaunched() {
                }

                @Override
                public void onShareLinkDialogDismissed() {
                }

                @Override
                public void onLinkShareResponse(final String sharedLink, final String sharedChannel, final BranchError error) {
                    // Only a share that completes without an error is tracked and turned into a
                    // referral.
                    if (null == error) {
                        final Map<String, Object> params = new HashMap<>();
                        params.put("type", "wishlist");

                        final String channel;
                        // The lowercased channel is used for both the analytics event and the
                        // referral source. An empty or null channel is recorded as "system".
                        if (!TextUtils.isEmpty(sharedChannel)) {
                            channel = sharedChannel.toLowerCase();
                        } else {
                            channel = "system";
                        }

                        params.put("channel", channel);

                        // send profile creation date if we have it
                        if (null != user.createdDate) {
                            params.put("cycleTime", FormatUtils.daysSinceDate(user.createdDate));
                        }

                        // track this event
                        trackEventMixpanel("share", params);

                        // track increment
                        trackIncrement("shares");

                        // create our referral
                        final Referral referral = new Referral();
                        referral.code = referralCode;
                        referral.source = channel;
                        referral.type = "SHARE";

                        // The referral is stored only after analytics has counted the share. A
                        // failed request is just logged, so a counted share may have no referral
                        // on the server.
                        ServiceUtils.createReferral(FriendWantlistActivity.this, referral, new Callback<Void>() {
                            @Override
                            public void onFailure(final Call<Void> call, final Throwable e) {
                                Log.e(TAG, "Failure", e);
                            }

                            @Override
                            public void onResponse(final Call<Void> call, final Response<Void> response) {
                                // if the request wasn't successful, log it
                                if (!response.isSuccessful()) {
                                    Log.d(TAG, "Failed response: " + response.message());
                                }
                            }
                        });
                    }
                }

                @Override
                public void onChannelSelected(final String channelName) {
                }
            });
        }
	}

	/**
	 * Update the view to show if a user is following or not following a friend.
	 *
	 * @param following True if we are following our friend, false otherwise.
	 */
	private void setFollowing(final boolean following) {
		// onDestroy cleared the items: a follow answer that comes later has no menu to update
		if (null == followMenu) {
			return;
		}

		// update our menu items to reflect whether we are following
		if (following) {
			// Exactly one of the two items is visible at a time. Both must have been found in
			// onCreateOptionsMenu before this runs.
			followMenu.setVisible(false);
			followingMenu.setVisible(true);
		} else {
			followMenu.setVisible(true);
			followingMenu.setVisible(false);
		}
	}

	/**
	 * Update the header views with updated text and content.
	 */
	private void setHeader() {
		// without a friend extra there is no header to fill
		if (null == friend) {
			return;
		}

		// The avatar colour and initials image are both derived from the friend's name.
		final int color = UserUtils.getAvatarColorForUser(getApplicationContext(), friend.name);
		final Drawable drawable = getUserInitialImage(friend.name, color);

		Picasso.with(this)
				.load(friend.profileImg)
				.placeholder(drawable)
				.transform(new CircleTransformation())
				.into(profileImage);

		if (null != friend.name) {
			name.setText(friend.name);
		}

		// The event line reads "<event name>, <formatted day>". Without a next event or a type,
		// the row is hidden.
		if ((null != friend.nextEvent) && (!TextUtils.isEmpty(friend.nextEvent.type))) {
			event.setText(String.format("%1$s, %2$s",
					FormatUtils.formatEventName(friend.nextEvent.type),
					FormatUtils.formatEventType(this, friend.nextEvent.monthDay)));
		} else {
			// we don't have an event text to set, hide our item
			event.setVisibility(View.GONE);
		}

		// Without a lastUpdate the text from the layout is left in place.
		if (null != friend.lastUpdate) {
			lastUpdate.setText(String.format("Last update %1$s", FormatUtils.formatEventType(this, friend.lastUpdate)));
		}
	}

	/**
	 * Show or hide our list items and progress.
	 *
	 * @param showProgress Whether to show progress or services item lists. True to show progress, false
	 * to show services data.
	 */
	private void showProgress(final boolean showProgress) {
		// set visibility based on what we want to show (progress vs content)
		if (showProgress) {
			// The spinner is tinted with the accent colour each time progress is shown.
			progressBar.getIndeterminateDrawable().setColorFilter(colorAccent, PorterDuff.Mode.SRC_IN);

			// hide our list and show the progress bar
			list.setVisibility(View.GONE);
			// Both content views are hidden so only the spinner shows. The hide branch leaves the
			// content views for the callback to set.
			ideasNotFoundLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			// hide our progress bar
			progressBar.setVisibility(View.GONE);
		}
	}
}
