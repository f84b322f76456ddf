/*
 * Shows a full-screen dialog that previews the attachments chosen for a chat message, one
 * ViewPager page per attachment, with a close button and a send button. setAttachments stores the
 * list in the arguments. afterViewAddAttachmentsDialogFragment reads it back, fills the pager and
 * styles both buttons. Sending disables the button, posts a SendChatAttachmentsMessageEvent with
 * the list on Bus and dismisses the dialog. The send button uses state-list drawables, so
 * disabling it also switches its icon and round background to the disabled colours. A count badge
 * appears when there is more than one attachment.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.AddAttachmentItemFragmentAdapter;
import com.pelnonix.schoolinfocore.event.conversation.SendChatAttachmentsMessageEvent;
import com.pelnonix.schoolinfocore.model.local.chat.ChatAttachment;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.TextDrawable;

import java.util.ArrayList;
import java.util.List;

public class AddAttachmentsDialogFragment extends DialogFragment {

    protected AppThemeService appThemeService;
    private List<ChatAttachment> attachments;

    protected ViewPager viewPager;

    protected ImageButton sendButton;

    protected ImageView sendButtonCounter;

    protected ImageButton closeButton;

    /**
     * The list is copied into an ArrayList because putParcelableArrayList takes that type. The
     * arguments must already be set, or requireArguments throws.
     */
    public void setAttachments(List<ChatAttachment> attachments) {
        this.attachments = attachments;
        requireArguments().putParcelableArrayList("attachments", new ArrayList<>(attachments));
    }

    protected void onSendClick() {
        // Disabling first stops further taps on the disabled button from posting the event again
        // before the dismissal completes, and it shows the disabled drawables.
        sendButton.setEnabled(false);

        SendChatAttachmentsMessageEvent event = new SendChatAttachmentsMessageEvent(attachments);
        Bus.post(event);
        this.dismiss();
    }

    protected void onCloseClick() {
        this.dismiss();
    }

    protected void afterViewAddAttachmentsDialogFragment() {
        // A dialog that the system recreates gets its attachments back from its arguments.
        attachments = requireArguments().getParcelableArrayList("attachments");
        AddAttachmentItemFragmentAdapter adapter = new AddAttachmentItemFragmentAdapter(getChildFragmentManager(), attachments);
        // Setting the offscreen limit to the list size keeps every page alive. With 3 attachments,
        // up to 3 pages on each side stay created. An empty list still yields a limit of 1,
        // because ViewPager raises lower values to 1.
        viewPager.setOffscreenPageLimit(attachments.size());
        viewPager.setAdapter(adapter);
        setupSendButton();
        setupCloseButton();
    }

    private void setupCloseButton() {
        Drawable closeButtonDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_white_24dp);
        ImageUtils.setColorFilter(closeButtonDrawable, Color.WHITE);
        closeButton.setImageDrawable(closeButtonDrawable);
    }

    private void setupSendButton() {
        final Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.baseline_send_white_36);
        // Drawables loaded from the same resource share constant state, so the disabled copy is
        // mutated separately. Without that, tinting one icon could tint the other.
        final Drawable disabledIcon = icon.getConstantState().newDrawable().mutate();
        ImageUtils.setColorFilter(icon, appThemeService.getChatTextColor());
        ImageUtils.setColorFilter(disabledIcon, ContextCompat.getColor(getContext(), R.color.conversation_disabled_button));

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_enabled}, icon);
        // The negated attribute matches when the button is not enabled, so each state has its own
        // icon; the backgrounds below follow the same pattern.
        states.addState(new int[]{-android.R.attr.state_enabled}, disabledIcon);
        sendButton.setImageDrawable(states);

        // Set background
        ShapeDrawable activeShape = new ShapeDrawable();
        ShapeDrawable disabledShape = new ShapeDrawable();
        activeShape.setShape(new OvalShape());
        disabledShape.setShape(new OvalShape());
        activeShape.getPaint().setColor(appThemeService.getChatMainBackgroundColor());
        disabledShape.getPaint().setColor(ContextCompat.getColor(getContext(), R.color.chat_background));

        final StateListDrawable backgrounds = new StateListDrawable();
        backgrounds.addState(new int[]{android.R.attr.state_enabled}, activeShape);
        backgrounds.addState(new int[]{-android.R.attr.state_enabled}, disabledShape);
        sendButton.setBackground(backgrounds);

        // Counter number
        if (attachments.size() > 1) {
            TextDrawable counterDrawable = TextDrawable.builder()
                    .beginConfig()
                    .textColor(Color.BLACK)
                    .useFont(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
                    .endConfig()
                    .buildRound(String.valueOf(attachments.size()), Color.WHITE);
            sendButtonCounter.setImageDrawable(counterDrawable);
            sendButtonCounter.setVisibility(View.VISIBLE);
        } else {
            sendButtonCounter.setVisibility(View.GONE);
        }
    }

    @Override
    public int getTheme() {
        // This theme makes the dialog fill the screen with no title bar.
        return android.R.style.Theme_Black_NoTitleBar_Fullscreen;
    }

}
