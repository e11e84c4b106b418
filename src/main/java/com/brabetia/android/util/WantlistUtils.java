package com.brabetia.android.util;

import android.content.Context;

import com.brabetia.android.R;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.Wantlist;

import java.util.List;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.bidimap.DualHashBidiMap;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Various wantlist utilities.
 */
public final class WantlistUtils {
    /**
     * Both maps go from server key to display label. Keys and labels must each be unique, because
     * DualHashBidiMap drops an earlier entry when a label repeats.
     */
    private static BidiMap<String, String> GEN_AGE = new DualHashBidiMap<>();
    private static BidiMap<String, String> TYPE = new DualHashBidiMap<>();

    static {
        GEN_AGE.put("ADULT_FEMALE", "Women");
        GEN_AGE.put("ADULT_MALE", "Men");
        GEN_AGE.put("TEEN_FEMALE", "Teen Girls");
        GEN_AGE.put("TEEN_MALE", "Teen Boys");
        GEN_AGE.put("CHILD_FEMALE", "Girls");
        GEN_AGE.put("CHILD_MALE", "Boys");
        GEN_AGE.put("BABY_FEMALE", "Baby Girls");
        GEN_AGE.put("BABY_MALE", "Baby Boys");
        TYPE.put("BABYSHOWER", "Baby Shower");
        TYPE.put("BIRTHDAY", "Birthday");
        TYPE.put("GRADUATION", "Graduation");
        TYPE.put("HOUSEWARMING", "Housewarming");
        TYPE.put("WEDDING", "Wedding");

    }

    private WantlistUtils(){

    }

    /**
     * Maps a label to its key, for example "Teen Girls" to "TEEN_FEMALE". Unknown labels return
     * null.
     */
    public static String getGenAgeKey(String val) {
        if (GEN_AGE.containsValue(val)) {
            return GEN_AGE.getKey(val);
        }
        return null;
    }

    /**
     * Maps a key to its label, for example "BABY_MALE" to "Baby Boys". Unknown keys return null.
     */
    public static String getGenAgeValue(String val) {
        if (GEN_AGE.containsKey(val)) {
            return GEN_AGE.get(val);
        }
        return null;
    }

    /**
     * Returns the user first wantlist. If the user has exactly one wantlist, it is renamed to "My Wantlist".
     * In case there is more than one wantlist, the first one is returned without renaming it. If there are
     * no wantlists return null.
     *
     * @param context context
     * @return wantlist
     */
    public static Wantlist getMyFirstCollection(Context context) {
        Wantlist firstCollection = null;
        // The stored list is assumed non-null, since size() is called on it directly.
        List<Wantlist> wantlists = StorageUtils.getWantlists(context);

        // If user has only one wantlist the name has to be renamed to "My Wantlist".
        if (wantlists.size() == 1) {
            firstCollection = wantlists.get(0);
            // The rename changes only the returned object. Nothing is written back to storage
            // here.
            firstCollection.name = context.getString(R.string.my_wantlist);
        }
        else if (wantlists.size() > 1) {
            firstCollection = wantlists.get(0);
        }

        return firstCollection;
    }

    /**
     * Maps a wantlist type label to its key, for example "Baby Shower" to "BABYSHOWER". Unknown
     * labels return null.
     */
    public static String getTypeKey(String val) {
        if (TYPE.containsValue(val)) {
            return TYPE.getKey(val);
        }
        return null;
    }

    /**
     * Maps a wantlist type key to its label, for example "WEDDING" to "Wedding". Unknown keys
     * return null.
     */
    public static String getTypeValue(String val) {
        if (TYPE.containsKey(val)) {
            return TYPE.get(val);
        }
        return null;
    }

    /**
     * Get wantlist by id from the list of Wantlists.
     *
     * @param wantlists list of wantlists
     * @param id        wantlist id
     * @return wantlist
     */
    public static Wantlist getWantlistById(List<Wantlist> wantlists, final long id) {
        return IterableUtils.find(wantlists, new Predicate<Wantlist>() {
            @Override
            public boolean evaluate(Wantlist wantlist) {
                return wantlist.id == id;
            }
        });
    }

    public static List<Wantlist> getWantlistsAndFriendsWantlists(Context context) {
        User user = StorageUtils.getUser(context.getApplicationContext());
        List<Wantlist> wantlists = StorageUtils.getWantlists(context);
        // If user has only one wantlist the name has to be renamed to "My Wantlist".
        if (wantlists.size() == 1) {
            wantlists.get(0).name = context.getString(R.string.my_wantlist);
        }
        // Set social icon for all user's wantlists.
        if (user != null) {
            for (Wantlist wantlist : wantlists) {
                // Only the user's own wantlists get the profile image. Friends' wantlists are
                // added afterwards and keep their own values.
                wantlist.socialImageUrl = user.profileImg;
            }
        }
        List<Friend> friends = StorageUtils.getFriends(context);
        for (Friend friend : friends) {
            // Friends' wantlists are appended after the user's own, in the order they were stored.
            wantlists.add(friend.getWantlist());
        }
        return wantlists;
    }

    /**
     * Check if wantlist is actually a user's collection.
     *
     * @param context    context
     * @param wantlistId wantlist id
     * @return true if wantlist is a collection
     */
    public static boolean isWantlistACollection(Context context, long wantlistId) {
        List<Wantlist> wantlists = StorageUtils.getWantlists(context);
        Wantlist wantlist = getWantlistById(wantlists, wantlistId);
        // True only for a wantlist in the user's own stored list with a positive id.
        return wantlist != null && wantlist.id > 0;
    }

    /**
     * Updates item to the wantlist in the internal storage.
     *
     * @param context    context
     * @param wishlistId wishlist id
     * @param item       new item state
     */
    public static void updateItemInWantlist(Context context, final long wishlistId, final Item item) {
        final List<Wantlist> wantlists = StorageUtils.getWantlists(context);
        Wantlist wantlist = IterableUtils.find(wantlists, new Predicate<Wantlist>() {
            @Override
            public boolean evaluate(Wantlist w) {
                // wishlistId is boxed to Long for equals.
                return w.id.equals(wishlistId);
            }
        });
        if (wantlist != null && wantlist.items != null) {
            Item wtListItem = IterableUtils.find(wantlist.items, new Predicate<Item>() {
                @Override
                public boolean evaluate(Item i) {
                    return i.id.equals(item.id);
                }
            });
            int index = wantlist.items.indexOf(wtListItem);
            // A missing item leaves the list unchanged and is not appended.
            if (index > -1) {
                // Update item to the wantlist.
                wantlist.items.set(index, item);
            }

            int windex = wantlists.indexOf(wantlist);
            if (windex > -1) {
                // Update wantlist to the internal storage.
                wantlists.set(windex, wantlist);
            }
            // The whole list is written back whenever the wantlist exists and has items, even if
            // no item matched.
            StorageUtils.setWantlists(context, wantlists);
        }
    }

}
