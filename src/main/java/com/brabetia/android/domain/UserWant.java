/*
 * Parcelable summary of a user's id, name, code, profile image and connection flag. The Parcel
 * constructor reads back exactly what writeToParcel writes, in the same order: a primitive long,
 * three strings, then a one-byte flag.
 */
package com.brabetia.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserWant implements Parcelable {

	public Long id;
	public String name;
	public String code;
	public String profileImg;
	/**
	 * Gson maps the JSON key "connected" to this field.
	 */
	@SerializedName("connected")
	public boolean isConnected;

	public UserWant() {}

	protected UserWant(Parcel in) {
		// The read order must match writeToParcel exactly.
		id = in.readLong();
		name = in.readString();
		code = in.readString();
		profileImg = in.readString();
		isConnected = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(profileImg);
		dest.writeByte((byte) (isConnected ? 1 : 0));
	}

	public static final Creator<UserWant> CREATOR = new Creator<UserWant>() {
		@Override
		public UserWant createFromParcel(Parcel in) {
			return new UserWant(in);
		}

		@Override
		public UserWant[] newArray(int size) {
			return new UserWant[size];
		}
	};
}
