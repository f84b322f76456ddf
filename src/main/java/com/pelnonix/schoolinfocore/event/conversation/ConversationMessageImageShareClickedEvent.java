/*
 * Immutable carrier of one image URL string; the constructor stores it as given, null included.
 */
package com.pelnonix.schoolinfocore.event.conversation;

public class ConversationMessageImageShareClickedEvent {
    private final String imageUrl;

    public ConversationMessageImageShareClickedEvent(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
