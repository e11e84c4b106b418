package com.brabetia.android.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A registered user found among the device contacts, matched by email.
 */
public class ConnectedUser {

	public Long id;
	public String name;
	public String email;
	public String profileImg;
	@SerializedName("connected")
	public boolean isConnected;

	/**
	 * The facebookId stays null, so the friend is shown as a contact and added by id.
	 */
	public Friend getFriendFromConnectedUser() {
		Friend friend = new Friend();
		friend.id = id;
		friend.name = name;
		friend.profileImg = profileImg;
		friend.isConnected = isConnected;
		return friend;
	}
}
