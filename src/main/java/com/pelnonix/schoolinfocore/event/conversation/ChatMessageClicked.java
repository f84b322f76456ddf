/*
 * Immutable holder of one UUID, set once and returned unchanged by getId.
 */
package com.pelnonix.schoolinfocore.event.conversation;

import java.util.UUID;

public class ChatMessageClicked {
    private final UUID id;

    public ChatMessageClicked(UUID id) {
        this.id = id;
    }

    public UUID getId() {
        return id;
    }
}
