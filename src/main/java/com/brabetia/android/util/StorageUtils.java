/*
 * Persists the signed-in user, cached lists and small flags in separate private SharedPreferences
 * files, one file per concern, and rebuilds domain objects from them. The user, deep link, push
 * token and signup draft are stored field by field. The friend, wantlist and social-message lists
 * are each stored as one Gson JSON string under a single key. The list setters and the setters for
 * the user, push token and signup draft clear their file before writing, while updateUser merges
 * into the stored user. Every write uses commit(), so it blocks and returns whether the file was
 * saved. updateUserId turns an int-typed user id into a long so that getUser's getLong read does
 * not throw.
 */
package com.brabetia.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brabetia.android.R;
import com.brabetia.android.domain.Deeplink;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.GcmToken;
import com.brabetia.android.domain.Signup;
import com.brabetia.android.domain.SocialMessage;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.Wantlist;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

public final class StorageUtils {
    /**
     * Names of the preference files; every method opens its file with MODE_PRIVATE, so these
     * strings decide which file is read, written or cleared.
     */
    private static final String PREF_BRABETIA_USER = "brabetia_user";
    private static final String PREF_BRABETIA_AVATAR_COLORS = "brabetia_avatar_colors";
    private static final String PREF_BRABETIA_PINTEREST = "brabetia_pinterest";
    /**
     * NOTIFICATION, GIFTRIES, CURRENT, DEFAULT and INVITATION are referenced in this class only by
     * logout, which empties them; ONBOARD is not in logout's list, so a signup draft survives
     * logging out.
     */
    private static final String PREF_BRABETIA_NOTIFICATION = "brabetia_notification";
    private static final String PREF_BRABETIA_ONBOARD = "brabetia_onboard";
    private static final String PREF_BRABETIA_WANTLISTS = "brabetia_wishlist";
    private static final String PREF_BRABETIA_GIFTRIES = "brabetia_giftries";
    private static final String PREF_BRABETIA_CURRENT_BRABETIA = "brabetia_current";
    private static final String PREF_BRABETIA_DEFAULT_BRABETIA = "brabetia_default";
    private static final String PREF_BRABETIA_INVITATION = "brabetia_invitation";
    private static final String PREF_BRABETIA_SOCIAL_MESSAGES = "brabetia_social_messages";
    private static final String PREF_BRABETIA_FRIENDS = "brabetia_friends";
    private static final String PREF_BRABETIA_DEEPLINK = "brabetia_deeplink";
    private static final String PREF_BRABETIA_GCM = "brabetia_gcm";

    /**
     * Keys inside the preference files; each group is used with the file of the matching PREF
     * constant, except BRABETIA_DEEPLINK_URI, which setDeepLinkUri writes into the user file.
     * Changing a value makes data already saved under the old key unreachable.
     */
    interface StorageKeys {
        String BRABETIA_USER_TOKEN = "brabetia_user_token";
        String BRABETIA_USER_ID = "brabetia_user_id";
        String BRABETIA_USER_USER_ID = "brabetia_user_user_id";
        String BRABETIA_USER_NAME = "brabetia_user_name";
        String BRABETIA_USER_CODE = "brabetia_user_code";
        String BRABETIA_USER_PROFILE_IMG = "brabetia_user_profile_img";
        String BRABETIA_USER_INVITATION_CODE = "brabetia_user_invitation_code";
        String BRABETIA_USER_BIRTH_DATE = "brabetia_user_birth_date";
        String BRABETIA_USER_BIRTH_YEAR = "brabetia_user_birth_year";
        String BRABETIA_USER_ANNIVERSARY_DATE = "brabetia_user_anniversary_date";
        String BRABETIA_USER_ANNIVERSARY_YEAR = "brabetia_user_anniversary_year";
        String BRABETIA_USER_GENDER = "brabetia_user_gender";
        String BRABETIA_USER_NEW_ACCOUNT = "brabetia_user_new_account";
        String BRABETIA_USER_CREATED_DATE = "brabetia_user_created_date";
        String BRABETIA_USER_PIN_CONNECTED = "brabetia_user_pin_connected";
        String BRABETIA_USER_LOCALE = "brabetia_user_locale";

        /**
         * Each of these keys holds one JSON array produced by Gson in the matching setter.
         */
        String BRABETIA_WANTLISTS = "brabetia_wishlists";
        String BRABETIA_FRIENDS = "brabetia_friends";
        String BRABETIA_SOCIAL_MESSAGES = "brabetia_social_messages";

        String BRABETIA_DEEPLINK_ID = "brabetia_deeplink_id";
        String BRABETIA_DEEPLINK_TYPE = "brabetia_deeplink_type";
        String BRABETIA_DEEPLINK_CODE = "brabetia_deeplink_code";
        String BRABETIA_DEEPLINK_URI = "brabetia_deeplink_uri";

        String BRABETIA_ONBOARD_NAME = "brabetia_onboard_name";
        String BRABETIA_ONBOARD_EMAIL = "brabetia_onboard_email";
        String BRABETIA_ONBOARD_PASSWORD = "brabetia_onboard_password";
        String BRABETIA_ONBOARD_BIRTH_DATE = "brabetia_onboard_birth_date";
        String BRABETIA_ONBOARD_BIRTH_YEAR = "brabetia_onboard_birth_year";
        String BRABETIA_ONBOARD_GENDER = "brabetia_onboard_gender";
        String BRABETIA_ONBOARD_IMAGE = "brabetia_onboard_image";
        String BRABETIA_ONBOARD_FB_PROFILE_ID = "brabetia_onboard_fb_profile_id";

        String BRABETIA_PINTEREST_ENABLED = "brabetia_pinterest_enabled";
        String BRABETIA_PINTEREST_INSTALLED = "brabetia_pinterest_installed";
        String BRABETIA_PINTEREST_SHOW_REMINDER = "brabetia_pinterest_show_reminder";
        String BRABETIA_PINTEREST_SHOWN_REMINDER = "brabetia_pinterest_shown_reminder";

        String BRABETIA_GCM_TOKEN = "brabetia_gcm_token";
        String BRABETIA_GCM_IS_SENT = "brabetia_gcm_is_sent";
    }

    /**
     * Private so the static-only class cannot be instantiated.
     */
    private StorageUtils() {
    }

    /**
     * Keys are the lowercased name, so "Anna" and "anna" share one color; 0 comes back when no
     * color was saved, and a null name throws NullPointerException. toLowerCase uses the default
     * locale, which matches setAvatarColorForUser as long as both calls run under the same locale.
     */
    public static int getAvatarColorForUser(@NonNull Context context, String name) {
        return context.getSharedPreferences(PREF_BRABETIA_AVATAR_COLORS, Context.MODE_PRIVATE)
                .getInt(name.toLowerCase(), 0);
    }

    /**
     * Always returns a new Deeplink, never null; with nothing saved, id is 0 and type and code are
     * null, so callers must test those fields rather than the reference. The URI from
     * setDeepLinkUri lives in the user file and is not read here.
     */
    public static Deeplink getDeeplink(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_DEEPLINK, Context.MODE_PRIVATE);

        final Deeplink deeplink = new Deeplink();
        deeplink.id = pref.getInt(StorageKeys.BRABETIA_DEEPLINK_ID, 0);
        deeplink.type = pref.getString(StorageKeys.BRABETIA_DEEPLINK_TYPE, null);
        deeplink.code = pref.getString(StorageKeys.BRABETIA_DEEPLINK_CODE, null);

        return deeplink;
    }

    /**
     * Decodes the stored JSON array and sorts it by name before returning; with no stored string
     * or an empty one the result is an empty ArrayList.
     */
    public static List<Friend> getFriends(@NonNull Context context) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_FRIENDS, Context.MODE_PRIVATE);
        final String friendsString = pref.getString(StorageKeys.BRABETIA_FRIENDS, null);
        List<Friend> friends = new ArrayList<>();

        if (!TextUtils.isEmpty(friendsString)) {
            final Gson gson = new Gson();
            friends = gson.fromJson(friendsString, new TypeToken<List<Friend>>(){}.getType());
        }

        // Sorts in place with String.compareTo, which is case-sensitive: "Bob" comes before
        // "alice" because 'B' (66) is below 'a' (97). A friend with a null name throws
        // NullPointerException here, and if the stored text is the JSON literal null, Gson yields
        // a null list and the sort throws as well.
        Collections.sort(friends, new Comparator<Friend>() {
            @Override
            public int compare(Friend lhs, Friend rhs) {
                return lhs.name.compareTo(rhs.name);
            }
        });

        return friends;
    }

    /**
     * Returns a new GcmToken even when nothing is saved, with token null and isSent false, so "not
     * sent" is the default state.
     */
    public static GcmToken getGcmToken(@NonNull Context context) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_GCM, Context.MODE_PRIVATE);
        final GcmToken gcmToken = new GcmToken();

        gcmToken.token = pref.getString(StorageKeys.BRABETIA_GCM_TOKEN, null);
        gcmToken.isSent = pref.getBoolean(StorageKeys.BRABETIA_GCM_IS_SENT, false);

        return gcmToken;
    }

    /**
     * Rebuilds the onboarding draft field by field, with null for each missing key.
     * setOnboardSignup does not write the password key, so after only that setter has run,
     * password comes back null.
     */
    public static Signup getOnboardSignup(@NonNull Context context) {
        final Signup signup = new Signup();
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_ONBOARD, Context.MODE_PRIVATE);

        signup.name = pref.getString(StorageKeys.BRABETIA_ONBOARD_NAME, null);
        signup.password = pref.getString(StorageKeys.BRABETIA_ONBOARD_PASSWORD, null);
        signup.email = pref.getString(StorageKeys.BRABETIA_ONBOARD_EMAIL, null);
        signup.birthDate = pref.getString(StorageKeys.BRABETIA_ONBOARD_BIRTH_DATE, null);
        signup.birthYear = pref.getString(StorageKeys.BRABETIA_ONBOARD_BIRTH_YEAR, null);
        signup.gender = pref.getString(StorageKeys.BRABETIA_ONBOARD_GENDER, null);
        signup.image = pref.getString(StorageKeys.BRABETIA_ONBOARD_IMAGE, null);
        signup.fbProfileId = pref.getString(StorageKeys.BRABETIA_ONBOARD_FB_PROFILE_ID, null);

        return signup;
    }

    /**
     * Looks up a stored message by type, comparing case-insensitively, and falls back to a bundled
     * string resource when no entry matches.
     */
    public static String getSocialMessageByType(@NonNull Context context, final String type) {
        final List<SocialMessage> socialMessages = getSocialMessages(context);
        // CollectionUtils.find returns the first match in list order, or null when nothing matches
        // or the list is empty.
        final SocialMessage socialMessage = CollectionUtils.find(socialMessages, new Predicate<SocialMessage>() {
            @Override
            public boolean evaluate(SocialMessage object) {
                // type is the receiver, so a null type throws NullPointerException once the list
                // has any element; a stored entry with a null type simply does not match.
                return type.equalsIgnoreCase(object.type);
            }
        });

        String message;
        if (socialMessage != null) {
            // A matching entry is returned as is, so its message may be null if it was stored that
            // way.
            message = socialMessage.message;
        } else {
            // Unlike the lookup above, this switch is case-sensitive: "Invite" would match a
            // stored "invite" entry, but with no stored entry it falls to sm_default rather than
            // sm_invite. A null type throws NullPointerException here.
            switch (type) {
                case "friendWishlist":
                    message = context.getString(R.string.sm_friend_wantlist);
                    break;
                case "item":
                    message = context.getString(R.string.sm_item);
                    break;
                case "invite":
                    message = context.getString(R.string.sm_invite);
                    break;
                case "wishlist":
                    message = context.getString(R.string.sm_wantlist);
                    break;
                default:
                    message = context.getString(R.string.sm_default);
                    break;
            }
        }

        return message;
    }

    /**
     * Returns an empty ArrayList when no string or an empty one is stored; the JSON text null
     * decodes to a null list, which is returned unchanged.
     */
    public static List<SocialMessage> getSocialMessages(@NonNull Context context) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_SOCIAL_MESSAGES, Context.MODE_PRIVATE);
        final String socialMessageJson = pref.getString(StorageKeys.BRABETIA_SOCIAL_MESSAGES, null);
        List<SocialMessage> socialMessages = new ArrayList<>();

        if (!TextUtils.isEmpty(socialMessageJson)) {
            final Gson gson = new Gson();
            socialMessages = gson.fromJson(socialMessageJson, new TypeToken<List<SocialMessage>>() {}.getType());
        }
        return socialMessages;
    }

    /**
     * Returns null unless the token key exists. SharedPreferences treats putString with a null
     * value as a removal, so a user saved with a null token reads back as null.
     */
    public static User getUser(@NonNull Context context) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_USER, Context.MODE_PRIVATE);
        User user = null;

        // contains() rather than a non-empty check means a stored empty token still yields a User
        // here, while isUserLoggedIn reports false for the same data.
        if (pref.contains(StorageKeys.BRABETIA_USER_TOKEN)) {
            user = new User();
            user.id = pref.getString(StorageKeys.BRABETIA_USER_ID, null);
            user.token = pref.getString(StorageKeys.BRABETIA_USER_TOKEN, null);
            // getLong throws ClassCastException if the id was stored as an int, so updateUserId
            // has to run before this read on such data.
            user.userId = pref.getLong(StorageKeys.BRABETIA_USER_USER_ID, 0);
            user.name = pref.getString(StorageKeys.BRABETIA_USER_NAME, null);
            user.code = pref.getString(StorageKeys.BRABETIA_USER_CODE, null);
            user.profileImg = pref.getString(StorageKeys.BRABETIA_USER_PROFILE_IMG, null);
            user.invitationCode = pref.getString(StorageKeys.BRABETIA_USER_INVITATION_CODE, null);
            user.birthDate = pref.getString(StorageKeys.BRABETIA_USER_BIRTH_DATE, null);
            user.birthYear = pref.getString(StorageKeys.BRABETIA_USER_BIRTH_YEAR, null);
            user.anniversaryDate = pref.getString(StorageKeys.BRABETIA_USER_ANNIVERSARY_DATE, null);
            user.anniversaryYear = pref.getString(StorageKeys.BRABETIA_USER_ANNIVERSARY_YEAR, null);
            user.gender = pref.getString(StorageKeys.BRABETIA_USER_GENDER, null);
            user.newAccount = pref.getBoolean(StorageKeys.BRABETIA_USER_NEW_ACCOUNT, false);
            user.createdDate = pref.getInt(StorageKeys.BRABETIA_USER_CREATED_DATE, 0);
            user.pinConnected = pref.getBoolean(StorageKeys.BRABETIA_USER_PIN_CONNECTED, false);
            user.locale = pref.getString(StorageKeys.BRABETIA_USER_LOCALE, null);
        }

        return user;
    }

    /**
     * Returns the raw token or null, with no empty-string check, unlike isUserLoggedIn.
     */
    public static String getUserToken(@NonNull Context context) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_USER, Context.MODE_PRIVATE);
        return pref.getString(StorageKeys.BRABETIA_USER_TOKEN, null);
    }

    /**
     * Same decoding as getSocialMessages: an empty list when nothing is stored, a null list for
     * stored JSON null.
     */
    public static List<Wantlist> getWantlists(@NonNull Context context) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_WANTLISTS, Context.MODE_PRIVATE);
        final String wantlistsJson = pref.getString(StorageKeys.BRABETIA_WANTLISTS, null);
        List<Wantlist> wantlists = new ArrayList<>();

        if (!TextUtils.isEmpty(wantlistsJson)) {
            final Gson gson = new Gson();
            wantlists = gson.fromJson(wantlistsJson, new TypeToken<List<Wantlist>>() {}.getType());
        }
        return wantlists;
    }

    /**
     * false until setPinterestEnabled has stored a value.
     */
    public static boolean isPinterestEnabled(@NonNull Context context) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_PINTEREST, Context.MODE_PRIVATE);
        return pref.getBoolean(StorageKeys.BRABETIA_PINTEREST_ENABLED, false);
    }

    /**
     * Only a positive answer is cached: a stored false leads to a fresh PinterestUtils check on
     * every call, and the first true is written back so later calls skip that check.
     */
    public static boolean isPinterestInstalled(@NonNull Context context) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_PINTEREST, Context.MODE_PRIVATE);
        boolean success = pref.getBoolean(StorageKeys.BRABETIA_PINTEREST_INSTALLED, false);

        if (!success) {
            success = PinterestUtils.isPinterestInstalled(context);

            if (success) {
                // Once stored, true stays until setPinterestInstalled(context, false) runs or
                // logout clears the file, because a stored true is never rechecked.
                setPinterestInstalled(context, true);
            }
        }

        return success;
    }

    public static boolean isPinterestShownReminder(@NonNull Context context) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_PINTEREST, Context.MODE_PRIVATE);
        return pref.getBoolean(StorageKeys.BRABETIA_PINTEREST_SHOWN_REMINDER, false);
    }

    /**
     * Logged in means the token key holds a non-empty string; null and "" both count as logged
     * out.
     */
    public static boolean isUserLoggedIn(@NonNull Context context) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_USER, Context.MODE_PRIVATE);
        return !TextUtils.isEmpty(pref.getString(StorageKeys.BRABETIA_USER_TOKEN, null));
    }

    /**
     * Each clear is committed in turn, and && stops at the first commit that returns false, so the
     * files after it stay untouched and the method returns false.
     */
    public static boolean logout(@NonNull Context context) {
        return context.getSharedPreferences(PREF_BRABETIA_AVATAR_COLORS, Context.MODE_PRIVATE).edit().clear().commit() &&
                context.getSharedPreferences(PREF_BRABETIA_CURRENT_BRABETIA, Context.MODE_PRIVATE).edit().clear().commit() &&
                context.getSharedPreferences(PREF_BRABETIA_DEEPLINK, Context.MODE_PRIVATE).edit().clear().commit() &&
                context.getSharedPreferences(PREF_BRABETIA_DEFAULT_BRABETIA, Context.MODE_PRIVATE).edit().clear().commit() &&
                context.getSharedPreferences(PREF_BRABETIA_FRIENDS, Context.MODE_PRIVATE).edit().clear().commit() &&
                context.getSharedPreferences(PREF_BRABETIA_GCM, Context.MODE_PRIVATE).edit().clear().commit() &&
                context.getSharedPreferences(PREF_BRABETIA_GIFTRIES, Context.MODE_PRIVATE).edit().clear().commit() &&
                context.getSharedPreferences(PREF_BRABETIA_INVITATION, Context.MODE_PRIVATE).edit().clear().commit() &&
                context.getSharedPreferences(PREF_BRABETIA_NOTIFICATION, Context.MODE_PRIVATE).edit().clear().commit() &&
                context.getSharedPreferences(PREF_BRABETIA_PINTEREST, Context.MODE_PRIVATE).edit().clear().commit() &&
                context.getSharedPreferences(PREF_BRABETIA_SOCIAL_MESSAGES, Context.MODE_PRIVATE).edit().clear().commit() &&
                context.getSharedPreferences(PREF_BRABETIA_USER, Context.MODE_PRIVATE).edit().clear().commit() &&
                context.getSharedPreferences(PREF_BRABETIA_WANTLISTS, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Empties the whole deep link file, not only its three keys; the URI kept in the user file is
     * unaffected.
     */
    public static boolean removeDeeplink(@NonNull Context context) {
        return context.getSharedPreferences(PREF_BRABETIA_DEEPLINK, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static boolean removeFriends(@NonNull Context context) {
        return context.getSharedPreferences(PREF_BRABETIA_FRIENDS, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Drops the whole onboarding draft in one commit.
     */
    public static boolean removeOnboardSignup(@NonNull Context context) {
        return context.getSharedPreferences(PREF_BRABETIA_ONBOARD, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * The name is lowercased as in getAvatarColorForUser so that lookups match; without clear(),
     * colors stored for other names are kept.
     */
    public static boolean setAvatarColorForUser(@NonNull Context context, String name, int color) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_AVATAR_COLORS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putInt(name.toLowerCase(), color);
        return editor.commit();
    }

    /**
     * Overwrites the three keys without clear(); a null type or code removes that key, so it reads
     * back as null.
     */
    public static boolean setDeepLink(@NonNull Context context, Deeplink deeplink) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_DEEPLINK, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();

        editor.putInt(StorageKeys.BRABETIA_DEEPLINK_ID, deeplink.id);
        editor.putString(StorageKeys.BRABETIA_DEEPLINK_TYPE, deeplink.type);
        editor.putString(StorageKeys.BRABETIA_DEEPLINK_CODE, deeplink.code);
        return editor.commit();
    }

    /**
     * Writes into the user file, so a later setUser, whose clear() empties that file, drops this
     * value, and logout removes it too; a null uri throws NullPointerException at toString().
     */
    public static boolean setDeepLinkUri(@NonNull Context context, Uri uri) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_USER, Context.MODE_PRIVATE);
        return pref.edit().putString(StorageKeys.BRABETIA_DEEPLINK_URI, uri.toString()).commit();
    }

    /**
     * Replaces the file with one JSON string; an empty list becomes "[]" and reads back empty,
     * while a null list becomes the JSON literal null, which makes getFriends throw in its sort.
     */
    public static boolean setFriends(@NonNull Context context, List<Friend> friends) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_FRIENDS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        final Gson gson = new Gson();
        final String friendsJson = gson.toJson(friends);

        return editor.clear().putString(StorageKeys.BRABETIA_FRIENDS, friendsJson).commit();
    }

    /**
     * Clears then writes both fields; a null token removes that key, so getGcmToken then reports
     * token null.
     */
    public static boolean setGcmToken(@NonNull Context context, GcmToken gcmToken) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_GCM, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();

        return editor.clear()
                .putString(StorageKeys.BRABETIA_GCM_TOKEN, gcmToken.token)
                .putBoolean(StorageKeys.BRABETIA_GCM_IS_SENT, gcmToken.isSent)
                .commit();
    }

    public static boolean setOnboardSignup(@NonNull Context context, Signup signup) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_ONBOARD, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();

        // SharedPreferences applies clear() before any puts made on the same editor, so the new
        // values survive no matter where clear() sits in the chain. The password is left out, so
        // it is never written to the file in plain text; no onboarding step reads it back.
        return editor.clear()
                .putString(StorageKeys.BRABETIA_ONBOARD_NAME, signup.name)
                .putString(StorageKeys.BRABETIA_ONBOARD_EMAIL, signup.email)
                .putString(StorageKeys.BRABETIA_ONBOARD_BIRTH_DATE, signup.birthDate)
                .putString(StorageKeys.BRABETIA_ONBOARD_BIRTH_YEAR, signup.birthYear)
                .putString(StorageKeys.BRABETIA_ONBOARD_GENDER, signup.gender)
                .putString(StorageKeys.BRABETIA_ONBOARD_IMAGE, signup.image)
                .putString(StorageKeys.BRABETIA_ONBOARD_FB_PROFILE_ID, signup.fbProfileId)
                .commit();
    }

    /**
     * The removal and the put target the same key in one editor; the later put replaces the
     * pending removal, so the committed value is enabled.
     */
    public static boolean setPinterestEnabled(@NonNull Context context, boolean enabled) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_PINTEREST, Context.MODE_PRIVATE);

        return pref.edit()
                .remove(StorageKeys.BRABETIA_PINTEREST_ENABLED)
                .putBoolean(StorageKeys.BRABETIA_PINTEREST_ENABLED, enabled)
                .commit();
    }

    /**
     * Same remove-then-put pattern as setPinterestEnabled; isPinterestInstalled calls this to
     * cache a positive check.
     */
    public static boolean setPinterestInstalled(@NonNull Context context, boolean installed) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_PINTEREST, Context.MODE_PRIVATE);

        return pref.edit()
                .remove(StorageKeys.BRABETIA_PINTEREST_INSTALLED)
                .putBoolean(StorageKeys.BRABETIA_PINTEREST_INSTALLED, installed)
                .commit();
    }

    /**
     * Writes only the show flag; no method in this class reads this key, and
     * setPinterestShownReminder uses a separate one.
     */
    public static boolean setPinterestShowReminder(@NonNull Context context, boolean show) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_PINTEREST, Context.MODE_PRIVATE);

        return pref.edit()
                .putBoolean(StorageKeys.BRABETIA_PINTEREST_SHOW_REMINDER, show)
                .commit();
    }

    /**
     * Stores the flag read by isPinterestShownReminder, which stays false until this is called.
     */
    public static boolean setPinterestShownReminder(@NonNull Context context, boolean shown) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_PINTEREST, Context.MODE_PRIVATE);

        return pref.edit()
                .putBoolean(StorageKeys.BRABETIA_PINTEREST_SHOWN_REMINDER, shown)
                .commit();
    }

    /**
     * Same JSON round trip as setFriends: "[]" for an empty list, the literal null for a null
     * list, which getSocialMessages then returns as null.
     */
    public static boolean setSocialMessages(@NonNull Context context, List<SocialMessage> socialMessages) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_SOCIAL_MESSAGES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        final Gson gson = new Gson();
        final String socialMessagesJson = gson.toJson(socialMessages);

        return editor.clear().putString(StorageKeys.BRABETIA_SOCIAL_MESSAGES, socialMessagesJson).commit();
    }

    /**
     * Replaces the whole user file, including any deep link URI saved there. userId and
     * createdDate are unboxed for putLong and putInt, so null values there throw
     * NullPointerException before anything is committed.
     */
    public static boolean setUser(@NonNull Context context, User user) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_USER, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();

        return editor.clear()
                .putString(StorageKeys.BRABETIA_USER_ID, user.id)
                .putString(StorageKeys.BRABETIA_USER_TOKEN, user.token)
                .putLong(StorageKeys.BRABETIA_USER_USER_ID, user.userId)
                .putString(StorageKeys.BRABETIA_USER_NAME, user.name)
                .putString(StorageKeys.BRABETIA_USER_CODE, user.code)
                .putString(StorageKeys.BRABETIA_USER_PROFILE_IMG, user.profileImg)
                .putString(StorageKeys.BRABETIA_USER_INVITATION_CODE, user.invitationCode)
                .putString(StorageKeys.BRABETIA_USER_BIRTH_DATE, user.birthDate)
                .putString(StorageKeys.BRABETIA_USER_BIRTH_YEAR, user.birthYear)
                .putString(StorageKeys.BRABETIA_USER_ANNIVERSARY_DATE, user.anniversaryDate)
                .putString(StorageKeys.BRABETIA_USER_ANNIVERSARY_YEAR, user.anniversaryYear)
                .putString(StorageKeys.BRABETIA_USER_GENDER, user.gender)
                .putBoolean(StorageKeys.BRABETIA_USER_NEW_ACCOUNT, user.newAccount)
                .putInt(StorageKeys.BRABETIA_USER_CREATED_DATE, user.createdDate)
                .putBoolean(StorageKeys.BRABETIA_USER_PIN_CONNECTED, user.pinConnected)
                .putString(StorageKeys.BRABETIA_USER_LOCALE, user.locale)
                .commit();
    }

    /**
     * Same as setFriends: "[]" for an empty list, the literal null for a null list, which
     * getWantlists returns as null.
     */
    public static boolean setWantlists(@NonNull Context context, List<Wantlist> wantlists) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_WANTLISTS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        final Gson gson = new Gson();
        final String wantlistsJson = gson.toJson(wantlists);

        return editor.clear().putString(StorageKeys.BRABETIA_WANTLISTS, wantlistsJson).commit();
    }

    /**
     * Merges into the stored user without clear(): strings are written only when non-empty, so a
     * User carrying only the name "Ann" changes just the name key and leaves the token and other
     * fields as saved. Unlike setUser, this cannot erase a string field.
     */
    public static boolean updateUser(@NonNull Context context, User user) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_USER, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();

        if (!TextUtils.isEmpty(user.id)) {
            editor.putString(StorageKeys.BRABETIA_USER_ID, user.id);
        }
        if (!TextUtils.isEmpty(user.token)) {
            editor.putString(StorageKeys.BRABETIA_USER_TOKEN, user.token);
        }
        // Only a positive id is written; null, 0 and negative ids keep the stored value.
        if (user.userId != null && user.userId > 0) {
            editor.putLong(StorageKeys.BRABETIA_USER_USER_ID, user.userId);
        }
        if (!TextUtils.isEmpty(user.name)) {
            editor.putString(StorageKeys.BRABETIA_USER_NAME, user.name);
        }
        if (!TextUtils.isEmpty(user.code)) {
            editor.putString(StorageKeys.BRABETIA_USER_CODE, user.code);
        }
        if (!TextUtils.isEmpty(user.profileImg)) {
            editor.putString(StorageKeys.BRABETIA_USER_PROFILE_IMG, user.profileImg);
        }
        if (!TextUtils.isEmpty(user.invitationCode)) {
            editor.putString(StorageKeys.BRABETIA_USER_INVITATION_CODE, user.invitationCode);
        }
        if (!TextUtils.isEmpty(user.birthDate)) {
            editor.putString(StorageKeys.BRABETIA_USER_BIRTH_DATE, user.birthDate);
        }
        if (!TextUtils.isEmpty(user.birthYear)) {
            editor.putString(StorageKeys.BRABETIA_USER_BIRTH_YEAR, user.birthYear);
        }
        if (!TextUtils.isEmpty(user.anniversaryDate)) {
            editor.putString(StorageKeys.BRABETIA_USER_ANNIVERSARY_DATE, user.anniversaryDate);
        }
        if (!TextUtils.isEmpty(user.anniversaryYear)) {
            editor.putString(StorageKeys.BRABETIA_USER_ANNIVERSARY_YEAR, user.anniversaryYear);
        }
        if (!TextUtils.isEmpty(user.gender)) {
            editor.putString(StorageKeys.BRABETIA_USER_GENDER, user.gender);
        }
        // Both booleans are written unconditionally, so the passed object's values replace the
        // stored ones even in an otherwise partial update.
        editor.putBoolean(StorageKeys.BRABETIA_USER_NEW_ACCOUNT, user.newAccount);
        // createdDate is only null-checked, so 0 is still written over a stored value.
        if (user.createdDate != null) {
            editor.putInt(StorageKeys.BRABETIA_USER_CREATED_DATE, user.createdDate);
        }
        editor.putBoolean(StorageKeys.BRABETIA_USER_PIN_CONNECTED, user.pinConnected);
        if (!TextUtils.isEmpty(user.locale)) {
            editor.putString(StorageKeys.BRABETIA_USER_LOCALE, user.locale);
        }

        return editor.commit();
    }

    /**
     * Returns true only when an int-typed id was found and rewritten as a long; it returns false
     * both when the key is missing and when it already holds a long.
     */
    public static boolean updateUserId(@NonNull Context context) {
        boolean success = false;
        final SharedPreferences pref = context.getSharedPreferences(PREF_BRABETIA_USER, Context.MODE_PRIVATE);

        if (pref.contains(StorageKeys.BRABETIA_USER_USER_ID)) {
            try {
                // The value is discarded; the call only probes the stored type, since getLong
                // throws ClassCastException for an int entry.
                pref.getLong(StorageKeys.BRABETIA_USER_USER_ID, 0);
            } catch (ClassCastException e) {
                // Older versions stored the user id as an int; migrate it to a long.
                final int value = pref.getInt(StorageKeys.BRABETIA_USER_USER_ID, 0);
                // The number is kept, e.g. an int 42 becomes the long 42, and putLong on the same
                // key replaces the int entry.
                success = pref.edit().putLong(StorageKeys.BRABETIA_USER_USER_ID, value).commit();
            }
        }

        return success;
    }
}
