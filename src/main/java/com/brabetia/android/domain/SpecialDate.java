/*
 * Parcelable record of a special date: its type, a month-day string and whether it may be edited,
 * plus a lookup from type to a drawable icon. Writing and reading the Parcel follow the same
 * order: type, monthDay, isEditable.
 */
package com.brabetia.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabetia.android.R;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class SpecialDate implements Parcelable {

	public String type;
	public String monthDay;
	/**
	 * Gson maps the JSON key "editable" to this field.
	 */
	@SerializedName("editable")
	public boolean isEditable;

	public SpecialDate() {}

	protected SpecialDate(Parcel in) {
		type = in.readString();
		monthDay = in.readString();
		isEditable = in.readByte() != 0;
	}

	/**
	 * Uppercases type with Locale.US so matching does not depend on the device locale, where a
	 * Turkish rule could change the i in "graduation". "birthday" gives ic_birthday_sd, and any
	 * type not listed, such as "party", falls through to ic_other_sd.
	 */
	public int getEventImage() {
		switch (type.toUpperCase(Locale.US)) {
			case "ANNIVERSARY":
				return R.drawable.ic_anniversary_sd;
			case "GRADUATION":
				return R.drawable.ic_graduation_sd;
			case "BIRTHDAY":
				return R.drawable.ic_birthday_sd;
			case "BABYSHOWER":
				return R.drawable.ic_bbshower_sd;
			case "HOUSEWARMING":
				return R.drawable.ic_housewarming_sd;
			case "HOLIDAYS":
				return R.drawable.ic_holidays_sd;
			case "WEDDING":
				return R.drawable.ic_wedding_sd;
			default:
				return R.drawable.ic_other_sd;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(monthDay);
		dest.writeByte((byte) (isEditable ? 1 : 0));
	}

	public static final Parcelable.Creator<SpecialDate> CREATOR = new Parcelable.Creator<SpecialDate>() {
		@Override
		public SpecialDate createFromParcel(Parcel in) {
			return new SpecialDate(in);
		}

		@Override
		public SpecialDate[] newArray(int size) {
			return new SpecialDate[size];
		}
	};
}
