/*
 * Small replacement for ChatKit's IUser, not the library: the author of a message.
 */
package com.stfalcon.chatkit.commons.models;

public interface IUser {

    String getId();

    String getName();

    String getAvatar();
}
