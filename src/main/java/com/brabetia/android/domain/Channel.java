package com.brabetia.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabetia.android.domain.chat.ChatMessage;
import com.stfalcon.chatkit.commons.models.IDialog;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A conversation of the current user with one other user, who is userId. It is a row of the
 * conversation list; lastMessage is not parceled.
 */
public class Channel implements Parcelable, IDialog {

	public Long id;
	public Long userId;
	public String userName;
	public String userImage;
	public Message lastMessage;

	// Default constructor, required for GSON
	public Channel() {}

	protected Channel(Parcel in) {
		id = (Long) in.readValue(Long.class.getClassLoader());
		userId = (Long) in.readValue(Long.class.getClassLoader());
		userName = in.readString();
		userImage = in.readString();
	}

	@Override
	public String getDialogPhoto() {
		return userImage;
	}

	@Override
	public String getDialogName() {
		return userName;
	}

	/**
	 * Null when there is no last message. Its date is read from sent (yyyyMMddHHmmss) in the device
	 * time zone, as the conversation screen reads it; a missing or bad sent gives no date.
	 */
	@Override
	public IMessage getLastMessage() {
		if (lastMessage == null) {
			return null;
		}
		Date date = null;
		try {
			date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(String.valueOf(lastMessage.sent));
		} catch (ParseException e) {
			// Ignore
		}
		return new ChatMessage(String.valueOf(lastMessage.id), null, lastMessage.msg, lastMessage, date);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(id);
		dest.writeValue(userId);
		dest.writeString(userName);
		dest.writeString(userImage);
	}

	public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
		@Override
		public Channel createFromParcel(Parcel in) {
			return new Channel(in);
		}

		@Override
		public Channel[] newArray(int size) {
			return new Channel[size];
		}
	};
}
