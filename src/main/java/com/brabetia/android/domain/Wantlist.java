/*
 * Parcelable wish list with an id, name, code, genAge, type, date, hidden flag, invitation code,
 * items, recommendation flag and social image URL. Gson fills it from JSON, mapping
 * "savedItemList" to items and "recommendations" to isRecommendations. wishlistForUpdate builds a
 * trimmed copy holding only name, genAge, type and date, and toString returns the name.
 */
package com.brabetia.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Wantlist implements Parcelable {

	public Long id;
	public String name;
	public String code;
	public String genAge;
	public String type;
	public Integer date;
	public boolean hidden;
	/**
	 * transient makes Gson skip this flag, and writeToParcel skips it too, so it is local state
	 * that starts as false after each deserialize or unparcel.
	 */
	public transient boolean isSelected;
	public String invitationCode;
	@SerializedName("savedItemList")
	public List<Item> items;
	@SerializedName("recommendations")
	public Boolean isRecommendations;
	public String socialImageUrl;

	public Wantlist() {}

	/**
	 * Reads follow writeToParcel's order, which differs from the field declaration order; the
	 * boxed id, date and isRecommendations go through readValue so that null is kept.
	 */
	protected Wantlist(Parcel in) {
		id = (Long) in.readValue(Long.class.getClassLoader());
		name = in.readString();
		code = in.readString();
		genAge = in.readString();
		type = in.readString();
		invitationCode = in.readString();
		socialImageUrl = in.readString();
		date = (Integer) in.readValue(Integer.class.getClassLoader());
		isRecommendations = (Boolean) in.readValue(Boolean.class.getClassLoader());
		// Builds the list with Item's CREATOR; a null list written by writeTypedList comes back as
		// null.
		items = in.createTypedArrayList(Item.CREATOR);
		hidden = in.readByte() != 0;
	}

	/**
	 * Returns a new Wantlist carrying src's name and its genAge, type and date where these are
	 * non-null; id, code, items and every other field stay null or false.
	 */
	public static Wantlist wishlistForUpdate(Wantlist src) {
		Wantlist wishlist = new Wantlist();
		wishlist.name = src.name;
		if (src.genAge != null) {
			wishlist.genAge = src.genAge;
		}
		if (src.type != null) {
			wishlist.type = src.type;
		}
		if (src.date != null) {
			wishlist.date = src.date;
		}
		return wishlist;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(id);
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(genAge);
		dest.writeString(type);
		dest.writeString(invitationCode);
		dest.writeString(socialImageUrl);
		dest.writeValue(date);
		dest.writeValue(isRecommendations);
		dest.writeTypedList(items);
		dest.writeByte((byte) (hidden ? 1 : 0));
	}

	@Override
	public String toString() {
		return name;
	}

	public static final Parcelable.Creator<Wantlist> CREATOR = new Parcelable.Creator<Wantlist>() {
		@Override
		public Wantlist createFromParcel(Parcel in) {
			return new Wantlist(in);
		}

		@Override
		public Wantlist[] newArray(int size) {
			return new Wantlist[size];
		}
	};
}
