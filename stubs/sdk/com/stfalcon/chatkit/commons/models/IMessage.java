/*
 * Small replacement for ChatKit's IMessage, not the library: one message of a conversation.
 */
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

public interface IMessage {

    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
