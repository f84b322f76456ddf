// Listed in SiaEventBusIndex; its screen lies outside this project.
package com.pelnonix.schoolinfocore.fragment.conversation;

import androidx.fragment.app.Fragment;

import com.pelnonix.schoolinfocore.event.UserRemovedParticipantFromConversationEvent;

import org.greenrobot.eventbus.Subscribe;

public class ParticipantsFragment extends Fragment {
    @Subscribe
    public void onUserRemovedParticipant(UserRemovedParticipantFromConversationEvent event) {
    }
}
