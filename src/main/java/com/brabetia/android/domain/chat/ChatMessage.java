/*
 * Chat message model that the chat list library reads through its message, content-type and image
 * interfaces, and that can be passed between Android components as a Parcel. The parcel
 * constructor must read fields in exactly the order writeToParcel writes them: id, text, creation
 * time as a long, user, image, voice. A null creation time is written as -1 and read back as null.
 * Image and Voice are small nested parcelables holding an attachment URL, plus a duration for
 * voice; both start unset and are attached only through setters.
 */
package com.brabetia.android.domain.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabetia.android.domain.Message;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.util.Date;

/**
 * Model class that implements {@link IMessage}, {@link MessageContentType} and {@link MessageContentType.Image}
 * interfaces to represent a simple message in messages list.
 */
public final class ChatMessage implements Parcelable, IMessage, MessageContentType, MessageContentType.Image {

    /**
     * Parcel uses this creator to rebuild a ChatMessage through the protected Parcel constructor.
     * newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel in) {
            return new ChatMessage(in);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };

    private String id;
    private String text;
    /**
     * May be null. It then crosses a Parcel as the sentinel -1 rather than as a time value.
     */
    private Date createdAt;
    private ChatUser user;
    /**
     * Starts null and is set only through setImage. getImageUrl relies on this to return null when
     * there is no picture.
     */
    private Image image;
    private Voice voice;
    private Message message;

    /**
     * Reads must mirror writeToParcel field for field. Adding, removing or reordering a field on
     * only one side shifts every later read onto the wrong data.
     */
    protected ChatMessage(Parcel in) {
        id = in.readString();
        text = in.readString();
        long tmpDate = in.readLong();
        // -1 is the marker writeToParcel uses for a null date, so it is turned back into null here
        // rather than into a Date.
        createdAt = tmpDate == -1 ? null : new Date(tmpDate);
        // Each nested object is read with its own class's loader, so Parcel can resolve the
        // concrete type it finds in the stream. The value may be null if null was written.
        user = in.readParcelable(ChatUser.class.getClassLoader());
        image = in.readParcelable(ChatMessage.Image.class.getClassLoader());
        voice = in.readParcelable(ChatMessage.Voice.class.getClassLoader());
    }

    public ChatMessage(String id, ChatUser user, String text, Message message) {
        // Stamps the message with the current time at construction when the caller gives no
        // creation date.
        this(id, user, text, message, new Date());
    }

    public ChatMessage(String id, ChatUser user, String text, Message message, Date createdAt) {
        this.id = id;
        this.text = text;
        this.user = user;
        this.message = message;
        this.createdAt = createdAt;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields carries a file descriptor.
        return 0;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public String getId() {
        return id;
    }

    public Image getImage() {
        return image;
    }

    @Override
    public String getImageUrl() {
        // Unwraps the nested Image for the chat library. It returns null both when no image is
        // attached and when the image itself has a null URL.
        return image == null ? null : image.url;
    }

    public Message getMessage() { return message; }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public ChatUser getUser() {
        return user;
    }

    public Voice getVoice() {
        return voice;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUser(ChatUser user) {
        this.user = user;
    }

    public void setVoice(Voice voice) {
        this.voice = voice;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        // A date of 1,000 ms since the epoch is written as 1000. A null date is written as -1,
        // which the Parcel constructor maps back to null.
        dest.writeLong(createdAt != null ? createdAt.getTime() : -1);
        // writeParcelable records the class name with each object, so the user, image and voice
        // can each be null and still read back correctly.
        dest.writeParcelable(user, flags);
        dest.writeParcelable(image, flags);
        dest.writeParcelable(voice, flags);
    }

    /**
     * Picture attachment. It holds only a URL, which the enclosing message exposes through
     * getImageUrl.
     */
    public static class Image implements Parcelable {

        public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };

        private String url;

        /**
         * Rebuilds the attachment from a Parcel by reading the single string that writeToParcel
         * wrote.
         */
        protected Image(Parcel in) {
            url = in.readString();
        }

        public Image(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
        }
    }

    /**
     * Voice attachment made of a URL and an integer duration. Its Parcel layout is the URL string
     * followed by the duration int.
     */
    public static class Voice implements Parcelable {

        public static final Parcelable.Creator<Voice> CREATOR = new Parcelable.Creator<Voice>() {
            @Override
            public Voice createFromParcel(Parcel in) {
                return new Voice(in);
            }

            @Override
            public Voice[] newArray(int size) {
                return new Voice[size];
            }
        };

        /**
         * Reads the URL and then the duration, matching the order used in writeToParcel below.
         */
        protected Voice(Parcel in) {
            url = in.readString();
            duration = in.readInt();
        }

        private String url;
        /**
         * Stored and returned as given. Nothing here checks its range or unit.
         */
        private int duration;

        public Voice(String url, int duration) {
            this.url = url;
            this.duration = duration;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getDuration() {
            return duration;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            // Written after the URL. Changing this order requires the same change in the Parcel
            // constructor.
            dest.writeInt(duration);
        }
    }
}
