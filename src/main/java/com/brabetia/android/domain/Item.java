/*
 * A data model for a list entry that Gson fills from JSON and that Android can pass between
 * components as a Parcelable. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so adding, removing or reordering a field must change both methods
 * together, or every later field is read from the wrong bytes. The transient flags hold screen
 * state only: Gson skips transient fields and the parcel code never writes them, so they are false
 * after either path. Three helpers answer ownership and purchase questions from the parsed data.
 */
package com.brabetia.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Item implements Parcelable {
	
	// - TYPE -
	public static final String FEEDBACK_PURCHASED = "PURCHASED";
	
	// - Local flags only -
	public transient boolean	isLoved = false;
	public transient boolean	isViewed = false;
	public transient boolean	isSelected = false;

	// - Remote props -
	public Long					id;
	public String				name;
	public String				image;
	public String				imageSmall;
	public String				imageThumb;
	public String				url;
	public String				merchant;
    public String               price;
    public Float                latitude;
    public Float                longitude;
    public String               description;
    public String               reason;	    // Reason the item was added
	public Long					sourceId;	// The ID on the source website
	public String				sourceName;	// The name of the source website
    public String               sourceImg;  // The fav icon on the source website
	public String				feedback;
	public AddedBy				addedBy;
    public Purchased			purchasedBy;
    public String               notes;
	public Integer				lastUpdate;
	/**
	 * The JSON key is "favorite", so the annotation maps it onto a field with a different name;
	 * the same holds for "liked" and "orderable" below.
	 */
	@SerializedName("favorite")
	public boolean				isFavorite;
	public Integer				likeCount;
	public Integer				wantCount;

	@SerializedName("liked")
	public boolean				isLiked;
	@SerializedName("orderable")
	public boolean				isOrderable;
	public Long					brandId;
    public String               brandImg;

    // The parcel constructor required for Parcelable
	protected Item(Parcel in) {
		// Nullable wrapper types go through readValue, which pairs with writeValue's type tag, so
		// a null written there comes back as null rather than zero.
		id                  = (Long) in.readValue(Long.class.getClassLoader());
        name                = in.readString();
        image               = in.readString();
        imageSmall          = in.readString();
        imageThumb          = in.readString();
        url                 = in.readString();
        merchant            = in.readString();
        price               = in.readString();
        latitude            = (Float) in.readValue(Float.class.getClassLoader());
        longitude           = (Float) in.readValue(Float.class.getClassLoader());
        description         = in.readString();
        reason              = in.readString();
        sourceId            = (Long) in.readValue(Long.class.getClassLoader());
        sourceName          = in.readString();
        sourceImg           = in.readString();
		feedback            = in.readString();
		// Nested parcelables are read with their own class loader so Android can find their
		// CREATOR; a null written by writeParcelable reads back as null.
		addedBy             = in.readParcelable(AddedBy.class.getClassLoader());
		purchasedBy         = in.readParcelable(Purchased.class.getClassLoader());
		notes		        = in.readString();
        lastUpdate          = (Integer) in.readValue(Integer.class.getClassLoader());
		// Booleans travel as one byte: any non-zero byte reads as true, matching the 1 or 0
		// written in writeToParcel.
		isFavorite          = in.readByte() != 0;
		likeCount           = (Integer) in.readValue(Integer.class.getClassLoader());
		wantCount           = (Integer) in.readValue(Integer.class.getClassLoader());
		isLiked             = in.readByte() != 0;
		isOrderable         = in.readByte() != 0;
		brandId             = (Long) in.readValue(Long.class.getClassLoader());
		brandImg            = in.readString();
	}

    // Default constructor, required for GSON
    public Item() {
        // Empty
    }

	/**
	 * Android looks up this static field by the name CREATOR to rebuild an Item from a parcel;
	 * newArray only allocates an array of the given size.
	 */
	public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {

        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(id);
		dest.writeString(name);
		dest.writeString(image);
		dest.writeString(imageSmall);
		dest.writeString(imageThumb);
		dest.writeString(url);
		dest.writeString(merchant);
        dest.writeString(price);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeString(description);
        dest.writeString(reason);
        dest.writeValue(sourceId);
        dest.writeString(sourceName);
		dest.writeString(sourceImg);
		dest.writeString(feedback);
		// flags is passed on so nested objects see the same write context as this one.
		dest.writeParcelable(addedBy, flags);
		dest.writeParcelable(purchasedBy, flags);
		dest.writeString(notes);
        dest.writeValue(lastUpdate);
		dest.writeByte((byte) (isFavorite ? 1 : 0));
		dest.writeValue(likeCount);
		dest.writeValue(wantCount);
		dest.writeByte((byte) (isLiked ? 1 : 0));
		dest.writeByte((byte) (isOrderable ? 1 : 0));
		dest.writeValue(brandId);
		dest.writeString(brandImg);
	}

	public boolean isAddedByUser(User user) {
		// Compares the adder's id with the user's id; a null adder, adder id, user or user id
		// gives false instead of throwing. Long.equals compares values, so two separate Long
		// objects holding the same number match.
		return addedBy != null && addedBy.id != null && user != null && user.userId != null && addedBy.id.equals(user.userId);
	}

	public boolean isPurchased() {
		// Case is ignored, so "purchased" and "Purchased" both count; a null feedback means not
		// purchased.
		return feedback != null && feedback.equalsIgnoreCase(FEEDBACK_PURCHASED);
	}

	public boolean isPurchasedByUser(User user) {
		// Same null-guarded id comparison as isAddedByUser, applied to the purchaser instead of
		// the adder.
		return purchasedBy != null && purchasedBy.id != null && user != null && user.userId != null && purchasedBy.id.equals(user.userId);
	}
}
