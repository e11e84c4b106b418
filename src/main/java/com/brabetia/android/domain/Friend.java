package com.brabetia.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * A user as seen by the current user, as received from the server and stored with Gson. Two
 * friends are equal when their ids are equal, so separately read copies match.
 */
public class Friend implements Parcelable {

	public static final Comparator<Friend> FRIEND_COMPARABLE = new FriendComparator();

	// - Local flags only -
	public transient boolean isSelected;

	// - Remote props -
	public Long id;
	public String name;
	public String profileImg;
	public String facebookId;
	public String status;
	@SerializedName("connected")
	public boolean isConnected;
	@SerializedName("brand")
	public boolean isBrand;
	@SerializedName("featured")
	public boolean isFeatured;
	public SpecialDate nextEvent;
	public Long lastUpdate;		// yyyyMMdd
	public Long wishlistId;		// The friend's default wantlist

	// Default constructor, required for GSON
	public Friend() {}

	protected Friend(Parcel in) {
		// Same order as writeToParcel; readValue keeps a null number null.
		id = (Long) in.readValue(Long.class.getClassLoader());
		name = in.readString();
		profileImg = in.readString();
		facebookId = in.readString();
		status = in.readString();
		isConnected = in.readByte() != 0;
		isBrand = in.readByte() != 0;
		isFeatured = in.readByte() != 0;
		nextEvent = in.readParcelable(SpecialDate.class.getClassLoader());
		lastUpdate = (Long) in.readValue(Long.class.getClassLoader());
		wishlistId = (Long) in.readValue(Long.class.getClassLoader());
	}

	/**
	 * The friend's default wantlist, named after the friend and shown with the friend's picture.
	 */
	public Wantlist getWantlist() {
		Wantlist wantlist = new Wantlist();
		wantlist.id = wishlistId;
		wantlist.name = name;
		wantlist.socialImageUrl = profileImg;
		return wantlist;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(id);
		dest.writeString(name);
		dest.writeString(profileImg);
		dest.writeString(facebookId);
		dest.writeString(status);
		dest.writeByte((byte) (isConnected ? 1 : 0));
		dest.writeByte((byte) (isBrand ? 1 : 0));
		dest.writeByte((byte) (isFeatured ? 1 : 0));
		dest.writeParcelable(nextEvent, flags);
		dest.writeValue(lastUpdate);
		dest.writeValue(wishlistId);
	}

	public static final Parcelable.Creator<Friend> CREATOR = new Parcelable.Creator<Friend>() {
		@Override
		public Friend createFromParcel(Parcel in) {
			return new Friend(in);
		}

		@Override
		public Friend[] newArray(int size) {
			return new Friend[size];
		}
	};

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Friend friend = (Friend) o;
		return id != null ? id.equals(friend.id) : friend.id == null;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}
}
