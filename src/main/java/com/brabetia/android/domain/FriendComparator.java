package com.brabetia.android.domain;

import java.util.Comparator;

/**
 * Orders friends by name, ignoring case.
 */
public class FriendComparator implements Comparator<Friend> {

	@Override
	public int compare(Friend lhs, Friend rhs) {
		return lhs.name.compareToIgnoreCase(rhs.name);
	}
}
