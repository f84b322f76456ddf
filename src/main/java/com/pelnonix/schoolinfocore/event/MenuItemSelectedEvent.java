/*
 * Immutable wrapper around one MenuItem, fixed at construction; the field may hold null since
 * nothing checks it.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.v2.MenuItem;

public class MenuItemSelectedEvent {
    private final MenuItem menuItem;

    public MenuItemSelectedEvent(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }
}
