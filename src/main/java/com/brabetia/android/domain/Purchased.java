/*
 * Parcelable data holder for a purchaser's id, name, profile image, connection flag and Facebook
 * id. Gson reads it from JSON, and Android passes it between components as a Parcel. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, and Android uses CREATOR to
 * rebuild instances.
 */
package com.brabetia.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Purchased implements Parcelable {

	public Long id;
	public String name;
	public String profileImg;
	/**
	 * Gson maps the JSON key "connected" to this field.
	 */
	@SerializedName("connected")
	public boolean isConnected;
	public String facebookId;

	public Purchased() {}

	protected Purchased(Parcel in) {
		// readValue pairs with writeValue in writeToParcel, so a null id comes back as null.
		id = (Long) in.readValue(Long.class.getClassLoader());
		name = in.readString();
		profileImg = in.readString();
		// The flag travels as one byte, where any nonzero value means true.
		isConnected = in.readByte() != 0;
		facebookId = in.readString();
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
		dest.writeByte((byte) (isConnected ? 1 : 0));
		dest.writeString(facebookId);
	}

	public static final Parcelable.Creator<Purchased> CREATOR = new Parcelable.Creator<Purchased>() {
		@Override
		public Purchased createFromParcel(Parcel in) {
			return new Purchased(in);
		}

		@Override
		public Purchased[] newArray(int size) {
			return new Purchased[size];
		}
	};
}
