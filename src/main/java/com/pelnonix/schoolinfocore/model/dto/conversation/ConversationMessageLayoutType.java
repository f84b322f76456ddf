package com.pelnonix.schoolinfocore.model.dto.conversation;

/**
 * Place of a message in a run of messages from one sender.
 */
public enum ConversationMessageLayoutType {
    Top, Middle, Bottom, Single
}
