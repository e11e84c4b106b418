/*
 * Edits the friend list held by StorageUtils: each change reads the whole stored list, changes it
 * in memory and writes it back. findFriend and isFriend match friends by id, while deleteFriend
 * removes through List.remove, which relies on equals.
 */
package com.brabetia.android.util;

import android.content.Context;

import com.brabetia.android.domain.Friend;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public final class FriendUtils {
    private FriendUtils() {}

    public static void addFriend(Context context, Friend friend) {
        List<Friend> friendList = StorageUtils.getFriends(context);
        friendList.add(friend);
        StorageUtils.setFriends(context, friendList);
    }

    public static void deleteFriend(Context context, Friend friend) {
        List<Friend> friendList = StorageUtils.getFriends(context.getApplicationContext());
        friendList.remove(friend);
        // An emptied list clears the stored entry instead of saving an empty list. deleteFriends,
        // by contrast, always writes its result.
        if (!friendList.isEmpty()) {
            StorageUtils.setFriends(context, friendList);
        } else {
            StorageUtils.removeFriends(context);
        }
    }

    public static void deleteFriends(Context context, final List<Long> friendIds) {
        final List<Friend> friendList = StorageUtils.getFriends(context.getApplicationContext());
        // Removing from friendList during the for-each would throw
        // ConcurrentModificationException, so matches are removed from a copy.
        ArrayList<Friend> newFriends = new ArrayList<>(friendList);

        for (Friend friend : friendList) {
            if (friendIds.contains(friend.id)) {
                newFriends.remove(friend);
            }
        }
        StorageUtils.setFriends(context.getApplicationContext(), newFriends);
    }

    public static boolean isFriend(Context context, final Friend friend) {
        final List<Friend> friends = StorageUtils.getFriends(context.getApplicationContext());
        return findFriend(friends, friend) != null;
    }

    /**
     * Returns the first friend whose id equals the given friend's id, or null when none does.
     * friend.id must not be null.
     */
    public static Friend findFriend(List<Friend> friends, final Friend friend) {
        return IterableUtils.find(friends, new Predicate<Friend>() {
            @Override
            public boolean evaluate(Friend candidate) {
                return friend.id.equals(candidate.id);
            }
        });
    }

    public static Friend findFriend(List<Friend> friends, final Long id) {
        return IterableUtils.find(friends, new Predicate<Friend>() {
            @Override
            public boolean evaluate(Friend candidate) {
                return id.equals(candidate.id);
            }
        });
    }
}
