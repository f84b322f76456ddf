/*
 * Carries one list of chat attachments; the list reference is stored as given and returned by
 * getAttachments, so receivers see any later changes to it.
 */
package com.pelnonix.schoolinfocore.event.conversation;

import com.pelnonix.schoolinfocore.model.local.chat.ChatAttachment;

import java.util.List;

public class SendChatAttachmentsMessageEvent {
    private final List<ChatAttachment> attachments;

    public SendChatAttachmentsMessageEvent(List<ChatAttachment> attachments) {
        this.attachments = attachments;
    }

    public List<ChatAttachment> getAttachments() {
        return attachments;
    }
}
