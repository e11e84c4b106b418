/*
 * A merchant record that can be parceled, sorted and hashed. compareTo orders merchants by
 * itemCount from highest to lowest, while equals and hashCode use all six fields, so two merchants
 * with the same count compare as 0 yet need not be equal.
 */
package com.brabetia.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class Merchant implements Parcelable, Comparable<Merchant> {

	public Long id;
	public String supplierId;
	public String name;
	public String imageUrl;
	public Long itemCount;
	public boolean favorite;
	
    // The parcel constructor required for Parcelable
	protected Merchant(Parcel in) {
        id             = (Long) in.readValue(Long.class.getClassLoader());
        supplierId     = in.readString();
        name           = in.readString();
        imageUrl       = in.readString();
		itemCount      = (Long) in.readValue(Long.class.getClassLoader());
        favorite       = in.readByte() != 0;
	}

    // Default constructor, required for GSON
    public Merchant() {
        // Empty
    }

    public static final Creator<Merchant> CREATOR = new Creator<Merchant>() {
		
		public Merchant createFromParcel(Parcel source) {
			return new Merchant(source);
        }
		
		public Merchant[] newArray(int size) {
			return new Merchant[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(id);
		dest.writeString(supplierId);
		dest.writeString(name);
		dest.writeString(imageUrl);
		dest.writeValue(itemCount);
		dest.writeByte((byte) (favorite ? 1 : 0));
	}

	@Override
	public int compareTo(Merchant merchant) {
		// Sort by descending order
		if (merchant.itemCount.equals(itemCount))
			return 0;
		// Example: this merchant has 3 items and the other has 7; since 7 > 3 the method returns
		// 1, so this merchant sorts after the larger one. Both counts must be non-null, because
		// equals is called on the argument's count and both values are unboxed.
		return merchant.itemCount > itemCount ? 1 : -1;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Merchant merchant = (Merchant) o;

		if (favorite != merchant.favorite) return false;
		// A nullable field matches when both values are null or both are equal, and the same test
		// repeats for each field.
		if (id != null ? !id.equals(merchant.id) : merchant.id != null) return false;
		if (supplierId != null ? !supplierId.equals(merchant.supplierId) : merchant.supplierId != null)
			return false;
		if (name != null ? !name.equals(merchant.name) : merchant.name != null) return false;
		if (imageUrl != null ? !imageUrl.equals(merchant.imageUrl) : merchant.imageUrl != null)
			return false;
		return itemCount != null ? itemCount.equals(merchant.itemCount) : merchant.itemCount == null;
	}

	@Override
	public int hashCode() {
		// Combines the same fields that equals checks, using the usual multiply-by-31 step with
		// null counted as 0, so equal merchants get equal hashes.
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (supplierId != null ? supplierId.hashCode() : 0);
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
		result = 31 * result + (itemCount != null ? itemCount.hashCode() : 0);
		result = 31 * result + (favorite ? 1 : 0);
		return result;
	}
}
