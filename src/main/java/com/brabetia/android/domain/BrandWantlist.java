package com.brabetia.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A merchant's curated list of products. Compares by the number of products, so a reversed sort
 * puts the longest lists first. itemList must be non-null to compare.
 */
public class BrandWantlist implements Parcelable, Comparable<BrandWantlist> {

	public String name;
	public List<Product> itemList;

	// Default constructor, required for GSON
	public BrandWantlist() {}

	protected BrandWantlist(Parcel in) {
		name = in.readString();
		itemList = in.createTypedArrayList(Product.CREATOR);
	}

	@Override
	public int compareTo(BrandWantlist wantlist) {
		return itemList.size() - wantlist.itemList.size();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeTypedList(itemList);
	}

	public static final Parcelable.Creator<BrandWantlist> CREATOR = new Parcelable.Creator<BrandWantlist>() {
		@Override
		public BrandWantlist createFromParcel(Parcel in) {
			return new BrandWantlist(in);
		}

		@Override
		public BrandWantlist[] newArray(int size) {
			return new BrandWantlist[size];
		}
	};
}
