package com.brabetia.android.domain;

import java.util.Comparator;

/**
 * Orders a friend's wantlists by name, ignoring case.
 */
public class FriendWishlistComparator implements Comparator<Wantlist> {

	@Override
	public int compare(Wantlist lhs, Wantlist rhs) {
		return lhs.name.compareToIgnoreCase(rhs.name);
	}
}
