package com.brabetia.android.domain;

/**
 * A friend from the Facebook Graph friends list; id is the Facebook user id.
 */
public class FBFriend {

	public String id;
	public String name;
	public String email;

	/**
	 * The friend has no server id until added, which is done by facebookId.
	 */
	public Friend getFriend() {
		Friend friend = new Friend();
		friend.facebookId = id;
		friend.name = name;
		return friend;
	}
}
