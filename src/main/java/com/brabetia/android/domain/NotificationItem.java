/*
 * A notification as delivered, parsed by Gson and parceled field by field. The type string names
 * the kind of notification, and the TYPE constants give the exact strings this code spells out.
 * The parcel constructor reads all 23 fields in the same order writeToParcel writes them, so both
 * methods must change together. Nullable numbers go through readValue and writeValue so that
 * absent values stay null across the parcel.
 */
package com.brabetia.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationItem implements Parcelable {
    public Long id;
    public Long createdDate;
    public String type;
    public Long userId;
    public String userName;
	public String userImage;
    public Long wishlistId;
    public String wishlistName;
    public Long itemId;
    public String itemImage;
    public String comment;
    public Long messageGroupId;
    public Long streamId;
    public String streamCategory;
    public String brandName;
    public String itemName;
    public String offerPrice;
    public String offer;
    public String offerExpires;
    public String eventType;
    public Double lat;
    public Double lon;
    public String address;

    /**
     * Each constant holds a raw type string; compare the type field against these values rather
     * than retyping the strings.
     */
    public static final String TYPE_FEEDBACK_RECEIVED       = "FEEDBACK_RECEIVED";
    public static final String TYPE_FEEDBACK_REQUEST        = "FEEDBACK_REQUEST";
    public static final String TYPE_UPDATE_WISHLIST         = "UPDATE_WISHLIST";
    public static final String TYPE_GIFT                    = "GIFT";
    public static final String TYPE_ITEM_ADDED              = "ITEM_ADDED";
    public static final String TYPE_SHARE_ANNIVERSARY       = "SHARE_ANNIVERSARY";
    public static final String TYPE_ANNIVERSARY             = "ANNIVERSARY";
    public static final String TYPE_SHARE_BIRTHDAY          = "SHARE_BIRTHDAY";
    public static final String TYPE_BIRTHDAY                = "BIRTHDAY";
    public static final String TYPE_SENDER_ITEM_SHARED      = "SENDER_ITEM_SHARED";
    public static final String TYPE_WISHLIST_VIEWED         = "WISHLIST_VIEWED";
    public static final String TYPE_LIKE                    = "LIKE";
    public static final String TYPE_FOLLOWER                = "FOLLOWER";
    public static final String TYPE_COMMENT                 = "COMMENT";
    public static final String TYPE_FRIEND_JOIN             = "FRIEND_JOIN";
    public static final String TYPE_GRP_EVENT               = "GRP_EVENT";
    public static final String TYPE_GRP_PROMOTE             = "GRP_PROMOTE";
    public static final String TYPE_GRP_ANNOUNCE            = "GRP_ANNOUNCE";
    /**
     * Compare against this constant rather than a string built from its name, because its value is
     * GEO_FAN.
     */
    public static final String TYPE_GRP_GEO_FAN             = "GEO_FAN";
    public static final String TYPE_GRP_GEO_SOCIAL          = "GRP_GEO_SOCIAL";
    public static final String TYPE_ITEM_SHARE              = "ITEM_SHARE";
    public static final String TYPE_ENABLE_NOTIFICATIONS    = "ENABLE_NOTIFICATIONS";

    // The parcel constructor required for Parcelable
    protected NotificationItem(Parcel in) {
        // id and createdDate are read with readValue, so a null written by writeValue comes back
        // as null rather than 0.
        id              = (Long) in.readValue(Long.class.getClassLoader());
        createdDate     = (Long) in.readValue(Long.class.getClassLoader());
        type            = in.readString();
        userId          = (Long) in.readValue(Long.class.getClassLoader());
        userName        = in.readString();
        userImage       = in.readString();
        wishlistId      = (Long) in.readValue(Long.class.getClassLoader());
        wishlistName    = in.readString();
        itemId          = (Long) in.readValue(Long.class.getClassLoader());
        itemImage       = in.readString();
        comment         = in.readString();
        messageGroupId  = (Long) in.readValue(Long.class.getClassLoader());
        streamId        = (Long) in.readValue(Long.class.getClassLoader());
        streamCategory  = in.readString();
        brandName       = in.readString();
        itemName        = in.readString();
        offerPrice      = in.readString();
        offer           = in.readString();
        offerExpires    = in.readString();
        eventType       = in.readString();
        // The coordinates are Double here, unlike the Float pair on Item, so the cast and class
        // loader must stay Double to match what writeValue stored.
        lat             = (Double) in.readValue(Double.class.getClassLoader());
        lon             = (Double) in.readValue(Double.class.getClassLoader());
        address         = in.readString();
    }

    // Default constructor, required for GSON
    public NotificationItem() {
        // Empty
    }

    /**
     * Android finds this static CREATOR by name when it rebuilds notifications from a parcel.
     */
    public static final Parcelable.Creator<NotificationItem> CREATOR = new Parcelable.Creator<NotificationItem>() {

        public NotificationItem createFromParcel(Parcel in) {
            return new NotificationItem(in);
        }

        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the parcel constructor, so a new field must go at
        // the same position in both methods.
        dest.writeValue(id);
        dest.writeValue(createdDate);
        dest.writeString(type);
        dest.writeValue(userId);
        dest.writeString(userName);
        dest.writeString(userImage);
        dest.writeValue(wishlistId);
        dest.writeString(wishlistName);
        dest.writeValue(itemId);
        dest.writeString(itemImage);
        dest.writeString(comment);
        dest.writeValue(messageGroupId);
        dest.writeValue(streamId);
        dest.writeString(streamCategory);
        dest.writeString(brandName);
        dest.writeString(itemName);
        dest.writeString(offerPrice);
        dest.writeString(offer);
        dest.writeString(offerExpires);
        dest.writeString(eventType);
        dest.writeValue(lat);
        dest.writeValue(lon);
        dest.writeString(address);
    }
}
