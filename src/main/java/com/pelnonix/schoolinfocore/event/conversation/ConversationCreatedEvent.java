/*
 * Names no conversation: it has no fields, only its type.
 */
package com.pelnonix.schoolinfocore.event.conversation;

public class ConversationCreatedEvent {
}
