package com.brabetia.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user who added an item to someone else's wantlist. Same shape as Purchased; its own CREATOR
 * makes an unparceled addedBy come back as an AddedBy.
 */
public class AddedBy extends Purchased {

	// Default constructor, required for GSON
	public AddedBy() {}

	protected AddedBy(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<AddedBy> CREATOR = new Parcelable.Creator<AddedBy>() {
		@Override
		public AddedBy createFromParcel(Parcel in) {
			return new AddedBy(in);
		}

		@Override
		public AddedBy[] newArray(int size) {
			return new AddedBy[size];
		}
	};
}
