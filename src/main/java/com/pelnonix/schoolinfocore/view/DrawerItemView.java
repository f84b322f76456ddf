/*
 * Renders one menu item as padded text and, when tapped, posts a MenuItemSelectedEvent carrying
 * that item on the bus.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelnonix.schoolinfocore.event.ContentSeenByUserEvent;
import com.pelnonix.schoolinfocore.event.ContentUpdatedEvent;
import com.pelnonix.schoolinfocore.event.MenuItemSelectedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.MenuItem;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.util.DisplayUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A row of the navigation drawer: one menu item, which a tap selects.
 */
public class DrawerItemView extends AppCompatTextView {
    public DrawerItemView(Context context, MenuItem item) {
        super(context);
        setText(item.getTitle());
        int padding = DisplayUtils.dpToPx(16, context);
        setPadding(padding, padding, padding, padding);
        // The lambda captures item, so each row posts the item it was built with.
        setOnClickListener(v -> Bus.post(new MenuItemSelectedEvent(item)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentUpdated(ContentUpdatedEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentSeenByUser(ContentSeenByUserEvent event) {
    }
}
