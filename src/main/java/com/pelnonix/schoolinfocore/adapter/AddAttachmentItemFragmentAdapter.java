/*
 * Builds a preview fragment for an attachment only when the pager asks for that position. The list
 * is kept as given, not copied, so a change to it is seen on the next getItem and getCount.
 */
package com.pelnonix.schoolinfocore.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnonix.schoolinfocore.fragment.conversation.AddAttachmentItemFragment;
import com.pelnonix.schoolinfocore.fragment.conversation.AddAttachmentItemFragment_;
import com.pelnonix.schoolinfocore.model.local.chat.ChatAttachment;

import java.util.List;

/**
 * One preview page for each attachment, numbered from 1.
 */
public class AddAttachmentItemFragmentAdapter extends FragmentPagerAdapter {
    private final List<ChatAttachment> attachments;

    public AddAttachmentItemFragmentAdapter(FragmentManager fragmentManager, List<ChatAttachment> attachments) {
        // With this behaviour only the page on screen is resumed; the other loaded pages stay
        // started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.attachments = attachments;
    }

    @Override
    public Fragment getItem(int position) {
        AddAttachmentItemFragment fragment = AddAttachmentItemFragment_.builder().build();
        fragment.setAttachment(attachments.get(position));
        fragment.setAttachmentsCount(attachments.size());
        // Position is zero-based and the index one-based: position 0 of three attachments gives
        // index 1 of count 3.
        fragment.setAttachmentIndex(position + 1);
        return fragment;
    }

    @Override
    public int getCount() {
        return attachments.size();
    }
}
