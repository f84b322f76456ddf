/*
 * Pairs a user with a selected flag, both fixed at construction; three conversation fragments
 * receive it, BlockedUsersFragment on the main thread and the other two on the posting thread.
 */
package com.pelnonix.schoolinfocore.event.conversation;

import com.pelnonix.schoolinfocore.model.dto.conversation.UserModel;

public class ConversationParticipantSelectionChanged {
    private final UserModel user;
    private final boolean selected;

    public ConversationParticipantSelectionChanged(UserModel user, boolean selected) {
        this.user = user;
        this.selected = selected;
    }

    public UserModel getUser() {
        return user;
    }

    public boolean isSelected() {
        return selected;
    }
}
