/*
 * A product record parsed by Gson and parceled. Unlike Item, sourceId and brandId are Integer, and
 * the liked flag maps to the JSON key likedByMe. The parcel layout writes the two flags before
 * expires, which differs from the order the fields are declared in. The constructor follows the
 * write order, and only that order matters.
 */
package com.brabetia.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class Product implements Parcelable {

	public Long               id;
	public String             name;
    public String             image;
    public String             imageSmall;
    public String             imageThumb;
	public String             url;
	public String			  price;
    public String             description;
    public Integer            sourceId;
    public String             sourceName;
    public String             sourceImg;
    public Integer				likeCount;
	public Integer				wantCount;
	/**
	 * The JSON key is likedByMe, which differs from the field name, so the annotation maps it.
	 */
	@SerializedName("likedByMe")
	public boolean				isLikedByMe;
	public Integer				expires;
	@SerializedName("orderable")
	public boolean				isOrderable;
	public Integer				brandId;
	public String				brandImg;

    // The parcel constructor required for Parcelable
    protected Product(Parcel in) {
        id                = (Long) in.readValue(Long.class.getClassLoader());
        name              = in.readString();
        image             = in.readString();
        imageSmall        = in.readString();
        imageThumb        = in.readString();
        url               = in.readString();
        price             = in.readString();
        description       = in.readString();
        // sourceId is an Integer here, so the cast and the class loader are Integer, not Long as
        // in Item.
        sourceId          = (Integer) in.readValue(Integer.class.getClassLoader());
        sourceName        = in.readString();
        sourceImg         = in.readString();
        likeCount         = (Integer) in.readValue(Integer.class.getClassLoader());
        wantCount         = (Integer) in.readValue(Integer.class.getClassLoader());
        // Each flag comes back from a single byte, where any non-zero value means true.
        isLikedByMe       = in.readByte() != 0;
        isOrderable       = in.readByte() != 0;
		// expires is read after the two flags because writeToParcel writes it there; the order of
		// field declarations plays no part.
		expires           = (Integer) in.readValue(Integer.class.getClassLoader());
        brandId           = (Integer) in.readValue(Integer.class.getClassLoader());
        brandImg          = in.readString();
    }

    // Default constructor, required for GSON
    public Product() {
        // Empty
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {

        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    @Override
    public int describeContents() {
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
        dest.writeString(price);
        dest.writeString(description);
        dest.writeValue(sourceId);
        dest.writeString(sourceName);
        dest.writeString(sourceImg);
        dest.writeValue(likeCount);
        dest.writeValue(wantCount);
        dest.writeByte((byte) (isLikedByMe ? 1 : 0));
        dest.writeByte((byte) (isOrderable ? 1 : 0));
        dest.writeValue(expires);
        dest.writeValue(brandId);
        dest.writeString(brandImg);
    }
}
