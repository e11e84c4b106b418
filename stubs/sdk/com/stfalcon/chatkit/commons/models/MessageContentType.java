/*
 * Small replacement for ChatKit's MessageContentType, not the library: marks a message with content
 * other than text. A message that is an Image with a non-null URL is drawn as a picture.
 */
package com.stfalcon.chatkit.commons.models;

public interface MessageContentType {

    interface Image {

        String getImageUrl();
    }
}
