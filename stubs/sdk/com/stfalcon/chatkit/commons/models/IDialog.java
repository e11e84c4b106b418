/*
 * Small replacement for ChatKit's IDialog, not the library: one conversation of the conversation
 * list, with its picture, its name and its last message (null when there is none).
 */
package com.stfalcon.chatkit.commons.models;

public interface IDialog {

    String getDialogPhoto();

    String getDialogName();

    IMessage getLastMessage();
}
