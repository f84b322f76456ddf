/*
 * Immutable carrier of one attachment id string, fixed at construction; nothing checks it for null
 * or emptiness.
 */
package com.pelnonix.schoolinfocore.event.conversation;

public class ChatAttachmentClickedEvent {
    private final String attachmentId;

    public ChatAttachmentClickedEvent(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getAttachmentId() {
        return attachmentId;
    }
}
