package com.brabetia.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One hit of the combined search; id is the id of the item it opens.
 */
public class ComboResult implements Parcelable {

	public Long id;
	public String name;
	public String image;
	public String price;

	// Default constructor, required for GSON
	public ComboResult() {}

	protected ComboResult(Parcel in) {
		id = (Long) in.readValue(Long.class.getClassLoader());
		name = in.readString();
		image = in.readString();
		price = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(id);
		dest.writeString(name);
		dest.writeString(image);
		dest.writeString(price);
	}

	public static final Parcelable.Creator<ComboResult> CREATOR = new Parcelable.Creator<ComboResult>() {
		@Override
		public ComboResult createFromParcel(Parcel in) {
			return new ComboResult(in);
		}

		@Override
		public ComboResult[] newArray(int size) {
			return new ComboResult[size];
		}
	};
}
