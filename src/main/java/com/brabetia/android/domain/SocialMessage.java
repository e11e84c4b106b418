/*
 * Pairs a type string with message text; four type name constants are declared, and toString
 * prints both fields.
 */
package com.brabetia.android.domain;

public class SocialMessage {
	public static final String FRIEND_WISHLIST = "friendWishlist";
	public static final String WISHLIST = "wishlist";
	public static final String ITEM = "item";
	public static final String INVITE = "invite";

	public String type;
	public String message;

	@Override
	public String toString() {
		return "SocialMessage{" +
				"type='" + type + '\'' +
				", message='" + message + '\'' +
				'}';
	}
}
