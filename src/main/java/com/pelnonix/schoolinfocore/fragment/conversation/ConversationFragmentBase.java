package com.pelnonix.schoolinfocore.fragment.conversation;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.pelnonix.schoolinfocore.activity.MainActivity;

/**
 * Base of the conversation screens, which live in MainActivity. paused is read by background work
 * that finishes after the screen was left.
 */
public abstract class ConversationFragmentBase extends Fragment {
    protected MainActivity mainActivity;
    protected volatile boolean paused = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }
}
