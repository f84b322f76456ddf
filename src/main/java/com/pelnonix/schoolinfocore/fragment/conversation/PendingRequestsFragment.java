// Listed in SiaEventBusIndex; its screen lies outside this project.
package com.pelnonix.schoolinfocore.fragment.conversation;

import androidx.fragment.app.Fragment;

import com.pelnonix.schoolinfocore.event.JoinRequestFilteringCompletedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationJoinRequestSelectionChanged;

import org.greenrobot.eventbus.Subscribe;

/**
 * Handlers below receive events only while this instance is registered through Bus.register, which
 * finds them through the generated subscriber index.
 */
public class PendingRequestsFragment extends Fragment {
    /**
     * No thread mode is given, so this runs on whichever thread posted the event.
     */
    @Subscribe
    public void onJoinRequestSelectionChanged(ConversationJoinRequestSelectionChanged event) {
    }

    @Subscribe
    public void onJoinRequestFilteringCompleted(JoinRequestFilteringCompletedEvent event) {
    }
}
