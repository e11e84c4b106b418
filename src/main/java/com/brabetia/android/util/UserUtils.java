package com.brabetia.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brabetia.android.R;
import com.brabetia.android.domain.GcmToken;
import com.brabetia.android.domain.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Various user utilities.
 */
public final class UserUtils {
    private static final String TAG = "UserUtils";

    private UserUtils() {

    }

    /**
     * In case the user has not linked Pinterest, the Pinterest application is installed and the reminder
     * has not been shown yet, enable the reminder setting.
     *
     * @param context context
     */
    static void determineShowPinterestReminder(Context context) {
        Context appContext = context.getApplicationContext();
        User user = StorageUtils.getUser(appContext);
        if (user != null) {
            // Check if Pinterest is not yet linked.
            if (!user.pinConnected) {
                // Check if Pinterest app is installed.
                if (StorageUtils.isPinterestInstalled(appContext)) {
                    // Check if reminder about Pinterest has already been shown.
                    if (!StorageUtils.isPinterestShownReminder(appContext)) {
                        // The reminder is enabled only when a user is stored, Pinterest is not
                        // linked, the app is installed and the reminder has not been shown. In
                        // every other case the setting is left unchanged.
                        StorageUtils.setPinterestShowReminder(appContext, true);
                        Log.d(TAG, "Set show pinterest reminder.");
                    }
                }
            }
        }
    }

    /**
     * Get avatar background color for the user.
     *
     * @param context context
     * @param name    name
     * @return color int
     */
    public static int getAvatarColorForUser(Context context, String name) {
        int[] colors = context.getResources().getIntArray(R.array.avatar_colors);
        int color = StorageUtils.getAvatarColorForUser(context.getApplicationContext(), name);
        // A stored value of 0 means no color yet. The chosen color is saved under the name, so
        // later calls for the same user return the same color.
        if (color == 0) {
            color = colors[SystemUtils.randInt(0, colors.length - 1)];
            StorageUtils.setAvatarColorForUser(context.getApplicationContext(), name, color);
        }
        return color;
    }

    /**
     * Get user anniversary date based on the anniversary day and year attributes.
     *
     * @param user user
     * @return anniversary date
     */
    public static Date getUserAnniversaryDate(User user) {
        Date result = null;
        if (!TextUtils.isEmpty(user.anniversaryDate) && !TextUtils.isEmpty(user.anniversaryYear)) {
            // The stored day part (month and day as MMdd) is concatenated with the four-digit year
            // and parsed as MMddyyyy.
            SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy", Locale.US);
            try {
                result = sdf.parse(user.anniversaryDate + user.anniversaryYear);
            } catch (ParseException e) {
                // A parse failure returns null, the same as a missing day or year.
                Log.e(TAG, "Unable to parse date.", e);
            }
        }
        return result;
    }

    /**
     * Get user birth date based on the birth day and year attributes.
     *
     * @param user user
     * @return birth date
     */
    public static Date getUserBirthDate(User user) {
        Date result = null;
        if (!TextUtils.isEmpty(user.birthDate) && !TextUtils.isEmpty(user.birthYear)) {
            SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy", Locale.US);
            try {
                result = sdf.parse(user.birthDate + user.birthYear);
            } catch (ParseException e) {
                Log.e(TAG, "Unable to parse date.", e);
            }
        }
        return result;

    }

    /**
     * Return the first name of the user.
     *
     * @param name the full name
     * @return user first name
     */
    public static String getUserFirstName(String name) {
        // split drops trailing empty strings, so a name made only of spaces gives an empty array
        // and is returned unchanged. A leading space makes the first element empty. A null name
        // throws.
        String[] split = name.split(" ");
        if (split.length > 0) {
            name = split[0];
        }
        return name;
    }

    /**
     * Get the user initials.
     *
     * @param name the full name
     * @return user initials
     */
    public static String getUserInitials(String name) {
        if (!TextUtils.isEmpty(name)) {
            // "\\W" splits on every character outside [a-zA-Z0-9_]. For example, "mary-jane
            // o'neil" gives MARY, JANE, O, NEIL and the initials "MJ". Accented letters also act
            // as separators.
            List<String> lstString = Arrays.asList(name.toUpperCase().trim().split("\\W"));
            // Arrays.asList is fixed-size, so the pieces are copied into a resizable list.
            final List<String> modifiableList = new ArrayList<>(lstString);
            CollectionUtils.filter(modifiableList, new Predicate<String>() {
                @Override
                public boolean evaluate(String s) {
                    // Consecutive separators produce empty pieces, and this predicate rejects
                    // them.
                    return !s.isEmpty();
                }
            });
            // At most two initials are returned, taken from the first two non-empty pieces.
            if (modifiableList.size() == 1) {
                String first = modifiableList.get(0);
                return first.substring(0, 1);

            } else if (modifiableList.size() >= 2) {
                String first = modifiableList.get(0);
                String second = modifiableList.get(1);
                return first.substring(0, 1) + second.substring(0, 1);
            }
        }
        // A null or empty name, or one made only of separators, yields "".
        return "";
    }

    /**
     * Send token to backend server.
     *
     * @param context context
     * @param token   token
     */
    public static void registerDeviceNotification(final Context context, final String token) {
        Log.d(TAG, "Sending the token to the backend server.");
        // The result arrives asynchronously. The stored GcmToken records false for both a non-2xx
        // response and a network failure.
        ServiceUtils.registerDevice(context, token, new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "Token successfully sent to the backend server.");
                    StorageUtils.setGcmToken(context, new GcmToken(token, true));
                } else {
                    Log.e(TAG, "Token unsuccessfully sent to the backend server.");
                    StorageUtils.setGcmToken(context, new GcmToken(token, false));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "Token unsuccessfully sent to the backend server.", t);
                StorageUtils.setGcmToken(context, new GcmToken(token, false));
            }
        });
    }

}
