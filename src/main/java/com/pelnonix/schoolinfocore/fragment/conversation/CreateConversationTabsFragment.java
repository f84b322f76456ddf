/*
 * The screen for starting a conversation. It places a CreateConversationFragment, given the online
 * user ids, into its tab container and sets the activity title while resumed.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.os.Bundle;
import android.view.View;

import com.pelnonix.schoolinfocore.R;

import java.util.HashSet;
import java.util.Set;

/**
 * The screen for starting a conversation; its tab holds CreateConversationFragment.
 */
public class CreateConversationTabsFragment extends ConversationFragmentBase {
    /**
     * Starts as an empty set, so the child gets a set from here even if setOnlineUsers is never
     * called.
     */
    private Set<Integer> onlineUsers = new HashSet<>();

    public void setOnlineUsers(Set<Integer> onlineUsers) {
        this.onlineUsers = onlineUsers;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // After recreation the fragment manager restores the existing child, so a new child is
        // created only the first time.
        if (savedInstanceState != null) return;
        CreateConversationFragment fragment = new CreateConversationFragment();
        fragment.setOnlineUsers(onlineUsers);
        getChildFragmentManager().beginTransaction().replace(R.id.createConversationTab, fragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.setTitle(R.string.new_conversation);
    }
}
