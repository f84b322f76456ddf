/*
 * Wraps one Set of Integer values; getOnlineUsers returns the stored reference itself, not a copy.
 */
package com.pelnonix.schoolinfocore.event.conversation;

import java.util.Set;

public class OnlineUsersChangedEvent {
    private final Set<Integer> onlineUsers;

    public OnlineUsersChangedEvent(Set<Integer> onlineUsers) {
        this.onlineUsers = onlineUsers;
    }

    public Set<Integer> getOnlineUsers() {
        return onlineUsers;
    }
}
