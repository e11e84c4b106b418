package com.brabetia.android.util;

import android.content.Context;

import com.brabetia.android.api.AccountService;
import com.brabetia.android.api.ChatService;
import com.brabetia.android.api.FriendService;
import com.brabetia.android.api.ItemService;
import com.brabetia.android.api.LearnService;
import com.brabetia.android.api.MerchantService;
import com.brabetia.android.api.NotificationService;
import com.brabetia.android.api.PublicService;
import com.brabetia.android.api.WantlistService;
import com.brabetia.android.domain.AcceptReferral;
import com.brabetia.android.domain.AddItem;
import com.brabetia.android.domain.Brand;
import com.brabetia.android.domain.BrandList;
import com.brabetia.android.domain.BrandWantlist;
import com.brabetia.android.domain.ChangePassword;
import com.brabetia.android.domain.Channel;
import com.brabetia.android.domain.ComboResult;
import com.brabetia.android.domain.ConnectedUser;
import com.brabetia.android.domain.ContactList;
import com.brabetia.android.domain.Count;
import com.brabetia.android.domain.FilterItem;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.LearnInviteContacts;
import com.brabetia.android.domain.LearnSaveContacts;
import com.brabetia.android.domain.Location;
import com.brabetia.android.domain.Login;
import com.brabetia.android.domain.Merchant;
import com.brabetia.android.domain.Message;
import com.brabetia.android.domain.Note;
import com.brabetia.android.domain.Notification;
import com.brabetia.android.domain.NotificationItem;
import com.brabetia.android.domain.Pinterest;
import com.brabetia.android.domain.Product;
import com.brabetia.android.domain.Referral;
import com.brabetia.android.domain.ResetPassword;
import com.brabetia.android.domain.SocialMessage;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.UserId;
import com.brabetia.android.domain.UserReact;
import com.brabetia.android.domain.UserWant;
import com.brabetia.android.domain.Wantlist;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Service utility class.
 */
public final class ServiceUtils
{
    /**
     * Only static helpers live here, so the constructor is private and never called. Each helper
     * builds a fresh service object and a single Call, enqueues it and returns at once. The result
     * reaches the caller only through the callback, and the caller cannot cancel the request
     * because the Call is not returned.
     */
    private ServiceUtils()
    {
    }

    /**
     * Accept a referral
     *
     * @param context  context
     * @param referral referral
     * @param callback callback
     */
    public static void acceptReferral(Context context, AcceptReferral referral, Callback<Void> callback)
    {
        // Every invocation creates its own Call. A Retrofit Call may be enqueued only once, so
        // reusing one across invocations would fail on the second enqueue.
        Call<Void> call = new AccountService(context).acceptReferral(referral);

        call.enqueue(callback);
    }

    /**
     * Add bulk friends
     *
     * @param context  context
     * @param brandList list of users
     * @param callback callback
     */
    public static void addBulk(Context context, BrandList brandList, Callback<List<Friend>> callback)
    {
        // The BrandList is sent as given, and the reply is a list of Friend entries rather than
        // brands.
        Call<List<Friend>> call = new FriendService(context).addBulk(brandList);

        call.enqueue(callback);
    }

    /**
     * Add Facebook friend
     *
     * @param context  context
     * @param token    token
     * @param callback callback
     */
    public static void addFacebookFriend(Context context, String token, Callback<Friend> callback)
    {
        Call<Friend> call = new FriendService(context).addFacebook(token);

        call.enqueue(callback);
    }

    /**
     * Add favorite
     *
     * @param context  context
     * @param brandId  merchant id
     * @param callback callback
     */
    public static void addFavoriteBrand(Context context, String brandId, Callback<Void> callback)
    {
        // Brand ids are strings here and in the other merchant calls, while user, item and
        // wantlist ids are long.
        Call<Void> call = new MerchantService(context).addFavorite(brandId);

        call.enqueue(callback);
    }

    /**
     * Add a friend
     *
     * @param context  context
     * @param userId   user id
     * @param callback callback
     */
    public static void addFriend(Context context, long userId, Callback<Friend> callback)
    {
        Call<Friend> call = new FriendService(context).add(userId);

        call.enqueue(callback);
    }

    /**
     * Adds an item to a wantlist.
     *
     * @param context    context
     * @param wantlistId wantlist id
     * @param item       item
     * @param callback   callback
     */
    public static void addItem(Context context, long wantlistId, AddItem item, Callback<Void> callback)
    {
        Call<Void> call = new WantlistService(context).add(wantlistId, item);

        call.enqueue(callback);

        // The reminder check runs right after enqueue, before any response arrives and whether or
        // not the add succeeds. It is not tied to the callback, which belongs to the caller.
        UserUtils.determineShowPinterestReminder(context);
    }

    /**
     * Brand list
     *
     * @param context  context
     * @param callback callback
     */
    public static void brand(Context context, Callback<List<Brand>> callback)
    {
        // This list comes from PublicService as Brand entries, unlike getBrands, which returns
        // Merchant entries from MerchantService.
        Call<List<Brand>> call = new PublicService(context).brand();

        call.enqueue(callback);
    }

    /**
     * Change password
     *
     * @param context  context
     * @param password password
     * @param callback callback
     */
    public static void changePassword(Context context, String password, Callback<Void> callback)
    {
        // The plain password string is wrapped in a ChangePassword body, and only its password
        // field is set.
        ChangePassword changePassword = new ChangePassword();
        changePassword.password = password;

        Call<Void> call = new AccountService(context).changePassword(changePassword);

        call.enqueue(callback);
    }

    /**
     * Check contacts
     *
     * @param context     context
     * @param contactList contacts
     * @param callback    callback
     */
    public static void checkContacts(Context context, ContactList contactList, Callback<List<ConnectedUser>> callback)
    {
        AccountService accountService = new AccountService(context);

        Call<List<ConnectedUser>> call = accountService.checkContacts(contactList);

        call.enqueue(callback);
    }

    /**
     * Combo search
     *
     * @param context       context
     * @param query         query
     * @param callback      callback
     */
    public static void comboSearch(Context context, String query, Callback<List<ComboResult>> callback)
    {
        Call<List<ComboResult>> call = new ItemService(context).comboSearch(query);

        call.enqueue(callback);
    }

    /**
     * Connect pinterest
     *
     * @param context   context
     * @param pinterest pinterest
     * @param callback  callback
     */
    public static void connectPinterest(Context context, Pinterest pinterest, Callback<Void> callback)
    {
        Call<Void> call = new AccountService(context).connectPinterest(pinterest);

        call.enqueue(callback);
    }

    /**
     * Save contacts
     *
     * @param context  context
     * @param contacts contacts
     * @param callback callback
     */
    public static void contacts(Context context, LearnSaveContacts contacts, Callback<List<ConnectedUser>> callback)
    {
        Call<List<ConnectedUser>> call = new LearnService(context).contacts(contacts);
        call.enqueue(callback);
    }

    /**
     * Creates a new item on a wantlist.
     *
     * @param context    context
     * @param wantlistId wantlist id
     * @param file       file
     * @param item       item
     * @param callback   callback
     */
    public static void createItem(Context context, long wantlistId, RequestBody file, Map<String, Object> item, Callback<Item> callback)
    {
        // The file body and the item map are handed on unchanged, so the caller must build the
        // multipart parts before calling.
        Call<Item> call = new WantlistService(context).createItem(wantlistId, file, item);

        call.enqueue(callback);
    }

    /**
     * Create login
     *
     * @param context  context
     * @param login    login
     * @param callback callback
     */
    public static void createLogin(Context context, Login login, Callback<Void> callback)
    {
        AccountService accountService = new AccountService(context);

        Call<Void> call = accountService.createLogin(login);
        call.enqueue(callback);
    }

    /**
     * Create a referral
     *
     * @param context  context
     * @param referral referral
     * @param callback callback
     */
    public static void createReferral(Context context, Referral referral, Callback<Void> callback)
    {
        Call<Void> call = new AccountService(context).createReferral(referral);

        call.enqueue(callback);
    }

    /**
     * Create wantlist
     *
     * @param context  context
     * @param wantlist wantlist
     * @param callback callback
     */
    public static void createWantlist(Context context, Wantlist wantlist, Callback<Wantlist> callback)
    {
        WantlistService wantlistService = new WantlistService(context);
        Call<Wantlist> call = wantlistService.create(wantlist);

        call.enqueue(callback);
    }

    /**
     * Delete friends
     *
     * @param context  context
     * @param userIds  list of user ids
     * @param callback callback
     */
    public static void deleteFriends(Context context, List<Long> userIds, Callback<Void> callback)
    {
        Call<Void> call = new FriendService(context).delete(userIds);

        call.enqueue(callback);
    }

    /**
     * Deletes an item from a wantlist.
     *
     * @param context    context
     * @param wantlistId wantlist id
     * @param itemId     item id
     * @param callback   callback
     */
    public static void deleteItem(Context context, long wantlistId, long itemId, Callback<Void> callback)
    {
        Call<Void> call = new WantlistService(context).deleteItem(wantlistId, itemId);

        call.enqueue(callback);
    }

    /**
     * Delete wantlist
     *
     * @param context    context
     * @param wantlistId wantlist id
     * @param callback   callback
     */
    public static void deleteWantlist(Context context, long wantlistId, Callback<Void> callback)
    {
        WantlistService wantlistService = new WantlistService(context);

        Call<Void> call = wantlistService.delete(wantlistId);
        call.enqueue(callback);
    }

    /**
     * Disconnect pinterest
     *
     * @param context  context
     * @param callback callback
     */
    public static void disconnectPinterest(Context context, Callback<Void> callback)
    {
        Call<Void> call = new AccountService(context).disconnectPinterest();

        call.enqueue(callback);
    }

    /**
     * Dislikes an item on a wantlist.
     *
     * @param context    context
     * @param wantlistId wantlist id
     * @param itemId     item id
     * @param callback   callback
     */
    public static void dislikeItemOnWantlist(Context context, long wantlistId, long itemId, Callback<Void> callback)
    {
        Call<Void> call = new WantlistService(context).dislike(wantlistId, itemId);

        call.enqueue(callback);
    }

    /**
     * Explore items (supplying a list of tags to filter on)
     *
     * @param context  context
     * @param tags     tags
     * @param callback callback
     */
    public static void exploreItems(Context context, List<String> tags, Callback<List<Item>> callback)
    {
        Call<List<Item>> call = new ItemService(context).explore(tags);

        call.enqueue(callback);
    }

    /**
     * Favorites an item on a wantlist.
     *
     * @param context    context
     * @param wantlistId wantlist id
     * @param itemId     item id
     * @param callback   callback
     */
    public static void favoriteItem(Context context, long wantlistId, long itemId, Callback<Void> callback)
    {
        Call<Void> call = new WantlistService(context).favorite(wantlistId, itemId);

        call.enqueue(callback);
    }

    /**
     * Fetch notification items
     *
     * @param context  context
     * @param since    since
     * @param limit    limit
     * @param callback callback
     */
    public static void fetch(Context context, Long since, Long limit, Callback<List<NotificationItem>> callback)
    {
        // since and limit are boxed, so null can be passed; both are handed to NotificationService
        // as given.
        Call<List<NotificationItem>> call = new NotificationService(context).fetch(since, limit);

        call.enqueue(callback);
    }

    /**
     * Get filtered items of a merchant
     *
     * @param context  context
     * @param brandId  merchant id
     * @param filter   filter
     * @param callback callback
     */
    public static void filteredItems(Context context, String brandId, FilterItem filter, Callback<List<Product>> callback)
    {
        Call<List<Product>> call = new MerchantService(context).filteredItems(brandId, filter);

        call.enqueue(callback);
    }

    /**
     * Get all merchants
     *
     * @param context  context
     * @param callback callback
     */
    public static void getBrands(Context context, Callback<List<Merchant>> callback)
    {
        // This returns Merchant entries from MerchantService, not the Brand entries that brand
        // returns from PublicService.
        Call<List<Merchant>> call = new MerchantService(context).list();

        call.enqueue(callback);
    }

    /**
     * Get channels
     *
     * @param context  context
     * @param callback callback
     */
    public static void getChannels(Context context, Callback<List<Channel>> callback)
    {
        Call<List<Channel>> call = new ChatService(context).channels();

        call.enqueue(callback);
    }

    /**
     * Get friend
     *
     * @param context  context
     * @param userId   user id
     * @param callback callback
     */
    public static void getFriend(Context context, long userId, Callback<Friend> callback)
    {
        Call<Friend> call = new FriendService(context).get(userId);
        call.enqueue(callback);
    }

    /**
     * Get friends
     *
     * @param context  context
     * @param callback callback
     */
    public static void getFriends(Context context, Callback<List<Friend>> callback)
    {
        Call<List<Friend>> call = new FriendService(context).list();
        call.enqueue(callback);
    }

    /**
     * Get information for a single item.
     *
     * @param context  context
     * @param itemId   item id
     * @param callback callback
     */
    public static void getItem(Context context, long itemId, Callback<Item> callback)
    {
        Call<Item> call = new ItemService(context).item(itemId);

        call.enqueue(callback);
    }

    /**
     * Get messages
     *
     * @param context   context
     * @param channelId channel id
     * @param callback  callback
     */
    public static void getMessages(Context context, long channelId, Callback<List<Message>> callback)
    {
        Call<List<Message>> call = new ChatService(context).messages(channelId);

        call.enqueue(callback);
    }

    /**
     * Invite contacts
     *
     * @param context  context
     * @param invites  invites
     * @param callback callback
     */
    public static void invite(Context context, LearnInviteContacts invites, Callback<Void> callback)
    {
        Call<Void> call = new LearnService(context).invite(invites);
        call.enqueue(callback);
    }

    /**
     * Get items on wantlist
     *
     * @param context    context
     * @param wantlistId wantlist id
     * @param callback   callback
     */
    public static void itemsOnWantlist(Context context, long wantlistId, Callback<List<Item>> callback)
    {
        Call<List<Item>> call = new WantlistService(context).items(wantlistId);

        call.enqueue(callback);
    }

    /**
     * Get recommended items
     *
     * @param context  context
     * @param callback callback
     */
    public static void learnRecommendItems(Context context, Callback<List<Item>> callback)
    {
        Call<List<Item>> call = new LearnService(context).recommend();
        call.enqueue(callback);
    }

    /**
     * Likes an item on a wantlist.
     *
     * @param context    context
     * @param wantlistId wantlist id
     * @param itemId     item id
     * @param callback   callback
     */
    public static void likeItemOnWantlist(Context context, long wantlistId, long itemId, Callback<Void> callback)
    {
        Call<Void> call = new WantlistService(context).like(wantlistId, itemId);

        call.enqueue(callback);

        // As in addItem, the reminder check runs immediately after enqueue, whatever the outcome
        // of the like request.
        UserUtils.determineShowPinterestReminder(context);
    }

    /**
     * Update locale
     *
     * @param context  context
     * @param callback callback
     */
    public static void locale(Context context, Callback<Void> callback)
    {
        Call<Void> call = new AccountService(context).locale();

        call.enqueue(callback);
    }

    /**
     * Login
     *
     * @param context  context
     * @param email    email
     * @param password password
     * @param callback callback
     */
    public static void login(Context context, String email, String password, Callback<User> callback)
    {
        // This overload builds the Login from email and password. The token overload below builds
        // it from a single token, and both go through the same AccountService login call.
        Login login = new Login(email, password);

        Call<User> userCall = new AccountService(context).login(login);

        userCall.enqueue(callback);
    }

    /**
     * Login with a token
     *
     * @param context  context
     * @param token    token
     * @param callback callback
     */
    public static void login(Context context, String token, Callback<User> callback)
    {
        // Token login reuses the same login request as the email and password form, with only the
        // Login constructor differing.
        Login login = new Login(token);

        Call<User> call = new AccountService(context).login(login);

        call.enqueue(callback);
    }

    /**
     * Make private
     *
     * @param context    context
     * @param wantlistId wantlist id
     * @param callback   callback
     */
    public static void makePrivate(Context context, long wantlistId, Callback<Void> callback)
    {
        WantlistService wantlistService = new WantlistService(context);

        Call<Void> call = wantlistService.makePrivate(wantlistId);
        call.enqueue(callback);
    }

    /**
     * Make public
     *
     * @param context    context
     * @param wantlistId wantlist id
     * @param callback   callback
     */
    public static void makePublic(Context context, long wantlistId, Callback<Void> callback)
    {
        WantlistService wantlistService = new WantlistService(context);

        Call<Void> call = wantlistService.makePublic(wantlistId);

        call.enqueue(callback);
    }

    /**
     * Mark item as disliked
     *
     * @param context  context
     * @param itemId   item id
     * @param callback callback
     */
    public static void markItemDisliked(Context context, long itemId, Callback<Void> callback)
    {
        Call<Void> call = new ItemService(context).dislike(itemId);

        call.enqueue(callback);
    }

    /**
     * Mark an item as viewed
     *
     * @param context  context
     * @param itemId   item id
     * @param callback callback
     */
    public static void markItemViewed(Context context, long itemId, Callback<Void> callback)
    {
        Call<Void> call = new ItemService(context).viewed(itemId);
        call.enqueue(callback);
    }

    /**
     * Marks an item as purchased on a wantlist.
     *
     * @param context    context
     * @param wantlistId wantlist id
     * @param itemId     item id
     * @param callback   callback
     */
    public static void purchased(Context context, long wantlistId, long itemId, Callback<Void> callback)
    {
        Call<Void> call = new WantlistService(context).purchase(wantlistId, itemId);

        call.enqueue(callback);
    }

    /**
     * Delete react
     *
     * @param context  context
     * @param itemId   item
     * @param callback callback
     */
    public static void reactDelete(Context context, long itemId, Callback<Void> callback)
    {
        Call<Void> call = new ItemService(context).reactDelete(itemId);

        call.enqueue(callback);
    }

    /**
     * Save react
     *
     * @param context  context
     * @param itemId   item
     * @param callback callback
     */
    public static void reactSave(Context context, long itemId, Callback<Void> callback)
    {
        Call<Void> call = new ItemService(context).reactSave(itemId);

        call.enqueue(callback);
    }

    /**
     * Get react
     *
     * @param context  context
     * @param itemId   item
     * @param callback callback
     */
    public static void reactsItem(Context context, long itemId, Callback<List<UserReact>> callback)
    {
        Call<List<UserReact>> call = new ItemService(context).reacts(itemId);

        call.enqueue(callback);
    }

    /**
     * Returns the number of recommendations.
     *
     * @param context  context
     * @param callback callback
     */
    public static void recommendationCount(Context context, Callback<Count> callback)
    {
        // The reply is a single Count object, not a list.
        Call<Count> call = new AccountService(context).recommendationCount();

        call.enqueue(callback);
    }

    /**
     * Register for push notification
     *
     * @param context  context
     * @param token    registration token
     * @param callback callback
     */
    public static void registerDevice(Context context, String token, Callback<Void> callback)
    {
        // The request goes through a NotificationService instance, and the registration token is
        // wrapped in a Notification body before it is sent.
        NotificationService notificationService = new NotificationService(context);

        Notification notification = new Notification(token);

        Call<Void> call = notificationService.register(notification);
        call.enqueue(callback);
    }

    /**
     * Remove favorite
     *
     * @param context  context
     * @param brandId  brand id
     * @param callback callback
     */
    public static void removeFavoriteBrand(Context context, String brandId, Callback<Void> callback)
    {
        Call<Void> call = new MerchantService(context).removeFavorite(brandId);

        call.enqueue(callback);
    }

    /**
     * Report item
     *
     * @param context  context
     * @param itemId   item id
     * @param callback callback
     */
    public static void reportItem(Context context, Long itemId, Callback<Void> callback)
    {
        // itemId is a boxed Long here, unlike the long item ids in the other item calls, and it is
        // handed to report as given.
        Call<Void> call = new ItemService(context).report(itemId);

        call.enqueue(callback);
    }

    /**
     * Request an update from a friend
     *
     * @param context  context
     * @param userId   user id
     * @param callback callback
     */
    public static void requestUpdateFriend(Context context, long userId, Callback<Void> callback)
    {
        Call<Void> call = new FriendService(context).requestUpdate(userId);
        call.enqueue(callback);
    }

    /**
     * Reset password
     *
     * @param context  context
     * @param email    email
     * @param callback callback
     */
    public static void resetPassword(Context context, String email, Callback<Void> callback)
    {
        AccountService accountService = new AccountService(context);

        // As with changePassword, the email is wrapped in a request object that has only that
        // field set.
        ResetPassword resetPassword = new ResetPassword();

        resetPassword.email = email;

        Call<Void> call = accountService.resetPassword(resetPassword);
        call.enqueue(callback);
    }

    /**
     * Search items
     *
     * @param context  context
     * @param query    query
     * @param callback callback
     */
    public static void searchItems(Context context, String query, Callback<List<Item>> callback)
    {
        Call<List<Item>> call = new ItemService(context).search(query);

        call.enqueue(callback);
    }

    /**
     * Send location to get nearby places
     *
     * @param context   context
     * @param channelId channel id
     * @param latitude  latitude
     * @param longitude longitude
     * @param callback  callback
     */
    public static void sendLocation(Context context, long channelId, double latitude, double longitude, Callback<List<Message>> callback)
    {
        // Coordinates are sent as strings built by String.valueOf. 52.37 becomes "52.37", but
        // 0.0005 becomes "5.0E-4", because Double.toString switches to exponent form for
        // magnitudes below 0.001.
        Call<List<Message>> call = new ChatService(context).nearby(channelId, new Location(String.valueOf(latitude), String.valueOf(longitude)));

        call.enqueue(callback);
    }

    /**
     * Send a message
     *
     * @param context  context
     * @param message  message
     * @param callback callback
     */
    public static void sendMessage(Context context, Message message, Callback<List<Message>> callback)
    {
        Call<List<Message>> call = new ChatService(context).send(message);

        call.enqueue(callback);
    }

    /**
     * Signup
     *
     * @param context  context
     * @param signup   signup
     * @param image    image
     * @param callback callback
     */
    public static void signup(Context context, Map<String, RequestBody> signup, MultipartBody.Part image, Callback<User> callback)
    {
        AccountService accountService = new AccountService(context);

        // The field map and the image part arrive ready-built from the caller and are passed on
        // unchanged.
        Call<User> call = accountService.signup(signup, image);
        call.enqueue(callback);
    }

    /**
     * Get social messages
     *
     * @param context  context
     * @param callback callback
     */
    public static void socialMessages(Context context, Callback<List<SocialMessage>> callback)
    {
        Call<List<SocialMessage>> call = new PublicService(context).socialMessages();

        call.enqueue(callback);
    }

    /**
     * Get suggested items
     *
     * @param context  context
     * @param callback callback
     */
    public static void suggestedItems(Context context, Callback<List<Item>> callback)
    {
        // Suggested items come from AccountService, not ItemService, even though the result is the
        // same list of Item as searchItems returns.
        Call<List<Item>> call = new AccountService(context).suggestedItems();

        call.enqueue(callback);
    }

    /**
     * Unfavorites an item on a wantlist.
     *
     * @param context    context
     * @param wantlistId wantlist id
     * @param itemId     item id
     * @param callback   callback
     */
    public static void unfavoriteItem(Context context, long wantlistId, long itemId, Callback<Void> callback)
    {
        Call<Void> call = new WantlistService(context).unfavorite(wantlistId, itemId);

        call.enqueue(callback);
    }

    /**
     * Unmark an item as purchased on a wantlist.
     *
     * @param context    context
     * @param wantlistId wantlist id
     * @param itemId     item id
     * @param callback   callback
     */
    public static void unpurchase(Context context, long wantlistId, long itemId, Callback<Void> callback)
    {
        Call<Void> call = new WantlistService(context).unpurchase(wantlistId, itemId);

        call.enqueue(callback);
    }

    /**
     * Update
     *
     * @param context  context
     * @param update   update
     * @param callback callback
     */
    public static void update(Context context, Map<String, RequestBody> update, Callback<User> callback)
    {
        AccountService accountService = new AccountService(context);

        Call<User> call = accountService.update(update);
        call.enqueue(callback);
    }

    /**
     * Update the item's note on a wantlist.
     *
     * @param context    context
     * @param wantlistId wantlist id
     * @param itemId     item id
     * @param note       note
     * @param callback   callback
     */
    public static void updateNote(Context context, long wantlistId, long itemId, Note note, Callback<Void> callback)
    {
        Call<Void> call = new WantlistService(context).updateNote(wantlistId, itemId, note);

        call.enqueue(callback);
    }

    /**
     * Update profile image
     *
     * @param context context
     * @param image   image
     * @param callback callback
     */
    public static void updateProfileImage(Context context, MultipartBody.Part image, Callback<User> callback)
    {
        AccountService accountService = new AccountService(context);

        Call<User> call = accountService.updateProfileImage(image);
        call.enqueue(callback);
    }

    /**
     * Updates an wantlist
     *
     * @param context    context
     * @param wantlistId wantlist id
     * @param wantlist   wantlist
     * @param callback   callback
     */
    public static void updateWantlist(Context context, long wantlistId, Wantlist wantlist, Callback<Wantlist> callback)
    {
        WantlistService wantlistService = new WantlistService(context);

        Call<Wantlist> call = wantlistService.update(wantlistId, wantlist);
        call.enqueue(callback);
    }

    /**
     * User id
     *
     * @param context context
     * @param callback callback
     */
    public static void userId(Context context, Callback<UserId> callback)
    {
        Call<UserId> call = new AccountService(context).userId();

        call.enqueue(callback);
    }

    /**
     * Get friends with prefix
     *
     * @param context  context
     * @param prefix   prefix
     * @param callback callback
     */
    public static void usersForPrefixFriend(Context context, String prefix, Callback<List<Friend>> callback)
    {
        Call<List<Friend>> call = new FriendService(context).usersForPrefix(prefix);

        call.enqueue(callback);
    }

    /**
     * Get friend's wantlist items
     *
     * @param context    context
     * @param userId     user id
     * @param wantlistId wantlist id
     * @param callback   callback
     */
    public static void wantlistItemsFriend(Context context, long userId, long wantlistId, Callback<List<Item>> callback)
    {
        // Both the friend's user id and the wantlist id are sent, so a wantlist id alone does not
        // select the items.
        Call<List<Item>> call = new FriendService(context).wantlistItems(userId, wantlistId);
        call.enqueue(callback);
    }

    /**
     * Get wantlists
     *
     * @param context context
     * @param callback callback
     */
    public static void wantlists(Context context, Callback<List<Wantlist>> callback)
    {
        WantlistService wantlistService = new WantlistService(context);

        Call<List<Wantlist>> call = wantlistService.list();
        call.enqueue(callback);
    }

    /**
     * Get wantlists for a brand
     *
     * @param context  context
     * @param brandId  brand id
     * @param callback callback
     */
    public static void wantlistsBrand(Context context, String brandId, Callback<List<BrandWantlist>> callback)
    {
        // The reply type is BrandWantlist, not the Wantlist used by the user and friend calls.
        Call<List<BrandWantlist>> call = new MerchantService(context).wantlists(brandId);

        call.enqueue(callback);
    }

    /**
     * Get friend's wantlists
     *
     * @param context  context
     * @param userId   user id
     * @param callback callback
     */
    public static void wantlistsFriend(Context context, long userId, Callback<List<Wantlist>> callback)
    {
        Call<List<Wantlist>> call = new FriendService(context).wantlists(userId);
        call.enqueue(callback);
    }

    /**
     * Who wants the item
     *
     * @param context  context
     * @param itemId   item id
     * @param callback callback
     */
    public static void wantsItem(Context context, long itemId, Callback<List<UserWant>> callback)
    {
        Call<List<UserWant>> call = new ItemService(context).wants(itemId);

        call.enqueue(callback);
    }
}
