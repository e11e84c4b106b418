/*
 * User model for the chat library, carrying an id, display name, avatar string and online flag,
 * and able to travel inside a Parcel. writeToParcel and the Parcel constructor share a fixed field
 * order: three strings, then one byte for the flag. The no-argument constructor leaves every field
 * null or false.
 */
package com.brabetia.android.domain.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.stfalcon.chatkit.commons.models.IUser;

/**
 * Model of user for dialogs and messages.
 */
public final class ChatUser implements Parcelable, IUser {

    private String id;
    private String name;
    private String avatar;
    private boolean online;

    public ChatUser() {
    }

    protected ChatUser(Parcel in) {
        id = in.readString();
        name = in.readString();
        avatar = in.readString();
        // Any non-zero byte reads as online. writeToParcel only ever writes 1 or 0.
        online = in.readByte() != 0;
    }

    public ChatUser(String id, String name, String avatar, boolean isOnline) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        // Stores the arguments as given. The online flag is only read back through isOnline.
        this.online = isOnline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(avatar);
        // A Parcel has no boolean writer used here, so the flag is stored as the byte 1 for online
        // and 0 for offline.
        dest.writeByte((byte) (online ? 1 : 0));
    }

    /**
     * Used by Parcel, including ChatMessage's readParcelable call for its user, to rebuild a
     * ChatUser through the protected constructor.
     */
    public static final Parcelable.Creator<ChatUser> CREATOR = new Parcelable.Creator<ChatUser>() {
        @Override
        public ChatUser createFromParcel(Parcel in) {
            return new ChatUser(in);
        }

        @Override
        public ChatUser[] newArray(int size) {
            return new ChatUser[size];
        }
    };
}
