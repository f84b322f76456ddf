/*
 * A subclass that supplies the fragment_create_conversation_tabs layout when the superclass
 * returns no view, and a builder that creates this subclass with the builder's arguments bundle.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnonix.schoolinfocore.R;

import org.androidannotations.api.builder.FragmentBuilder;

public final class CreateConversationTabsFragment_
    extends CreateConversationTabsFragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view is used if it returns one; otherwise the layout is inflated
        // without being attached to the container.
        View contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_create_conversation_tabs, container, false);
        }
        return contentView_;
    }

    public static CreateConversationTabsFragment_.FragmentBuilder_ builder() {
        return new CreateConversationTabsFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CreateConversationTabsFragment_.FragmentBuilder_, CreateConversationTabsFragment>
    {

        @Override
        public CreateConversationTabsFragment build() {
            // The builder returns this subclass typed as the base class, so callers always get the
            // version that supplies the layout.
            CreateConversationTabsFragment_ fragment_ = new CreateConversationTabsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
