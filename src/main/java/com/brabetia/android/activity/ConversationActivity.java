/*
 * Shows one chat thread, for either a channel or a friend passed in the intent, and lets the user
 * send text messages into it. onCreate reads the stored user, takes the channel or friend extra,
 * and builds the chat adapter, the input listener and a location client. onStart connects that
 * client when location services are available and calls onRefresh, which fetches the channel's
 * messages into callback. Fetched pages and locally typed messages share the messages list, which
 * processCallback merges, sorts newest first and redraws. A connected location client leads to
 * setLocation, which requests permissions or posts the last known position; that reply arrives in
 * nearbyCallback and is merged the same way.
 */
package com.brabetia.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.widget.ImageView;

import butterknife.BindView;

import com.brabetia.android.R;
import com.brabetia.android.domain.Channel;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.Message;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.chat.ChatMessage;
import com.brabetia.android.util.FormatUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.SystemUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IteratorUtils;
import org.apache.commons.collections4.Predicate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * View layout for conversation.
 */
public final class ConversationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, DateFormatter.Formatter {

    /**
     * Constant reference for channel data passed to this intent.
     */
    public static final String BUNDLE_CHANNEL = "channel";

    /**
     * Constant reference for user data passed to this intent.
     */
    public static final String BUNDLE_USER = "user";

    /**
     * Constant reference for the location permission request.
     */
    private static final int REQUEST_PERMISSION_LOCATION = 1;

    /**
     * Constant reference for logging tag.
     */
    public static final String TAG = "ConversationActivity";

    /**
     * Assigned by ConversationActivity_ViewBinding from R.id.conversation_messages_list; its
     * unbind sets it back to null.
     */
    @BindView(R.id.conversation_messages_list)
    protected MessagesList messagesList;

    @BindView(R.id.conversation_input)
    protected MessageInput messageInput;

    @BindView(R.id.conversation_swipe_layout)
    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Built in onCreate with the current user's id as the sender id, so messages carrying that id
     * are laid out as the user's own. It is set to null in onDestroy, which processCallback checks
     * for.
     */
    private MessagesListAdapter<ChatMessage> adapter;

    /**
     * Set only when the intent carries BUNDLE_CHANNEL. Its userId is what onRefresh fetches by and
     * what onSubmit uses as the recipient when no friend is set.
     */
    private Channel channel;

    private GoogleApiClient googleApiClient;

    /**
     * Set only when the intent has BUNDLE_USER and no BUNDLE_CHANNEL. When set, its id is the
     * recipient in onSubmit.
     */
    private Friend friend;

    /**
     * Shared by processCallback, which replaces it with the merged page, and onSubmit, which
     * appends to it and searches it for an interaction id.
     */
    private List<Message> messages;

    private User user;

    /**
     * Receives both the fetch started by onRefresh and the reply to each sendMessage from
     * onSubmit; both paths end in processCallback.
     */
    private final Callback<List<Message>> callback = new Callback<List<Message>>() {
        @Override
        public void onFailure(final Call<List<Message>> call, final Throwable t) {
            swipeRefreshLayout.setRefreshing(false);
            showErrorMessage(getString(R.string.error_network));
            Log.e(TAG, "Get messages failed.", t);
        }

        @Override
        public void onResponse(final Call<List<Message>> call, final Response<List<Message>> response) {
            swipeRefreshLayout.setRefreshing(false);
            processCallback(response);
        }
    };

    /**
     * Receives the reply to sendLocation. Unlike callback, it also disconnects the location client
     * before merging.
     */
    private final Callback<List<Message>> nearbyCallback = new Callback<List<Message>>() {
        @Override
        public void onFailure(final Call<List<Message>> call, final Throwable t) {
            swipeRefreshLayout.setRefreshing(false);
            showErrorMessage(getString(R.string.error_network));
            Log.e(TAG, "Get messages failed.", t);
        }

        @Override
        public void onResponse(final Call<List<Message>> call, final Response<List<Message>> response) {
            swipeRefreshLayout.setRefreshing(false);

            // Stop listening for location.
            googleApiClient.disconnect();

            // Process callback response.
            processCallback(response);
        }
    };

    /**
     * Merges the fetched page into what is already held rather than replacing it. The copies that
     * onSubmit added locally with id 0 give way to the server's stored ones.
     */
    private void processCallback(final Response<List<Message>> response) {
        // onDestroy released the adapter: a page that arrives after it has nowhere to go.
        if (adapter == null) {
            return;
        }
        if (response.isSuccessful() &&
                response.body() != null) {

            List<Message> msgs = response.body();

            if (msgs != null) {
                Set<Message> newMessages;

                if (messages != null) {
                    newMessages = new HashSet<>(messages);
                } else {
                    newMessages = new HashSet<>();
                }

                // Drops every local copy whose id is 0, so the server's version in msgs takes its
                // place; messages with a null id are kept. Other overlaps between old and new
                // collapse only where Message's equals and hashCode treat them as the same.
                // Example: old {id 0 "hi", id 5} filters to {id 5}, then the page {id 5, id 9} is
                // added.
                CollectionUtils.filter(newMessages, new Predicate<Message>() {
                    public boolean evaluate(final Message object) {
                        return object.id == null || object.id != 0L;
                    }
                });
                newMessages.addAll(msgs);
                messages = new ArrayList<>(newMessages);

                // Sorts newest first, because m2 is compared to m1. Every message needs a non-null
                // sent value here.
                Collections.sort(messages, new Comparator<Message>() {
                    public int compare(final Message m1, final Message m2) {
                        return m2.sent.compareTo(m1.sent);
                    }
                });

                // Rebuilds the display from the merged, sorted list instead of patching it, so the
                // on-screen order follows the sort above.
                adapter.clear();
                adapter.addToEnd(Message.getChatMessages(this, user, messages), false);
                messagesList.setAdapter(adapter);
            }
        }
    }

    /**
     * Method for setting user location.
     */
    private void setLocation() {

        // Check for user permissions.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        // Fine location is checked first. If it is missing, only fine location is requested, and
        // the coarse check waits until onRequestPermissionsResult calls back into this method.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                    REQUEST_PERMISSION_LOCATION);
        } else {
            permissionCheck = android.support.v4.app.ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_PERMISSION_LOCATION);
            } else {
                // Reached only with both permissions granted. getLastLocation may give null when
                // no fix is known, and then nothing is sent.
                Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

                // Needs a channel because sendLocation takes channel.id, so a friend conversation
                // never sends a location.
                if (lastLocation != null && channel != null) {
                    ServiceUtils.sendLocation(this, channel.id, lastLocation.getLatitude(),
                            lastLocation.getLongitude(), nearbyCallback);
                }

                // Stop listening for location.
                googleApiClient.disconnect();
            }
        }
    }

    @Override
    public String format(final Date date) {
        // Used for the date headers through setDateHeadersFormatter in onCreate; the date goes
        // through formatLongFromDate and then getElapsedTimeLabel.
        return FormatUtils.getElapsedTimeLabel(FormatUtils.formatLongFromDate(this, date));
    }

    @Override
    protected int getResourceView() {
        return R.layout.activity_conversation;
    }

    @Override
    public void onConnected(final Bundle bundle) {
        // Runs once the location client connects, whether the connect came from onStart or from
        // tapping the share-location message.
        setLocation();
    }

    /**
     * Connection failures and suspensions are ignored, so no location is sent and no error is
     * shown.
     */
    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(final int i) {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The bound views used below, starting with swipeRefreshLayout, must already be set when
        // super.onCreate returns.
        super.onCreate(savedInstanceState);

        // Set swipe listener as this.
        swipeRefreshLayout.setOnRefreshListener(this);

        // Get user data.
        user = StorageUtils.getUser(getApplicationContext());

        // Starts empty so that onSubmit can search and append before the first page arrives.
        messages = new ArrayList<>();

        // Get channel data.
        final Intent intent = getIntent();

        // A channel extra takes precedence over a user extra. The title comes from
        // channel.userName only when its userId is positive.
        if (intent.hasExtra(BUNDLE_CHANNEL)) {
            channel = intent.getParcelableExtra(BUNDLE_CHANNEL);

            if (channel != null && channel.userId != null && channel.userId > 0L) {
                setTitle(channel.userName);
            }
        } else if (intent.hasExtra(BUNDLE_USER)) {
            friend = intent.getParcelableExtra(BUNDLE_USER);

            if (friend != null) {
                setTitle(friend.name);
            }
        }

        // Configure chat adapter.
        adapter = new MessagesListAdapter<>(String.valueOf(user.userId), new ImageLoader() {
            @Override
            public void loadImage(final ImageView imageView, final String url) {
                // The same avatar drawable is shown while the image loads and when the load fails.
                final int imageResource = R.drawable.ic_avatar_60dp;
                Picasso.with(ConversationActivity.this)
                        .load(url)
                        .placeholder(imageResource)
                        .error(imageResource)
                        .into(imageView);
            }
        });

        adapter.setDateHeadersFormatter(this);
        adapter.setOnMessageClickListener(new MessagesListAdapter.OnMessageClickListener<ChatMessage>() {
            @Override
            public void onMessageClick(final ChatMessage chatMessage) {
                // Tapping a message that has a product image fetches that product by productId and
                // opens ItemDetailActivity on success; a failed lookup does nothing.
                if (chatMessage.getMessage() != null &&
                        chatMessage.getMessage().productImage != null) {

                    final Message message = chatMessage.getMessage();
                    ServiceUtils.getItem(ConversationActivity.this, message.productId,
                            new Callback<com.brabetia.android.domain.Item>() {
                        @Override
                        public void onFailure(final Call<com.brabetia.android.domain.Item> call, final Throwable t) {
                        }

                        @Override
                        public void onResponse(final Call<com.brabetia.android.domain.Item> call,
                                               final Response<com.brabetia.android.domain.Item> response) {
                            if (response.isSuccessful() &&
                                    response.body() != null) {

                                final Intent intent = new Intent(ConversationActivity.this, ItemDetailActivity.class);
                                intent.putExtra("item", response.body());
                                startActivity(intent);
                            }
                        }
                    });
                } else if (chatMessage.getMessage() != null &&
                        chatMessage.getMessage().msg.equalsIgnoreCase(getString(R.string.conversations_share_your_location))) {
                    // A message whose text equals the share-location string, ignoring case,
                    // connects the location client, which leads through onConnected to
                    // setLocation.
                    googleApiClient.connect();
                }
            }
        });

        messagesList.setAdapter(adapter);

        messageInput.setInputListener(new MessageInput.InputListener() {
            @Override
            public boolean onSubmit(final CharSequence input) {

                // Send message.
                final Message message = new Message();
                // An id of 0 marks this as a local copy; processCallback drops id-0 entries at the
                // next merge.
                message.id = 0L;
                message.type = "MSG";
                message.sent = FormatUtils.getCurrentDateTimeInt();
                message.msg = input.toString();
                // The recipient is friend.id when a friend was passed, otherwise channel.userId.
                message.userId = friend != null ? friend.id : channel.userId;

                // If earlier messages belong to an interaction, the new message
                // carries the same interaction ID.
                Message interactionMessage = IteratorUtils.find(messages.iterator(), new Predicate<Message>() {
                    // Takes the first message in list order that has an interactionId. After a
                    // refresh that order is newest first, and local sends are appended at the end.
                    public boolean evaluate(final Message object) {
                        return object.interactionId != null;
                    }
                });

                if (interactionMessage != null &&
                        interactionMessage.interactionId != null) {
                    message.interactionId = interactionMessage.interactionId;
                }

                ServiceUtils.sendMessage(ConversationActivity.this, message, callback);

                // Display message for end user.
                message.userId = user.userId;
                // Added to messages so the interaction lookup in later sends can find it; the next
                // merge removes it because its id is 0.
                messages.add(message);
                adapter.addToStart(Message.getChatMessage(ConversationActivity.this, user, message), true);
                return true;
            }
        });

        // Built once per instance; onStart connects it and onStop disconnects it.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the state shared with the network callbacks; processCallback tests adapter to
        // detect this.
        channel = null;
        messages = null;
        adapter = null;
        user = null;
    }

    @Override
    public void onRefresh() {

        // Get updated messages.
        if (channel != null && channel.userId != null) {
            swipeRefreshLayout.setRefreshing(true);
            ServiceUtils.getMessages(this, channel.userId, callback);
        } else if (friend != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String permissions[],
                                           final int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_LOCATION:
                // A grant re-enters setLocation, which then checks the next permission or reads
                // the location; a denial ends the attempt.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setLocation();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        // The client connects before super.onStart, and only when location services are available;
        // a successful connection sends the location through setLocation.
        if (SystemUtils.isLocationServicesAvailable(this)) {
            googleApiClient.connect();
        }

        super.onStart();

        // Auto refresh list.
        onRefresh();
    }

    @Override
    protected void onStop() {
        // Pairs with the connect in onStart, so the client is held only while the activity is
        // started.
        googleApiClient.disconnect();
        super.onStop();
    }
}
