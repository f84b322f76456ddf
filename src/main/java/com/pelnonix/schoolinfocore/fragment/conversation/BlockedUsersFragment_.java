/*
 * Subclass that gives BlockedUsersFragment its layout and a builder for creating it with
 * arguments.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnonix.schoolinfocore.R;

import org.androidannotations.api.builder.FragmentBuilder;

public final class BlockedUsersFragment_
    extends BlockedUsersFragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass chain wins; only when it returns null is
        // fragment_blocked_users inflated.
        View contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_blocked_users, container, false);
        }
        return contentView_;
    }

    /**
     * Entry point for callers: builder() followed by build() yields a ready fragment.
     */
    public static BlockedUsersFragment_.FragmentBuilder_ builder() {
        return new BlockedUsersFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BlockedUsersFragment_.FragmentBuilder_, BlockedUsersFragment>
    {

        @Override
        public BlockedUsersFragment build() {
            // Creates this subclass, not the base class, so the layout fallback above applies;
            // args come from the FragmentBuilder base.
            BlockedUsersFragment_ fragment_ = new BlockedUsersFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
