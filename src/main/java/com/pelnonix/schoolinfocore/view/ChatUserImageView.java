/*
 * Shows a chat partner as a coloured disc with an initial, padded 3 dp so a green oval background
 * shows as a ring around it. bind stores the user ids, draws the initial and sets the ring; while
 * attached the view listens on the bus and redraws the ring whenever the online set changes,
 * testing it against those stored ids.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelnonix.schoolinfocore.event.conversation.OnlineUsersChangedEvent;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.TextDrawable;

import java.util.Collections;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A round picture with a name's initial, ringed in green while one of its users is online.
 */
public class ChatUserImageView extends AppCompatImageView {
    /**
     * Starts empty so an event arriving before bind shows no ring.
     */
    private Set<Integer> userIds = Collections.emptySet();

    public ChatUserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = DisplayUtils.dpToPx(3, context);
        setPadding(padding, padding, padding, padding);
    }

    public void bind(String name, Set<Integer> userIds, Set<Integer> onlineUsers, int color) {
        this.userIds = userIds;
        // A null or empty name shows "?"; "anna" shows "A".
        String initial = StringUtils.isNullOrEmpty(name) ? "?" : name.substring(0, 1).toUpperCase();
        setImageDrawable(TextDrawable.builder().beginConfig().textColor(Color.WHITE).endConfig().buildRound(initial, color));
        showOnline(onlineUsers);
    }

    private void showOnline(Set<Integer> onlineUsers) {
        // Online when any stored id is in the online set: {3, 8} against {8} shows the ring,
        // against {} it does not.
        boolean online = !Collections.disjoint(userIds, onlineUsers);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setColor(0xFF2E7D32);
        setBackground(online ? ring : null);
        // The activated state follows the ring, for any state-based drawable or check that reads
        // it.
        setActivated(online);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Bus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Paired with the registration on attach, so the bus holds no reference to a detached
        // view.
        Bus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnlineUsersChanged(OnlineUsersChangedEvent event) {
        showOnline(event.getOnlineUsers());
    }
}
