/*
 * A chat message as it arrives. getChatMessage turns one message into the ChatMessage that a chat
 * view shows, and getChatMessages maps a whole list through it in order. The conversion rewrites
 * the message's own msg field before wrapping it, so the Message object passed in is changed.
 * equals and hashCode use only id and sent.
 */
package com.brabetia.android.domain;

import android.content.Context;

import com.brabetia.android.R;
import com.brabetia.android.domain.chat.ChatMessage;
import com.brabetia.android.domain.chat.ChatUser;
import com.brabetia.android.util.FormatUtils;
import com.brabetia.android.util.SystemUtils;
import com.brabetia.android.util.UserUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class Message {
	
	private static final String HINT = "\n(yes/no)";

	public Long id;
	public Long sent;		// Epoch time
	public Long userId;
	public String userName; // Sender name
	public Integer interactionId;
	public String type;		// e.g. msg
	public String action;	// e.g. remote, stylist
	public String msg;
    public Integer productId;
    public String productImage;
	public String productName;
	public String productPrice;
    public String userImage;

	public static ChatMessage getChatMessage(Context context, User user, Message message) {
		// The timestamp can sometimes default to null
		Date date;
		// A null sent time falls back to the current time.
		if (message.sent != null)
			date = FormatUtils.formatDateFromLong(context, message.sent);
		else
			date = new Date();
		
		// type must be non-null, since equalsIgnoreCase is called on it directly.
		if (message.type.equalsIgnoreCase("msg")) {
			// Only plain text from a known sender is edited. Product messages are skipped because
			// their text is replaced by the product name further down.
			if (message.productImage == null && message.userId != null) {
				String msg = message.msg != null ? message.msg : "";
				
				if (msg.contains("<name>")) {
					// For example, "Hi <name>" becomes "Hi " followed by the first name UserUtils
					// returns for user.name.
					msg = msg.replaceAll("<name>", UserUtils.getUserFirstName(user.name));
				}
				
				// The hint is added only once: the contains check stops a second conversion of the
				// same object from appending it again.
				if (message.action != null && !msg.contains(HINT)) {
					msg = msg + HINT;
				}
				message.msg = msg;
			}
		} else if (message.action != null && message.action.equalsIgnoreCase("remote")) {
			// Remote actions show no text.
			message.msg = "";
		} else if (message.action != null && message.action.equalsIgnoreCase("stylist")) {
			// The text shown depends on whether location services are available at the moment of
			// conversion.
			if (SystemUtils.isLocationServicesAvailable(context))
				message.msg = context.getString(R.string.conversations_current_location);
			else
				message.msg = context.getString(R.string.conversations_share_your_location);
		}
		
		ChatUser sender;
		// A message whose sender id matches the current user is treated as one of the user's own.
		if (message.userId != null && message.userId.equals(user.userId)) {
			// Our own messages carry no sender name or image
			sender = new ChatUser(String.valueOf(user.userId), null, null, true);
		} else {
			sender = new ChatUser(String.valueOf(message.userId), message.userName, message.userImage, true);
		}
		ChatMessage chatMessage = new ChatMessage(String.valueOf(message.id), sender, message.msg, message, date);
		// A product image turns the entry into an image bubble captioned with the product name,
		// which replaces any text set above.
		if (message.productImage != null) {
			ChatMessage.Image image = new ChatMessage.Image(message.productImage); 
			chatMessage.setImage(image);
			chatMessage.setText(message.productName);
		}
		
		return chatMessage;
	}
	
	public static List<ChatMessage> getChatMessages(Context context, User user, List<Message> messages) {
		// The list is sized to the input, and the output matches the input one for one and in the
		// same order.
		List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>(messages.size());
		for (Message message : messages) {
			ChatMessage chatMessage = getChatMessage(context, user, message);
			chatMessageList.add(chatMessage);
		}
		return chatMessageList;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Message message = (Message) o;

		// Two messages are equal when both id and sent match, with null matching only null.
		if (id != null ? !id.equals(message.id) : message.id != null) return false;
		return !(sent != null ? !sent.equals(message.sent) : message.sent != null);

	}

	@Override
	public int hashCode() {
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (sent != null ? sent.hashCode() : 0);
		return result;
	}
}
